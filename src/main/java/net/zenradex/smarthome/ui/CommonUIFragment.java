/*
 * Lists the switch and dimmer devices from a Devices set, filtered by group name, as rows with
 * on/off toggles and, for dimmers, a brightness seek bar. onCreateView saves the inflater and
 * container, then posts a message whose handler reads those fields together with rootView and
 * devices. initData must therefore supply the devices before that message runs. addSwitch builds
 * one row for a single-way device, or a header with one row per way. In this class the toggle gets
 * no listener, and the seek bar listener only updates its value label.
 */
package net.zenradex.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.Devices;

public class CommonUIFragment extends Fragment {
    // Fragment参数
    private String argName="";
    /**
     * Set by initData and read when the handler builds rows.
     */
    private Devices devices;
    ScrollView rootView;
    // Tab名称
    TextView tv_tabName;
    LayoutInflater inflater;
    ViewGroup container;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * Messages therefore run later on that thread, after onCreateView has returned.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            LinearLayout pageLout = (LinearLayout) rootView.findViewById(R.id.pageContent);
            for (Device device : devices.getDevices()) {
                // Unless argName is the localized "all" string, a device is kept only when its
                // group name contains argName. For example, "Kitchen" keeps the group "Kitchen 2".
                // An empty argName keeps every device, because indexOf("") is 0.
                if(!argName.equals(getResources().getString(R.string.all))
                        && device.getGroupName().indexOf(argName)==-1){
                    continue;
                }
                // Only switches and dimmers get rows; every other type is skipped.
                if(!DeviceType.SWITCH.equals(device.getType())
                        && !DeviceType.DIMMER.equals(device.getType()))
                    continue;
                View deviceView = addSwitch(device, inflater, container);
                pageLout.addView(deviceView);
            }
        }
    };

    public String getArgName() {
        return argName;
    }
    public void setArgName(String argName) {
        this.argName = argName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        this.container=container;
        rootView = (ScrollView) inflater.inflate(R.layout.fragment_selection_common, container, false);
        // The handler ignores the message code, so any message rebuilds rows, appending them to
        // those already present.
        handler.sendEmptyMessage(1);
        return rootView;
    }
    private View addSwitch(Device device,LayoutInflater inflater,ViewGroup container){
        LinearLayout v;
        // A device with zero ways also takes the multi-way branch and ends up with only a header.
        if(device.getDeviceWayList().size()==1){
            v = (LinearLayout) inflater.inflate(R.layout.one_way_switch, container,false);
            TextView deviceWayName = (TextView) v.findViewById(R.id.device_way_name);
            if(null!=deviceWayName){
                deviceWayName.setText(device.getName());
            }
            dimSwitchUi(device.getDeviceWayList().get(0), v, device.getType());
            setOnOffStatus(v,device.getDeviceWayList().get(0));

            return v;
        }else{
            v = (LinearLayout) inflater.inflate(R.layout.multi_way_switch, container,false);
            TextView deviceName = (TextView) v.findViewById(R.id.device_name);
            if(null != deviceName){
                deviceName.setText(device.getName());
            }
            LinearLayout wayLayout = (LinearLayout) v.findViewById(R.id.dev_way_tayout);
            // Without the way container only the header is returned.
            if(wayLayout==null)
                return v;
            for (DeviceWay way : device.getDeviceWayList()) {
                View view = inflater.inflate(R.layout.one_way_switch, container,false);
                TextView deviceWayName = (TextView) view.findViewById(R.id.device_way_name);
                if(null!=deviceWayName){
                    deviceWayName.setText(way.getName());
                }
                dimSwitchUi(way,view,device.getType());
                setOnOffStatus(view, way);
                wayLayout.addView(view);
            }
            return v;
        }
    }
    private void setOnOffStatus(View view,DeviceWay deviceWay){
        ToggleButton onBtn = (ToggleButton) view.findViewById(R.id.on_off_btn);
        // Only ON checks the toggle; null or any other status leaves it unchecked.
        if(DeviceWayStatus.ON.equals(deviceWay.getStatus()))
            onBtn.setChecked(true);
        else
            onBtn.setChecked(false);
    }
    /**
     * 设置调光ui
     */
    private void dimSwitchUi(DeviceWay deviceWay,View view,DeviceType deviceType){
        LinearLayout dimSwitchUi = (LinearLayout) view.findViewById(R.id.dim_switch_layout);
        // Layouts without a dim section are left unchanged.
        if(dimSwitchUi==null)
            return;
        if(DeviceType.DIMMER.equals(deviceType)){
            dimSwitchUi.setVisibility(View.VISIBLE);
        }else{
            dimSwitchUi.setVisibility(View.GONE);
            return;
        }

        TextView dimSwitchValue = (TextView) dimSwitchUi.findViewById(R.id.dim_switch_value);
        dimSwitchValue.setText("Value:"+deviceWay.getBrightness());
        // The way id is used as a tag so the seek bar listener can find this label with
        // findViewWithTag.
        dimSwitchValue.setTag(deviceWay.getId());
        SeekBar dimSeekbar = (SeekBar) dimSwitchUi.findViewById(R.id.dim_seekbar);
        dimSeekbar.setProgress(deviceWay.getBrightness());
        dimSeekbar.setOnSeekBarChangeListener(new DimSeekBarListener(deviceWay));
    }

    class DimSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private DeviceWay deviceWay;
        DimSeekBarListener(DeviceWay deviceWay) {
            this.deviceWay = deviceWay;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Casts the seek bar's parent to LinearLayout and searches its subtree for the way's
            // tagged label. A progress of 40 shows "Value:40"; the new value is not written back
            // to deviceWay.
            LinearLayout parent = (LinearLayout) seekBar.getParent();
            View view = parent.findViewWithTag(deviceWay.getId());
            if(null!=view){
                ((TextView)view).setText("Value:"+seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }



    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Stores the reference as given; this must happen before the posted message is handled.
     */
    public void initData(Devices devices){
        this.devices=devices;
    }
}
