/*
 * Lists the ways of one cached device and returns the tapped way to the caller. onCreate finds the
 * device in MyApp.cacheDevices whose id matches the "id" extra. The adapter and the click handler
 * both index that device's way list by position, so row n and result n refer to the same way. A
 * tap puts the way id and device id on the launching intent and finishes with RESULT_OK.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.vo.Device;

public class SelectDeviceWayActivity extends BaseActivity {
	ListView listView;
	private Device device;
	private SelectWayListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_select_device_way);
		String id = getIntent().getStringExtra("id");
		listView = (ListView) findViewById(R.id.listView);
		// Stops at the first id match. With no match, device stays null, and both the adapter and
		// the click handler read it, so the caller must pass the id of a cached device.
		for (Device device : MyApp.cacheDevices.getDevices()) {
			if (device.getId().equals(id)) {
				this.device = device;
				break;
			}
		}
		adapter = new SelectWayListAdapter();
		listView.setAdapter(adapter);
		((Button) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View src) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reuses the incoming intent, so the original "id" extra comes back alongside
				// "way" and "device".
				Intent intent = getIntent();
				intent.putExtra("way", device.getDeviceWayList().get(position).getId());
				intent.putExtra("device", device.getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	class SelectWayListAdapter extends BaseAdapter {
		public int getCount() {
			return device.getDeviceWayList().size();
		}

		public Object getItem(int position) {
			return device.getDeviceWayList().get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convView, ViewGroup parent) {
			View view = null;

			// Inflates a fresh row on every call instead of recycling convView; only the left
			// label is shown, and it holds the way name.
			view = LayoutInflater.from(context).inflate(R.layout.lv_item_device_way, parent, false);

			TextView txt_device_way_left = (TextView) view.findViewById(R.id.txt_device_way_left);
			TextView txt_device_way_right = (TextView) view.findViewById(R.id.txt_device_way_right);
			txt_device_way_right.setVisibility(View.GONE);
			txt_device_way_left.setText(device.getDeviceWayList().get(position).getName());
			return view;
		}
	}

}
