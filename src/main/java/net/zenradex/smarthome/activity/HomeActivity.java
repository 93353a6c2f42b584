/*
 * Shows the home screen as a swipeable pager of home-page fragments, with a row of indicator dots
 * and a popup menu. onCreate wires the views and binds an adapter to an empty list, then
 * queryCustomPage fetches the page list. On success the JSON is parsed, filtered to pages that
 * list the logged-in user, and turned into fragments by buildPage, which also rebuilds the dots. A
 * new intent reloads at once, while a MainFefreshMessage event only sets a flag so the reload
 * waits for the next onResume. The popup menu opens house selection, settings (admin only) or
 * logout, or just closes.
 */
package net.zenradex.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SimpleFragmentPageAdapter;
import net.zenradex.smarthome.bean.MainFefreshMessage;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.fragment.CustomHomepageFragment;
import net.zenradex.smarthome.fragment.DefaultHomePageFragment;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.push.MessageActivity;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

	ViewPager navPager;
	LinearLayout pointContainer;
	/**
	 * The adapter receives this same list; it is cleared and refilled in place, then handed over
	 * again through setNewFragments.
	 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	/**
	 * Set by the event handler and consumed in onResume, so several events before a resume cause
	 * one reload.
	 */
	private boolean needQuery;

	private Button switchHouseBtn;
	private Button settingBtn;
	private Button exitBtn;

	private Button menuBackBtn;

	private PopupWindow popupWindow;

	private RelativeLayout popupWindowView;

	private Button btn_menu;
	/**
	 * Never changed in this class, so it stays 0: each rebuild returns the pager to the first page
	 * and lights the first dot.
	 */
	private int currentPageIndex = 0;
	/**
	 * One dot per fragment; onPageSelected indexes into it, so it must be rebuilt every time the
	 * fragment list changes.
	 */
	private ImageView[] dots;
	private SimpleFragmentPageAdapter pagerAdapter;

	private TextView appTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this); // 注册EventBus
		appTitle = (TextView) findViewById(R.id.app_title);
		pointContainer = (LinearLayout) findViewById(R.id.pointContainer);
		navPager = (ViewPager) findViewById(R.id.nav_viewpager);
		RelativeLayout layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		btn_menu = (Button) findViewById(R.id.btn_menu);
		appTitle.setText(SnbAppContext.getHomeName());
		btn_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The menu is placed one and a half title-bar heights down: a title bar whose
				// bottom is at 120 px gives y = 180, and x is the full display width.
				int y = layout_title.getBottom() * 3 / 2;
				int x = getWindowManager().getDefaultDisplay().getWidth();
				showPopupWindow(x, y);

			}
		});
		findViewById(R.id.btn_msg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						MessageActivity.class);
				startActivity(intent);
			}
		});
		navPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Enables only the dot at the selected position; this relies on dots holding one
				// entry per page.
				for (int i = 0; i < dots.length; i++) {
					if (arg0 == i) {
						dots[i].setEnabled(true);
					} else {
						dots[i].setEnabled(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The adapter starts with no pages; they appear when queryCustomPage answers.
		pagerAdapter = new SimpleFragmentPageAdapter(fragmentsList,
				getSupportFragmentManager());
		navPager.setAdapter(pagerAdapter);
		queryCustomPage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The title and pages are refreshed each time the activity is brought back with a new
		// intent.
		appTitle.setText(SnbAppContext.getHomeName());
		queryCustomPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needQuery) {
			// The flag is cleared before querying, so one batch of events triggers exactly one
			// reload.
			needQuery = false;
			queryCustomPage();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MainFefreshMessage pojo) {
		// Only records the request; the reload itself runs at the next onResume.
		needQuery = true;
	}

	// 获取自定义主页列表
	private void queryCustomPage() {
		// Dismissed on both paths: in buildPage after success and in onFailure.
		mProgressDialog.show();
		NetManager.getInstance().queryCustomHomepage(SnbAppContext.loginUser,
				new OnNetListener() {
					@Override
					public void onSuccess(String data) {
						Gson gson = new Gson();
						// The TypeToken keeps the generic List<CustomPage> type, which Gson needs
						// at runtime because of erasure.
						Type listType = new TypeToken<List<CustomPage>>() {
						}.getType();
						List<CustomPage> customPageList = gson.fromJson(data,
								listType);
						buildPage(filterCustomPage(customPageList));
					}

					@Override
					public void onFailure(int error) {
						// On failure admin falls back to a single default page; other users keep
						// whatever fragments were already shown.
						if (SnbAppContext.loginUser.equals("admin")) {
							fragmentsList.clear();
							fragmentsList.add(new DefaultHomePageFragment());
							initDots(fragmentsList.size());
						}
						pagerAdapter.setNewFragments(fragmentsList);
						navPager.setCurrentItem(currentPageIndex);
						mProgressDialog.dismiss();
					}
				});

	}

	/**
	 * Keeps, in server order, each page whose user list contains a username equal to loginUser;
	 * the break stops a page being added twice when that user appears twice. An empty input gives
	 * an empty result.
	 */
	private List<CustomPage> filterCustomPage(List<CustomPage> customPageList) {
		List<CustomPage> result = new ArrayList<CustomPage>();
		for (CustomPage page : customPageList) {
			List<User> users = page.getUsers();
			for (User user : users) {
				if (user.getUsername().equals(SnbAppContext.loginUser)) {
					result.add(page);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Example: pages A (allowDefaultHome true) and B (false). A non-admin gets [default, custom
	 * B]; admin gets [custom B, default], because A is skipped and the default page goes last.
	 */
	private void buildPage(List<CustomPage> customPageList) {
		// 非admin用户：允许默认主页的页面显示为默认主页；admin用户：默认主页放在最后
		fragmentsList.clear();
		for (CustomPage customPage : customPageList) {
			if (!SnbAppContext.loginUser.equals("admin")) {
				if (customPage.isAllowDefaultHome()) {
					fragmentsList.add(new DefaultHomePageFragment());
				} else {
					fragmentsList.add(CustomHomepageFragment
							.newInstance(customPage));
				}
			} else {
				if (!customPage.isAllowDefaultHome()) {
					fragmentsList.add(CustomHomepageFragment
							.newInstance(customPage));
				}
			}
		}
		if (SnbAppContext.loginUser.equals("admin")) {
			// Admin always gets this page, so admin never ends up with an empty list.
			fragmentsList.add(new DefaultHomePageFragment());
		}

		// initDots lights dots[currentPageIndex], which needs at least one entry, so an empty list
		// instead clears the dots and the container.
		if (fragmentsList.size() != 0) {
			initDots(fragmentsList.size());
		} else {
			dots = new ImageView[0];
			pointContainer.removeAllViews();
		}
		pagerAdapter.setNewFragments(fragmentsList);
		navPager.setCurrentItem(currentPageIndex);
		mProgressDialog.dismiss();
	}

	private void initDots(int size) {
		dots = new ImageView[size];
		pointContainer.removeAllViews();
		// 循环取得小点图片
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are in pixels.
			params.setMargins(5, 5, 5, 5);
			ImageView dotView = new ImageView(this);
			dotView.setImageResource(R.drawable.dot);
			// All dots start disabled; only the current page's dot is enabled after the loop.
			dotView.setEnabled(false);
			dotView.setLayoutParams(params);
			dots[i] = dotView;
			pointContainer.addView(dots[i]);
		}
		dots[currentPageIndex].setEnabled(true);
		// A single page needs no indicator, so the row is hidden.
		if (size == 1) {
			pointContainer.setVisibility(View.GONE);
		} else {
			pointContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates a new popup on every call; each button below dismisses it and drops the reference,
	 * so the next menu tap builds a fresh one.
	 */
	public void showPopupWindow(int x, int y) {
		// 获取自定义布局文件home_menu_popupwindow.xml的视图
		popupWindowView = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.home_menu_popupwindow, null);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindowView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.home_menu_popupAnimation);
		switchHouseBtn = (Button) popupWindowView
				.findViewById(R.id.switch_house_btn);
		switchHouseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				Intent courseIntent = new Intent(HomeActivity.this,
						SelectHouseActivity.class);
				startActivity(courseIntent);
			}
		});
		settingBtn = (Button) popupWindowView
				.findViewById(R.id.show_setting_btn);
		settingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				// An empty username or a logged-out state relaunches the app's launch intent with
				// CLEAR_TOP; a logged-in non-admin only gets a permission toast; admin opens
				// settings.
				if (SnbAppContext.loginUser.equals("") || !SnbAppContext.isLogin) {
					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					if (!SnbAppContext.loginUser.equals("admin")) {
						Toast.makeText(HomeActivity.this,
								getString(R.string.permission_denied),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent courseIntent = new Intent(HomeActivity.this,
								SettingActivity.class);
						startActivity(courseIntent);
					}
				}
			}
		});
		exitBtn = (Button) popupWindowView.findViewById(R.id.exit_btn);
		exitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				Intent loginIntent = new Intent(HomeActivity.this,
						LoginActivity.class);
				// The logout extra tells LoginActivity the user signed out; finishing here keeps
				// back navigation from returning to this screen.
				loginIntent.putExtra("logout", true);
				startActivity(loginIntent);
				finish();
			}
		});
		menuBackBtn = (Button) popupWindowView.findViewById(R.id.cancel_button);
		menuBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		// The anchor view supplies the window token; Gravity.CENTER with zero offsets centres the
		// popup.
		popupWindow.showAtLocation(switchHouseBtn, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); // 注销EventBus
	}
}
