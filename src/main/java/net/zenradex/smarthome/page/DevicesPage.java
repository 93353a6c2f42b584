/*
 * Shows one group's devices inside a DevicesManagerActivity and routes taps either to a screen for
 * that device or to checkbox selection. The constructor builds the view through BasePage and
 * stores the group name and full device list. initData must be called afterwards; it filters that
 * list and attaches a DeviceAdapter that reports clicks back here. The activity's current model
 * decides what a tap does: 0 opens a screen chosen by device type, and any other value toggles the
 * device's checked state. A long press switches the activity to model 1.
 */
package net.zenradex.smarthome.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AddRemoteActivity;
import net.zenradex.smarthome.activity.CameraEditActivity;
import net.zenradex.smarthome.activity.DeviceEditActivity;
import net.zenradex.smarthome.activity.DeviceZyktActivity;
import net.zenradex.smarthome.activity.DevicesManagerActivity;
import net.zenradex.smarthome.adapter.DeviceAdapter;
import net.zenradex.smarthome.adapter.OnListItemOnLongClickListener;
import net.zenradex.smarthome.adapter.OnListItemOnclickListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.FunctionType;

public class DevicesPage extends BasePage implements OnListItemOnLongClickListener,OnListItemOnclickListener {
	/**
	 * Assigned in initView during the super constructor; these fields have no initializers, so
	 * that assignment is not overwritten afterwards.
	 */
	private ListView listView;
	public DeviceAdapter mAdapter;

	private String groupName;
	private List<Device> list;
	private List<Device> dataList;

	private View rootView;

	public DevicesPage(Context context, String groupName, List<Device> deviceList) {
		super(context);
		this.groupName = groupName;
		this.list = deviceList;
	}

	@Override
	public View initView() {
		rootView = View.inflate(mContext, R.layout.page_devices, null);
		listView = (ListView) rootView.findViewById(R.id.listView);
		return rootView;
	}

	@Override
	public void initData() {
		dataList = new ArrayList<>();
		// A group name other than the localized 'whole' label keeps only devices whose group
		// matches it exactly, e.g. 'Kitchen' keeps just Kitchen devices. The 'whole' label copies
		// every device.
		if(!groupName.equals(mContext.getString(R.string.whole))){
			for (int i = 0; i < list.size(); i++) {
				Device deviceBean = list.get(i);
				if(deviceBean.getGroupName().equals(groupName)){
					dataList.add(deviceBean);
				}
			}
		}else{
			dataList.addAll(list);
		}
		mAdapter = new DeviceAdapter(mContext,groupName, dataList,this,this);
		listView.setAdapter(mAdapter);
	}

    public List<Device> getDataList() {
        return dataList;
    }

    /**
     * Reassigns only this field; the adapter built in initData keeps the list it was given.
     */
    public void setDataList(List<Device> dataList) {
        this.dataList = dataList;
    }

	/**
	 * Requires the context to be a DevicesManagerActivity. A long press ignores its position and
	 * only switches the mode and reveals checkboxes.
	 */
	@Override
	public void onLongClick(int position, Object object) {
		((DevicesManagerActivity)mContext).changeCurrentModel(1);
		mAdapter.setCbVisibility(true);
	}
	@Override
	public void onClick(int position, Object object) {
		Device device = dataList.get(position);
		if(((DevicesManagerActivity) mContext).getCurrentModel() == 0){	//正常
			if(device.getType().equals(DeviceType.REMOTE.name())|| device.getType().equals(DeviceType.SWITCH.name())
					|| device.getType().equals(DeviceType.ALARM.name())|| device.getType().name().endsWith(DeviceType.IR.name())
					|| device.getType().equals(DeviceType.CURTAIN.name())|| device.getType().equals(DeviceType.SOCKET.name())
					|| device.getType().equals(DeviceType.DIMMER.name())|| device.getType().equals(DeviceType.FINGERPRINT_LOCK.name()) || device.getFunctionType().equals(FunctionType.INDUCTOR)){
				// Editor screens are started for result with request code 2 and leave this
				// activity open. The camera and virtual-remote branches start a screen and finish
				// the activity, and unlisted types do nothing.
				Intent data = new Intent(mContext, DeviceEditActivity.class);
				data.putExtra("id", device.getId().toString());
				((DevicesManagerActivity) mContext).startActivityForResult(data,2);
			}else if(device.getType().equals(DeviceType.CENTRAL_AIR_CONVERTER.name())){//智云空调
				Intent data = new Intent(mContext, DeviceZyktActivity.class);
				data.putExtra("id", device.getId().toString());
				((DevicesManagerActivity) mContext).startActivityForResult(data,2);
			}else if(device.getType().equals(DeviceType.CAMERA.name())){
				Intent intent = new Intent(mContext, CameraEditActivity.class);
				intent.putExtra("id",device.getId().toString());
				mContext.startActivity(intent);
				((DevicesManagerActivity) mContext).finish();
			}else if(device.getType().equals(DeviceType.VIRTUAL_TV_DVD_REMOTE.name())
					|| device.getType().equals(DeviceType.VIRTUAL_AIR_REMOTE.name()) || device.getType().equals(DeviceType.VIRTUAL_RGB_REMOTE.name())
					|| device.getType().equals(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name())){
				Intent in = new Intent(mContext,AddRemoteActivity.class);
				in.putExtra("id",device.getId());
				in.putExtra("type",device.getType());
				mContext.startActivity(in);
				((DevicesManagerActivity) mContext).finish();
			}
		}else {	//编辑
			boolean isCheck = mAdapter.getDviceCheckStatus(device);
			mAdapter.check(device,!isCheck);
		}
	}
}
