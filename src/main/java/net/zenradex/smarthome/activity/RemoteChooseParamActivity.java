/*
 * Lets the user pick either an area or a repeater, with its channel, for a remote control, and
 * returns the choice to the caller. The "title" extra, compared with string resources, picks the
 * mode. In area mode the list shows the "areas" extra, and tapping a row copies it into the text
 * field. In repeater mode the list shows the devices from "devices"; tapping one builds its
 * channel options and opens RepeaterParamActivity with request 1024. onActivityResult stores the
 * returned channel on that repeater, clears the others, maps it back onto the repeater's node code
 * or TV channel, and finishes. The confirm button does the same mapping with whatever is already
 * stored and returns "value" and "device".
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;

/**
 * 遥控器选择区域或中继器参数
 */
public class RemoteChooseParamActivity extends BaseActivity {

    /**
     * 标题
     */
    @ViewInject(R.id.titleName)
    private TextView titleName;

    /**
     * 参数文本框
     */
    @ViewInject(R.id.tv_value)
    private EditText tv_value;

    /**
     * 参数列表
     */
    @ViewInject(R.id.lv_value)
    private ListView lv_value;

    /**
     * 设备类型
     */
    private String type;

    /**
     * 区域列表
     */
    private List<String> mAreas;

    /**
     * 转发器列表
     */
    private List<Device> mRepeaters;

    /**
     * 被选择转发器
     */
    private Device mRepeater;

    /**
     * 频道的可选值
     */
    private ArrayList<String> channels;

    /**
     * 选择转发器的索引
     */
    private int repeaterPos;


    /**
     * 转发器的适配器
     */
    private RepeaterAdapter repeaterAdapter;

    /**
     * Both adapters and the item listener read the fields set here, so all extras must be in place
     * before the list is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_remote_param);
        ViewUtils.inject(this);
        final String title = getIntent().getStringExtra("title");
        String value = getIntent().getStringExtra("value");
        this.type = getIntent().getStringExtra("type");
        Device device = (Device)getIntent().getSerializableExtra("remote");
        Devices devices = (Devices)getIntent().getSerializableExtra("devices");
        this.mAreas = getIntent().getStringArrayListExtra("areas");
        // Repeater mode reads mRepeaters without a null check, so it needs the "devices" extra.
        if(devices != null){
            this.mRepeaters = devices.getDevices();
        }

        titleName.setText(title);

        // "area:unknown" is the stored key for an unassigned area and is shown as the localized
        // "other" text.
        if ("area:unknown".equals(value)) {
            value = getString(R.string.other);
        }

        tv_value.setText(value);
        if (value != null && !value.equals("")) {
            // Puts the cursor after the existing text.
            tv_value.setSelection(value.length());
        }

        if (getString(R.string.remote_area).equals(title)) {// 区域
            lv_value.setAdapter(new AreaAdapter());
        }else if(getString(R.string.remote_repeater).equals(title)){// 中继器
            // Finds the repeater whose name matches the current value and stores the remote's
            // present setting in its avConvertor, so RepeaterAdapter can show it. Only the first
            // match is updated.
            for(Device dev : mRepeaters){
                if(!dev.getName().equals(value)){
                    continue;
                }
                if(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name().equals(type)){// 中控机
                    for(DeviceWay way : dev.getDeviceWayList()){
                        // For a central air remote, the node code is a way id. The matching way's
                        // name is stored, because names are what the list and the channel picker
                        // use.
                        if(way.getId().equals(device.getCentralAir().getNodeCode())){
                            dev.getRemoteInfo().setAvConvertor(way.getName());
                            break;
                        }
                    }
                }else{//红外遥控器
                    // For an IR remote, the TV channel is copied as is.
                    dev.getRemoteInfo().setAvConvertor(device.getRemoteInfo().getTvChannel());
                }
                break;
            }
            this.repeaterAdapter = new RepeaterAdapter();
            lv_value.setAdapter(this.repeaterAdapter);
            // Disabling the field and consuming every touch keeps the value editable only by
            // picking a row.
            tv_value.setEnabled(false);
            tv_value.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        lv_value.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays empty if the title matches neither mode.
                String val = "";
                if (getString(R.string.remote_area).equals(title)) {
                    val = mAreas.get(position);
                    if (val.equals("area:unknown")) {
                        val = getString(R.string.other);
                    }
                }else if(getString(R.string.remote_repeater).equals(title)){
                    // Saved so onActivityResult knows which repeater gets the returned channel and
                    // which ones to clear.
                    RemoteChooseParamActivity.this.repeaterPos = position;//选择的中继器索引
                    RemoteChooseParamActivity.this.mRepeater = mRepeaters.get(position);
                    val = RemoteChooseParamActivity.this.mRepeater.getName();

                    //频道可选值
                    RemoteChooseParamActivity.this.channels = new ArrayList<String>();
                    // A central air remote offers the repeater's way names. Other remotes get
                    // numbered channels made of the channel string plus 1 to 10 for an IR360
                    // repeater, or plus 1 to 3 otherwise.
                    if(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name().equals(RemoteChooseParamActivity.this.type)){
                        for(DeviceWay dw: RemoteChooseParamActivity.this.mRepeater.getDeviceWayList()){
                            channels.add(dw.getName());
                        }
                    }else{
                        boolean is_ir360 = FunctionType.IR360_CONVERTOR.equals(RemoteChooseParamActivity.this.mRepeater.getFunctionType());// 是否有Ir360参数
                        if(is_ir360){//ir360
                            for(int i=1;i<11;i++){
                                RemoteChooseParamActivity.this.channels.add(RemoteChooseParamActivity.this.getString(R.string.channel)+i);
                            }
                        }else{//具有频道的转发器
                            for(int i=1;i<4;i++){
                                RemoteChooseParamActivity.this.channels.add(RemoteChooseParamActivity.this.getString(R.string.channel)+i);
                            }
                        }
                    }
                    // 跳转设置中继器可选参数
                    Intent intent = new Intent(RemoteChooseParamActivity.this, RepeaterParamActivity.class);
                    intent.putExtra("channels", RemoteChooseParamActivity.this.channels);
                    // Passes the repeater's current setting so the picker can preselect it.
                    intent.putExtra("channel", RemoteChooseParamActivity.this.mRepeater.getRemoteInfo().getAvConvertor());
                    RemoteChooseParamActivity.this.startActivityForResult(intent, 1024);

                }

                // The field shows the repeater name at once, before the picker returns.
                tv_value.setText(val);
                tv_value.setSelection(val.length());
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.btn_back, R.id.btn_confirm})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_confirm:
                // Reusing the launching intent sends its original extras back along with the new
                // ones.
                Intent intent = getIntent();
                intent.putExtra("value", tv_value.getText().toString().trim());
                // In area mode no repeater was picked, so "device" goes back as null.
                if(mRepeater != null){
                    if(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name().equals(this.type)){// 中控机
                        // Turns the stored way name back into that way's id. If no way has that
                        // name, the node code is left unchanged.
                        for(DeviceWay dw : mRepeater.getDeviceWayList()){
                            if(dw.getName().equals(mRepeater.getRemoteInfo().getAvConvertor())){
                                mRepeater.getCentralAir().setNodeCode(dw.getId());
                                break;
                            }
                        }
                    }else{//红外转发器和红外遥控器
                        // For IR repeaters and IR remotes, the chosen channel becomes the TV
                        // channel.
                        mRepeater.getRemoteInfo().setTvChannel(mRepeater.getRemoteInfo().getAvConvertor());
                    }
                }
                intent.putExtra("device", mRepeater);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back in RepeaterParamActivity sets no result, so nothing changes here and this screen
        // stays open.
        if(resultCode == RESULT_OK){
            if(requestCode == 1024){
                String chooseChannel = data.getStringExtra("choose_channel");
                for(int i=0;i<mRepeaters.size(); i++){
                    if(i == RemoteChooseParamActivity.this.repeaterPos){
                        // Removes the channel prefix, so "channel" plus "2" becomes "2". Way names
                        // without the prefix are kept whole. Every other repeater's setting is set
                        // to null so only one shows a value.
                        mRepeaters.get(i).getRemoteInfo().setAvConvertor(chooseChannel.replace(RemoteChooseParamActivity.this.getString(R.string.channel),""));
                    }else{
                        mRepeaters.get(i).getRemoteInfo().setAvConvertor(null);
                    }
                }
                RemoteChooseParamActivity.this.repeaterAdapter.notifyDataSetChanged();

                // Same mapping as the confirm button, run at once so picking a channel also closes
                // this screen.
                Intent intent = getIntent();
                intent.putExtra("value", tv_value.getText().toString().trim());
                if(mRepeater != null){
                    if(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name().equals(RemoteChooseParamActivity.this.type)){// 中控机
                        for(DeviceWay dw : mRepeater.getDeviceWayList()){
                            if(dw.getName().equals(mRepeater.getRemoteInfo().getAvConvertor())){
                                mRepeater.getCentralAir().setNodeCode(dw.getId());
                                break;
                            }
                        }
                    }else{//红外转发器和红外遥控器
                        mRepeater.getRemoteInfo().setTvChannel(mRepeater.getRemoteInfo().getAvConvertor());
                    }
                }
                intent.putExtra("device", mRepeater);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 区域适配器
     */
    class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the "areas" extra was missing.
            return mAreas == null ? 0 : mAreas.size();
        }

        @Override
        public Object getItem(int position) {
            return mAreas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view, and the holder saves
                // repeated findViewById calls.
                convertView = LayoutInflater.from(RemoteChooseParamActivity.this.context).inflate(R.layout.item_device_area, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.item_tv_area = (TextView) convertView.findViewById(R.id.item_tv_area);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String item = mAreas.get(position);
            if (item.equals("area:unknown")) {
                item = getString(R.string.other);
            }
            viewHolder.item_tv_area.setText(item);

            return convertView;
        }

        class ViewHolder {
            /**
             * 区域名称
             */
            TextView item_tv_area;

        }

    }

    /**
     * 转发器适配器
     */
    class RepeaterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the "devices" extra was missing.
            return mRepeaters == null ? 0 : mRepeaters.size();
        }

        @Override
        public Object getItem(int position) {
            return mRepeaters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(RemoteChooseParamActivity.this.context).inflate(R.layout.item_device_repeater, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.item_tv_repeater_name = (TextView) convertView.findViewById(R.id.item_tv_repeater_name);
                viewHolder.item_tv_repeater_param = (TextView) convertView.findViewById(R.id.item_tv_repeater_param);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Device item = mRepeaters.get(position);
            viewHolder.item_tv_repeater_name.setText(item.getName());

            String value = item.getRemoteInfo().getAvConvertor();
            if(value != null){
                // Bare numbers 1 to 3 get the channel prefix again for display. Any other value,
                // such as a way name, is shown unchanged. A null value shows an empty cell.
                if(value.equals("1") || value.equals("2") || value.equals("3")){
                    viewHolder.item_tv_repeater_param.setText(RemoteChooseParamActivity.this.getString(R.string.channel)+value);
                }else{
                    viewHolder.item_tv_repeater_param.setText(value);
                }
            }else{
                viewHolder.item_tv_repeater_param.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            /**
             * 转发器名称
             */
            TextView item_tv_repeater_name;

            /**
             * 转发器可选参数
             */
            TextView item_tv_repeater_param;

        }

    }
}
