/*
 * Builds a custom home page from two parts: a three-column grid of scene tiles in the
 * RecyclerView, and device control rows appended one after another to the LinearLayout. The caller
 * builds the manager, then calls initSceneView before bindSceneView, and calls initDevices before
 * any on/off toggle is pressed. bindDeviceView picks an add method by device type. Each add method
 * inflates a layout, fills it from the current DeviceWay values, and attaches listeners that send
 * commands through the NetManager singleton. The on/off listeners share the canSend flag, and the
 * handler resets it after a short delay.
 */
package net.zenradex.smarthome.customemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AiqDetailActivity;
import net.zenradex.smarthome.adapter.CustomHomePageSceneAdapter;
import net.zenradex.smarthome.callback.ShortOnClickAndLongOnClickListener;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.colorpickerview.ColorListener;
import net.zenradex.smarthome.ui.colorpickerview.ColorPickerView;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.SceneVo;

/**
 * Holds only view references, the scene list, the device table and per-click state; every network
 * call goes straight to NetManager, and no method here removes rows once they are added.
 */
public class CustomHomePageManager {
    /**
     * Target for every device row; each add method appends to it, so calling bindDeviceView twice
     * for one device shows that device twice.
     */
    LinearLayout mLinearLayout;
    RecyclerView recycler_view;
    Context context;
CustomHomePageSceneAdapter adapter;
    /**
     * Optional outer listener; scene tile clicks are forwarded only while it is non-null, and it
     * can be set before or after initSceneView because it is read at click time.
     */
    private ShortOnClickAndLongOnClickListener mOnClickListener;


    public CustomHomePageManager(RecyclerView recycler_view, LinearLayout mLinearLayout, Context context) {
        this.mLinearLayout = mLinearLayout;
        this.recycler_view = recycler_view;
        this.context = context;
    }

    /**
     * 单击和长击事件的监听
     */
    public void registerSceneOnClickListener(ShortOnClickAndLongOnClickListener listener) {
        this.mOnClickListener = listener;

    }

    /**
     * Throttle flag shared by every OnOffClickListener instance, so pressing any toggle blocks all
     * toggles until the handler resets it.
     */
    private boolean canSend = true;





    /**
     * Formats the sensor's last active time, which is read as epoch milliseconds, in the online
     * and offline status text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used for sensor values whose ratio has three or more digits, giving two decimals.
     */
    private DecimalFormat df2 = new DecimalFormat("0.00");
    /**
     * Used for sensor values whose ratio has exactly two digits, giving one decimal.
     */
    private DecimalFormat df1 = new DecimalFormat("0.0");
    /**
     * The adapter is given this exact list instance, so bindSceneView changes it in place instead
     * of replacing it.
     */
    List<SceneVo> sceneList = new ArrayList<>();
    /**
     * Lookup table that OnOffClickListener uses to find a way's owning Device, so that dimmers can
     * be told apart from plain switches.
     */
    private Devices devices = new Devices();

    /**
     * 初始化场景的view
     */
    public void initSceneView(){
        // Creates the adapter that bindSceneView later notifies; calling bindSceneView first would
        // hit a null adapter and throw a NullPointerException.
        adapter = new CustomHomePageSceneAdapter(context, sceneList);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);
        // A wrapper listener is registered so clicks reach whatever mOnClickListener holds at
        // click time, or are dropped when it is null.
        adapter.registerOnClickListener(new ShortOnClickAndLongOnClickListener() {
            @Override
            public void shortOnClick(Object view) {
                if (null != mOnClickListener){

                    mOnClickListener.shortOnClick(view);
                }

            }
            @Override
            public void longOnClick(Object view) {

                if (null != mOnClickListener){

                    mOnClickListener.longOnClick(view);
                }
            }
        });
    }

    /**
     * 初始化 设备
     * @param deviceList
     */
    public void initDevices(List<Device> deviceList){
        // Every device whose ways get an on/off toggle must be in this list, because each toggle
        // press resolves its Device through devices.findByWayId.
        devices.setDevices(deviceList);
    }
    /**
     * 绑定场景的view
     * @param sceneVoList
     */
    public void bindSceneView(List<SceneVo> sceneVoList){
        // Clearing and refilling keeps the list object the adapter already holds; with an empty
        // argument the grid is emptied.
        sceneList.clear();
        sceneList.addAll(sceneVoList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each camera device gets its own manager, which puts its view into the same LinearLayout; the
     * list is kept for the caller and is never cleared here.
     */
    public List<CustomeHomepageCameraManager> customeHomepageCameraManagerList = new ArrayList<CustomeHomepageCameraManager>();

    /**
     * 按设备类型绑定设备的view
     * @param device
     */
    public void bindDeviceView(Device device){
        // The branches are tested in order and the first match wins, so a V2 or V3 dimmer gets the
        // dimmer row whatever its type; a device of an unlisted type adds no row.
        DeviceType type = device.getType();
        if(DeviceType.DIMMER.equals(type)||device.isDimmerV2()||device.isDimmerV3()){
             addDimmerView(device);
        }else if(DeviceType.SWITCH.equals(type)){
            addSwitchView(device);
        }else if(DeviceType.SOCKET.equals(type)||DeviceType.ALARM.equals(device.getType())){
            addSocketView(device);
        }else if(DeviceType.FINGERPRINT_LOCK.equals(type)){
            addSimpleFunctionView(device);
        }else if (DeviceType.SENSOR.equals(type)){
            addSensorView(device);
        }else if (DeviceType.CURTAIN.equals(device.getType())){
            addCurtain(device);
        }else if (DeviceType.RGB.equals(type)){
            addRgbView(device);
        }else if  (type.equals(DeviceType.CAMERA)){
            // Camera rows are built by a separate manager, and this class keeps no other camera
            // state.
            CustomeHomepageCameraManager customeHomepageCameraManager = new CustomeHomepageCameraManager(mLinearLayout,context);
             customeHomepageCameraManager.bindCameraView(device);
            customeHomepageCameraManagerList.add(customeHomepageCameraManager);
        }

    }
    /**
     * Adds one row per way. Each row holds its way name, a brightness slider, an on/off toggle or
     * full-time text, and a color temperature slider that is shown only for V2 and V3.
     */
    public void addDimmerView(Device device){

        for (DeviceWay deviceWay : device.getDeviceWayList()) {
            View dimmerView = View.inflate(context, R.layout.custom_home_page_light_switch, null);
            TextView way_name = (TextView) dimmerView.findViewById(R.id.device_way_name);
            LinearLayout tem_switch_layout = (LinearLayout) dimmerView.findViewById(R.id.tem_switch_layout);
            if(way_name!=null){
                way_name.setText(deviceWay.getName());
            }

            // V2 and V3 dimmers are passed as DIMMER so that dimSwitchUi shows the slider block
            // even when their own type differs.
            dimSwitchUi(deviceWay,dimmerView,(device.isDimmerV2()||device.isDimmerV3()) ? DeviceType.DIMMER : device.getType());
            setOnOffStatusAndListener(dimmerView,deviceWay);
            setDeviceFullTimeWorkUi(dimmerView,deviceWay);
            // For a plain dimmer the color temperature row keeps the visibility the layout gives
            // it.
            if(device.isDimmerV2()||device.isDimmerV3()){
                tem_switch_layout.setVisibility(View.VISIBLE);
            }
            mLinearLayout.addView(dimmerView);
        }



    }


    /**
     * A way flagged as full-time work cannot be switched from here, so its toggle is hidden and a
     * text view takes its place.
     */
    private void setDeviceFullTimeWorkUi(View deviceHomeCustomDetailItem,DeviceWay deviceWay) {

        ToggleButton toggleButton = (ToggleButton) deviceHomeCustomDetailItem.findViewById(R.id.on_off_btn);
        TextView tvFullWork = (TextView) deviceHomeCustomDetailItem.findViewById(R.id.full_time_text_view);
        if(deviceWay.getSecurity().isFullTimeWork()){
            toggleButton.setVisibility(View.GONE);
            tvFullWork.setVisibility(View.VISIBLE);
        }else{
            toggleButton.setVisibility(View.VISIBLE);
            tvFullWork.setVisibility(View.GONE);
        }
    }

    /**
     * The toggle starts checked only when the status is ON; any other status, including none,
     * shows it as off.
     */
    private void setOnOffStatusAndListener(View dimmer_swtich_view,DeviceWay deviceWay) {
        ToggleButton toggleButton = (ToggleButton) dimmer_swtich_view.findViewById(R.id.on_off_btn);
        if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
        toggleButton.setOnClickListener(new OnOffClickListener());
        // The tag carries the DeviceWay so that the shared OnOffClickListener knows which way was
        // pressed.
        toggleButton.setTag(deviceWay);
    }

    /**
     *
     * 更新普通界面的dim的ui
     *
     */
    private void dimSwitchUi(DeviceWay deviceWay,View deviceWayView,DeviceType deviceType){


        // Layouts without a dim block skip all slider setup; for a non-dimmer type the block is
        // hidden, and only dimmers get values and listeners.
        LinearLayout dimSwitchView = (LinearLayout)deviceWayView.findViewById(R.id.dim_switch_layout);
        if (dimSwitchView == null) {
            return;
        }
        if(!DeviceType.DIMMER.equals(deviceType)){
            dimSwitchView.setVisibility(View.GONE);
            return ;

        }
        dimSwitchView.setVisibility(View.VISIBLE);
        TextView dimTextView = (TextView) dimSwitchView.findViewById(R.id.dim_switch_value);
        TextView temTextView = (TextView) deviceWayView.findViewById(R.id.tem_switch_value);

        // The label reads the resource text, then a colon, then the raw value, for example
        // "Brightness:40" when the way's brightness is 40.
        dimTextView.setText(context.getResources().getString(R.string.brightness) + ":" + deviceWay.getBrightness());
        temTextView.setText(context.getResources().getString(R.string.colortemp) + ":" + deviceWay.getColorTemp());
        // Both labels are tagged with the way id, so each slider listener finds its own label with
        // findViewWithTag inside the slider's parent layout.
        dimTextView.setTag(deviceWay.getId());
        temTextView.setTag(deviceWay.getId());
        SeekBar dimSeekBar = (SeekBar) dimSwitchView.findViewById(R.id.dim_seekbar);
        SeekBar temSeekBar = (SeekBar) deviceWayView.findViewById(R.id.tem_seekbar);
        // The initial progress is set before the listeners are attached, so these calls neither
        // rewrite the labels nor apply the minimum of 5.
        dimSeekBar.setProgress(deviceWay.getBrightness());
        temSeekBar.setProgress(deviceWay.getColorTemp());
        dimSeekBar.setOnSeekBarChangeListener(new DimSeekBarListener(deviceWay));
        temSeekBar.setOnSeekBarChangeListener(new TemSeekBarListener(deviceWay));
    }
    /**
     * Adds one plain on/off row per way, with no slider or full-time handling.
     */
    public void addSwitchView(Device device){
        for (DeviceWay deviceWay : device.getDeviceWayList()) {
            View view = View.inflate(context, R.layout.custom_home_page_switch, null);
            TextView way_name = (TextView) view.findViewById(R.id.device_way_name);
            way_name.setText(deviceWay.getName());
            setOnOffStatusAndListener(view,deviceWay);
            mLinearLayout.addView(view);

        }
    }
    /**
     * Uses only the first way, so a socket or alarm with an empty way list throws
     * IndexOutOfBoundsException here.
     */
    public void addSocketView(Device device){
            View view = View.inflate(context, R.layout.custom_home_page_switch, null);
            TextView way_name = (TextView) view.findViewById(R.id.device_way_name);
            if (way_name != null) {
                way_name.setText(device.getDeviceWayList().get(0).getName()); //插座1个路
            }
            // Overwrites the way name set above, so the row always shows the device name.
            way_name.setText(device.getName());
            setOnOffStatusAndListener(view,device.getDeviceWayList().get(0));
            mLinearLayout.addView(view);



    }


    /**
     * Adds a status header plus one clickable value row for each way that is not UNDEFINE or
     * INDUCTOR.
     */
    public  void addSensorView(final Device device) {
        View view = View.inflate(context,R.layout.custom_home_page_aerial_detection_item,null);
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        // Offline threshold in milliseconds is the monitoring frequency times 3000, with a floor
        // of 1080000. For example, a frequency of 100 gives 300000, which is raised to 1080000,
        // and a frequency of 500 gives 1500000.
        int aFrequancy = device.getSensorMonitoringFrequancy() * 3000;
        if (aFrequancy<1080000) aFrequancy = 1080000;
        // Marked offline when more time than the threshold has passed since the last activity;
        // both texts include the last active time.
        if (System.currentTimeMillis() - device.getLastActiveTime() > aFrequancy) {
            tvStatus.setTextColor(context.getResources().getColor(R.color.state_offline));
            String lastTimeString = sdf.format(device.getLastActiveTime());
            tvStatus.setText(String.format(context.getString(R.string.status_offline), lastTimeString));
        } else {
            tvStatus.setTextColor(context.getResources().getColor(R.color.lawngreen));
            String lastTimeString = sdf.format(device.getLastActiveTime());
            tvStatus.setText(String.format(context.getString(R.string.status_online), lastTimeString));
        }

        for (final DeviceWay deviceWay : device.getDeviceWayList()) {
            // These two function types get no value row.
            if (deviceWay.getFunctionType().equals(FunctionType.UNDEFINE)||deviceWay.getFunctionType().equals(FunctionType.INDUCTOR)){

                continue;
            }
            View detailView = View.inflate(context,R.layout.custom_home_page_aerial_detection_item_view,null);
            LinearLayout llcontent= (LinearLayout) detailView.findViewById(R.id.ll_content_view);
            TextView tvName= (TextView) detailView.findViewById(R.id.aerial_name);
            TextView tvCount= (TextView) detailView.findViewById(R.id.aerial_value);
            tvName.setText(deviceWay.getName());
            // An empty value is written back into the way as "0", so the stored object changes as
            // well as the display.
            if (TextUtils.isEmpty(deviceWay.getSensorValue()))
                deviceWay.setSensorValue("0");

            // Integer.parseInt throws NumberFormatException when the stored value is not a whole
            // number. Raw 2350 with ratio 100 gives 23.5.
            float count = Integer.parseInt(deviceWay.getSensorValue())*1.0f/deviceWay.getSensorValueRatio();

            // The digit count of the ratio picks the display. With a one-digit ratio the raw
            // string is shown unscaled, with two digits df1 is used (raw 235, ratio 10 shows
            // "23.5"), and otherwise df2 is used (raw 2350, ratio 100 shows "23.50").
            int ratioLen = String.valueOf(deviceWay.getSensorValueRatio()).length();
            if (ratioLen == 1) {
                tvCount.setText(deviceWay.getSensorValue() + deviceWay.getUnitSensorValue());
            } else if (ratioLen == 2) {
                tvCount.setText(df1.format(count) + deviceWay.getUnitSensorValue());
            } else {
                tvCount.setText(df2.format(count) + deviceWay.getUnitSensorValue());
            }

            // Tapping a value row opens the detail screen with the device id and the chosen
            // DeviceWay as extras.
            llcontent.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,AiqDetailActivity.class);
                    intent.putExtra("dev_id",device.getId());
                    intent.putExtra("deviceWay",deviceWay);
                    context.startActivity(intent);
                }

            });
            llContent.addView(detailView);

        }
        mLinearLayout.addView(view);

    }


    /**
     * Builds a name-and-icon row; only fingerprint locks get the fingerprint image and a click
     * action, so other types show a row that does nothing.
     */
    public void addSimpleFunctionView(final Device device){
        View fingerLockView = View.inflate(context,R.layout.custom_home_pagel_simple_function_item,null);
        TextView deviceName = (TextView)fingerLockView.findViewById(R.id.custom_page_device_text);
        ImageView deviceImg = (ImageView)fingerLockView.findViewById(R.id.custom_page_device_img);
        LinearLayout ll_content = (LinearLayout) fingerLockView.findViewById(R.id.ll_content);
        deviceName.setText(device.getName());
        if (DeviceType.FINGERPRINT_LOCK.equals(device.getType()))
            deviceImg.setImageResource(R.drawable.fingerprint);
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceType.FINGERPRINT_LOCK.equals(device.getType())) {
                    openLock(device);
                }
            }
        });

        mLinearLayout.addView(fingerLockView);

    }

    /**
     * Asks for a password in a masked field. An empty entry shows a toast and opens a fresh dialog
     * by calling this method again; otherwise the trimmed text is sent as the lock password.
     */
    private void openLock(final Device lock){
        final EditText inputPassword = new EditText(context);
        inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        AlertDialog inputDilaog = new AlertDialog.Builder(context).setView(inputPassword)
                .setTitle(R.string.needpassword)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace-only input counts as empty because it is trimmed before the
                        // check.
                        if (inputPassword.getText().toString().trim().equals("")){
                            ToastUtils.showToast(context,context.getString(R.string.user_add_pwd)+context.getString(R.string.empty_text));
                            openLock(lock);
                        }
                        else{
                            NetManager.getInstance().opLock(lock, inputPassword.getText().toString().trim(), new OnNetListener() {


                                @Override
                                public void onSuccess(String response) {
                                    // A success response counts as a wrong password only when it
                                    // contains "fail#"; any other response is accepted with no
                                    // message.
                                    if (response.indexOf("fail#") != -1){
                                        ToastUtils.showToast(context,context.getString(R.string.passworderro));
                                    }
                                }

                                @Override
                                public void onFailure(int errCode) {
                                    // Every network failure, whatever its code, is reported with
                                    // the same wrong-password text.
                                    ToastUtils.showToast(context,context.getString(R.string.passworderro));
                                }
                            });
                        }
                    }
                }).setNegativeButton(R.string.btn_cancel, null).create();
        // An outside touch does not dismiss the dialog; only the two buttons close it.
        inputDilaog.setCanceledOnTouchOutside(false);
        inputDilaog.show();
    }
/**
 * Adds one curtain row per way. Each row shows the device name, three command buttons and a
 * position slider.
 */
private void addCurtain(Device device) {
    for (DeviceWay deviceWay : device.getDeviceWayList()) {
        View curtainView = View.inflate(context, R.layout.curtain_home_custom_page_detail_item, null);
        // This tag is replaced by the way id further down, so the row ends up tagged with the way
        // id.
        curtainView.setTag(device.getId());
        LinearLayout ll_content = (LinearLayout) curtainView.findViewById(R.id.ll_content);
        TextView deviceName = (TextView) curtainView.findViewById(R.id.device_name);
        deviceName.setText(device.getName());

        Button openBtn = (Button) curtainView.findViewById(R.id.open_radio_curtain);
        // All three buttons share one listener class, which picks OPEN, STOP or CLOSE by the
        // clicked view's id.
        openBtn.setOnClickListener(new CurtainOpListener(deviceWay));

        Button stopBtn = (Button) curtainView.findViewById(R.id.stop_radio_curtain);
        stopBtn.setOnClickListener(new CurtainOpListener(deviceWay));

        Button closeBtn = (Button) curtainView.findViewById(R.id.close_radio_curtain);
        closeBtn.setOnClickListener(new CurtainOpListener(deviceWay));

        SeekBar pos = (SeekBar) curtainView.findViewById(R.id.position_seekbar);
        // The slider shows shading rather than brightness, for example a brightness of 40 gives
        // 60.
        pos.setProgress(getShadingValue(deviceWay.getBrightness()));

        TextView showTv = (TextView) curtainView.findViewById(R.id.position_curtain_value);
        showTv.setText(getShadingValue(deviceWay.getBrightness()) + "");

        pos.setOnSeekBarChangeListener(new CurtainSeekBarListener(showTv, deviceWay));

        curtainView.setTag(deviceWay.getId());
        // The content layout carries the DeviceWay itself, while the row view carries the way id.
        ll_content.setTag(deviceWay);

        mLinearLayout.addView(curtainView);

    }

}
    /**
     * Inverts brightness to a shading value and rounds 95 and above up to 100. Brightness 3 gives
     * 97, which becomes 100, and brightness 40 gives 60.
     */
    private int getShadingValue(Integer brightness){
        if ((100 - brightness) >= 95)
            return 100;
        return 100 - brightness;
    }

/**
 * No message is handled here; the handler is used only for postDelayed in OnOffClickListener. The
 * no-argument Handler binds to the constructing thread's Looper, so the manager must be built on a
 * thread that has one.
 */
private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
    }

};
/**
 * Updates the brightness label while dragging and sends the level only when the finger lifts, so a
 * drag produces one request.
 */
class DimSeekBarListener implements SeekBar.OnSeekBarChangeListener{


       private DeviceWay deviceWay;
        DimSeekBarListener( DeviceWay deviceWay){
            this.deviceWay = deviceWay;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // 更新显示的亮度值
            LinearLayout dimLinearLayout = (LinearLayout) seekBar.getParent();
            // Relies on the label being a child of the slider's direct parent and tagged with the
            // way id; if none is found, the label is left unchanged.
            TextView dimTextView = (TextView) dimLinearLayout.findViewWithTag(deviceWay.getId());
            if (dimTextView!=null){
                dimTextView.setText(context.getResources().getString(R.string.brightness)+":" +  seekBar.getProgress());
            }
            // 最小值为5
            if(seekBar.getProgress()<=5){
                // Brightness never goes below 5; dragging to 2 puts the slider back to 5.
                seekBar.setProgress(5);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //发送请求

            Log.d("SNB",deviceWay.getId()+" "+seekBar.getProgress());
            // The new brightness is stored in the way first, so the request and later toggle
            // presses use it. The request also carries the stored color temperature, and the way
            // is marked ON locally without waiting for a reply.
            deviceWay.setBrightness(seekBar.getProgress());
            NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(), null);
            deviceWay.setStatus(DeviceWayStatus.ON);

        }
    }
      /**
       * Same flow as the brightness listener, but for color temperature, which also has a minimum
       * of 5.
       */
      class TemSeekBarListener implements SeekBar.OnSeekBarChangeListener{

        private DeviceWay deviceWay;
        TemSeekBarListener( DeviceWay deviceWay){
            this.deviceWay = deviceWay;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // 更新显示的色温值
            LinearLayout temLinearLayout = (LinearLayout) seekBar.getParent();
            // Finds the label through the shared way-id tag inside the slider's own parent, so it
            // does not pick up the brightness label.
            TextView temTextView = (TextView) temLinearLayout.findViewWithTag(deviceWay.getId());
            if (temTextView!=null){
                temTextView.setText(context.getResources().getString(R.string.colortemp)+":" +  seekBar.getProgress());
            }

            // 最小值为5
            if(seekBar.getProgress()<=5){
                seekBar.setProgress(5);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //发送请求
            Log.d("SNB",deviceWay.getId()+" "+seekBar.getProgress());
            // Sends the stored brightness together with the new color temperature, because one
            // call sets both.
            deviceWay.setColorTemp(seekBar.getProgress());

            NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(), null);


            deviceWay.setStatus(DeviceWayStatus.ON);
        }
    }

    /**
     * A position of -1 goes with each button command, while the slider listener sends a real
     * position.
     */
    private class CurtainOpListener implements View.OnClickListener {
        private DeviceWay deviceWay;

        public CurtainOpListener(DeviceWay deviceWay) {
            this.deviceWay = deviceWay;
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.open_radio_curtain) {
                NetManager.getInstance().opCurtain(deviceWay.getId(), "OPEN", -1, null);
            } else if (view.getId() == R.id.stop_radio_curtain) {
                NetManager.getInstance().opCurtain(deviceWay.getId(), "STOP", -1, null);
            } else if (view.getId() == R.id.close_radio_curtain) {

                NetManager.getInstance().opCurtain(deviceWay.getId(), "CLOSE", -1, null);
            }
        }
    }
    /**
     * The label follows the raw progress during the drag, and a command is sent only on release.
     */
    class CurtainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private TextView positionTextView;
        private DeviceWay deviceWay;

        public CurtainSeekBarListener(TextView positionTextView, DeviceWay deviceWay) {
            this.positionTextView = positionTextView;
            this.deviceWay = deviceWay;
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            positionTextView.setText("" + progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A release at 95 or above sends CLOSE with no position, which matches getShadingValue
            // rounding 95 and above to 100. Anything lower sends OPEN with the slider value, for
            // example 60.
            if (seekBar.getProgress() >= 95) {
                NetManager.getInstance().opCurtain(deviceWay.getId(), "CLOSE", -1, null);
            } else {
                NetManager.getInstance().opCurtain(deviceWay.getId(), "OPEN", seekBar.getProgress(), null);

            }

        }
    }

    /**
     * Handles a toggle press. The ToggleButton has already flipped before onClick runs, so
     * isChecked gives the state the user wants.
     */
    class OnOffClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Presses are throttled for 300 ms across all toggles; a press during that time is
            // undone by flipping the button back and sends nothing.
            if (canSend) {
                canSend = false;
                ToggleButton toggleButton = (ToggleButton) v;
                DeviceWay deviceWay = (DeviceWay) v.getTag();
                // Depends on initDevices having been given the owning device, because its type is
                // read right after.
                Device mDevice = devices.findByWayId(deviceWay.getId());
                if (toggleButton.isChecked()) {
                    // Turning on a device whose own type is DIMMER sends its stored brightness and
                    // color temperature to bring back the last level. Other devices, including V2
                    // and V3 dimmers of another type, get a plain ON.
                    if (mDevice.getType().equals(DeviceType.DIMMER)) {
                        NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(), null);

                    } else {
                        NetManager.getInstance().ON(deviceWay.getId(), null);
                    }
                } else {
                    NetManager.getInstance().OFF(deviceWay.getId(), null);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread, so canSend is written only from that
                        // thread.
                        canSend = true;
                    }
                }, 300);
            } else {
                ((ToggleButton) v).toggle();
            }
        }
    }
    //RGB
    private void addRgbView(final Device device){
        // Builds a single row for the device's first way: an on/off toggle, a color picker and
        // preset color swatches. Color choices are sent only while the toggle is checked.
        LinearLayout rgbView = (LinearLayout) View.inflate(context,R.layout.custome_home_view_rgb_selector,null);
        rgbView.setTag(device.getId());
        TextView deviceName = (TextView) rgbView.findViewById(R.id.device_way_name);

        deviceName.setText(device.getName());
        final ToggleButton toggleButton = (ToggleButton) rgbView.findViewById(R.id.on_off_btn);
        DeviceWayStatus deviceWayStatus = device.getDeviceWayList().get(0).getStatus();
        toggleButton.setChecked(DeviceWayStatus.ON.equals(deviceWayStatus));
        toggleButton.setOnClickListener(new OnOffClickListener());

        // The first way is the tag, so OnOffClickListener switches that way on and off.
        toggleButton.setTag(device.getDeviceWayList().get(0));
        final ColorPickerView colorPickerView = (ColorPickerView) rgbView.findViewById(R.id.colorPickerView);
        colorPickerView.setACTON_UP(true);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                // A color picked while the toggle is off is dropped, and no request is sent.
                if (!toggleButton.isChecked()) {
                    return;
                }
                // Sends the color with the way's stored brightness, and getColorRGB supplies the
                // red, green and blue parts in that order.
                requsetRGB(device.getDeviceWayList().get(0).getId(), device.getDeviceWayList().get(0).getBrightness(), ColorPickerView.getColorRGB(colorPickerView.getColor()));
            }
        });

        // Each swatch's background must be a ColorDrawable, because the click handler casts it to
        // read the color.
        LinearLayout colorLayout = (LinearLayout) rgbView.findViewById(R.id.ll_color_list);
        for (int i = 0; i < colorLayout.getChildCount(); i++) {
            colorLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!toggleButton.isChecked()) {
                        return;
                    }
                    ColorDrawable cd = (ColorDrawable) v.getBackground();
                    requsetRGB(device.getDeviceWayList().get(0).getId(), device.getDeviceWayList().get(0).getBrightness(), ColorPickerView.getColorRGB(cd.getColor()));
                }
            });
        }

        mLinearLayout.addView(rgbView);
    }

    /**
     * Expects rgb to have at least three entries. The result is only logged, so no UI state
     * changes on success or failure.
     */
    private void requsetRGB(String deviceWayId,int brightness,int[] rgb) {
        //接口调用
         NetManager.getInstance().getBgmApi().setRGBLight(deviceWayId,brightness,rgb[0],rgb[1],rgb[2],new OnNetListener() {

                    @Override
                    public void onSuccess(String response) {
                        Log.d("RGB","onSuccess() called with: result = [" + response + "]");

                    }

                    @Override
                    public void onFailure(int errCode) {
                        Log.d("RGB","onFailure() called with: errorCode = [" + errCode+ "]");
                    }
                });
    }
}
