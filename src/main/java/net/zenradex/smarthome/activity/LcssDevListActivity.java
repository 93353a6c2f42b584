/*
 * Shows the devices of one type, given by the "type" intent extra, and lets the user switch, dim,
 * colour, open and close them or control light groups through NetManager. Loading is asynchronous:
 * onCreate asks a GetDeviceHandler for the devices, update() receives the Devices result and posts
 * message 1, and the handler then builds the area tabs and one row per device on the main thread.
 * Rows are tagged with device ids and toggles or curtain rows with DeviceWay objects, so later
 * code finds them again with findViewWithTag. Tab changes (message 2) hide rows by area, and state
 * changes (message 3) refresh the toggles and curtain controls; these come from SYNC_STATUS
 * broadcasts or from local slider moves. The devices field is shared by all of these paths and is
 * replaced as a whole on each update.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.GetDeviceHandler;
import net.zenradex.smarthome.bean.LockEvent;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.ui.HorizontalListView;
import net.zenradex.smarthome.ui.SyncHorizontalScrollView;
import net.zenradex.smarthome.ui.colorpickerview.ColorListener;
import net.zenradex.smarthome.ui.colorpickerview.ColorPickerView;
import net.zenradex.smarthome.util.DensityUtil;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceGroup;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.Devices;

/**
 * Implements Observer so that GetDeviceHandler can hand the loaded device list to update().
 */
public class LcssDevListActivity extends BaseActivity implements Observer {
	private MessageBackReciver mReciver;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager mLocalBroadcastManager;

	private RelativeLayout rl_nav, rl_tab;
	private ImageView iv_nav_indicator, iv_nav_left, iv_nav_right;
	private RadioGroup rg_nav_content;
	private LinearLayout device_list_layout;
	private LayoutInflater mInflater;
	private SyncHorizontalScrollView mHsv;
	/**
	 * Width in pixels of each tab button and of the sliding indicator under the tabs.
	 */
	private int indicatorWidth;
	/**
	 * X position the indicator was last moved to; it is the start point of the next translate
	 * animation.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Tab captions; index i is also the id of the i-th tab RadioButton, so a checked id can index
	 * this array directly.
	 */
	private String tabTitle[] = {};
	/**
	 * Replaced by update() with the loaded list; the listeners and the broadcast receiver all read
	 * and change this one shared instance.
	 */
	private Devices devices = new Devices();
	private ProgressDialog pd;

	private Button all_off_btn;
	private Button all_on_btn;

	private GetDeviceHandler getDeviceHandler;

	/**
	 * Device type from the intent; it is sent to getDevice and to the all-on and all-off requests.
	 */
	private String type = "";

	private PopupWindow popupWindow;

	private DensityUtil densityUtil;

	/**
	 * Set together with lastDeviceId on every toggle click; updateView ignores status pushes for
	 * that device for 5 seconds afterwards.
	 */
	private long lastClickTime;
	private String lastDeviceId;
	/**
	 * Click gate for OnOffClickListener: it is cleared on a click and set again 300 ms later.
	 */
	private boolean canSend = true;

	HorizontalListView groupListView;
	GroupListViewAdapter groupListViewAdapter = null;

	/**
	 * Message codes: 1 means devices are loaded and the UI is built; 2 means a tab was picked and
	 * obj is its Integer index; 3 means a device changed and obj is the Device to redraw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					// Runs initView before setListener so the tab buttons exist when the listener
					// is attached. rl_tab was hidden in onCreate and is shown only now. The
					// loading dialog closes only here.
					initView(devices);
					setListener();
					rl_tab.setVisibility(View.VISIBLE);
					pd.dismiss();
					break;
				case 2:
					filterDevice((Integer) msg.obj);
					break;
				case 3:
					updateView((Device) msg.obj);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_lcss_dev_list);
		groupListView = findViewById(R.id.group_list_view);
		densityUtil = new DensityUtil(this);

		//返回处理
		Button backBtn = findViewById(R.id.back_btn);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		Intent intent = getIntent();
		TextView titleName = findViewById(R.id.titleName);
		titleName.setTextColor(Color.WHITE);
		titleName.setText( intent.getStringExtra("titleName") );

		// Calls the no-argument helper in this class, not Activity.findViewById; it binds the
		// fields that the next line and the handler use.
		findViewById();
		rl_tab.setVisibility(View.INVISIBLE);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mReciver = new MessageBackReciver();
		mIntentFilter = new IntentFilter();
		// Only SYNC_STATUS broadcasts reach MessageBackReciver; the receiver is unregistered in
		// onDestroy.
		mIntentFilter.addAction(SocketMessageType.SYNC_STATUS.toString());
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loadingText));
		// The dialog cannot be dismissed by the user; it stays up until handler message 1 arrives.
		pd.setCancelable(false);
		pd.show();
		getDeviceHandler = new GetDeviceHandler();
		// The observer is registered before getDevice starts, so the result is not delivered
		// before anyone listens.
		getDeviceHandler.addObserver(this);
		type = intent.getStringExtra("type");

		//窗帘和指纹锁隐藏全开全关按钮
		if( DeviceType.CURTAIN.name().equals(type) || DeviceType.FINGERPRINT_LOCK.name().equals( type ) ) {
			this.findViewById(R.id.all_on_off_bar).setVisibility(View.GONE);
		}

		getDeviceHandler.getDevice(type);
	}

	/**
	 * 初始化分组列表
	 */
	private void setupGroupList( final String type ) {
		// Groups are keyed by name, so a group found on several ways is listed once; a later group
		// with the same name replaces the earlier entry. The list order follows the HashMap keys,
		// not device order.
		Map<String, DeviceGroup> groupMap = new HashMap<String, DeviceGroup>();
		// Only the "LIGHT" scope fills the map. For any other type it stays empty, and the group
		// bar is hidden below.
		if( "LIGHT".equals( type)) {
			groupMap.clear();
			for(  Device d : devices.getDevices() ) {
				// Only switch and dimmer devices add groups to the bar.
				if( !d.getType().equals( DeviceType.SWITCH ) &&
						!d.getType().equals( DeviceType.DIMMER )) {
					continue;
				}

				List<DeviceWay> wayList = d.getDeviceWayList();
				for( DeviceWay way: wayList ) {
					List<DeviceGroup> groups = way.getGroups();
					for( DeviceGroup group: groups) {
						groupMap.put( group.getName(), group );
					}
				}
			}

			List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();
			for( String groupName: groupMap.keySet() ) {
				DeviceGroup group = groupMap.get( groupName );
				groupList.add( group );
			}
			groupListViewAdapter = new GroupListViewAdapter( groupList, type );
			groupListView.setAdapter( groupListViewAdapter );
		}

		// Hides the group bar for types other than LIGHT and for lights that have no groups.
		if( groupMap.size() == 0 ) {
			findViewById( R.id.group_view_linear_layout ).setVisibility( View.GONE );
		}
	}

	/**
	 * Feeds the horizontal group strip; each item is a button that opens the group control popup
	 * for its DeviceGroup.
	 */
	class GroupListViewAdapter extends BaseAdapter {

		List<DeviceGroup> data = null;

		String type = "";

		public GroupListViewAdapter( final List<DeviceGroup> data, final String type ) {
			this.data = data;
			this.type = type;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get( i );
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			final DeviceGroup deviceGroup = data.get( i );
			// Inflates a new item view on every call without using convertView; the adapter relies
			// on mInflater, which initView sets.
			final View finalConvertView = mInflater.inflate( R.layout.device_group_list_item,
					parent, false );

			Button button = finalConvertView.findViewById( R.id.group_button );
			String groupName = deviceGroup.getName();
			// Names longer than 8 characters are cut, e.g. "LivingRoomLights" (16 characters)
			// becomes "LivingRo...".
			if( groupName.length() > 8 ) {
				groupName = groupName.substring( 0, 8 ) + "...";
			}
			button.setText( groupName );

			button.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Height is 1.5 times the item's bottom edge, e.g. a bottom of 80 px gives
					// 120; together with the display width it is passed to showPopupWindow as x
					// and y.
					int height = finalConvertView.getBottom() * 3 / 2;
					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					showPopupWindow( width, height, deviceGroup );
				}
			});

			return finalConvertView;
		}


	}

	@Override
	public void onStart() {
		Log.d("SNB", "onStart");
		super.onStart();
		// Starts a new thread on every onStart so that SocketClient.trySendMessage runs off the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SocketClient.instanceSocketClient().trySendMessage();
			}
		}).start();
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		rl_nav =  findViewById(R.id.rl_nav);
		mHsv =  findViewById(R.id.mHsv);
		rg_nav_content =  findViewById(R.id.rg_nav_content);
		iv_nav_indicator =  findViewById(R.id.iv_nav_indicator);
		iv_nav_left =  findViewById(R.id.iv_nav_left);
		iv_nav_right =  findViewById(R.id.iv_nav_right);
		device_list_layout =  findViewById(R.id.device_list_layout);
		rl_tab =  findViewById(R.id.rl_tab);
		all_off_btn = findViewById(R.id.all_off_btn);
		// AllOnOffOnClickListener compares these tags to tell on from off, because both buttons
		// get instances of the same listener class.
		all_off_btn.setTag("allOff");
		all_on_btn = findViewById(R.id.all_on_btn);
		all_on_btn.setTag("allOn");

		all_off_btn.setOnClickListener(new AllOnOffOnClickListener());
		all_on_btn.setOnClickListener(new AllOnOffOnClickListener());
	}

	private void initView(Devices devices) {
		// Adds one slot per area from getLocals and puts "all" at index 0. For example, locals
		// [Kitchen, area:unknown] give [all, Kitchen, other] in the localized strings.
		tabTitle = new String[devices.getLocals().size() + 1];
		tabTitle[0] = getResources().getString(R.string.all);
		int ii = 1;
		for (String local : devices.getLocals()) {
			// The raw "area:unknown" area is shown as the localized "other" caption; filterDevice
			// and AllOnOffOnClickListener map it back.
			if (local.equals("area:unknown")) {
				local = getResources().getString(R.string.other);
			}
			if (local.equals(R.string.other)) {
				local = getResources().getString(R.string.other);
			}
			tabTitle[ii++] = local;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A quarter of the screen per tab, e.g. 1080 / 4 = 270 px; with fewer than four tabs they
		// share the width, e.g. 2 tabs get 540 px each.
		indicatorWidth = dm.widthPixels / 4;
		if (tabTitle.length < 4) {
			indicatorWidth = dm.widthPixels / tabTitle.length;
		}
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this, dm.widthPixels);
		// mInflater must be set before initNavigationHSV and before the group adapter inflates its
		// items.
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		initNavigationHSV();
		initDeviceListLayout(devices);
	}

	/**
	 * 列表布局
	 *
	 * @param devices
	 */
	private void initDeviceListLayout(Devices devices) {
		// RGB rows are inserted at index 0, so each later RGB device lands above the earlier ones.
		// Virtual RGB remotes are collected and appended after all other rows, so they sit at the
		// bottom.
		List<Device> virtualRgbRemotes = new ArrayList<Device>();
		for (Device device : devices.getDevices()) {
			if( DeviceType.RGB.equals(device.getType())) {
				device_list_layout.addView(addRgbView(device), 0);
			}else if (DeviceType.SWITCH.equals(device.getType()) || DeviceType.DIMMER.equals(device.getType()) || DeviceType.SOCKET.equals(device.getType()) || DeviceType.ALARM.equals(device.getType()) || DeviceType.SENSOR.equals(device.getType())) {
				device_list_layout.addView(addSwitch(device));
			} else if (device.isDimmerV3() || device.isDimmerV2()) {
				device_list_layout.addView(addSwitch(device));
			} else if (DeviceType.CURTAIN.equals(device.getType())) {
				device_list_layout.addView(addCurtain(device));
			} else if (DeviceType.FINGERPRINT_LOCK.equals(device.getType())) {
				device_list_layout.addView(addLock(device));
			} else if (DeviceType.VIRTUAL_RGB_REMOTE.equals(device.getType())) {
				virtualRgbRemotes.add(device);
			}
		}
		for (Device virtualRgbRemote : virtualRgbRemotes) {
			device_list_layout.addView(addRgbRemote(virtualRgbRemote));
		}
		// Any type containing "SWITCH" uses the LIGHT group scope. This runs after the rows are
		// built and reads the devices field.
		setupGroupList(type.indexOf(DeviceType.SWITCH.name()) != -1 ? "LIGHT" : type);
	}

	private View addRgbView(final Device device) {
		LinearLayout view = (LinearLayout) View.inflate(LcssDevListActivity.this, R.layout.view_rgb_selector, null);
		// The row is tagged with the device id so that filterDevice can find and hide it.
		view.setTag(device.getId());

		TextView textView = view.findViewById(R.id.device_way_name);
		textView.setText( device.getName() );

		final ToggleButton toggleButton = view.findViewById(R.id.on_off_btn);
		// Only the first way drives the toggle and the colour controls, so the device needs at
		// least one way.
		toggleButton.setChecked((DeviceWayStatus.ON.equals(device.getDeviceWayList().get(0).getStatus())));
		toggleButton.setOnClickListener(new OnOffClickListener());
		// The tag is the DeviceWay itself, which OnOffClickListener reads and updateView searches
		// for.
		toggleButton.setTag(device.getDeviceWayList().get(0));

		final ColorPickerView colorPlate = view.findViewById( R.id.colorPickerView );
		colorPlate.setACTON_UP( true );
		colorPlate.setColorListener(new ColorListener() {
			@Override
			public void onColorSelected( int color ) {
				// Colour picks are ignored while the toggle is off.
				if( !toggleButton.isChecked() ) {
					return;
				}

				requsetRGB( device.getDeviceWayList().get( 0 ).getId(),
						device.getDeviceWayList().get( 0 ).getBrightness(),
						ColorPickerView.getColorRGB( colorPlate.getColor() ) );
			}
		});

		LinearLayout lll = view.findViewById( R.id.ll_color_list );
		// Each child of the swatch row sends the colour of its ColorDrawable background, so every
		// swatch background must be a ColorDrawable.
		for( int i = 0; i < lll.getChildCount(); ++ i ) {
			View element = lll.getChildAt( i );
			element.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( !toggleButton.isChecked() ) {
						return;
					}

					ColorDrawable colordDrawable = ( ColorDrawable ) v.getBackground();
					requsetRGB( device.getDeviceWayList().get( 0 ).getId(),
							device.getDeviceWayList().get( 0 ).getBrightness(),
							ColorPickerView.getColorRGB( colordDrawable.getColor() ));
				}
			});
		}

		return view;
	}

	/**
	 * Sends brightness and the first three entries of rgb as red, green and blue; the result is
	 * only logged.
	 */
	private void requsetRGB( final String id, final int progress, final int[] rgb ) {
		NetManager.getInstance().getBgmApi().setRGBLight(id, progress, rgb[0], rgb[1], rgb[2], new OnNetListener() {
			@Override
			public void onSuccess(String jsonResult) {
				Log.d("RGB", "onSuccess() called with: result = [" + jsonResult + "]");
			}

			@Override
			public void onFailure(int code) {
				Log.d("RGB", "onFailure() called with: errorCode = [" + code + "]");
			}
		});
	}

	private View addCurtain(Device device) {
		LinearLayout multiWayLayout = (LinearLayout) View.inflate(LcssDevListActivity.this, R.layout.multi_way_switch, null);
		// The outer layout carries the device id for tab filtering, and each way row inside
		// carries its DeviceWay.
		multiWayLayout.setTag(device.getId());

		TextView deviceNameTextView = (TextView) multiWayLayout.findViewById(R.id.device_name);
		if (deviceNameTextView != null) {
			deviceNameTextView.setText(device.getName());
		}

		LinearLayout ml = (LinearLayout) multiWayLayout.findViewById(R.id.dev_way_tayout);
		if (ml == null) {
			return multiWayLayout;
		}

		// A device with no ways gets one curtain row with no listeners and no state.
		if (device.getDeviceWayList().size() < 1) {
			View view = View.inflate(LcssDevListActivity.this, R.layout.one_way_curtain, null);
			ml.addView(view);
			return multiWayLayout;
		}

		for (DeviceWay deviceWay : device.getDeviceWayList()) {
			View view = View.inflate(LcssDevListActivity.this, R.layout.one_way_curtain, null);
			ml.addView(view);

			RadioButton open = (RadioButton) view.findViewById(R.id.open_radio_curtain);
			// The three buttons share the same listener class, which chooses the command from the
			// button text.
			open.setOnClickListener(new CurtainOpListener(deviceWay));
			RadioButton stop = (RadioButton) view.findViewById(R.id.stop_radio_curtain);
			stop.setOnClickListener(new CurtainOpListener(deviceWay));
			RadioButton close = (RadioButton) view.findViewById(R.id.close_radio_curtain);
			close.setOnClickListener(new CurtainOpListener(deviceWay));

			SeekBar sb = (SeekBar) view.findViewById(R.id.position_seekbar);
			// The slider shows the position from getShadingValue, not the raw brightness.
			sb.setProgress(getShadingValue(deviceWay.getBrightness()));
			TextView value = (TextView) view.findViewById(R.id.position_curtain_value);
			value.setText(getResources().getString(R.string.position) + ":" + getShadingValue(deviceWay.getBrightness()));
			sb.setOnSeekBarChangeListener(new CurtainSeekBarListener(value, deviceWay, open, close));


			// updateView finds this row by the DeviceWay tag when a curtain status arrives.
			view.setTag(deviceWay);

			// Position controls are hidden for hardware version 2.0 or lower, e.g. "2.0" hides
			// them and "2.1" shows them. The version string must parse as a double.
			if (Double.parseDouble(device.getHardwareVersion()) <= 2.0) {
				sb.setVisibility(View.GONE);
				value.setVisibility(View.GONE);
			}

			// Checks the radio button that matches the way status: ON checks open, STOP checks
			// stop and OFF checks close.
			if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
				open.setChecked(true);
			}
			if (DeviceWayStatus.STOP.equals(deviceWay.getStatus())) {
				stop.setChecked(true);
			}
			if (DeviceWayStatus.OFF.equals(deviceWay.getStatus())) {
				close.setChecked(true);
			}
		}
		return multiWayLayout;
	}

	private View addLock(Device device) {
		LinearLayout multiWayLayout = (LinearLayout) View.inflate(LcssDevListActivity.this, R.layout.multi_way_switch, null);

		multiWayLayout.setTag(device.getId());

		TextView deviceNameTextView = (TextView) multiWayLayout.findViewById(R.id.device_name);
		if (deviceNameTextView != null) {
			deviceNameTextView.setText(device.getName());
		}

		LinearLayout ml = (LinearLayout) multiWayLayout.findViewById(R.id.dev_way_tayout);
		if (ml == null) {
			return multiWayLayout;
		}

		if (device.getDeviceWayList().size() < 1) {
			View view = View.inflate(LcssDevListActivity.this, R.layout.one_way_lock, null);
			ml.addView(view);
			return multiWayLayout;
		}

		for (DeviceWay deviceWay : device.getDeviceWayList()) {
			View view = View.inflate(LcssDevListActivity.this, R.layout.one_way_lock, null);
			ml.addView(view);
			Button openbtn = (Button) view.findViewById(R.id.open_btn_lock);
			// The listener gets the whole device, so every way's open button starts the same
			// password dialog for the device.
			openbtn.setOnClickListener(new LockOpListener(device));
			view.setTag(deviceWay);
		}
		return multiWayLayout;
	}

	/**
	 * Turns brightness into a position as 100 minus the value and rounds near-full values up. For
	 * example, 30 gives 70, and 3 gives 100 because 97 is at least 95.
	 */
	private int getShadingValue(Integer value) {
		if (100 - value >= 95) {
			return 100;
		}
		return 100 - value;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		mLocalBroadcastManager.unregisterReceiver(mReciver);
	}

	private View addSwitch(Device device) {
		// A single-way sensor, alarm or socket gets a compact single row. Switches, dimmers and
		// any device with several ways get a titled layout with one row per way.
		if (device.getDeviceWayList().size() == 1 && (DeviceType.SENSOR.equals(device.getType()) || DeviceType.ALARM.equals(device.getType()) || DeviceType.SOCKET.equals(device.getType()))) {
			LinearLayout singleWayLayout = (LinearLayout) View.inflate(LcssDevListActivity.this, R.layout.one_way_switch_layout, null);
			singleWayLayout.setTag(device.getId());

			View view = View.inflate(LcssDevListActivity.this, R.layout.one_way_switch, null);
			TextView way_name = (TextView) view.findViewById(R.id.device_way_name);
			if (way_name != null) {
				way_name.setText(device.getDeviceWayList().get(0).getName());
			}
			// The device name is written last, so the single row shows the device name instead of
			// the way name.
			way_name.setText(device.getName());
			DimSwitchUi(device, device.getDeviceWayList().get(0), view, device.getType());
			setOnOffStatusAndListener(view, device.getDeviceWayList().get(0));
			setDeviceFullTimeWorkUi(view, device.getDeviceWayList().get(0));
			LinearLayout linearLayout = (LinearLayout) singleWayLayout.findViewById(R.id.one_way_switch_layout_linearLayout);
			linearLayout.addView(view);

			return singleWayLayout;
		} else {
			LinearLayout multiWayLayout = (LinearLayout) View.inflate(LcssDevListActivity.this, R.layout.multi_way_switch, null);

			multiWayLayout.setTag(device.getId());

			TextView deviceNameTextView = (TextView) multiWayLayout.findViewById(R.id.device_name);
			if (deviceNameTextView != null) {
				deviceNameTextView.setText(device.getName());
			}

			LinearLayout ml = (LinearLayout) multiWayLayout.findViewById(R.id.dev_way_tayout);
			if (ml == null) {
				return multiWayLayout;
			}

			for (DeviceWay deviceWay : device.getDeviceWayList()) {
				View view = View.inflate(LcssDevListActivity.this, R.layout.one_way_switch, null);
				TextView way_name = (TextView) view.findViewById(R.id.device_way_name);
				LinearLayout temLayout = (LinearLayout) view.findViewById(R.id.tem_switch_layout);
				if (way_name != null) {
					way_name.setText(deviceWay.getName());

				}
				// Version 2 and 3 dimmers get dimmer controls whatever type they report.
				DimSwitchUi(device, deviceWay, view, (device.isDimmerV2() || device.isDimmerV3()) ? DeviceType.DIMMER : device.getType());

				setOnOffStatusAndListener(view, deviceWay);
				setDeviceFullTimeWorkUi(view, deviceWay);

				// The colour temperature row is made visible only when isVisibleDimmer is true;
				// otherwise it keeps its layout default.
				if (device.isVisibleDimmer()) {
					temLayout.setVisibility(View.VISIBLE);
				}
				ml.addView(view);
			}
			return multiWayLayout;
		}
	}

	private View addRgbRemote(Device device) {
		LinearLayout subView = (LinearLayout) View.inflate(LcssDevListActivity.this, R.layout.layout_rgb_key, null);
		subView.setTag(device.getId());

		// Child 0 is the title TextView; every other child must be a LinearLayout that holds only
		// Buttons.
		for (int i = 0; i < subView.getChildCount(); i++) {
			if (i == 0) {
				TextView textView = (TextView) subView.getChildAt(i);
				if (textView == null) {
					continue;
				}
				textView.setText(device.getName());
				textView.setVisibility(View.VISIBLE);
				continue;
			}
			LinearLayout linearLayout = (LinearLayout) subView.getChildAt(i);
			for (int ii = 0; ii < linearLayout.getChildCount(); ii++) {
				Button button = null;
				button = (Button) linearLayout.getChildAt(ii);
				button.setOnClickListener(rgbListener);
				// Each button carries the device id, which the shared rgbListener uses as the
				// command target.
				button.setTag(device.getId());
			}
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Adds a 10 dp top margin, converted to pixels by DensityUtil.
		layoutParams.setMargins(0, densityUtil.dip2px(10), 0, 0);
		subView.setLayoutParams(layoutParams);
		return subView;
	}

	private View.OnClickListener rgbListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				// The button label becomes the key: six short labels are mapped to names, e.g.
				// "D+" becomes "DIM_PLUS", and any other label is sent unchanged.
				String s = ((Button) v).getText().toString();
				if (s.equals("D+")) {
					s = "DIM_PLUS";
				} else if (s.equals("D-")) {
					s = "DIM_SUB";
				} else if (s.equals("P+")) {
					s = "P_PLUS";
				} else if (s.equals("P-")) {
					s = "P_SUB";
				} else if (s.equals("S+")) {
					s = "S_PLUS";
				} else if (s.equals("S-")) {
					s = "S_SUB";
				}
				String id = (String) v.getTag();
				Map<String, String> map = new HashMap<String, String>();
				map.put("key", s);
				// Sends a one-entry map {"key": label} with no callback.
				NetManager.getInstance().remoteCmd(id, map, null);
			}
		}
	};

	private void setDeviceFullTimeWorkUi(View view, DeviceWay deviceWay) {
		ToggleButton toggleButton = view.findViewById(R.id.on_off_btn);
		TextView fullTimeWorkTextView = (TextView) view.findViewById(R.id.full_time_text_view);
		// A way that works full time shows a text instead of the toggle, so it cannot be switched
		// from here.
		if (deviceWay.getSecurity().isFullTimeWork()) {
			toggleButton.setVisibility(View.GONE);
			fullTimeWorkTextView.setVisibility(View.VISIBLE);
		} else {
			toggleButton.setVisibility(View.VISIBLE);
			fullTimeWorkTextView.setVisibility(View.GONE);
		}
	}

	private void setOnOffStatusAndListener(View view, DeviceWay deviceWay) {
		ToggleButton toggleButton = view.findViewById(R.id.on_off_btn);
		if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
		// Each toggle gets its own listener instance, but they all share the canSend gate.
		toggleButton.setOnClickListener(new OnOffClickListener());

		// updateView finds the toggle again with findViewWithTag, which compares tags with equals.
		toggleButton.setTag(deviceWay);


	}

	private void DimSwitchUi(Device device, DeviceWay deviceWay, View view, DeviceType type) {
		LinearLayout dimSwitchLayout = (LinearLayout) view.findViewById(R.id.dim_switch_layout);
		if (dimSwitchLayout == null) {
			return;
		}
		// Non-dimmers have the brightness block hidden and return early, so their seek bars never
		// get listeners.
		if (!(DeviceType.DIMMER.equals(type))) {
			dimSwitchLayout.setVisibility(View.GONE);
			return;
		}

		dimSwitchLayout.setVisibility(View.VISIBLE);
		TextView dim_value_tv = (TextView) dimSwitchLayout.findViewById(R.id.dim_switch_value);
		TextView tem_value_tv = (TextView) view.findViewById(R.id.tem_switch_value);

		dim_value_tv.setText(getResources().getString(R.string.brightness) + ":" + deviceWay.getBrightness());
		tem_value_tv.setText(getResources().getString(R.string.colortemp) + ":" + deviceWay.getColorTemp());

		// Both labels carry the same way id. Each seek listener searches only its own SeekBar's
		// parent, so each label must share a parent with its own slider.
		dim_value_tv.setTag(deviceWay.getId());
		tem_value_tv.setTag(deviceWay.getId());

		SeekBar dim_seekbar = (SeekBar) dimSwitchLayout.findViewById(R.id.dim_seekbar);
		SeekBar tem_seekbar = (SeekBar) view.findViewById(R.id.tem_seekbar);

		// A V3 dimmer's brightness cannot go below 1. SeekBar.setMin exists only from API 26, so
		// on older systems the minimum stays at 0.
		if( device.isDimmerV3() ) {
			if( Build.VERSION.SDK_INT >= 26) {
				dim_seekbar.setMin(1);
				tem_seekbar.setMin( 0 );
			}
		}

		// Progress is set after the minimum, so the stored value is placed within the final range.
		dim_seekbar.setProgress(deviceWay.getBrightness());
		tem_seekbar.setProgress(deviceWay.getColorTemp());

		dim_seekbar.setOnSeekBarChangeListener(new DimSeekBarListener(deviceWay));
		tem_seekbar.setOnSeekBarChangeListener(new TemSeekBarListener(deviceWay));
	}

	private void updateView(Device newDevice) {
		// Lock rows have no status controls to refresh.
		if (DeviceType.FINGERPRINT_LOCK.equals(newDevice.getType())) {
			return;
		}
		if (DeviceType.CURTAIN.equals(newDevice.getType())) {
			// Only the first way of a curtain is applied; its row is found by the DeviceWay tag
			// and must exist.
			if (newDevice.getDeviceWayList().size() < 1) {
				return;
			}
			List<Device> deviceList = devices.getDevices();
			for (Device mdevice : deviceList) {
				if (mdevice.getId().equals(newDevice.getId())) {
					DeviceWay deviceWay = newDevice.getDeviceWayList().get(0);
					LinearLayout ml = (LinearLayout) device_list_layout.findViewWithTag(deviceWay);
					SeekBar sb = (SeekBar) ml.findViewById(R.id.position_seekbar);
					if (sb != null) {
						sb.setProgress(getShadingValue(deviceWay.getBrightness()));
					}

					TextView value = (TextView) ml.findViewById(R.id.position_curtain_value);
					value.setText(getResources().getString(R.string.position) + ":" + getShadingValue(deviceWay.getBrightness()));

					if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
						RadioButton rb = (RadioButton) ml.findViewById(R.id.open_radio_curtain);
						if (rb != null) {
							rb.setChecked(true);
						}
					}

					if (DeviceWayStatus.STOP.equals(deviceWay.getStatus())) {
						RadioButton rb = (RadioButton) ml.findViewById(R.id.stop_radio_curtain);
						if (rb != null) {
							rb.setChecked(true);
						}
					}

					if (DeviceWayStatus.OFF.equals(deviceWay.getStatus())) {
						RadioButton rb = (RadioButton) ml.findViewById(R.id.close_radio_curtain);
						if (rb != null) {
							rb.setChecked(true);
						}
					}
				}
			}
			return;
		}

		// Skips refreshes for the device last toggled by the user within 5 seconds, so an echo
		// cannot flip its toggle back. For example, a click at t=0 ignores a sync at 3000 ms and
		// applies one at 6000 ms. Refreshes posted by the dimmer sliders pass through this check
		// too.
		if (newDevice.getId().equals(lastDeviceId) && System.currentTimeMillis() - lastClickTime < 5 * 1000) {
			return;
		}
		List<Device> deviceList = devices.getDevices();
		for (Device mdevice : deviceList) {
			if (!mdevice.getId().equals(newDevice.getId())) {
				continue;
			}
			// Toggles are looked up by their DeviceWay tag, and ways without a toggle are skipped.
			// The loop stops after the first device with a matching id.
			for (DeviceWay deviceWay : newDevice.getDeviceWayList()) {
				ToggleButton toggleButton = (ToggleButton) device_list_layout.findViewWithTag(deviceWay);
				if (toggleButton == null) {
					continue;
				}
				if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
					toggleButton.setChecked(true);
				} else {
					toggleButton.setChecked(false);
				}
			}
			break;
		}
	}

	/**
	 * 根据tab过滤设备
	 *
	 * @param position
	 */
	private void filterDevice(Integer position) {
		// The position is the checked RadioButton id, which equals the tab index.
		String local = tabTitle[position];
		// The "all" tab shows every child view, including rows that have no device id tag.
		if (getResources().getString(R.string.all).equals(local)) {
			for (int index = 0; index < device_list_layout.getChildCount(); index++) {
				View view = device_list_layout.getChildAt(index);
				view.setVisibility(View.VISIBLE);
			}
			return;
		}

		for (Device device : devices.getDevices()) {

			View view = device_list_layout.findViewWithTag(device.getId());
			if (view == null) {
				continue;
			}
			// Matches by substring, so tab "Kitchen" shows every device whose group name contains
			// "Kitchen" and hides the rest.
			if (device.getGroupName().indexOf(local) == -1) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
		// For the "other" tab, this second pass overrides the first and shows only devices whose
		// group name contains the raw "area:unknown" marker.
		if (local.equals(getResources().getString(R.string.other))) {
			for (Device device : devices.getDevices()) {

				View view = device_list_layout.findViewWithTag(device.getId());
				if (view == null) {
					continue;
				}
				if (device.getGroupName().indexOf("area:unknown") == -1) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	/**
	 * 初始化区域标签
	 */
	private void initNavigationHSV() {
		// Clears old tabs so a repeated load does not add them twice.
		rg_nav_content.removeAllViews();
		// 页卡视图
		for (int i = 0; i < tabTitle.length; i++) {
			final RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// Tab 0 is checked before setListener attaches the change listener, so the first
			// selection sends no filter message.
			if( i == 0 ) {
				rb.setChecked( true );
			}
			// The id equals the index, which filterDevice, setListener and AllOnOffOnClickListener
			// all rely on to index tabTitle.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Only stores the data and posts message 1, so the views are built on the handler's thread
		// whatever thread calls update.
		devices = (Devices) data;
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 绑定和设置监听器
	 */
	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ignores ids that have no tab child.
				if (rg_nav_content.getChildAt(checkedId) == null) {
					return;
				}
				// 指示器跟随选中的标签移动
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);

				// 执行位移动画
				iv_nav_indicator.startAnimation(animation);

				currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
				RadioButton temp = (RadioButton) rg_nav_content.getChildAt(checkedId);

				if (rg_nav_content.getChildCount() > 2) {
					// Scrolls so the selected tab sits one or two tab widths from the left. With
					// 270 px tabs, tab 3 (left 810) minus tab 2's left (540) gives 270. Tabs 0 and
					// 1 give a negative target.
					mHsv.smoothScrollTo((checkedId > 1 ? temp.getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
				} else {
					mHsv.smoothScrollTo((checkedId > 1 ? temp.getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(1)).getLeft(), 0);
				}
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = checkedId;
				handler.sendMessage(msg);
			}
		});
	}

	public void onEventMainThread(LockEvent event) {
		String res = event.getJson();
		// Any reply other than "ok", in any case, shows the password error and opens the password
		// dialog again.
		if (!res.equalsIgnoreCase("ok")) {
			ToastUtils.showToast(this, getString(R.string.passworderro));
			openLock(event.getDevice());
		}
	}

	private class LockOpListener implements View.OnClickListener {

		private Device device;

		public LockOpListener(Device device) {
			this.device = device;
		}

		@Override
		public void onClick(View v) {
			openLock(device);
		}
	}

	private void openLock(final Device device) {//这里是构造你的密码框用的
		final EditText inputPass = new EditText(this);
		// The text is masked as a password both by its input type and by its transformation
		// method.
		inputPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		AlertDialog alertdialog = new AlertDialog.Builder(this)
				.setView(inputPass)
				.setTitle(R.string.needpassword)
				.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pass = inputPass.getText().toString().trim();
						// An empty entry shows a hint and opens a new dialog, so the user stays in
						// the password flow until they cancel.
						if (pass.equals("")) {
							ToastUtils.showToast(LcssDevListActivity.this, getString(R.string.user_add_pwd) + getString(R.string.empty_text));
							openLock(device);
						} else {
							NetManager.getInstance().opLock(device, inputPass.getText().toString().trim(), new OnNetListener() {


								@Override
								public void onSuccess(String json) {
									// A success reply containing "fail#" counts as a wrong
									// password, as does a network failure.
									if (json.indexOf("fail#") != -1) {
										ToastUtils.showToast(LcssDevListActivity.this, getString(R.string.passworderro));
									}
								}

								@Override
								public void onFailure(int errorCode) {
									ToastUtils.showToast(LcssDevListActivity.this, getString(R.string.passworderro));
								}
							});
						}
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.create();
		// Taps outside the dialog do not close it; only the buttons do.
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();
	}

	private class CurtainOpListener implements View.OnClickListener {
		private DeviceWay deviceWay;

		public CurtainOpListener(DeviceWay deviceWay) {
			this.deviceWay = deviceWay;
		}

		@Override
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			// The command comes from comparing the button text with the localized open, stop and
			// close strings. Position is sent as -1, unlike the seek bar, which sends a position.
			if (rb.getText().equals(getResources().getString(R.string.open))) {
				NetManager.getInstance().opCurtain(deviceWay.getId(), "OPEN", -1, null);
			}
			if (rb.getText().equals(getResources().getString(R.string.stop))) {
				NetManager.getInstance().opCurtain(deviceWay.getId(), "STOP", -1, null);
			}
			if (rb.getText().equals(getResources().getString(R.string.close))) {
				NetManager.getInstance().opCurtain(deviceWay.getId(), "CLOSE", -1, null);
			}
		}
	}

	class CurtainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		private TextView positionTextView;
		private DeviceWay deviceWay;
		private RadioButton openRadioButton;
		private RadioButton closeRadioButton;

		public CurtainSeekBarListener(TextView positionTextView, DeviceWay deviceWay, RadioButton openRadioButton, RadioButton closeRadioButton) {
			this.positionTextView = positionTextView;
			this.deviceWay = deviceWay;
			this.openRadioButton = openRadioButton;
			this.closeRadioButton = closeRadioButton;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			positionTextView.setText(getResources().getText(R.string.position) + ":" + progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing at 95 or more sends CLOSE and checks close, e.g. 97 gives CLOSE. Lower
			// values send OPEN with the position and check open, e.g. 40 gives OPEN at 40. This
			// matches getShadingValue, which shows 95 or more as 100.
			if (seekBar.getProgress() >= 95) {
				NetManager.getInstance().opCurtain(deviceWay.getId(), "CLOSE", -1, null);
				closeRadioButton.setChecked(true);
			} else {
				NetManager.getInstance().opCurtain(deviceWay.getId(), "OPEN", seekBar.getProgress(), null);
				openRadioButton.setChecked(true);
			}
		}
	}

	class DimSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		private DeviceWay deviceWay;

		DimSeekBarListener(DeviceWay deviceWay) {
			this.deviceWay = deviceWay;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The label is found by the way id inside the slider's parent; if it is absent, only
			// the label update is skipped.
			LinearLayout layout = (LinearLayout) seekBar.getParent();
			TextView brightnessTextView = (TextView) layout.findViewWithTag(deviceWay.getId());
			if (brightnessTextView == null) {
				return;
			}
			brightnessTextView.setText(getResources().getString(R.string.brightness) + ":" + seekBar.getProgress());

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.d("SNB", deviceWay.getId() + " " + seekBar.getProgress());
			// The stored way is updated first, so dimmingLight sends the new brightness with the
			// current colour temperature. The way is then marked ON and its device is posted as
			// message 3 to refresh the toggles.
			deviceWay.setBrightness(seekBar.getProgress());
			NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(),
					deviceWay.getColorTemp(), null);
			deviceWay.setStatus(DeviceWayStatus.ON);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = devices.findByWayId(deviceWay.getId());
			handler.sendMessage(msg);
		}
	}

	class TemSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		private DeviceWay deviceWay;

		TemSeekBarListener(DeviceWay deviceWay) {
			this.deviceWay = deviceWay;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			LinearLayout layout = (LinearLayout) seekBar.getParent();
			TextView colorTempTextView = (TextView) layout.findViewWithTag(deviceWay.getId());
			if (colorTempTextView == null) {
				return;
			}
			colorTempTextView.setText(getResources().getString(R.string.colortemp) + ":" + seekBar.getProgress());
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.d("SNB", deviceWay.getId() + " " + seekBar.getProgress());
			// Same flow as the brightness slider, but it stores and sends the new colour
			// temperature with the current brightness.
			deviceWay.setColorTemp(seekBar.getProgress());
			NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(), null);
			deviceWay.setStatus(DeviceWayStatus.ON);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = devices.findByWayId(deviceWay.getId());
			handler.sendMessage(msg);
		}
	}

	class OnOffClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// A second click within 300 ms is undone with toggle(), so the button keeps its old
			// state and no command is sent.
			if (canSend) {
				canSend = false;
				ToggleButton toggleButton = (ToggleButton) v;
				DeviceWay deviceWay = (DeviceWay) v.getTag();

				Device device = devices.findByWayId(deviceWay.getId());

				// isChecked already shows the state after the click. Only devices whose type is
				// DIMMER turn on through dimmingLight with the stored brightness and colour
				// temperature; all others use ON.
				if (toggleButton.isChecked()) {
					if (device.getType().equals(DeviceType.DIMMER)) {
						NetManager.getInstance().dimmingLight(deviceWay.getId(), deviceWay.getBrightness(), deviceWay.getColorTemp(), null);
					} else {
						NetManager.getInstance().ON(deviceWay.getId(), null);
					}
				} else {
					NetManager.getInstance().OFF(deviceWay.getId(), null);
				}
				// Stores the device and time that updateView uses for its 5-second suppression.
				lastDeviceId = device.getId();
				lastClickTime = System.currentTimeMillis();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						canSend = true;
					}
				}, 300);
			} else {
				((ToggleButton) v).toggle();
			}
		}
	}

	/**
	 * Both buttons use this class, and the tag tells on from off. The scope comes from the checked
	 * tab, whose id is its index in tabTitle, and the device type is the one from the intent.
	 */
	private class AllOnOffOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.d("SNB", tabTitle[rg_nav_content.getCheckedRadioButtonId()]);
			// Tab 0 ("all") sends the scope "all"; any other tab sends its title as the area, and
			// the "other" tab sends the raw "area:unknown" marker.
			if (getResources().getString(R.string.all).equals(tabTitle[rg_nav_content.getCheckedRadioButtonId()])) {
				if ("allOn".equals(v.getTag())) {
					NetManager.getInstance().onAll(type, "all", null);
				} else {
					NetManager.getInstance().offAll(type, "all", null);
				}
			} else {
				String area = tabTitle[rg_nav_content.getCheckedRadioButtonId()];
				if (getResources().getString(R.string.other).equals(area)) {
					area = "area:unknown";
				}
				if ("allOn".equals(v.getTag())) {
					NetManager.getInstance().onAll(type, area, null);
				} else {
					NetManager.getInstance().offAll(type, area, null);
				}
			}
		}
	}

	class MessageBackReciver extends BroadcastReceiver {

		public MessageBackReciver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The extra is a JSON SocketMessage whose body is itself a JSON Device.
			if (action.equals(SocketMessageType.SYNC_STATUS.toString())) {
				String mes = intent.getStringExtra("message");
				if (mes == null) {
					return;
				}
				SocketMessage message = new Gson().fromJson(mes, SocketMessage.class);
				Device newDevice = new Gson().fromJson(message.getBody(), Device.class);
				Device updateDevice = null;
				for (Device device : devices.getDevices()) {
					if (device.getId().equals(newDevice.getId())) {
						// For the stored device with the same id, copies status and brightness
						// from each way in the message matched by way id. Ways missing from the
						// message keep their values, and colour temperature is not copied.
						for (DeviceWay deviceWay : device.getDeviceWayList()) {
							DeviceWay msgWay = newDevice.findDevWay(deviceWay.getId());
							if (msgWay != null) {
								deviceWay.setStatus(msgWay.getStatus());
								deviceWay.setBrightness(msgWay.getBrightness());
							}
						}
						updateDevice = device;

					}
					// Stops at the first device with a matching id; the stored device, not the
					// parsed copy, is posted, so its ways match the view tags.
					if (updateDevice != null) {
						break;
					}
				}


				if (updateDevice != null) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = updateDevice;
					handler.sendMessage(msg);
				}
				return;
			}
		}
	}

	private void showPopupWindow(int x, int y, final DeviceGroup deviceGroup ) {


		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService( LAYOUT_INFLATER_SERVICE );
		RelativeLayout ll = (RelativeLayout) layoutInflater.inflate(
				R.layout.group_light_popup_view , null);
		// The popup fills the screen and is focusable; the anchor, size and animation do not use
		// the x and y arguments.
		popupWindow = new PopupWindow( ll, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, true );
		popupWindow.setAnimationStyle( R.style.home_menu_popupAnimation );

		TextView groupNameTextView = (TextView) ll.findViewById( R.id.group_name_view);
		groupNameTextView.setText( deviceGroup.getName());

		Button cancelBtn = ( Button ) ll.findViewById(R.id.cancel_button);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared after dismissal, so each group tap builds a fresh popup.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

		final SeekBar brightness_seek_bar = ll.findViewById( R.id.brightness_seek_bar);
		final TextView brightnessTextView = ll.findViewById( R.id.brightness_value );
		final TextView colorTemperatureTextView = ll.findViewById( R.id.color_temperature_value );
		final SeekBar colorTemperatureSeekBar = ll.findViewById( R.id.color_temperature_seek_bak);

		brightnessTextView.setText( getResources().getString( R.string.brightness ) + ":" +
				brightness_seek_bar.getProgress());
		brightness_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				brightnessTextView.setText( getResources().getString( R.string.brightness ) + ":" +
						brightness_seek_bar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release, sends the group name, DIMMING, the slider value and 160. The colour
				// temperature slider below sends 1 in the third position and its own value in the
				// fourth.
				NetManager.getInstance().lightGroupControl(
						deviceGroup.getName(), ActionType.DIMMING, brightness_seek_bar.getProgress(), 160 );

			}
		});

		colorTemperatureTextView.setText( getResources().getString( R.string.colortemp ) + ":" +
				colorTemperatureSeekBar.getProgress());
		colorTemperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				colorTemperatureTextView.setText( getResources().getString( R.string.colortemp ) + ":" +
						colorTemperatureSeekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				NetManager.getInstance().lightGroupControl(
						deviceGroup.getName(), ActionType.DIMMING, 1, colorTemperatureSeekBar.getProgress() );
			}
		});

		Button allOnBtn = ( Button ) ll.findViewById( R.id.all_on_btn);
		Button allOffBtn = ( Button ) ll.findViewById( R.id.all_off_btn );
		allOnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//全开
				NetManager.getInstance().lightGroupControl(
						deviceGroup.getName(), ActionType.OPEN, 1, 160 );
			}
		});

		allOffBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//全关
				NetManager.getInstance().lightGroupControl(
						deviceGroup.getName(), ActionType.CLOSE, 2, 160 );
			}
		});

		// cancelBtn only supplies the window token; the popup is shown centred.
		popupWindow.showAtLocation( cancelBtn, Gravity.CENTER, 0, 0 );
	}
}
