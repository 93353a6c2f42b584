/*
 * Runs one remote-control page for a fresh-air unit. It shows power, mode, supply-wind and exhaust
 * levels, along with indoor air readings. Each tap on a control builds a small popup menu. A
 * choice in that menu updates both the AirRemote and its device's central-air object, then exe()
 * sends the full command set through NetManager. updateStatusView() redraws the labels and enables
 * or disables buttons from that shared state. While the page is started, a background thread polls
 * IAQ sensor data every three minutes and passes each parsed response to udateView(). The label
 * maps built in onCreate must exist before the views are injected and refreshed.
 */
package net.zenradex.smarthome.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AirFreshAirSettingActivity;
import net.zenradex.smarthome.activity.ScheduleListActivity;
import net.zenradex.smarthome.bean.AirRemote;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.AirUtils;
import net.zenradex.smarthome.util.AppUtils;
import net.zenradex.smarthome.util.ScreenUtils;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.QueryAirDataSetVo;
import net.zenradex.smarthome.vo.SensorDataVo;

/**
 * Subclass of AirConditionBaseFragment; onPageChangerListener is the hook through which that base
 * lets a pager swap in another remote.
 */
public class FreshAirRemoteFragment extends AirConditionBaseFragment {
    /**
     * Starts as an empty AirRemote and is replaced in onCreate from the "remote" argument, and
     * again whenever onPageChangerListener is called.
     */
    private AirRemote airRemote = new AirRemote();
    /**
     * Display text keyed by mode code such as "AUTO" or "MUTE"; a code that is not a key yields
     * null, and callers skip the label update in that case.
     */
    private Map<String, String> modeTextMap;
    /**
     * Level text shared by the supply-wind and exhaust labels, keyed by the numeric level as a
     * string; which keys exist depends on how many wind options the remote offers.
     */
    private Map<String, String> windAndExhaustTextMap;
    /**
     * container and inflater are kept from onCreateView so click handlers can inflate menu rows
     * later and reach a Context for intents, toasts and display metrics.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    @ViewInject(R.id.dev_on_off_status_label)
    private TextView dev_on_off_status_label;   //开关
    @ViewInject(R.id.fresh_air_mode_label)
    private TextView fresh_air_mode_label;   //模式
    @ViewInject(R.id.fresh_air_wind_label)
    private TextView fresh_air_wind_label;   //风量
    @ViewInject(R.id.fresh_air_exhaust_label)
    private TextView fresh_air_exhaust_label; //排风
    @ViewInject(R.id.temperature_label)
    private TextView temperature_label; //室内温度
    @ViewInject(R.id.temperature_label_hint)
    private TextView temperature_label_hint; //温度等级
    @ViewInject(R.id.humidity_label)
    private TextView humidity_label; //室内湿度
    @ViewInject(R.id.humidity_label_hint)
    private TextView humidity_label_hint; //湿度等级
    @ViewInject(R.id.co2_label)
    private TextView co2_label; //二氧化碳
    @ViewInject(R.id.co2_label_hint)
    private TextView co2_label_hint; //二氧化碳等级
    @ViewInject(R.id.voc_label)
    private TextView voc_label; //甲醛
    @ViewInject(R.id.voc_label_hint)
    private TextView voc_label_hint; //甲醛等级
    @ViewInject(R.id.pm25_label)
    private TextView pm25_label; //pm25
    @ViewInject(R.id.cn_air_level_label)
    private TextView cn_air_level_label; //pm25 等级
    @ViewInject(R.id.avg_pm25_co2_hint)
    private TextView avg_pm25_co2_hint; //pm25和co2提示
    @ViewInject(R.id.pm_level_color)
    private ImageView pm_level_color;
    @ViewInject(R.id.fan_btn)
    ImageButton fan_btn;
    @ViewInject(R.id.exhaust_btn)
    ImageButton exhaust_btn;
    @ViewInject(R.id.fresh_air_setting_btn)
    ImageButton settingButton;
    @ViewInject(R.id.fresh_air_mode_btn)
    ImageButton fresh_air_mode_btn;
    /**
     * Both the exhaust menu and the fan menu assign to fanPopWindow, replacing it each time one
     * opens; row handlers dismiss whichever instance is current.
     */
    PopupWindow fanPopWindow;
    PopupWindow modePopWindow;

    @ViewInject(R.id.exhaust_btn_layout)
    LinearLayout exhaust_btn_layout;

    @ViewInject(R.id.schedule_time_layout)
    LinearLayout schedule_time_layout;

    /**
     * Packs the remote into the argument bundle under "remote", the key onCreate reads back, so
     * the object survives fragment recreation as a Serializable.
     */
    public static FreshAirRemoteFragment newInstance(AirRemote airRemote) {
        FreshAirRemoteFragment fragment = new FreshAirRemoteFragment();
        Bundle args = new Bundle();
        args.putSerializable("remote", airRemote);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses IAQ query responses in the polling callback.
     */
    Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments a blank AirRemote is used, but the next line still dereferences its
        // device.
        airRemote = getArguments() != null ? (AirRemote) getArguments().getSerializable("remote") : new AirRemote();
        modeTextMap = new HashMap<>();
        // Only the AUTO label depends on the device function type; the control-module variant gets
        // a different word for the same mode code.
        if (FunctionType.FRESH_AIR_CTL_MOUDLE.equals(airRemote.getDevice().getFunctionType())) {
            modeTextMap.put("AUTO", "智能");
        } else {
            modeTextMap.put("AUTO", "自动");
        }
        modeTextMap.put("MANUAL", "手动");
        modeTextMap.put("MUTE", "静音");
        modeTextMap.put("DISCHARGE", "排污");
        modeTextMap.put("CLEANSING", "净化");

        windAndExhaustTextMap = new HashMap<>();

        // The wind-option list under key "16" decides the labelling scheme: fewer than four
        // options means levels 1, 3 and 5 get named speeds; four or more means 0 to 9 show as
        // digits and 10 shows "--".
        if (airRemote.getmWindDatasMap().get("16").size() < 4) {
            windAndExhaustTextMap.put("1", "低速");
            windAndExhaustTextMap.put("3", "中速");
            windAndExhaustTextMap.put("5", "高速");
        } else {
            // Keys "0" to "9" map to themselves; for example, a central-air value of 7 is looked
            // up as "7" and displayed as "7".
            for (int i = 0; i < 10; i++) {
                windAndExhaustTextMap.put("" + i, "" + i);
            }
            windAndExhaustTextMap.put("10", "--");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved for later use by the click handlers.
        this.inflater = inflater;
        this.container = container;
        return inflater.inflate(R.layout.activity_fresh_air_remote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before any annotated field is touched, including in updateStatusView
        // below.
        ViewUtils.inject(this, view);
        // Control-module remotes show the exhaust control and hide the schedule row; all others
        // show the schedule row and hide both the exhaust control and the settings button.
        if (FunctionType.FRESH_AIR_CTL_MOUDLE.equals(airRemote.getFunctionType())) {
            schedule_time_layout.setVisibility(View.GONE);
            exhaust_btn_layout.setVisibility(View.VISIBLE);

        } else {
            schedule_time_layout.setVisibility(View.VISIBLE);
            exhaust_btn_layout.setVisibility(View.GONE);
            settingButton = (ImageButton) view.findViewById(R.id.fresh_air_setting_btn);
            settingButton.setVisibility(View.GONE);
        }

        // A fan popup is prepared here, but each menu-opening click builds its own fresh
        // PopupWindow in its place.
        View menuLayout = inflater.inflate(R.layout.menu_fresh_air_fan, null);
        fanPopWindow = new PopupWindow(menuLayout);
        fanPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        fanPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        fanPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fanPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // ViewUtils.inject on the menu layout binds any annotated members found inside it, in
        // addition to the main view.
        ViewUtils.inject(this, menuLayout);

        View modelayout = inflater.inflate(R.layout.menu_fresh_air_mode, null);
        modePopWindow = new PopupWindow(modelayout);
        modePopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        modePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        modePopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewUtils.inject(this, modelayout);

        // First render of power, mode and level labels from the remote passed in the arguments.
        updateStatusView();
    }

    /**
     * Opens a three-row stepper for the exhaust level: "+" on top, the current value highlighted
     * in the middle, "-" at the bottom.
     */
    @OnClick(R.id.exhaust_btn_layout)
    public void onExhaustBtn(View view) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.menu_fresh_air_fan, container, false);
        for (int i = 0; i < 3; i++) {
            TextView textView = (TextView) inflater.inflate(R.layout.fresh_air_mode_item, container, false);
            DisplayMetrics dm = inflater.getContext().getResources().getDisplayMetrics();
            // The fixed 80x30 dp row size is converted to pixels for this screen; at density 3.0
            // that is 240x90 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, 0, 0, 10);
            textView.setLayoutParams(layoutParams);
            if (i == 0) {
                textView.setText("+");
                textView.setTag("+");
            }
            // The middle row gets no tag, so tapping it falls through both branches in
            // AddOrSubExhaustValue and does nothing.
            if (i == 1) {
                textView.setText(airRemote.getCurrentSelectedExhaustValue());
                textView.setBackgroundResource(R.drawable.fresh_air_menu_selected_text_style);
                textView.setTextColor(Color.parseColor("#333333"));
            } else if (i == 2) {
                textView.setText("-");
                textView.setTag("-");
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddOrSubExhaustValue(v);
                }
            });
            textView.setTextSize(16);
            linearLayout.addView(textView);
        }
        // The true argument makes the popup focusable, so a tap outside or the back key dismisses
        // it, which in turn restores the window alpha.
        fanPopWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        fanPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // The menu's position is computed from the tapped view and the menu's measured size before
        // it is shown.
        int[] position = calculatePopWindowPos(view, linearLayout);
        fanPopWindow.setFocusable(true);
        fanPopWindow.setOutsideTouchable(true);
        fanPopWindow.update();
        // The popup is shifted 10 px up and left from the computed point.
        fanPopWindow.showAtLocation(view, Gravity.START | Gravity.TOP, position[0] - 10, position[1] - 10);
        // Dims the whole activity window while the menu is open; the dismiss listener sets it back
        // to 1.
        backgroundAlpha(0.4f);
    }

    /**
     * Steps the exhaust level up or down by one within 0 to 9 and sends it. If clamping leaves the
     * value unchanged, nextWindValue returns -1 and nothing is sent.
     */
    private void AddOrSubExhaustValue(View v) {
        int exhaustValue = -1;
        if ("+".equals(v.getTag())) {
            fanPopWindow.dismiss();
            // The current value must parse as an integer. From "10" (set by MUTE), "+" gives 11,
            // which clamps to 9; since 9 differs from 10, that step is sent.
            exhaustValue = nextWindValue(true, Integer.parseInt(airRemote.getCurrentSelectedExhaustValue()));
        } else if ("-".equals(v.getTag())) {
            fanPopWindow.dismiss();
            exhaustValue = nextWindValue(false, Integer.parseInt(airRemote.getCurrentSelectedExhaustValue()));
        }

        if (exhaustValue != -1) {
            airRemote.setCurrentSelectedExhaustValue(exhaustValue + "");
            // Any manual step forces MANUAL mode on both the remote and the central-air object, so
            // updateStatusView shows the same mode exe() sends.
            airRemote.setCurrentSelectedAirMode("MANUAL");
            airRemote.getDevice().getCentralAir().setCurrentSelectedExhaustValue(airRemote.getCurrentSelectedExhaustValue());
            airRemote.getDevice().getCentralAir().setCurrentSelectedAirMode("MANUAL");
            exe();
            // This label shows the raw number, whereas updateStatusView looks the same value up in
            // windAndExhaustTextMap.
            fresh_air_exhaust_label.setText(airRemote.getCurrentSelectedExhaustValue());
        }
    }

    /**
     * Sends the complete current state (exhaust, mode, wind and temperature) in one command, so
     * every change also resends the unchanged fields.
     */
    public void exe() {
        Map<String, String> tmp = new HashMap<>();

        tmp.put("exhaust", airRemote.getCurrentSelectedExhaustValue());
        tmp.put("mode", airRemote.getCurrentSelectedAirMode());
        tmp.put("wind", airRemote.getCurrentSelectedWind());
        tmp.put("temp", airRemote.getCurrentSelectedTemperature());

        // No listener is passed, so the local state has already changed whether the command
        // succeeds or not.
        NetManager.getInstance().remoteCmd(airRemote.getDeviceId(), tmp, null);
    }

    /**
     * Opens the supply-wind menu. With more than three wind options it shows a +/- stepper like
     * the exhaust menu; otherwise it shows one row per option. This matches the split used to
     * build windAndExhaustTextMap.
     */
    @OnClick(R.id.fan_btn)
    public void onFanLayoutClick(View view) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.menu_fresh_air_fan, container, false);
        if (airRemote.getmWindDatasMap().get("16").size() > 3) {
            for (int i = 0; i < 3; i++) {
                TextView textView = (TextView) inflater.inflate(R.layout.fresh_air_mode_item, container, false);
                DisplayMetrics dm = inflater.getContext().getResources().getDisplayMetrics();
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(0, 0, 0, 10);
                textView.setLayoutParams(layoutParams);

                if (i == 0) {
                    textView.setText("+");
                    textView.setTag("+");
                }

                if (i == 1) {
                    textView.setText(airRemote.getCurrentSelectedWind());
                    textView.setBackgroundResource(R.drawable.fresh_air_menu_selected_text_style);
                    textView.setTextColor(Color.parseColor("#333333"));
                } else if (i == 2) {
                    textView.setText("-");
                    textView.setTag("-");
                }

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddOrSubAirValue(v);
                    }
                });
                textView.setTextSize(16);
                linearLayout.addView(textView);
            }
        } else {
            // Each option row holds its own wind code; row text comes from windAndExhaustTextMap,
            // for example "3" shown as the medium-speed label.
            for (final String wind : airRemote.getmWindDatasMap().get("16")) {
                TextView textView = (TextView) inflater.inflate(R.layout.fresh_air_mode_item, container, false);
                DisplayMetrics dm = inflater.getContext().getResources().getDisplayMetrics();
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(0, 0, 0, 10);

                // Only the row equal to the current wind is highlighted; the other rows keep the
                // item layout's default look.
                if (airRemote.getCurrentSelectedWind().equals(wind)) {
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setBackgroundResource(R.drawable.fresh_air_menu_selected_text_style);
                }

                textView.setLayoutParams(layoutParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fanPopWindow.dismiss();
                        // Picking a row in this list sets the wind value but, unlike the stepper,
                        // leaves the current mode unchanged.
                        airRemote.setCurrentSelectedWind(wind);
                        airRemote.getDevice().getCentralAir().setCurrentSelectedAirValue(Integer.parseInt(wind));
                        exe();
                        String modeText = FreshAirRemoteFragment.this.windAndExhaustTextMap.get(FreshAirRemoteFragment.this.airRemote.getCurrentSelectedWind());
                        if (modeText != null) {
                            FreshAirRemoteFragment.this.fresh_air_wind_label.setText(modeText);
                        }
                    }
                });
                textView.setText(windAndExhaustTextMap.get(wind));
                linearLayout.addView(textView);
            }
        }
        fanPopWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        fanPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        int[] position = calculatePopWindowPos(view, linearLayout);
        fanPopWindow.setFocusable(true);
        fanPopWindow.setOutsideTouchable(true);
        fanPopWindow.update();
        fanPopWindow.showAtLocation(view, Gravity.START | Gravity.TOP, position[0] - 10, position[1] - 10);
        backgroundAlpha(0.4f);
    }

    /**
     * Same stepping rule as AddOrSubExhaustValue, applied to the supply wind; from "0", "-" clamps
     * back to 0 and returns -1, so no command is sent.
     */
    private void AddOrSubAirValue(View v) {
        int airValue = -1;
        if ("+".equals(v.getTag())) {
            fanPopWindow.dismiss();
            airValue = nextWindValue(true, Integer.parseInt(airRemote.getCurrentSelectedWind()));
        } else if ("-".equals(v.getTag())) {
            fanPopWindow.dismiss();
            airValue = nextWindValue(false, Integer.parseInt(airRemote.getCurrentSelectedWind()));
        }

        if (airValue != -1) {
            airRemote.setCurrentSelectedWind(airValue + "");
            airRemote.setCurrentSelectedAirMode("MANUAL");
            // The central air stores wind as an int while AirRemote stores it as a string; both
            // are kept in step here.
            airRemote.getDevice().getCentralAir().setCurrentSelectedAirValue(airValue);
            airRemote.getDevice().getCentralAir().setCurrentSelectedAirMode("MANUAL");
            exe();
            String modeText = windAndExhaustTextMap.get(airRemote.getCurrentSelectedWind());
            if (modeText != null) {
                fresh_air_wind_label.setText(modeText);
            }
        }
    }

    /**
     * Opens the settings screen for this device with request code 1000; this button is hidden for
     * non-control-module remotes.
     */
    @OnClick(R.id.fresh_air_setting_btn)
    public void onSettingButtonClick(View view) {
        Intent intent = new Intent(inflater.getContext(), AirFreshAirSettingActivity.class);
        intent.putExtra("device", airRemote.getDevice());
        startActivityForResult(intent, 1000);
    }

    /**
     * Lists every mode from getAirModes(), highlights the current one, and on selection applies
     * that mode's preset levels before sending.
     */
    @OnClick(R.id.fresh_air_mode_btn)
    public void onModeLayoutClick(View view) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.menu_fresh_air_mode, container, false);
        // Row text comes from modeTextMap, so a mode code missing from the map shows null text.
        for (final String mode : airRemote.getAirModes()) {
            TextView textView = (TextView) inflater.inflate(R.layout.fresh_air_mode_item, container, false);
            DisplayMetrics dm = inflater.getContext().getResources().getDisplayMetrics();
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, 0, 0, 10);
            if (airRemote.getCurrentSelectedAirMode().equals(mode)) {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.fresh_air_menu_selected_text_style);
            }
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modePopWindow.dismiss();
                    airRemote.setCurrentSelectedAirMode(mode);
                    airRemote.getDevice().getCentralAir().setCurrentSelectedAirMode(mode);


                    // Preset levels only apply to control-module devices. CLEANSING sets exhaust 0
                    // and wind 9, DISCHARGE sets exhaust 9 and wind 0, and MUTE sets both to 10,
                    // which the eleven-entry map shows as "--". Other modes keep the current
                    // levels.
                    if (FunctionType.FRESH_AIR_CTL_MOUDLE.equals(airRemote.getDevice().getFunctionType())) {
                        if ("CLEANSING".equals(mode)) {
                            airRemote.setCurrentSelectedExhaustValue("0");
                            airRemote.setCurrentSelectedWind("9");
                        } else if ("DISCHARGE".equals(mode)) {
                            airRemote.setCurrentSelectedExhaustValue("9");
                            airRemote.setCurrentSelectedWind("0");
                        } else if ("MUTE".equals(mode)) {
                            airRemote.setCurrentSelectedExhaustValue("10");
                            airRemote.setCurrentSelectedWind("10");

                        }

                        // The central air is synced after the preset so updateStatusView reads the
                        // new levels; the wind string must parse as an integer here.
                        airRemote.getDevice().getCentralAir().setCurrentSelectedExhaustValue(airRemote.getCurrentSelectedExhaustValue());
                        airRemote.getDevice().getCentralAir().setCurrentSelectedAirValue(Integer.parseInt(airRemote.getCurrentSelectedWind()));
                    }

                    exe();
                    String modeText = FreshAirRemoteFragment.this.modeTextMap.get(FreshAirRemoteFragment.this.airRemote.getCurrentSelectedAirMode());
                    if (modeText != null) {
                        FreshAirRemoteFragment.this.fresh_air_mode_label.setText(modeText);
                    }
                    // Refreshing after the mode change disables the fan and exhaust buttons for
                    // CLEANSING, DISCHARGE and MUTE.
                    updateStatusView();
                }
            });
            textView.setText(modeTextMap.get(mode));
            linearLayout.addView(textView);
        }
        modePopWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        modePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        int[] position = calculatePopWindowPos(view, linearLayout);
        modePopWindow.setFocusable(true);
        modePopWindow.setOutsideTouchable(true);
        modePopWindow.update();
        modePopWindow.showAtLocation(view, Gravity.START | Gravity.TOP, position[0] - 10, position[1] - 10);
        backgroundAlpha(0.4f);
    }

    /**
     * Returns the top-left screen point for a popup anchored to anchorView. The popup opens above
     * the anchor, left-aligned, when the space below is too short. Otherwise it opens below the
     * anchor, flush with the screen's right edge.
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // Measuring with zero specs, which means UNSPECIFIED, yields the content's natural size
        // before it is attached to any window.
        contentView.measure(0, 0);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            // When opening downward, the x position ignores the anchor; a 240 px menu on a 1080 px
            // screen lands at x = 840.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    @OnClick(R.id.schedule_time_btn)
    public void scheduleTimeBtn(View view) {
        // Only the user logged in as "admin" may open the schedule list; anyone else gets a
        // permission-denied toast.
        if (!SnbAppContext.loginUser.equals("admin"))
        {
            Toast.makeText(inflater.getContext(), getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(inflater.getContext(), ScheduleListActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.on_off_btn)
    public void onFreshAndHeatSwitch(View view) {
        if (view.getId() == R.id.on_off_btn) {
            Map<String, String> map = new HashMap<>();
            map.put("key", "ON_OFF");
            // The ON_OFF command carries no target state; the local flag is flipped right after
            // sending, without waiting for a reply.
            NetManager.getInstance().remoteCmd(airRemote.getDeviceId(),map,null);
            if (airRemote.isOn()) {
                airRemote.setOn(false);
                // Only the first device way mirrors the power state, and only when the list is
                // non-empty.
                if (airRemote.getDevice().getDeviceWayList().size() > 0)
                    airRemote.getDevice().getDeviceWayList().get(0).setStatus(DeviceWayStatus.OFF);
            } else {
                airRemote.setOn(true);
                if (airRemote.getDevice().getDeviceWayList().size() > 0)
                    airRemote.getDevice().getDeviceWayList().get(0).setStatus(DeviceWayStatus.ON);
            }

            updateStatusView();
        }
    }

    /**
     * Latest parsed IAQ response; it is written by the polling callback and read by udateView.
     */
    QueryAirDataSetVo queryAirDataSetVo;

    /**
     * Fills the sensor labels from queryAirDataSetVo by keying each reading as
     * functionType_dateTime and reading all values at one time slot, dp. If PM2.5 is "0" at the
     * current slot, it steps back one slot, clamped at 0.
     */
    private void udateView() {
        Map<String, String> vMap = new HashMap<>();
        for (SensorDataVo sensorDataVo : queryAirDataSetVo.getDataSet()) {
            vMap.put(sensorDataVo.getFunctionType() + "_" + sensorDataVo.getDateTime(), sensorDataVo.getSensorValue());
        }
        int dp = AppUtils.datePoint();
        String pm25 = vMap.get(FunctionType.AIR_PM25 + "_" + dp);
        // Concatenating with "" turns a missing reading into the text "null", so only a stored "0"
        // moves dp back.
        if ((pm25 + "").equals("0")) {
            dp -= 1;
        }
        if (dp < 0) {
            dp = 0;
        }
        String t = vMap.get(FunctionType.TEMPRATURE.name() + "_" + dp);
        if (t == null || "0".equals(t)) {
            t = "--";
        } else {
            // Temperature and humidity are stored in hundredths and divided as integers; "2356"
            // becomes 23.
            t = Integer.parseInt(t) / 100 + "";
            temperature_label_hint.setText(AirUtils.toCnTemperatureLevel(t));
        }
        temperature_label.setText(t + "℃");

        String humidity = vMap.get(FunctionType.AIR_HUMIDITY.name() + "_" + dp);
        if (humidity == null || "0".equals(humidity)) {
            humidity = "--";
        } else {
            humidity = Integer.parseInt(humidity) / 100 + "";
            humidity_label_hint.setText(AirUtils.toCnHumidityLevel(humidity));
        }
        humidity_label.setText(humidity + "%");

        String co2 = vMap.get(FunctionType.AIR_CO2.name() + "_" + dp);
        if (co2 == null || "0".equals(co2)) {
            co2 = "--";
        } else {
            // CO2 is shown as stored, in ppm, with only its level hint derived.
            co2_label_hint.setText(AirUtils.toCnCo2Level(co2));
        }
        co2_label.setText(co2 + "ppm");

        String voc = vMap.get(FunctionType.AIR_VOC.name() + "_" + dp);
        // Unlike the other readings, a VOC of "0" is not replaced by "--"; it shows as 0.00.
        if (voc == null) {
            voc = "--";
        } else {
            // VOC is divided by 1000 and shown with two decimals; for example, "120" becomes
            // "0.12".
            voc = new DecimalFormat("0.00").format(Double.parseDouble(voc) / 1000).toString();
            voc_label_hint.setText(AirUtils.toCnVoc(voc));
        }
        voc_label.setText(voc + "mg/m³");

        pm25 = vMap.get(FunctionType.AIR_PM25 + "_" + dp);
        if (pm25 == null || "0".equals(pm25)) {
            pm25 = "--";
        }
        pm25_label.setText(pm25);

        Double dR = 0.0;
        if (pm25.equals("--")) {
            dR = 0.0;
        } else {
            // The PM2.5 dial rotates linearly so that 250 maps to 270 degrees, and is capped
            // there; 125 gives 135 degrees, and 400 gives 270.
            dR = Double.parseDouble(pm25) / 250 * 270;
        }
        if (dR > 270) dR = 270.0;

        pm_level_color.setRotation(dR.intValue());

        // Missing PM2.5 is treated as 0 when choosing the air-quality level text.
        int pm25ToInt = 0;
        if (!pm25.equals("--")) {
            pm25ToInt = Integer.parseInt(pm25);
        }

        cn_air_level_label.setText(AirUtils.toCnAirLevel(pm25ToInt));


        // One-hour PM2.5 and CO2 averages are computed by AirUtils from the same keyed map, ending
        // at slot dp.
        avg_pm25_co2_hint.setText("1小时PM2.5均值:" + AirUtils.avgPm25ByOneHour(vMap, dp) + "  |  1小时CO2均值:" + AirUtils.avgCo2ByOneHour(vMap, dp));

        updateStatusView();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // The alpha change applies to the whole activity window, not only this fragment's views.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * isStop and pollThread are volatile because the polling thread reads them while lifecycle
     * callbacks write them.
     */
    private volatile boolean isStop = false;
    private volatile Thread pollThread;

    @Override
    public void onStop() {
        super.onStop();
        // The flag is set before the interrupt, so a thread woken from sleep sees it on its next
        // check and returns.
        isStop = true;
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    /**
     * Each onStart starts a polling thread that queries IAQ data every 3 minutes. onStop interrupts
     * the thread, and a thread that is no longer the current one ends at the top of its cycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStop = false;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Checking identity as well as the flag ends a thread left over from an
                    // earlier start even after onStart has reset isStop to false.
                    if (isStop || Thread.currentThread() != pollThread) {
                        return;
                    }
                    // Without a bound IAQ MAC no query is sent, but the thread keeps sleeping and
                    // rechecking.
                    if (!TextUtils.isEmpty(airRemote.getBindIAQMac())) {
                        // Each query uses today's date in yyyy-MM-dd as its end date.
                        String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        NetManager.getInstance().queryIAQData(airRemote.getBindIAQMac(), endDate, new OnNetListener() {
                            @Override
                            public void onSuccess(String response) {
                                queryAirDataSetVo = gson.fromJson(response, QueryAirDataSetVo.class);
                                if (queryAirDataSetVo == null) return;
                                // Responses that arrive after the fragment is detached or the
                                // activity is finishing are parsed but not rendered.
                                if (!isAdded() || getActivity().isFinishing()) return;
                                udateView();
                            }

                            @Override
                            public void onFailure(int faileType) {

                            }
                        });
                    }
                    // An interrupt ends the sleep early and the loop goes back to its exit check;
                    // failures are ignored until the next cycle.
                    try {
                        Thread.sleep(1000 * 60 * 3);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        pollThread.start();
    }

    /**
     * Switching pages swaps in another remote, but the label maps built in onCreate from the first
     * remote stay in use.
     */
    @Override
    public void onPageChangerListener(AirRemote airRemote) {
        this.airRemote = airRemote;
        updateStatusView();
    }

    /**
     * Redraws the labels and button states. Mode, wind and exhaust text come from the device's
     * central-air object, while button enabling uses AirRemote's own mode and power flag.
     */
    public void updateStatusView() {
        if (!airRemote.isOn()) {
            dev_on_off_status_label.setText(getResources().getString(R.string.switch_off));
        } else {
            dev_on_off_status_label.setText(getResources().getString(R.string.switch_on));
        }
        // A mode code missing from modeTextMap leaves the previous mode label in place.
        String dev_mode = modeTextMap.get(airRemote.getDevice().getCentralAir().getCurrentSelectedAirMode());
        if (dev_mode != null) {
            fresh_air_mode_label.setText(dev_mode);
        }

        String dev_mode_wind = windAndExhaustTextMap.get(airRemote.getDevice().getCentralAir().getCurrentSelectedAirValue() + "");
        if (dev_mode_wind != null) {
            fresh_air_wind_label.setText(dev_mode_wind);
        }

        // Unlike the wind label, there is no null check here: a level missing from the map is set
        // as null text.
        String fresh_air_exhaust = windAndExhaustTextMap.get(airRemote.getDevice().getCentralAir().getCurrentSelectedExhaustValue() + "");
        fresh_air_exhaust_label.setText(fresh_air_exhaust);

        // All buttons are enabled first, then disabled by rule, so each call fully recomputes
        // their state. Power off disables all three.
        exhaust_btn.setEnabled(true);
        fan_btn.setEnabled(true);
        fresh_air_mode_btn.setEnabled(true);

        fan_btn.setEnabled(true);
        if (!airRemote.isOn()) {
            exhaust_btn.setEnabled(false);
            fresh_air_mode_btn.setEnabled(false);
            fan_btn.setEnabled(false);
        }

        // Preset modes fix both levels, so the fan and exhaust buttons are disabled while any of
        // these modes is active, even with power on.
        if (airRemote.getCurrentSelectedAirMode().equals("CLEANSING")
                || airRemote.getCurrentSelectedAirMode().equals("DISCHARGE")
                || airRemote.getCurrentSelectedAirMode().equals("MUTE")) {
            exhaust_btn.setEnabled(false);
            fan_btn.setEnabled(false);
        }

    }

    /**
     * Returns the level one step up or down, clamped to 0..9, or -1 when clamping leaves the value
     * unchanged. Examples: 4 up gives 5, 9 up gives -1, 0 down gives -1, and 10 down gives 9.
     */
    private int nextWindValue(final boolean add, int currentSelectedAirValue) {
        int nextValue = currentSelectedAirValue;

        if (add) {
            nextValue++;
        } else {
            nextValue--;
        }

        // The clamp range 0 to 9 matches the numeric levels in windAndExhaustTextMap.
        if (nextValue < 0) {
            nextValue = 0;
        }

        if (nextValue > 9) {
            nextValue = 9;
        }

        // unchanged after clamping: nothing to send
        if (nextValue == currentSelectedAirValue) {
            nextValue = -1;
        }

        return nextValue;
    }

}
