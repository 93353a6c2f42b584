/*
 * Lets the user edit a device way's serial-line settings (baud-rate code, data bits, parity, stop
 * bits and data encoding) plus a name and a data string, then returns the updated Device to the
 * caller. Starting values come from the launching Intent in onCreate. Each row click opens a
 * picker or input screen through startActivityForResult. onActivityResult writes the returned
 * value into the matching field and calls bindData to refresh the labels. The int and String
 * fields are the state these methods share, and the save handler copies them into the DeviceWay's
 * remote key.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.RemoteKeyType;

/**
 * 设置参数
 */
public class DeviceZyktParamActivity extends BaseActivity {
	/**
	 * 波特率
	 */
	public final static int requestCodeBtl = 1;
	
	/**
	 * 数据位
	 */
	public final static int requestCodeSjw = 2;

	/**
	 * 校验位
	 */
	public final static int requestCodeXyw = 3;

	/**
	 * 停止位
	 */
	public final static int requestCodeDzw = 4;

	/**
	 * 名称
	 */
	public final static int requestCodeName = 5;

	/**
	 * 数据
	 */
	public final static int requestCodeData = 6;


	/**
	 * 数据编码
	 */
	public final static int requestCodeSymbol = 7;

	/**
	 * 波特率对象
	 */
	private TextView lv_param_btl;

	/**
	 * 数据位对象
	 */
	private TextView lv_param_sjw;

	/**
	 * 校验位对象
	 */
	private TextView lv_param_xyw;

	/**
	 * 数据编码
	 */
	private TextView lv_data_coding;
	
	/**
	 * 停止位对象
	 */
	private TextView lv_param_dzw;

	/**
	 * 名称对象
	 */
	private TextView tv_param_name;

	/**
	 * 数据对象
	 */
	private TextView lv_param_rsData;

	/**
	 * 波特率
	 */
	private int baudRate = 0;

	/**
	 * 数据位
	 */
	private int dataLenBit = 0;

	/**
	 * 校验位
	 */
	private int checkBit = 0;

	/**
	 * 停止位
	 */
	private int stopBit = 0;

	/**
	 * 数据编码
	 */
	private int symbol = 0;

	/**
	 * 名称
	 */
	private String name = "";

	/**
	 *  数据字符串
	 */
	private String rsData = "";

	/**
	 * 波特率布局
	 */
	private LinearLayout layout_param_btl;

	/**
	 * 数据位布局
	 */
	private LinearLayout layout_param_sjw;

	/**
	 * 校验位布局
	 */
	private LinearLayout layout_param_xyw;

	/**
	 * 停止位布局
	 */
	private LinearLayout layout_param_dzw;

	/**
	 * 名称布局
	 */
	private LinearLayout layout_param_name;

	/**
	 * 数据编码布局
	 */
	private LinearLayout layout_data_coding;

	/**
	 * 数据布局
	 */
	private LinearLayout layout_param_rsData;

	/**
	 * 设备
	 */
	Device device;

	/**
	 * 设备途径ID
	 */
	private String deviceWayId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout is built with it; calling
		// it after inflation would not restyle views that already exist.
		this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_device_zykt_param);
		// findView must run before bindData at the end of onCreate, because bindData calls setText
		// on the views that findView assigns.
		findView();
		// The save handler dereferences device on every save, so the launching Intent must supply
		// this extra.
		this.device = (Device) this.getIntent().getSerializableExtra(
				"device");
		this.deviceWayId = this.getIntent().getStringExtra(
				"deviceWayId");
		// Missing extras default to 0, which bindData shows as 9600 baud, no parity, HEX encoding,
		// and "0" for data and stop bits.
		baudRate = this.getIntent().getIntExtra("baudRate", 0);
		dataLenBit = this.getIntent().getIntExtra("dataLenBit", 0);
		checkBit = this.getIntent().getIntExtra("checkBit", 0);
		stopBit = this.getIntent().getIntExtra("stopBit", 0);
		symbol = this.getIntent().getIntExtra("symbol", 0);
		// Unlike the int extras, these have no default, so absent extras replace the "" initial
		// values with null.
		name = this.getIntent().getStringExtra("name");
		rsData = this.getIntent().getStringExtra("rsData");
		this.bindData();
	}

	/**
	 * 绑定数据
	 */
	public void bindData() {
		// baudRate holds a code, not the rate itself; for example code 4 shows "115200" and code 7
		// shows "2400". A code with no case here leaves the label's previous text in place.
		switch (this.baudRate) {
		case 0:
			this.lv_param_btl.setText("9600");
			break;
		case 1:
			this.lv_param_btl.setText("19200");
			break;
		case 2:
			this.lv_param_btl.setText("38400");
			break;
		case 3:
			this.lv_param_btl.setText("57600");
			break;
		case 4:
			this.lv_param_btl.setText("115200");
			break;
		case 6:
			this.lv_param_btl.setText("4800");
			break;
		case 7:
			this.lv_param_btl.setText("2400");
			break;
		case 8:
			this.lv_param_btl.setText("14400");
			break;
		case 9:
			this.lv_param_btl.setText("28800");
			break;
		case 10:
			this.lv_param_btl.setText("230400");
			break;
		case 11:
			this.lv_param_btl.setText("76800");
			break;
		default:
			break;
		}
		// Data bits and stop bits are stored and shown as plain numbers, with no code table.
		this.lv_param_sjw.setText(String.valueOf(this.dataLenBit));
		// Parity codes 0, 1 and 2 match the value list of the parity picker; any other value
		// leaves the label unchanged.
		if (this.checkBit == 0) {
			this.lv_param_xyw.setText(this.getString(R.string.none));
		} else if (this.checkBit == 1) {
			this.lv_param_xyw.setText(this.getString(R.string.param_xyw_qxy));
		} else if (this.checkBit == 2) {
			this.lv_param_xyw.setText(this.getString(R.string.param_xyw_oxy));
		}


		// Encoding codes 0 to 2 match the value list of the encoding picker; any other value
		// leaves the label unchanged.
		if (this.symbol == 0) {
			this.lv_data_coding.setText("HEX");
		}else if (this.symbol == 1) {
			this.lv_data_coding.setText("ASCII");
		}else if (this.symbol == 2) {
			this.lv_data_coding.setText("Unicode");
		}
		this.lv_param_dzw.setText(String.valueOf(this.stopBit));
		this.tv_param_name.setText(this.name);
		this.lv_param_rsData.setText(this.rsData);

	}
	
	/**
	 * 绑定界面元素
	 */
	public void findView() {
		this.tv_param_name = (TextView) this.findViewById(R.id.tv_param_name);
		this.lv_param_btl = (TextView) this.findViewById(R.id.lv_param_btl);
		this.lv_param_sjw = (TextView) this.findViewById(R.id.lv_param_sjw);
		this.lv_param_xyw = (TextView) this.findViewById(R.id.lv_param_xyw);
		this.lv_param_dzw = (TextView) this.findViewById(R.id.lv_param_dzw);
		this.lv_data_coding = (TextView) this.findViewById(R.id.lv_data_coding);
		this.layout_param_btl = (LinearLayout) this
				.findViewById(R.id.layout_param_btl);
		this.layout_param_sjw = (LinearLayout) this
				.findViewById(R.id.layout_param_sjw);
		this.layout_param_xyw = (LinearLayout) this
				.findViewById(R.id.layout_param_xyw);
		this.layout_param_dzw = (LinearLayout) this
				.findViewById(R.id.layout_param_dzw);
		this.layout_param_name = (LinearLayout) this
				.findViewById(R.id.layout_param_name);
		this.layout_data_coding = (LinearLayout) this
				.findViewById(R.id.layout_data_coding);
		this.lv_param_rsData = (TextView) this.findViewById(R.id.lv_param_rsData);
		this.layout_param_rsData = (LinearLayout) this
				.findViewById(R.id.layout_param_rsData);
		// Opens NameActivity preloaded with the current label text; the result comes back under
		// requestCodeName.
		this.layout_param_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeviceZyktParamActivity.this,
						NameActivity.class);
				intent.putExtra("titleName", getString(R.string.name));
				intent.putExtra("name", tv_param_name.getText().toString());
				DeviceZyktParamActivity.this.startActivityForResult(intent,
						DeviceZyktParamActivity.requestCodeName);
			}
		});
		// Opens the baud-rate picker with parallel lists: the label at index i pairs with the code
		// at index i.
		this.layout_param_btl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeviceZyktParamActivity.this,
						ListSelectActivity.class);
				intent.putExtra("title",
						DeviceZyktParamActivity.this.getString(R.string.param_btl));
				// Rates are listed in ascending order while their codes are not. For example,
				// "115200" at index 9 pairs with "4"; onActivityResult parses that into baudRate,
				// and bindData renders it back as "115200".
				ArrayList<String> nameList = new ArrayList<String>();
				nameList.add("2400");
				nameList.add("4800");
				nameList.add("9600");
				nameList.add("14400");
				nameList.add("19200");
				nameList.add("28800");
				nameList.add("38400");
				nameList.add("57600");
				nameList.add("76800");
				nameList.add("115200");
				nameList.add("230400");
				ArrayList<String> valueList = new ArrayList<String>();
				valueList.add("7");
				valueList.add("6");
				valueList.add("0");
				valueList.add("8");
				valueList.add("1");
				valueList.add("9");
				valueList.add("2");
				valueList.add("3");
				valueList.add("11");
				valueList.add("4");
				valueList.add("10");
				// "selects" carries the current code so the picker can mark the current choice.
				ArrayList<String> selectList = new ArrayList<String>();
				selectList.add(String.valueOf(
						DeviceZyktParamActivity.this.baudRate));
				intent.putStringArrayListExtra("name", nameList);
				intent.putStringArrayListExtra("value", valueList);
				intent.putStringArrayListExtra("selects", selectList);
				DeviceZyktParamActivity.this.startActivityForResult(intent,
						DeviceZyktParamActivity.requestCodeBtl);
			}
		});
		// Data bits are entered as a number; the result is read back as an int extra, not a
		// string.
		this.layout_param_sjw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeviceZyktParamActivity.this,
						NumberInputActivity.class);
				intent.putExtra("value",
						String.valueOf(DeviceZyktParamActivity.this.dataLenBit));
				intent.putExtra("title",
						DeviceZyktParamActivity.this.getString(R.string.param_sjw));
				DeviceZyktParamActivity.this.startActivityForResult(intent,
						DeviceZyktParamActivity.requestCodeSjw);
			}
		});
		// The parity values "0" to "2" are the same codes bindData translates back into labels.
		this.layout_param_xyw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeviceZyktParamActivity.this,
						ListSelectActivity.class);
				intent.putExtra("title",
						DeviceZyktParamActivity.this.getString(R.string.param_xyw));
				ArrayList<String> nameList = new ArrayList<String>();
				nameList.add(
						DeviceZyktParamActivity.this.getString(R.string.none));
				nameList.add(
						DeviceZyktParamActivity.this.getString(R.string.param_xyw_qxy));
				nameList.add(
						DeviceZyktParamActivity.this.getString(R.string.param_xyw_oxy));
				ArrayList<String> valueList = new ArrayList<String>();
				valueList.add("0");
				valueList.add("1");
				valueList.add("2");
				ArrayList<String> selectList = new ArrayList<String>();
				selectList.add(String.valueOf(
						DeviceZyktParamActivity.this.checkBit));
				intent.putStringArrayListExtra("name", nameList);
				intent.putStringArrayListExtra("value", valueList);
				intent.putStringArrayListExtra("selects", selectList);
				DeviceZyktParamActivity.this.startActivityForResult(intent,
						DeviceZyktParamActivity.requestCodeXyw);
			}
		});
		// Encoding choices use the same 0 to 2 codes that bindData maps to HEX, ASCII and Unicode.
		this.layout_data_coding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeviceZyktParamActivity.this,
						ListSelectActivity.class);
				intent.putExtra("title",
						DeviceZyktParamActivity.this.getString(R.string.param_xyw));
				ArrayList<String> nameList = new ArrayList<String>();
				nameList.add("HEX");
				nameList.add("ASCII");
				nameList.add("Unicode");
				ArrayList<String> valueList = new ArrayList<String>();
				valueList.add("0");
				valueList.add("1");
				valueList.add("2");
				ArrayList<String> selectList = new ArrayList<String>();
				selectList.add(String.valueOf(
						DeviceZyktParamActivity.this.symbol));
				intent.putStringArrayListExtra("name", nameList);
				intent.putStringArrayListExtra("value", valueList);
				intent.putStringArrayListExtra("selects", selectList);
				DeviceZyktParamActivity.this.startActivityForResult(intent,
						DeviceZyktParamActivity.requestCodeSymbol);
			}
		});
		// One list serves as both names and values, so the picker returns the literal "1" or "2",
		// which is parsed straight into stopBit.
		this.layout_param_dzw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeviceZyktParamActivity.this,
						ListSelectActivity.class);
				intent.putExtra("title",
						DeviceZyktParamActivity.this.getString(R.string.param_dzw));
				ArrayList<String> nameList = new ArrayList<String>();
				nameList.add("1");
				nameList.add("2");
				ArrayList<String> selectList = new ArrayList<String>();
				selectList.add(String.valueOf(
						DeviceZyktParamActivity.this.stopBit));
				intent.putStringArrayListExtra("name", nameList);
				intent.putStringArrayListExtra("value", nameList);
				intent.putStringArrayListExtra("selects", selectList);
				DeviceZyktParamActivity.this.startActivityForResult(intent,
						DeviceZyktParamActivity.requestCodeDzw);
			}
		});
		// The data row reuses NameActivity, so its result arrives in the "name" extra and is
		// handled under requestCodeData.
		this.layout_param_rsData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeviceZyktParamActivity.this,
						NameActivity.class);
				intent.putExtra("name", DeviceZyktParamActivity.this.rsData);
				intent.putExtra("titleName", getString(R.string.data));
				DeviceZyktParamActivity.this.startActivityForResult(intent,
						DeviceZyktParamActivity.requestCodeData);
			}
		});
		// The null checks let this method run on a layout that lacks the back or save control.
		Button backButton = (Button) this.findViewById(R.id.back_btn);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		TextView lvSave = (TextView) this.findViewById(R.id.lvSave);
		if (lvSave != null) {
			lvSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A random id with the dashes stripped; it is used only when a new DeviceWay
					// has to be created.
					String uuid = UUID.randomUUID().toString().replace("-", "");
					Intent intent = new Intent();
					DeviceWay deviceway = null;
					// An existing way is looked up only when an id was passed in. If no id was
					// given, or none matches, a new DeviceWay is created and added to device.
					if (!TextUtils.isEmpty(deviceWayId)) {
						deviceway = device
								.findDevWay(deviceWayId);
					}
					if (deviceway == null) {
						deviceway = new DeviceWay();
						deviceway.setId(uuid);
						device.addDeviceWay(
								deviceway);
					}
					// All current field values are copied into the way's remote key, and its type
					// is set to RS.
					deviceway.getRemoteKey().setBaudRate(
							baudRate);
					deviceway.getRemoteKey()
							.setDataLenBit(dataLenBit);
					deviceway.getRemoteKey().setCheckBit(
							checkBit);
					deviceway.getRemoteKey().setStopBit(
							stopBit);
					deviceway.getRemoteKey().setSymbol(
							symbol);
					deviceway.getRemoteKey().setRsData(
							rsData);
					deviceway.getRemoteKey().setType(RemoteKeyType.RS);
					// The name is read from the label, which the name result updates along with
					// the name field.
					deviceway.setName(tv_param_name.getText()
							.toString());
					// The same Device goes under two keys, and the raw values are added as well,
					// so the caller can read whichever it uses.
					intent.putExtra("device", device);
					intent.putExtra("editDevice", device);
					intent.putExtra("baudRate", baudRate);
					intent.putExtra("dataLenBit", dataLenBit);
					intent.putExtra("checkBit", checkBit);
					intent.putExtra("stopBit", stopBit);
					intent.putExtra("symbol", symbol);
					intent.putExtra("rsData", rsData);
					// The result must be set before finish so the calling activity receives
					// RESULT_OK and this intent.
					DeviceZyktParamActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	/**
	 * 选择界面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every branch requires RESULT_OK, so a cancelled picker leaves the fields unchanged. For
		// string-valued pickers, an empty "value" is ignored.
		if (requestCode == DeviceZyktParamActivity.requestCodeBtl
				&& resultCode == RESULT_OK) {
			String value = intent.getStringExtra("value");
			if (!"".equals(value)) {
				this.baudRate = Integer.parseInt(value);
				this.bindData();
			}
		} else if (requestCode == DeviceZyktParamActivity.requestCodeSjw
				&& resultCode == RESULT_OK) {
			// If the input screen returns no int "value", data bits fall back to 0.
			this.dataLenBit = intent.getIntExtra("value", 0);
			this.bindData();
		} else if (requestCode == DeviceZyktParamActivity.requestCodeXyw
				&& resultCode == RESULT_OK) {
			String value = intent.getStringExtra("value");
			if (!"".equals(value)) {
				this.checkBit = Integer.parseInt(value);
				this.bindData();
			}
		} else if (requestCode == DeviceZyktParamActivity.requestCodeDzw
				&& resultCode == RESULT_OK) {
			String value = intent.getStringExtra("value");
			if (!"".equals(value)) {
				this.stopBit = Integer.parseInt(value);
				this.bindData();
			}
		} else if (requestCode == DeviceZyktParamActivity.requestCodeName
				&& resultCode == RESULT_OK) {
			// The name and data branches set their labels directly rather than calling bindData,
			// since bindData would only rewrite the same text.
			this.name = intent.getStringExtra("name");
			this.tv_param_name.setText(this.name);
		} else if (requestCode == DeviceZyktParamActivity.requestCodeData
				&& resultCode == RESULT_OK) {
			this.rsData = intent.getStringExtra("name");
			this.lv_param_rsData.setText(this.rsData);
		}else if (requestCode == DeviceZyktParamActivity.requestCodeSymbol
				&& resultCode == RESULT_OK) {
			String value = intent.getStringExtra("value");
			if (!"".equals(value)) {
				this.symbol = Integer.parseInt(value);
				this.bindData();
			}
		}
	}

	/**
	 * Returns true without adding any items, so no items are added to the options menu here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Handles no items itself and passes every selection to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
