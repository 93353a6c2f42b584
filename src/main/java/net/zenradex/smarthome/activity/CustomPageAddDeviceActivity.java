/*
 * Lets the user pick devices and scenes for the custom page passed in the "customPage" intent
 * extra. On create it seeds the filter lists and builds a device list under a drop-down menu with
 * an area tab and a type tab. It then loads all devices and all scenes from NetManager in the
 * background. Each device load replaces the shared MyApp.cacheDevices, rebuilds both menus from it
 * and refills dataList. Picking a menu entry narrows dataList from that cache through
 * filterDevice, and results from the edit and add screens either patch one cached device or reload
 * everything.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.CustomPageAddSceneAdapter;
import net.zenradex.smarthome.adapter.CustomPageAddDeviceAdapter;
import net.zenradex.smarthome.adapter.GirdDropDownAdapter;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.ui.DropDownMenu;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.SceneVo;

public class CustomPageAddDeviceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Only changeCurrentModel shows or hides tvAdd, deleteLayout and tvCancel; tvAdd starts hidden
	 * in findView.
	 */
	private View tvAdd, tvCancel;
	private View deleteLayout;
	private CustomRefreshLayout mySwipeRefreshLayout;
	
	public static final int MODEL_NORMAL = 0;// 正常模式
	public static final int MODEL_DELETE = 1;// 删除模式
	private int currentModel = MODEL_NORMAL;
	/**
	 * Compared with the request code in onActivityResult: an edit result patches one device, an
	 * add result reloads the whole list.
	 */
	public static final int requestCodeEdit = 2;// 编辑设备
	public static final int requestCodeAdd = 3;// 添加设备

	@ViewInject(R.id.dropDownMenu)
	private DropDownMenu mDropDownMenu;
	private GirdDropDownAdapter areaAdapter;
	private GirdDropDownAdapter typeAdapter;
	/**
	 * popupViews must keep the same order as headers, area first and then type, because
	 * setDropDownMenu receives both lists together.
	 */
	private List<View> popupViews = new ArrayList<>();
	private List<String> headers = new ArrayList<>();
	private List<String> areas = new ArrayList<>();
	private List<String> types = new ArrayList<>();

	/**
	 * These hold the currently selected menu labels; the localized "whole" string means no filter
	 * on that axis.
	 */
	private String area;
	private String type;
	public CustomPageAddDeviceAdapter mAdapter;
	/**
	 * dataList is the same list object handed to mAdapter and is refilled in place by every load
	 * and filter; screenDataList keeps the unfiltered result of the last load for the case where
	 * both filters are "whole".
	 */
	private List<Device> dataList = new ArrayList<>();
	private List<Device> screenDataList = new ArrayList<>();
	private CustomPage customPage;
	/**
	 * Maps DeviceType names to display labels; a type with no entry yields null, so it is left out
	 * of both the type menu and the device list.
	 */
	private Map<String, String> typeMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_page_add_device);
		// inject fills mDropDownMenu from its annotation, so it must run before findView. init
		// must run before findView because the adapters are built on areas, types and customPage.
		// findView must run before queryAllDevice, which uses mySwipeRefreshLayout.
		ViewUtils.inject(this);
		init();
		findView();
		mySwipeRefreshLayout.setEnabled(false);
		queryAllDevice();
		queryScenes();
	}

	/** The scenes the page may show, picked with CustomPageAddSceneAdapter below the devices. */
	private void queryScenes() {
		NetManager.getInstance().querySceneList(new OnNetListener() {
			@Override
			public void onSuccess(String response) {
				// The response is parsed as a JSON array of SceneVo, and the scene adapter also
				// receives customPage.
				List<SceneVo> scenes = new Gson().fromJson(response, new TypeToken<List<SceneVo>>() {
				}.getType());
				((ListView) findViewById(R.id.lv_scene)).setAdapter(new CustomPageAddSceneAdapter(context, scenes, customPage));
			}

			@Override
			public void onFailure(int errorCode) {
				Toast.makeText(CustomPageAddDeviceActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can set this static flag to ask for a reload; it is cleared first so each
		// request reloads once. Index 0 of both lists holds "whole", so both tabs are reset to
		// unfiltered.
		if (NetManager.needRefreshDevicelist) {
			NetManager.needRefreshDevicelist = false;
			queryAllDevice();
			areaAdapter.setCheckItem(0);
			mDropDownMenu.setTabText(areas.get(0), 0);
			typeAdapter.setCheckItem(0);
			mDropDownMenu.setTabText(types.get(0), 2);
		}
	}

	private void init() {
		if (getIntent().getSerializableExtra("customPage") != null) {
			customPage = (CustomPage) getIntent().getSerializableExtra("customPage");
		}

		headers.add(getString(R.string.area));
		headers.add(getString(R.string.type));
		// 区域
		areas.add(getString(R.string.whole));
		area = getString(R.string.whole);
		// 类型
		types.add(getString(R.string.whole));
		type = getString(R.string.whole);

		typeMap.put("SWITCH", getString(R.string.SWITCH));
		typeMap.put("DIMMER", getString(R.string.DIMMER));
		typeMap.put("IR", getString(R.string.IR));
		typeMap.put("CENTRAL_AIR_CONVERTER",
				getString(R.string.CENTRAL_AIR_CONVERTER));
		typeMap.put("CURTAIN", getString(R.string.CURTAIN));
		typeMap.put("REMOTE", getString(R.string.REMOTE));
		typeMap.put("SENSOR", getString(R.string.SENSOR));
		typeMap.put("VIRTUAL_CUSTOM_REMOTE",
				getString(R.string.VIRTUAL_CUSTOM_REMOTE));
		typeMap.put("VIRTUAL_TV_DVD_REMOTE",
				getString(R.string.VIRTUAL_TV_DVD_REMOTE));
		typeMap.put("VIRTUAL_AIR_REMOTE", getString(R.string.VIRTUAL_AIR_REMOTE));
		typeMap.put("VIRTUAL_RGB_REMOTE", getString(R.string.VIRTUAL_RGB_REMOTE));
		typeMap.put("VIRTUAL_CENTRAL_AIR_REMOTE",
				getString(R.string.VIRTUAL_CENTRAL_AIR_REMOTE));
		typeMap.put("CAMERA", getString(R.string.CAMERA));
		typeMap.put("FINGERPRINT_LOCK", getString(R.string.FINGERPRINT_LOCK));
		typeMap.put("UNKNOWN",getString(R.string.UNKNOWN));
		typeMap.put("SOCKET",getString(R.string.SOCKET));
		typeMap.put("RGB",getString(R.string.RGB));
		typeMap.put("BGM", getString(R.string.bgm));
		typeMap.put(DeviceType.THERMOSTAT_FRESH_AIR.name(),getString(R.string.THERMOSTAT_FRESH_AIR));
	}
	
	private void findView() {
		View tvSelectALl = findViewById(R.id.tvSelectALl);
		View back_btn = findViewById(R.id.back_btn);
		View tvDelete = findViewById(R.id.tvDelete);
		tvCancel = findViewById(R.id.tvCancel);
		tvAdd = findViewById(R.id.tvAdd);
		deleteLayout = findViewById(R.id.deleteLayout);
		tvAdd.setVisibility(View.GONE);
		tvAdd.setOnClickListener(this);
		
		back_btn.setOnClickListener(this);
		tvSelectALl.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		// Each drop-down is a plain ListView over the shared areas or types list, so notifying its
		// adapter after a load refreshes the menu.
		ListView areaListView = new ListView(this);
		areaAdapter = new GirdDropDownAdapter(this, areas);
		areaListView.setDividerHeight(0);
		areaListView.setAdapter(areaAdapter);
		
		ListView typeListView = new ListView(this);
		typeListView.setDividerHeight(0);
		typeAdapter = new GirdDropDownAdapter(this, types);
		typeListView.setAdapter(typeAdapter);

		popupViews.add(areaListView);
		popupViews.add(typeListView);

		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Picking an entry stores its label, marks it as checked, shows it on
							// the tab and re-filters the list at once.
							area = areas.get(position);
							areaAdapter.setCheckItem(position);
							mDropDownMenu.setTabText(area);
							mDropDownMenu.closeMenu();
							filterDevice();
					}
		});

		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							type = types.get(position);
							typeAdapter.setCheckItem(position);
							mDropDownMenu.setTabText(type);
							mDropDownMenu.closeMenu();
							filterDevice();
					}
		});

		// 设备列表
		View contentView = LayoutInflater.from(this.getApplicationContext())
				.inflate(R.layout.page_devices, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		mySwipeRefreshLayout = (CustomRefreshLayout) contentView.findViewById(R.id.swipe_view);
		// The adapter starts with an empty group name and the still-empty dataList; queryAllDevice
		// sets both once devices arrive.
		mAdapter = new CustomPageAddDeviceAdapter(context, "", dataList, customPage);
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mDropDownMenu.setDropDownMenu(headers, popupViews, contentView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen.
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Normal mode shows the add button and hides the delete bar and cancel button; delete mode
	 * does the opposite. Any other value only updates currentModel.
	 */
	public void changeCurrentModel(int currentModel) {
		this.currentModel = currentModel;
		if (currentModel == MODEL_NORMAL) {
			tvAdd.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
		} else if (currentModel == MODEL_DELETE) {
			tvAdd.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询所有设备
	 */
	private void queryAllDevice() {
		mySwipeRefreshLayout.setRefreshing(true);
		NetManager.getInstance().queryAllDevice(new OnNetListener() {
			@Override
			public void onSuccess(String response) {
				mySwipeRefreshLayout.setRefreshing(false);
				// The parsed result replaces the shared MyApp.cacheDevices, which filterDevice and
				// onActivityResult read later.
				MyApp.cacheDevices = new Gson().fromJson(response, Devices.class);
				// 地区
				areas.clear();
				areas.add(getString(R.string.whole));
				areas.addAll(MyApp.cacheDevices.getLocals());
				// 类型
				types.clear();
				for (int i = 0; i < MyApp.cacheDevices.getDevices().size(); i++) {
					Device device = MyApp.cacheDevices.getDevices().get(i);
					String groupNameOnly = device.getGroupNameOnly();
					// Devices whose group is one of the placeholder names get the localized
					// "other" label as their group name.
					if (groupNameOnly.equals("area:unknown") || groupNameOnly.equals("") || groupNameOnly.equals("Other")) {
						device.setGroupName(getString(R.string.other));
					}
					String type = typeMap.get(device.getType().name());
					// A label joins the menu only once, only if the device type is mapped, and
					// only if it is not the alarm, remote or IR label. "whole" is inserted at
					// index 0 after the loop.
					if (!types.contains(type) && !TextUtils.isEmpty(type)) {
						if (!type.equals(getString(R.string.ALARM))
								&& !type.equals(getString(R.string.REMOTE))
								&& !type.equals(getString(R.string.IR))
								&& !type.equals(getString(R.string.REMOTE))) {// 不显示
							types.add(type);
						}
					}
				}
				types.add(0, getString(R.string.whole));
				// Placeholder area names become the "other" label, or are removed when that label
				// is already present; i-- keeps the next entry from being skipped. Example:
				// [whole, Kitchen, area:unknown, Other] becomes [whole, Kitchen, other] after the
				// set at i=2 and the removal at i=3.
				for (int i = 0; i < areas.size(); i++) {
					String area = areas.get(i);
					if (area.equals("area:unknown") || area.equals("") || area.equals("Other")) {
						if (areas.contains(getString(R.string.other))) {
							areas.remove(area);
							i--;
						} else {
							areas.set(i, getString(R.string.other));
						}
					}
				}
				areaAdapter.notifyDataSetChanged();
				typeAdapter.notifyDataSetChanged();
				// 更新
				dataList.clear();
				// Only devices whose label ended up in types are listed, so hidden and unmapped
				// types never appear, even under "whole".
				for (int i = 0; i < MyApp.cacheDevices.getDevices().size(); i++) {
					Device device = MyApp.cacheDevices.getDevices().get(i);
					String type = typeMap.get(device.getType().name());
					if (types.contains(type) && !TextUtils.isEmpty(type)) {
						dataList.add(device);
					}
				}
				mAdapter.setGroupName(getString(R.string.whole));
				screenDataList.clear();
				screenDataList.addAll(dataList);
				mAdapter.setDeviceList(dataList);
			}

			@Override
			public void onFailure(int errorCode) {
				Toast.makeText(CustomPageAddDeviceActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
				// A failed device load closes the screen, because there is nothing to list.
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCodeEdit && resultCode == RESULT_OK) {
			// A missing extra, or a null id or name, leaves everything unchanged.
			Device editDevice = (Device) data.getSerializableExtra("editDevice");
			if (editDevice == null) {
				return;
			}
			// 刷新UI
			String deviceId = editDevice.getId();
			String deviceName = editDevice.getName();
			String groupName = editDevice.getGroupName();
			if (groupName.equals("area:unknown")) {
				groupName = getString(R.string.other);
			}
			if (deviceId == null || deviceName == null) {
				return;
			}
			// 缓存
			List<Device> devices = MyApp.cacheDevices.getDevices();
			// Only the first cached device with a matching id is updated.
			for (int i = 0; i < devices.size(); i++) {
				Device device = devices.get(i);
				if (device.getId().equals(deviceId)) {
					device.setName(deviceName);
					device.setGroupName(groupName);
					break;
				}
			}
			// UI
			for (int i = 0; i < dataList.size(); i++) {
				Device device = dataList.get(i);
				if (device.getId().equals(deviceId)) {
					device.setName(deviceName);
					device.setGroupName(groupName);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (requestCode == requestCodeAdd && resultCode == RESULT_OK) {
			// The load is asynchronous, so the tab reset runs right away on the old lists, whose
			// index 0 is already "whole".
			queryAllDevice();
			areaAdapter.setCheckItem(0);
			mDropDownMenu.setTabText(areas.get(0), 0);
			typeAdapter.setCheckItem(0);
			mDropDownMenu.setTabText(types.get(0), 2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press.
		return true;
	}

	private void filterDevice() {
		dataList.clear();
		String whole = context.getString(R.string.whole);
		// Both "whole" restores the last unfiltered load. Otherwise the list is rebuilt from
		// MyApp.cacheDevices. Example: area Kitchen with type "whole" keeps Kitchen devices whose
		// label is in the type menu. Type Switch with area "whole" keeps every switch. Both set
		// keeps only Kitchen switches.
		if (area.equals(whole) && type.equals(whole)) {
			dataList.addAll(screenDataList);
		} else if (!area.equals(whole) && type.equals(whole)) {
			for (int i = 0; i < MyApp.cacheDevices.getDevices().size(); i++) {
				Device device = MyApp.cacheDevices.getDevices().get(i);
				if (device.getGroupNameOnly().equals(area) && types.contains(typeMap.get(device.getType().name()))) {
					dataList.add(device);
				}
			}
		} else if (area.equals(whole) && !type.equals(whole)) {
			for (int i = 0; i < MyApp.cacheDevices.getDevices().size(); i++) {
				Device device = MyApp.cacheDevices.getDevices().get(i);
				if (type.equals(typeMap.get(device.getType().name()))) {
					dataList.add(device);
				}
			}
		} else {
			for (int i = 0; i < MyApp.cacheDevices.getDevices().size(); i++) {
				Device device = MyApp.cacheDevices.getDevices().get(i);
				if (type.equals(typeMap.get(device.getType().name())) && device.getGroupNameOnly().equals(area)) {
					dataList.add(device);
				}
			}
		}
		// The same dataList object is handed back, so the adapter keeps sharing it.
		mAdapter.setDeviceList(dataList);
	}
	
	@Override
	public void onBackPressed() {
		// While a drop-down is open, back only closes it and keeps the screen.
		if (mDropDownMenu.isShowing()) {
			mDropDownMenu.closeMenu();
		} else {
			super.onBackPressed();
		}
	}
	
}
