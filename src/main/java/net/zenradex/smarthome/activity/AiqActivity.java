/*
 * Shows the indoor devices returned by SNBApi.getIndoorDevice as swipeable pages, one
 * AiqDeviceFragment per device, with a row of dots and a title that follow the selected page.
 * onCreate wires the views and calls onRefresh, whose network callback parses the reply into
 * Devices and hands it to initView, which rebuilds dots, fragments and adapter. The
 * pull-to-refresh gesture calls onRefresh again. currentRemoteIndex, dots and mDeviceList are
 * shared by initView, initDots and the page listener, so they must cover the same page count and
 * index range.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.MyFragmentPagerAdapter;
import net.zenradex.smarthome.fragment.AiqDeviceFragment;
import net.zenradex.smarthome.network.ResponseCallBack;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.util.JsonUtils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.Devices;

import org.json.JSONObject;

import snb.api.SNBApi;

public class AiqActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.titleName)
	private TextView titleName;
	@ViewInject(value = R.id.ll)
	private LinearLayout ll;
	@ViewInject(value = R.id.swipe_refresh_widget)
	CustomRefreshLayout mSwipeRefreshWidget;
	@ViewInject(R.id.nav_viewpager)
	private ViewPager navPager;
	private ProgressDialog pd;
	private ImageView dots[];// 底部小点图片
	private int currentRemoteIndex = 0;// 记录当前选中位置
	private ArrayList<Fragment> fragmentsList;// ViewPager的数据源

	/**
	 * Last non-empty device list; page i, dots[i] and mDeviceList.get(i) all refer to the same
	 * device.
	 */
	private List<Device> mDeviceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aiq);
		ViewUtils.inject(this);
		titleName.setTextColor(Color.WHITE);
		titleName.setText(R.string.home_indoor);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loadingText));
		pd.setCancelable(false);

		mSwipeRefreshWidget.setOnRefreshListener(this);

		fragmentsList = new ArrayList<Fragment>();
		navPager.setOnPageChangeListener(new MyOnNavPageChangeListener());
		// While a finger moves on the pager, pull-to-refresh is switched off so a drag on the
		// pages is not taken as a refresh gesture; lifting the finger or a cancelled gesture turns
		// it back on.
		navPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mSwipeRefreshWidget.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:// 手指离开屏幕
				case MotionEvent.ACTION_CANCEL:// 事件取消
					mSwipeRefreshWidget.setEnabled(true);
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still scrolls.
				return false;
			}
		});

		// Loads the device list once at start; later loads come from the swipe gesture.
		onRefresh();
	}

	/**
	 * Replaces all pages with one fragment per device and restores the previously selected index,
	 * clamped to the new page count.
	 */
	@SuppressWarnings("deprecation")
	private void initView(Devices devices) {
		List<Device> deviceList = devices.getDevices();
		// A null or empty list returns before touching any state, so the pages from the previous
		// load stay on screen.
		if (deviceList == null || deviceList.size() == 0) {
			return;
		}
		mDeviceList = deviceList;
		// The title starts at the first device; onPageSelected replaces it whenever the selection
		// changes.
		titleName.setText(mDeviceList.get(0).getName());
		initDots(mDeviceList.size());
		fragmentsList.clear();
		for (Device device : mDeviceList) {
			fragmentsList.add(AiqDeviceFragment.newInstance(device));
		}
		navPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));

		// Keeps the old selection when it still exists; for example index 2 with a refreshed list
		// of 2 devices becomes 1.
		if (currentRemoteIndex > fragmentsList.size() - 1) {
			currentRemoteIndex = fragmentsList.size() - 1;
		}
		navPager.setCurrentItem(currentRemoteIndex);
	}

	// 初始化底部小点
	private void initDots(int size) {
		// Rebuilds one dot per page in ll; a size below 1 leaves the old dots and array untouched.
		if (size < 1) {
			return;
		}
		dots = new ImageView[size];
		ll.removeAllViews(); // 清除所有原有的点
		// 循环取得小点图片
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 5 px gap is not scaled by screen density.
			params.setMargins(5, 5, 5, 5);

			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.dot);
			// Every dot starts disabled; only the one at currentRemoteIndex is enabled below, and
			// onPageSelected moves that flag.
			point.setEnabled(false);
			point.setLayoutParams(params);
			dots[i] = point;
			ll.addView(point);
		}

		// Clamped here as well because initDots runs before initView's own clamp and indexes dots
		// directly.
		if (currentRemoteIndex > size - 1) {
			currentRemoteIndex = size - 1;
		}
		dots[currentRemoteIndex].setEnabled(true);
	}

	@OnClick({ R.id.btn_title_back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// onLoading shows the refresh spinner and both success and error hide it again; an error
		// leaves the current pages as they are.
		SNBApi.getIndoorDevice(this, new ResponseCallBack<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				Devices devices = JsonUtils.fromJson(arg0.toString(),
						Devices.class);
				initView(devices);
				mSwipeRefreshWidget.setRefreshing(false);
			}

			@Override
			public void onLoading() {
				super.onLoading();
				mSwipeRefreshWidget.setRefreshing(true);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mSwipeRefreshWidget.setRefreshing(false);
			}
		});
	}

	/**
	 * Keeps dots and title in step with the pager; relies on dots and mDeviceList having been
	 * built for the adapter's page count.
	 */
	public class MyOnNavPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only swaps the enabled dot when the page really changed, so reselecting the same
			// page does not disable its own dot.
			if (currentRemoteIndex != position) {
				dots[position].setEnabled(true);
				dots[currentRemoteIndex].setEnabled(false);
			}
			currentRemoteIndex = position;
			// 改变标题
			titleName.setText(mDeviceList.get(currentRemoteIndex).getName());
		}

	}

}
