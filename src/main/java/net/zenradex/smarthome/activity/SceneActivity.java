/*
 * Shows the user's scenes in a grid with a scrollable row of tabs, one per scene tag, and runs a
 * scene when it is tapped. GetSceneHandler delivers the scene list to update(), which fills the
 * adapter and posts message 1. The handler then stores unseen scenes in the local database, builds
 * the tab titles and radio buttons, installs the tab listener and reveals the tab bar. Tab changes
 * move the indicator, scroll the bar and post message 2, which filters the grid by the chosen tag.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneAdapter;
import net.zenradex.smarthome.bean.GetSceneHandler;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.ui.SyncHorizontalScrollView;
import net.zenradex.smarthome.vo.SceneVo;

public class SceneActivity extends BaseActivity implements Observer, OnItemClickListener {

    private SceneAdapter adapter;
    private GetSceneHandler sceneHandler;
    private ProgressDialog pd;
    private RelativeLayout rl_nav, rl_tab;// 导航父容器
    private SyncHorizontalScrollView mHsv;// 带同步滑动功能的水平滑动控件
    private RadioGroup rg_nav_content;// 存放SECTION的容器
    private ImageView iv_nav_indicator;// 上方滑动的导航栏
    private ImageView iv_nav_left, iv_nav_right;// 左右阴影
    private GridView gridView;
    private LayoutInflater mInflater;// 动态加载布局
    private int indicatorWidth;// 导航指示器宽度
    /**
     * Left edge in pixels where the indicator was last placed; each tab-change animation starts
     * from here.
     */
    private int currentIndicatorLeft = 0;//滑动距离

    /**
     * Index 0 is always the "all" title, and the rest are distinct tags; the radio button ids and
     * message arg1 values index this list.
     */
    private List<String> tabTitles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);

        Button btn_back = (Button) findViewById(R.id.back_btn);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SceneActivity.this.finish();
                }
            });
        }

        TextView title_tv = (TextView) findViewById(R.id.titleName);
        title_tv.setTextColor(Color.WHITE);
        title_tv.setText(R.string.condition);

        // 初始化控件
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
        rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
        // Kept hidden until message 1 has built the tabs, so an empty bar is never shown.
        rl_tab.setVisibility(View.INVISIBLE);
        gridView = (GridView) findViewById(R.id.gv_scene);

        adapter = new SceneAdapter(SceneActivity.this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingText));
        pd.setCancelable(false);
        pd.show();

        sceneHandler = new GetSceneHandler();
        sceneHandler.addObserver(this);
        sceneHandler.getScene();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SceneVo item = (SceneVo) adapter.getItem(position);
        // The item comes from the adapter at the clicked position, so the scene id matches what
        // the grid currently shows.
        NetManager.getInstance().exeScene(item.getId());
    }

    @Override
    public void update(Observable observable, Object data) {
        @SuppressWarnings("unchecked")
        List<SceneVo> scenes = (List<SceneVo>) data;
        adapter.setDatas(scenes);
        // Building the tabs touches views, so it is posted to mHandler instead of being run inside
        // the observer callback.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 初始化滑动导航条
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initView(adapter.getDatas());
                    // The listener is set only after the buttons exist and the first one is
                    // checked, so that initial check does not trigger an animation or a second
                    // filter.
                    setListener();
                    rl_tab.setVisibility(View.VISIBLE);
                    pd.dismiss();
                    break;
                case 2:
                    // arg1 carries the checked radio id, which equals the tab index.
                    filterScene(msg.arg1, true);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    private void initView(List<SceneVo> scenes) {
        if (scenes == null) {
            return;
        }
        // A map is used so that repeated tags produce one tab; the tab order follows HashMap
        // iteration, not the order of the scenes.
        Map<String, String> tabs = new HashMap<String, String>();
        for (SceneVo scene : scenes) {
            SceneVo eq = null;
            try {
                eq = MyApp.getInstance().getDb().findFirst(Selector.from(SceneVo.class).where("id", "=", scene.getId()));
            } catch (DbException e) {
                e.printStackTrace();
            }
            // A null result, whether no row was found or the lookup threw, leads to the scene
            // being saved.
            if (eq == null) {
                try {
                    MyApp.getInstance().getDb().saveBindingId(scene);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            String tag = scene.getTag();
            if (tag != null && tag.length() > 0) {
                tabs.put(tag, tag);
            } else {
                tabs.put("area:unknown", "area:unknown");
            }
        }

        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.all));

        for (Map.Entry<String, String> en : tabs.entrySet()) {
            String area = en.getKey();
            if (area.equals("area:unknown")) {
                area = getString(R.string.other);
            }
            tabTitles.add(area);
        }
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // For example, on a 1080 px screen with six tabs each is 270 px and the row scrolls; with
        // two tabs each is 540 px and the tabs fill the width. The list always holds "all", so the
        // divisor is never zero.
        indicatorWidth = mDisplayMetrics.widthPixels / 4;
        if (tabTitles.size() < 4)
            indicatorWidth = mDisplayMetrics.widthPixels / tabTitles.size();


        // 重置Indicator的宽度
        LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        // 初始化HorizontalScrollView
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this, mDisplayMetrics.widthPixels);

        // 动态加载导航条内容
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // mInflater must be set first, because the navigation buttons are inflated with it.
        initNavigationHSV();
        //显示所有标签的场景
        filterScene(0, true);
    }

    /**
     * 初始化RadioGroup
     */
    private void initNavigationHSV() {
        // Clearing first keeps a repeated message 1 from doubling the tab buttons.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitles.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            if (i == 0) {
                rb.setChecked(true);// 设置默认选中第一项
            }
            // The id is the tab index, which lets the checked-change listener find the button with
            // getChildAt and pass the index on to filterScene.
            rb.setId(i);
            rb.setText(tabTitles.get(i));
            rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    //按标签过滤场景
    private void filterScene(int section, boolean sort) {
        String tab = tabTitles.get(section);
        // The "all" tab maps to an empty filter constraint; any other title is passed to the
        // adapter's filter as is.
        if (tab.equals(getResources().getString(R.string.all))) {
            tab = "";
        }
        adapter.setNeedSort(sort);
        adapter.getFilter().filter(tab);
    }

    /**
     * 设置监听
     */
    private void setListener() {

        // RadioGroup切换监听
        rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Ignores checked ids that do not match a child position.
                if (rg_nav_content.getChildAt(checkedId) == null) {
                    return;
                }
                // 初始化动画
                TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content
                        .getChildAt(checkedId)).getLeft(), 0f, 0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                // The animation moves only the drawing, not the view's layout, so fill-after keeps
                // the indicator where the animation ends.
                animation.setFillAfter(true);

                // 执行动画
                iv_nav_indicator.startAnimation(animation);

                // Stored so the next animation starts from this tab's left edge.
                currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();

                RadioButton rb_tmp = (RadioButton) rg_nav_content.getChildAt(checkedId);

                // 让导航条跟随移动
                int tmp_left;

                // Both branches give the same value: the tab's left edge for index 2 and above,
                // and 0 for the first two tabs.
                if (rg_nav_content.getChildCount() > 2)
                    tmp_left = checkedId > 1 ? rb_tmp.getLeft() : 0;
                else
                    tmp_left = checkedId > 1 ? rb_tmp.getLeft() : 0;

                // Scrolls so the selected tab lines up with the third slot (the second when there
                // are at most two tabs). For example, with 270 px tabs, tab 4 at 1080 minus child
                // 2 at 540 scrolls to 540. The first two tabs give a target at or below zero,
                // which leaves the row at its start.
                if (rg_nav_content.getChildCount() > 2) {
                    mHsv.smoothScrollTo(tmp_left - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                } else {
                    mHsv.smoothScrollTo(tmp_left - ((RadioButton) rg_nav_content.getChildAt(1)).getLeft(), 0);
                }

                // The grid filtering is posted as message 2 rather than called directly from the
                // listener.
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.arg1 = checkedId;
                mHandler.sendMessage(msg);

            }
        });

    }

}
