/*
 * Lists one group's devices, sorted by DeviceCompator, and reveals the adapter's checkboxes on a
 * long press. initView runs during construction, so initData must be called afterwards, since it
 * reads the group name and source list the constructor stores.
 */
package net.zenradex.smarthome.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneDeviceAdapter;
import net.zenradex.smarthome.util.DeviceCompator;
import net.zenradex.smarthome.vo.Device;

/**
 * 新增或者编辑场景界面显示设备的页面
 */
public class SceneDevicesPage extends BasePage implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private SceneDeviceAdapter mAdapter;


	public SceneDeviceAdapter getmAdapter() {
		return mAdapter;
	}

	public void setmAdapter(SceneDeviceAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	private String groupName;
	private List<Device> list;
	private List<Device> dataList;

	private View rootView;

	public SceneDevicesPage(Context context, String groupName, List<Device> deviceBeanList) {
		super(context);
		this.groupName = groupName;
		this.list = deviceBeanList;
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
		if(!groupName.equals(mContext.getString(R.string.whole))){
			for (int i = 0; i < list.size(); i++) {
				Device deviceBean = list.get(i);
				String groupName2=deviceBean.getGroupName();
				// Devices whose group is 'area:unknown' are matched as the localized 'other'
				// label, so a page created for that label includes them.
				if (groupName2.equals("area:unknown")) {
					groupName2=mContext.getString(R.string.other);
				}
				if(groupName2.equals(groupName)){
					dataList.add(deviceBean);
				}
			}
		}else{
			dataList.addAll(list);
		}

		// Sorts only this page's copy; the source list keeps its order.
		Collections.sort(dataList, new DeviceCompator());

		mAdapter = new SceneDeviceAdapter(mContext,groupName, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.setCbVisibility(true);
		// Returning true consumes the long press, so Android does not also fire onItemClick for
		// it; plain taps do nothing.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public List<Device> getList() {
        return list;
    }

    /**
     * Affects only a later initData call; the current dataList and adapter stay unchanged.
     */
    public void setList(List<Device> list) {
        this.list = list;
    }
}
