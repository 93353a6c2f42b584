/*
 * Builds a detail page for one smart-home device at a time. bindDeviceView clears the container
 * and stops any running camera. It then records the device and inflates rows chosen by its type:
 * dimmer, switch, socket or alarm, fingerprint lock, sensor, camera, curtain or RGB light.
 * Controls on those rows send commands through the NetManager singleton when tapped or released,
 * and they find their DeviceWay through a view tag or a listener field. A separate scene grid
 * shares one list with its adapter, so initSceneView must run before bindSceneView. A canSend flag
 * shared by every on/off button is reset through the handler 300 ms after each sent tap.
 */
package net.zenradex.smarthome.customemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.drarirel.view.CameraPlayerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AiqDetailActivity;
import net.zenradex.smarthome.adapter.CustomPageDetailSceneAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.colorpickerview.ColorListener;
import net.zenradex.smarthome.ui.colorpickerview.ColorPickerView;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.SceneVo;

public class CustomPageDetailManager {
    /**
     * Collects every device passed to bindDeviceView, so a tapped way can be traced back to its
     * device type.
     */
    private Devices devices = new Devices();
    /**
     * Shared by all on/off buttons on the page. It is false for 300 ms after a tap is sent, and
     * during that window further taps on any button are reverted instead of sent.
     */
    private boolean canSend = true;
    LinearLayout mLinearLayout ;
    CustomPageDetailSceneAdapter adapter ;
    RecyclerView recycler_view ;
    Context context ;

    /**
     * Formats the sensor's last active time inside the online and offline status strings.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Two-decimal and one-decimal formats for sensor readings; addSensorView picks one by the
     * number of digits in the way's ratio.
     */
    private DecimalFormat df2 = new DecimalFormat("0.00");
    private DecimalFormat df1 = new DecimalFormat("0.0");

    List<SceneVo> sceneList = new ArrayList<>() ;
    private List<CameraPlayerView> cameraPlayerViews = new ArrayList<CameraPlayerView>();
    private List<CustomeHomepageCameraManager> customeHomepageCameraManagerList = new ArrayList<>() ;

    /**
     * Only stores the views and the context. The scene adapter does not exist until initSceneView
     * runs.
     */
    public CustomPageDetailManager(RecyclerView recycler_view, LinearLayout mLinearLayout, Context context) {
        this.mLinearLayout = mLinearLayout ;
        this.recycler_view = recycler_view ;
        this.context = context ;

    }

    /**
     * Gives the adapter the sceneList instance itself, so bindSceneView can refill that same list
     * and only needs to notify the adapter. The grid has three columns and scrolls vertically.
     */
    public void initSceneView(){
        adapter = new CustomPageDetailSceneAdapter( context ,sceneList ) ;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context ,3 ) ;
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager( gridLayoutManager ) ;
        recycler_view.setAdapter( adapter ) ;
    }

    /**
     * Copies into the existing list instead of replacing it, so the adapter's reference stays
     * valid. Calling this before initSceneView throws NullPointerException, because adapter is
     * still null.
     */
    public void bindSceneView(List<SceneVo> list ){
        sceneList.clear();
        sceneList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设备列表绑定到View
     *  * @param device
     */
    public void bindDeviceView( Device device ) {

        mLinearLayout.removeAllViews(); // 需要清除当前View
        // Stops the camera managers from the previous bind before new rows are built, so a camera
        // does not keep streaming after its rows are removed.
        stopPlayerView();
        // OnOffClickListener finds the owning device here by way id.
        devices.getDevices().add(device);

        DeviceType type = device.getType() ;
        // Dimmer V2 and V3 devices take this branch whatever their type, because it is checked
        // first. A type matching none of the branches adds no rows and leaves the container empty.
        if (DeviceType.DIMMER.equals( type ) || device.isDimmerV2() || device.isDimmerV3()) {// 调光灯类
            addDimmerView(device);
        } else if (DeviceType.SWITCH.equals( type )) {// 开关类
            addSwitchView(device);
        } else if (DeviceType.SOCKET.equals( type ) ||DeviceType.ALARM.equals( device.getType() )) { // 插座类
            addSocketView(device);
        } else if (DeviceType.FINGERPRINT_LOCK.equals( type )) { // 门锁类
            addSimpleFunctionView(device);
        } else if (DeviceType.SENSOR.equals( type )) { // 空气质量检测类
            addSensorView(device);
        } else if(DeviceType.CAMERA.equals( type )) {//add camera device
            // The camera's manager is kept until the next bind or stopPlayerView stops it.
            CustomeHomepageCameraManager customeHomepageCameraManager = new CustomeHomepageCameraManager(mLinearLayout, context) ;
            customeHomepageCameraManager.bindCameraView( device );
            customeHomepageCameraManagerList.add( customeHomepageCameraManager ) ;
        }else if(DeviceType.CURTAIN.equals( type )){//add curtain device
            addCurtain(device);
        }else if(DeviceType.RGB.equals(type)){
            addRgbView(device);
        }

    }

    /**
     * Stops the players held in cameraPlayerViews and the cameras that bindDeviceView started.
     */
    public void stopPlayerView(){
        for (CameraPlayerView playerView : this.cameraPlayerViews) {
            playerView.stop();
        }
        for (CustomeHomepageCameraManager cameraManager : customeHomepageCameraManagerList) {
            cameraManager.stopP2PClient();
        }
        customeHomepageCameraManagerList.clear();

    }

    /**
     * 调光灯控件
     *
     * @param device
     */
    public void addDimmerView(final Device device) {
        // Adds one row per way, and every row uses the same layout. The colour-temperature section
        // is shown only for V2 and V3 devices.
        List<DeviceWay> deviceWayList = device.getDeviceWayList();
        for (DeviceWay deviceWay : deviceWayList) {
            // 动态添加布局
            View view = View.inflate(context, R.layout.setting_custom_detail_light_switch, null);
            TextView deviceWayName = (TextView) view.findViewById(R.id.device_way_name);
            LinearLayout tem_switch_layout = (LinearLayout) view.findViewById(R.id.tem_switch_layout);
            if (null != deviceWayName) {
                deviceWayName.setText(deviceWay.getName());
            }

            // V2 and V3 dimmers are passed in as DIMMER, so dimSwitchUi shows their brightness
            // controls even when their own type is something else.
            dimSwitchUi(deviceWay , view , (device.isDimmerV2() || device.isDimmerV3()) ? DeviceType.DIMMER : device.getType());
            setOnOffStatusAndListener(view, deviceWay);
            // Runs after the toggle is wired, and may hide that toggle again for full-time ways.
            setDeviceFullTimeWorkUi(view, deviceWay);

            if(device.isDimmerV2() || device.isDimmerV3()){
                //打开调色温控件
                tem_switch_layout.setVisibility(View.VISIBLE);
            }

            mLinearLayout.addView(view);
        }

    }

    /**
     * When the way's security setting marks it as working full time, the toggle is replaced by a
     * text label, so the row offers no on/off control.
     */
    private void setDeviceFullTimeWorkUi(View view, DeviceWay deviceWay) {
        //全时工作
        ToggleButton onOffBtn = (ToggleButton) view.findViewById(R.id.on_off_btn);
        TextView full_time_text_view = (TextView) view.findViewById(R.id.full_time_text_view);
        if (deviceWay.getSecurity().isFullTimeWork()) {
            onOffBtn.setVisibility(View.GONE);
            full_time_text_view.setVisibility(View.VISIBLE);
        } else {
            onOffBtn.setVisibility(View.VISIBLE);
            full_time_text_view.setVisibility(View.GONE);
        }
    }

    /**
     * Only a status equal to ON shows as checked; any other status, including null, shows as off.
     */
    private void setOnOffStatusAndListener(View view, DeviceWay deviceWay) {
        // 设备通道开关状态
        ToggleButton onOffBtn = (ToggleButton) view.findViewById(R.id.on_off_btn);
        if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
            onOffBtn.setChecked(true);
        } else {
            onOffBtn.setChecked(false);
        }

        // 开关监听
        onOffBtn.setOnClickListener(new OnOffClickListener());
        // 绑定 开关按钮 所属设备通道
        onOffBtn.setTag(deviceWay);
    }

    /**
     * 设置调光灯调光、调色温 UI
     *
     */
    private void dimSwitchUi(DeviceWay deviceWay, final View view, DeviceType type) {
        // Returns without changes when the row layout has no dim switch section.
        LinearLayout dimSwitchLayout = (LinearLayout) view.findViewById(R.id.dim_switch_layout);

        if (null == dimSwitchLayout) {
            return;
        }

        // Rows that are not dimmers hide the brightness section entirely.
        if (!DeviceType.DIMMER.equals(type)) {
            dimSwitchLayout.setVisibility( View.GONE );
            return;
        }
        dimSwitchLayout.setVisibility( View.VISIBLE );

        // 设备通道调光状态
        TextView dimSwitchValueTextView = (TextView) dimSwitchLayout.findViewById(R.id.dim_switch_value);
        TextView temSwitchValueTextView = (TextView) view.findViewById(R.id.tem_switch_value);
        dimSwitchValueTextView.setText(context.getResources().getString(R.string.brightness) + ":" + deviceWay.getBrightness());
        temSwitchValueTextView.setText(context.getResources().getString(R.string.colortemp) + ":" + deviceWay.getColorTemp());
        // Both value labels are tagged with the way id. The seek bar listeners find their label by
        // searching the seek bar's parent for that tag, so each label has to share a parent with
        // its own seek bar and with no other view carrying that tag.
        dimSwitchValueTextView.setTag(deviceWay.getId());
        temSwitchValueTextView.setTag(deviceWay.getId());

        // 设备通道调光条
        SeekBar dimSwitchSeekBar = (SeekBar) dimSwitchLayout.findViewById(R.id.dim_seekbar);
        SeekBar temSwitchSeekBar = (SeekBar) view.findViewById(R.id.tem_seekbar);

        // Progress is set before the listeners are attached, so loading the stored values triggers
        // no callback and sends no command.
        dimSwitchSeekBar.setProgress(deviceWay.getBrightness());
        temSwitchSeekBar.setProgress(deviceWay.getColorTemp());

        dimSwitchSeekBar.setOnSeekBarChangeListener(new DimSeekBarListener(deviceWay));
        temSwitchSeekBar.setOnSeekBarChangeListener(new TemSeekBarListener(deviceWay));
    }

    /**
     * 开关
     */
    public void addSwitchView(Device device) {
        // Adds one plain toggle row per way, with no dimming and no full-time handling.
        List<DeviceWay> deviceWayList = device.getDeviceWayList();
        for (DeviceWay deviceWay : deviceWayList) {
            View view = View.inflate(context, R.layout.custom_home_page_switch, null);
            TextView deviceWayName = (TextView) view.findViewById(R.id.device_way_name);
            deviceWayName.setText(deviceWay.getName());

            setOnOffStatusAndListener(view, deviceWay);
            mLinearLayout.addView(view);
        }
    }

    /**
     * 插座
     */
    public void addSocketView(Device device) {
        // Uses only the first way, so a device with an empty way list throws
        // IndexOutOfBoundsException.
        View view = View.inflate(context, R.layout.custom_home_page_switch, null);
        TextView deviceWayName = (TextView) view.findViewById(R.id.device_way_name);
        if (null != deviceWayName) {
            deviceWayName.setText(device.getDeviceWayList().get(0).getName());
        }
        // The row ends up labelled with the device name, which replaces the way name set just
        // above.
        deviceWayName.setText(device.getName());
        setOnOffStatusAndListener(view, device.getDeviceWayList().get(0));

        mLinearLayout.addView(view);
    }

    /**
     * 空气检测
     */
    public void addSensorView(Device device) {
        View view = View.inflate(context, R.layout.setting_custom_detail_aerial_detection_item_linearlayout, null);
        LinearLayout mContent = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        // The offline threshold is 3000 ms per unit of monitoring frequency, with a minimum of
        // 1,080,000 ms (18 minutes). For example, a frequency of 600 gives 1,800,000 ms (30
        // minutes), while 100 gives 300,000 ms and is raised to the 18-minute minimum.
        long activeTime = device.getSensorMonitoringFrequancy()*3000;

        if (activeTime<1080000){//至少18分钟
            activeTime = 1080000;
        }

        // If more time than the threshold has passed since the last activity, the device is shown
        // as offline in the offline colour. In both cases the last active time is filled into the
        // status string.
        if (System.currentTimeMillis() - device.getLastActiveTime() > activeTime) {
            tvStatus.setTextColor(context.getResources().getColor(R.color.state_offline));
            tvStatus.setText(String.format(context.getString(R.string.status_offline), sdf.format(device.getLastActiveTime())));
        } else {
            tvStatus.setTextColor(context.getResources().getColor(R.color.lawngreen));
            tvStatus.setText(String.format(context.getString(R.string.status_online), sdf.format(device.getLastActiveTime())));
        }

        List<DeviceWay> deviceWayList = device.getDeviceWayList();

        for (DeviceWay deviceWay : deviceWayList) {
            // An UNDEFINE or INDUCTOR way gets no row; the other ways and the card are still added.
            if (deviceWay.getFunctionType().equals(FunctionType.UNDEFINE) || deviceWay.getFunctionType().equals(FunctionType.INDUCTOR)) {
                // 遇到未定义或感应类通道时不再添加该视图
                continue;
            } else {
                View componentclicllayout = View.inflate(context, R.layout.setting_custom_detail_aerial_detection_item, null);
                LinearLayout long_click_layout = (LinearLayout) componentclicllayout.findViewById(R.id.ll_content_view);
                TextView device_name = (TextView) componentclicllayout.findViewById(R.id.aerial_name);
                TextView device_value = (TextView) componentclicllayout.findViewById(R.id.aerial_value);

                device_name.setText(deviceWay.getName());
                // An empty reading is written back to the way itself as "0", so both the parse
                // below and the detail activity receive a number.
                if (TextUtils.isEmpty(deviceWay.getSensorValue())) {
                    deviceWay.setSensorValue("0");
                }

                // The raw reading is an integer string divided by the way's ratio. The number of
                // digits in the ratio decides the display: one digit shows the raw string
                // unscaled, two digits one decimal, and three or more two decimals. For example,
                // "235" with ratio 10 shows 23.5, and with ratio 100 shows 2.35. A non-integer
                // string throws NumberFormatException.
                float sensorValue = Integer.parseInt(deviceWay.getSensorValue()) * 1.0f / deviceWay.getSensorValueRatio();
                int length = String.valueOf(deviceWay.getSensorValueRatio()).length();
                if (length == 1) {
                    device_value.setText(deviceWay.getSensorValue() + deviceWay.getUnitSensorValue());
                } else if (length == 2) {
                    device_value.setText(df1.format(sensorValue) + deviceWay.getUnitSensorValue());
                } else {
                    device_value.setText(df2.format(sensorValue) + deviceWay.getUnitSensorValue());
                }

                // Tapping a reading opens AiqDetailActivity with the device id and the whole way
                // as extras. The way can be passed this way because DeviceWay is Serializable or
                // Parcelable.
                long_click_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AiqDetailActivity.class);
                        intent.putExtra("dev_id", device.getId());
                        intent.putExtra("deviceWay", deviceWay);
                        context.startActivity(intent);
                    }
                });

                mContent.addView(componentclicllayout);
            }
        }

        // The sensor card is added even when every way was skipped, and then shows only the status
        // line.
        mLinearLayout.addView(view);
    }

    /**
     * Shows only the device name and, for fingerprint locks, the fingerprint icon. No controls or
     * listeners are attached.
     */
    public void addSimpleFunctionView(Device device){
        View view = View.inflate(context, R.layout.setting_custom_page_detail_simple_function_item, null);
        TextView custom_page_device_text = (TextView) view.findViewById(R.id.custom_page_device_text) ;
        ImageView custom_page_device_img = (ImageView) view.findViewById(R.id.custom_page_device_img) ;
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content) ;

        custom_page_device_text.setText(device.getName());
        if(DeviceType.FINGERPRINT_LOCK.equals(device.getType())) {//门锁类
            custom_page_device_img.setImageResource( R.drawable.fingerprint );
        }
        mLinearLayout.addView(view);
    }

    /**
     * 窗帘
     */
    private void addCurtain(Device device) {
        // Adds one row per way, with open, stop and close buttons and a position seek bar, all
        // bound to that way.
        List<DeviceWay> deviceWayList = device.getDeviceWayList();

        for (DeviceWay deviceWay : deviceWayList) {
            View curtainView  = View.inflate(context, R.layout.curtain_setting_custom_page_detail_item, null);
            // This tag is overwritten below with the way id, which is the tag the row keeps.
            curtainView.setTag(device.getId());
            LinearLayout ll_content = (LinearLayout) curtainView.findViewById(R.id.ll_content);

            TextView deviceName = (TextView) curtainView.findViewById(R.id.device_name);
            deviceName.setText(deviceWay.getName());
            ((Button) curtainView.findViewById(R.id.open_radio_curtain)).setOnClickListener(new CurtainOpListener(deviceWay));
            ((Button) curtainView.findViewById(R.id.stop_radio_curtain)).setOnClickListener(new CurtainOpListener(deviceWay));
            ((Button) curtainView.findViewById(R.id.close_radio_curtain)).setOnClickListener(new CurtainOpListener(deviceWay));

            SeekBar seekbar = (SeekBar) curtainView.findViewById(R.id.position_seekbar);
            // The seek bar and its label show the brightness inverted through getShadingValue; for
            // example, brightness 30 shows 70.
            seekbar.setProgress(getShadingValue(deviceWay.getBrightness()));
            TextView positionTextView = (TextView) curtainView.findViewById(R.id.position_curtain_value);
            positionTextView.setText(getShadingValue(deviceWay.getBrightness()) + "");
            seekbar.setOnSeekBarChangeListener(new CurtainSeekBarListener(positionTextView, deviceWay));

            //将设备通道id 设置为tag
            curtainView.setTag(deviceWay.getId());
            ll_content.setTag(deviceWay);
            mLinearLayout.addView(curtainView);
        }
    }

    /**
     * 将值转换为百分比
     * @param brightness
     * @return
     */
    private int getShadingValue(Integer brightness) {
        // Inverts the brightness against 100, and any result of 95 or more snaps to 100. For
        // example, brightness 3 gives 97 and then 100, while brightness 40 gives 60. A null
        // brightness throws NullPointerException when it is unboxed.
        int value = 100 - brightness;

        if ( value >= 95) {
            value = 100;
        }

        return value ;
    }

    private void addRgbView(final Device device){
        final LinearLayout layout = (LinearLayout) View.inflate(context , R.layout.view_rgb_selector , null ) ;
        layout.setTag(device.getId());
        ((TextView)layout.findViewById(R.id.device_way_name)).setText(device.getName());

        final ToggleButton toggleButton = (ToggleButton)layout.findViewById(R.id.on_off_btn);
        // Only the first way is used for on/off, colour and brightness, so an empty way list
        // throws IndexOutOfBoundsException.
        toggleButton.setChecked(DeviceWayStatus.ON.equals(device.getDeviceWayList().get(0).getStatus()));
        toggleButton.setOnClickListener(new OnOffClickListener());
        toggleButton.setTag(device.getDeviceWayList().get(0)); // 绑定 开关按钮 所属设备通道

        final ColorPickerView colorPickerView = (ColorPickerView)layout.findViewById(R.id.colorPickerView);
        colorPickerView.setACTON_UP(true);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                // Colours are sent only while the toggle is checked, so picking a colour while the
                // light is shown as off sends nothing.
                if(!toggleButton.isChecked())
                    return;

                int[] rgb = ColorPickerView.getColorRGB(colorPickerView.getColor());
                // Sends the way's stored brightness as the limit argument, together with the three
                // components returned by getColorRGB.
                requsetRGB(device.getDeviceWayList().get(0).getId() ,  device.getDeviceWayList().get(0).getBrightness(), rgb);
            }
        });

        LinearLayout ll_color_list = (LinearLayout)layout.findViewById(R.id.ll_color_list);
        // Every child of the swatch row becomes a preset colour, read from its ColorDrawable
        // background. A child with any other kind of background throws ClassCastException when
        // tapped.
        for(int i = 0 ; i < ll_color_list.getChildCount(); i++) {
            ll_color_list.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!toggleButton.isChecked())
                        return;

                    ColorDrawable colorDrawable = (ColorDrawable)v.getBackground();
                    int color = colorDrawable.getColor();
                    int[] rgb = ColorPickerView.getColorRGB(color);
                    requsetRGB(device.getDeviceWayList().get(0).getId() ,  device.getDeviceWayList().get(0).getBrightness(), rgb);
                }
            });
        }
        mLinearLayout.addView(layout) ;
    }

    /** 窗帘操作监听 */
    private class CurtainOpListener implements View.OnClickListener {

        private DeviceWay deviceWay ;

        public CurtainOpListener(DeviceWay deviceWay) {
            this.deviceWay = deviceWay ;
        }

        @Override
        public void onClick(View view) {

            // One listener class serves all three buttons and chooses the command from the clicked
            // view's id. All three commands pass the same -1 position argument.
            if (view.getId() == R.id.open_radio_curtain){	// open
                NetManager.getInstance().opCurtain(deviceWay.getId(), "OPEN", -1, null);
            } else if (view.getId() == R.id.stop_radio_curtain){  // stop
                NetManager.getInstance().opCurtain(deviceWay.getId(), "STOP", -1, null);

            } else if (view.getId() == R.id.close_radio_curtain){  // close
                NetManager.getInstance().opCurtain(deviceWay.getId(), "CLOSE", -1, null);
            }
        }
    }

    /** 窗帘开合度 SeekBar 监听*/
    class CurtainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private TextView positionTextView;
        private DeviceWay deviceWay ;

        public CurtainSeekBarListener(TextView positionTextView, DeviceWay deviceWay) {
            this.positionTextView = positionTextView;
            this.deviceWay = deviceWay ;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The label follows the thumb while dragging, but a command is sent only on release.
            positionTextView.setText(progress + "");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing at 95 or more sends CLOSE, in line with getShadingValue's snap to 100.
            // Anything lower sends OPEN with the progress; for example, releasing at 60 sends OPEN
            // 60.
            if (seekBar.getProgress() >= 95 ) {
                NetManager.getInstance().opCurtain(deviceWay.getId(), "CLOSE", -1, null);
            } else {
                NetManager.getInstance().opCurtain(deviceWay.getId(), "OPEN", seekBar.getProgress(), null);
            }
        }
    }

    /** DimSeekBar */
    class DimSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private DeviceWay deviceWay ;

        DimSeekBarListener(DeviceWay deviceWay) {
            this.deviceWay = deviceWay ;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The parent is cast to LinearLayout, so the seek bar must sit directly inside one.
            LinearLayout parent = (LinearLayout) seekBar.getParent();
            TextView dimSwitchValueTextView = (TextView) parent.findViewWithTag(deviceWay.getId());
            if (null != dimSwitchValueTextView) {
                dimSwitchValueTextView.setText(context.getResources().getString(R.string.brightness) + ":" + seekBar.getProgress());
            }
            // Keeps a floor of 5. Dragging to 3 updates the label to 3, then setProgress(5) fires
            // this callback once more with 5, which sets the label to 5; setting 5 again causes no
            // further callback because the value is unchanged.
            if(seekBar.getProgress() <= 5){
                seekBar.setProgress(5);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d("SNB" , deviceWay.getId() + " " + seekBar.getProgress());
            // The brightness is stored on the way before sending. A later tap on the toggle
            // resends this level, and the way is marked ON without waiting for the request's
            // result.
            deviceWay.setBrightness(seekBar.getProgress());
            NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(),  null) ;
            deviceWay.setStatus(DeviceWayStatus.ON);
        }
    }

    /** TemSeekBar */
    class TemSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private DeviceWay deviceWay ;

        TemSeekBarListener(DeviceWay deviceWay) {
            this.deviceWay = deviceWay ;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LinearLayout parent = (LinearLayout) seekBar.getParent();
            TextView temSwitchValueTextView = (TextView) parent.findViewWithTag(deviceWay.getId());
            if (null != temSwitchValueTextView) {
                temSwitchValueTextView.setText(context.getResources().getString(R.string.colortemp) + ":" + seekBar.getProgress());
            }
            // Same floor of 5 as the brightness seek bar.
            if(seekBar.getProgress() <= 5){
                seekBar.setProgress(5);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d("SNB" , deviceWay.getId() + " " + seekBar.getProgress());
            // Sends the stored brightness together with the new colour temperature, so a dimming
            // command always carries both values.
            deviceWay.setColorTemp(seekBar.getProgress());
            NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(),  null) ;
            deviceWay.setStatus(DeviceWayStatus.ON);
        }
    }

    /** 设置通道开关监听器  */
    class OnOffClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A tap inside another tap's 300 ms window flips the toggle back to the state it had
            // before the click, and nothing is sent.
            if(!canSend) {
                ((ToggleButton) v).toggle();
                return;
            }
            canSend = false;
            ToggleButton onOffBtn = (ToggleButton) v;
            DeviceWay deviceWay = (DeviceWay)v.getTag();
            // device is null when no earlier bind added a device owning this way id; such a way is
            // switched on with a plain ON.
            Device device = devices.findByWayId(deviceWay.getId());
            if (onOffBtn.isChecked()) {
                // A device whose type is DIMMER is switched on by resending its stored brightness
                // and colour temperature. V2 and V3 dimmers of another type get a plain ON.
                if(device != null && DeviceType.DIMMER.equals(device.getType())){
                    NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(),  null) ;
                }else {
                    NetManager.getInstance().ON(deviceWay.getId(),  null);
                }
            } else {
                NetManager.getInstance().OFF(deviceWay.getId(), null);
            }
            // Sending is reopened 300 ms after this tap, on the thread of the handler's looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canSend = true;
                }
            },300);

        }
    }

    private void requsetRGB(String deviceWayId ,  int limit ,int[] rgb) {

        // The result is only logged; a failure changes no toggle or other view.
        NetManager.getInstance().getBgmApi().setRGBLight(deviceWayId, limit, rgb[0], rgb[1], rgb[2], new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                Log.d("RGB", "onSuccess() called with: result = [" + data + "]");
            }
            @Override
            public void onFailure(int errno) {
                Log.d("RGB", "onFailure() called with: errorCode = [" + errno + "]");
            }
        });

    }





    /** Handler */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

}
