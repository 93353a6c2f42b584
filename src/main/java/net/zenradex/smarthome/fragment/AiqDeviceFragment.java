/*
 * Shows one air-quality device passed in as a serialized Device. newInstance stores the device in
 * the arguments, and onCreate reads it back. onCreateView inflates a view or reuses the cached
 * one, binds it and calls init. init writes an online or offline status from the last active time,
 * lists the device's DeviceWay entries and opens AiqDetailActivity for a tapped entry.
 */
package net.zenradex.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AiqDetailActivity;
import net.zenradex.smarthome.adapter.AiqDeviceWayAdapter;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;

public class AiqDeviceFragment extends Fragment {

	ListView mLvIndoor;
	TextView mTvStatus;

	/**
	 * Held weakly, so a view still alive from an earlier onCreateView is handed back instead of
	 * being inflated again.
	 */
	private WeakReference<View> mRootView = null;
	private LayoutInflater mInflater;
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private Device mDevice;

	public static final AiqDeviceFragment newInstance(Device device) {
		AiqDeviceFragment f = new AiqDeviceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments an empty Device is used, so init still has an object to read.
		if (getArguments() != null)
			mDevice = (Device) getArguments().getSerializable("device");
		else
			mDevice = new Device();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (inflater != null)
			this.mInflater = inflater;
		else
			this.mInflater = LayoutInflater.from(getActivity());

		View contentView = mRootView == null ? null : mRootView.get();

		// 缓存中不存在，重新加载布局
		if (contentView == null) {
			// 加载内容布局
			contentView = mInflater.inflate(R.layout.fragment_aiq_device,
					null, false);
			mRootView = new WeakReference<>(contentView);

		} else {
			// 将View从其父组件移除（防止重用时产生FC crash）
			ViewParent parent = contentView.getParent();
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			if (null != parent && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(contentView);
			}
		}

		ButterKnife.bind(this, contentView);

		init();

		return contentView;
	}

	private void init() {
		// The offline threshold is the monitoring value times 3000 ms, but never less than 18
		// minutes. A value of 100 gives 300000 ms, which is below 1080000, so 18 minutes is used;
		// 500 gives 1500000 ms, which is kept.
		int sensorInterval = 3000 * mDevice
				.getSensorMonitoringFrequancy();
		int offineTime = sensorInterval < 1000 * 60 * 18 ? 1000 * 60 * 18
				: sensorInterval;

		if (System.currentTimeMillis() - mDevice.getLastActiveTime() > offineTime) {
			mTvStatus.setTextColor(getResources().getColor(R.color.state_offline));
			mTvStatus.setText(String.format(getString(R.string.status_offline),
					sdf.format(mDevice.getLastActiveTime())));
		} else {
			mTvStatus.setTextColor(getResources().getColor(R.color.lawngreen));
			mTvStatus.setText(String.format(getString(R.string.status_online),
					sdf.format(mDevice.getLastActiveTime())));
		}
		// Drops only the first entry whose value is empty or 3100. The break is needed because
		// continuing a for-each after removing from its list would throw
		// ConcurrentModificationException.
		for (DeviceWay e : mDevice.getDeviceWayList()) {
			if ("".equals(e.getSensorValue())
					|| 3100 == Integer.parseInt(e
							.getSensorValue())) {
				mDevice.getDeviceWayList().remove(e);
				break;
			}
		}
		mLvIndoor.setAdapter(new AiqDeviceWayAdapter(getActivity(), mDevice
				.getDeviceWayList()));
		mLvIndoor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same list the adapter was given, after the removal
				// above.
				DeviceWay deviceWay = mDevice.getDeviceWayList().get(position);
				Intent intent = new Intent(getActivity(),
						AiqDetailActivity.class);
				intent.putExtra("dev_id", mDevice.getId());
				intent.putExtra("deviceWay", deviceWay);
				startActivity(intent);
			}
		});

	}
}
