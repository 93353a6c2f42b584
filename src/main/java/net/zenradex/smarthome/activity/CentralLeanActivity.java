/*
 * Lets the user review and edit the learned settings of a central air-conditioning remote, then
 * saves them to the server. onCreate reads a Device from the launching intent and ticks one
 * checkbox per stored value in five groups of four: mode, wind, wsm, wdm and wd. It also shows the
 * stored temperatures as comma-separated text. Tapping that text opens ChooseStringsActivity, and
 * onActivityResult writes the picked temperatures back into it. Confirm copies the checkbox and
 * text state into the Device's CentralAir, sends the Device as JSON through NetManager.addRemote,
 * and on success returns it to the caller.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.CentralAir;
import net.zenradex.smarthome.vo.Device;

public class CentralLeanActivity extends BaseActivity {

	/**
	 * Order matters: position i here pairs with the i-th mode checkbox, so a stored mode name
	 * ticks a box only if it exactly equals one of these strings.
	 */
	private static final String[] MODES = new String[] { "COOL", "WARM",
			"DEHUMIDIFICATION", "VENTILATE" };
	private CentralAir mCentralAir;
	private Device mDevice;

	@ViewInject(R.id.tv_remote_temperature)
	private TextView tv_remote_temperature;
	@ViewInject(R.id.check_mode_01)
	private CheckBox check_mode_01;
	@ViewInject(R.id.check_mode_02)
	private CheckBox check_mode_02;
	@ViewInject(R.id.check_mode_03)
	private CheckBox check_mode_03;
	@ViewInject(R.id.check_mode_04)
	private CheckBox check_mode_04;

	@ViewInject(R.id.check_wind_01)
	private CheckBox check_wind_01;
	@ViewInject(R.id.check_wind_02)
	private CheckBox check_wind_02;
	@ViewInject(R.id.check_wind_03)
	private CheckBox check_wind_03;
	@ViewInject(R.id.check_wind_04)
	private CheckBox check_wind_04;

	@ViewInject(R.id.check_wsm_01)
	private CheckBox check_wsm_01;
	@ViewInject(R.id.check_wsm_02)
	private CheckBox check_wsm_02;
	@ViewInject(R.id.check_wsm_03)
	private CheckBox check_wsm_03;
	@ViewInject(R.id.check_wsm_04)
	private CheckBox check_wsm_04;

	@ViewInject(R.id.check_wdm_01)
	private CheckBox check_wdm_01;
	@ViewInject(R.id.check_wdm_02)
	private CheckBox check_wdm_02;
	@ViewInject(R.id.check_wdm_03)
	private CheckBox check_wdm_03;
	@ViewInject(R.id.check_wdm_04)
	private CheckBox check_wdm_04;

	@ViewInject(R.id.check_wd_01)
	private CheckBox check_wd_01;
	@ViewInject(R.id.check_wd_02)
	private CheckBox check_wd_02;
	@ViewInject(R.id.check_wd_03)
	private CheckBox check_wd_03;
	@ViewInject(R.id.check_wd_04)
	private CheckBox check_wd_04;

	@ViewInject(R.id.titleName)
	private TextView titleName;

	/**
	 * Each list keeps its checkboxes in 01..04 order, so list position i stands for the value i+1
	 * (or MODES[i] for modes); both the loading in onCreate and the saving in click depend on this
	 * order.
	 */
	private List<CheckBox> check_modes = new ArrayList<CheckBox>();
	private List<CheckBox> check_winds = new ArrayList<CheckBox>();
	private List<CheckBox> check_wsms = new ArrayList<CheckBox>();
	private List<CheckBox> check_wdms = new ArrayList<CheckBox>();
	private List<CheckBox> check_wds = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_central_condition_learn);
		ViewUtils.inject(this);

		titleName.setText(R.string.parameter_configuration);

		// The Device arrives serialized under "device"; without it mCentralAir stays null and
		// nothing is preloaded.
		mDevice = (Device) getIntent().getSerializableExtra("device");
		if (mDevice != null) {
			mCentralAir = mDevice.getCentralAir();
		}
		check_modes.add(check_mode_01);
		check_modes.add(check_mode_02);
		check_modes.add(check_mode_03);
		check_modes.add(check_mode_04);

		check_winds.add(check_wind_01);
		check_winds.add(check_wind_02);
		check_winds.add(check_wind_03);
		check_winds.add(check_wind_04);
		check_wsms.add(check_wsm_01);
		check_wsms.add(check_wsm_02);
		check_wsms.add(check_wsm_03);
		check_wsms.add(check_wsm_04);
		check_wdms.add(check_wdm_01);
		check_wdms.add(check_wdm_02);
		check_wdms.add(check_wdm_03);
		check_wdms.add(check_wdm_04);
		check_wds.add(check_wd_01);
		check_wds.add(check_wd_02);
		check_wds.add(check_wd_03);
		check_wds.add(check_wd_04);

		// Builds the temperature choices offered to the picker: 16 through 30, which is 15
		// entries, because the upper bound 31 is exclusive.
		for (int i = 16; i < 31; i++) {
			strings.add(String.valueOf(i));
		}
		if (mCentralAir != null) {
			int[] tems = mCentralAir.getTemperatures();
			String temStr = "";
			// Joins the temperatures with commas, e.g. {18,22,26} becomes "18,22,26"; an empty
			// array leaves the text empty.
			for (int i = 0; i < tems.length; i++) {
				temStr += String.valueOf(tems[i]);
				if (i != (tems.length - 1))
					temStr += ",";
			}
			tv_remote_temperature.setText(temStr);
			for (String str : mCentralAir.getAirModes()) {
				int index = findString(MODES, str);
				if (index != -1) {
					check_modes.get(index).setChecked(true);
				}
			}

			// Only values 1 to 4 tick a box (value 3 ticks the third); any other value is skipped,
			// so it can never index outside the four-element list.
			for (int i : mCentralAir.getAirValue()) {
				if (i > 0 && i < 5) {
					check_winds.get(i-1).setChecked(true);
				}
			}

			for (int i : mCentralAir.getAirValueMode()) {
				if (i > 0 && i < 5) {
					check_wsms.get(i-1).setChecked(true);
				}
			}

			for (int i : mCentralAir.getAirDirectionMode()) {
				if (i > 0 && i < 5) {
					check_wdms.get(i-1).setChecked(true);
				}
			}

			int[] tempars = mCentralAir.getAirDirection();
			for (int i :  tempars ) {
				if (i > 0 && i < 5) {
					check_wds.get(i-1).setChecked(true);
				}
			}
		}

	}

	@OnClick({ R.id.btn_back, R.id.btn_confirm, R.id.layout_remote_temperature })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_confirm:
			// Splits the text back into ints; empty text splits to a single "" which the guard
			// catches, so the stored temperatures stay unchanged. Each piece is integer text as
			// written by onCreate or onActivityResult.
			String[] tems = tv_remote_temperature.getText().toString().trim()
					.split(",");
			if (tems != null && tems.length > 0 && !(tems[0].equals(""))) {
				int[] temps = new int[tems.length];
				for (int i = 0; i < tems.length; i++) {
					temps[i] = Integer.parseInt(tems[i]);
				}
				mCentralAir.setTemperatures(temps);
			}
			// Rebuilds each selection from the checkboxes by mapping position back to value, e.g.
			// ticked second and fourth wind boxes give {2,4}.
			List<String> modes = new ArrayList<String>();
			for (int i = 0; i < check_modes.size(); i++) {
				if (check_modes.get(i).isChecked()) {
					modes.add(MODES[i]);
				}
			}
			List<Integer> winds = new ArrayList<Integer>();
			for (int i = 0; i < check_winds.size(); i++) {
				if (check_winds.get(i).isChecked()) {
					winds.add(i + 1);
				}
			}
			List<Integer> wsms = new ArrayList<Integer>();
			for (int i = 0; i < check_wsms.size(); i++) {
				if (check_wsms.get(i).isChecked()) {
					wsms.add(i + 1);
				}
			}
			List<Integer> wdms = new ArrayList<Integer>();
			for (int i = 0; i < check_wdms.size(); i++) {
				if (check_wdms.get(i).isChecked()) {
					wdms.add(i + 1);
				}
			}
			List<Integer> wds = new ArrayList<Integer>();
			for (int i = 0; i < check_wds.size(); i++) {
				if (check_wds.get(i).isChecked()) {
					wds.add(i + 1);
				}
			}

			// The lists become arrays because the CentralAir setters take arrays; getInts unboxes
			// the Integer arrays to int arrays.
			String[] tmpmodes = new String[modes.size()];
			tmpmodes = modes.toArray(tmpmodes);

			Integer tmpInt[] = new Integer[winds.size()];
			tmpInt = winds.toArray(tmpInt);
			int[] tmpwinds = getInts(tmpInt);

			tmpInt = new Integer[wsms.size()];
			tmpInt = wsms.toArray(tmpInt);
			int[] tmpwsms = getInts(tmpInt);

			tmpInt = new Integer[wdms.size()];
			tmpInt = wdms.toArray(tmpInt);
			int[] tmpwdms = getInts(tmpInt);

			tmpInt = new Integer[wds.size()];
			tmpInt = wds.toArray(tmpInt);
			int[] tmpwds = getInts(tmpInt);

			mCentralAir.setAirModes(tmpmodes);
			mCentralAir.setAirValue(tmpwinds);
			mCentralAir.setAirValueMode(tmpwsms);
			mCentralAir.setAirDirectionMode(tmpwdms);
			mCentralAir.setAirDirection(tmpwds);

			// The whole Device, with its CentralAir changed in place above, is serialized and
			// sent; the screen only closes after the save succeeds.
			Gson gson = new Gson();
			saveRemote(gson.toJson(mDevice));
			break;
		case R.id.layout_remote_temperature:
			// The current temperatures go along as the preselected "chooses" next to the full
			// "strings" list; request code 1024 is what onActivityResult matches.
			String[] strtems = tv_remote_temperature.getText().toString()
					.trim().split(",");
			ArrayList<String> tmpl = new ArrayList<String>();
			if (strtems != null && strtems.length > 0
					&& !strtems[0].equals("")) {
				for (int i = 0; i < strtems.length; i++) {
					tmpl.add(strtems[i]);
				}
			}

			Intent intent = new Intent(CentralLeanActivity.this,
					ChooseStringsActivity.class);
			intent.putExtra("strings", strings);
			intent.putExtra("chooses", tmpl);
			startActivityForResult(intent, 1024);
			break;
		}
	}

	/**
	 * Linear scan that returns the index of the first equal entry, or -1 when none matches.
	 */
	private int findString(String[] strs, String str) {
		int index = -1;
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].equals(str)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private int[] getInts(Integer[] tmp) {
		// Unboxes element by element into a new array of the same length; an empty input gives an
		// empty array.
		int[] tmpwinds = new int[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			tmpwinds[i] = tmp[i];
		}
		return tmpwinds;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProgressDialog.dismiss();
	}

	private void saveRemote(final String remote) {
		// The dialog is shown here and hidden in both callbacks; on failure the screen stays open,
		// so the user can confirm again.
		mProgressDialog.show();

		NetManager.getInstance().addRemote(new OnNetListener() {
			@Override
			public void onSuccess(String result) {
				mProgressDialog.hide();
				ToastUtils.showToast(context,
						getString(R.string.save_succeed));
				goBack();
			}

			@Override
			public void onFailure(int errorCode) {
				mProgressDialog.hide();
				ToastUtils.showToast(context,
						getString(R.string.error_no_network));
			}
		}, remote);

	}

	/**
	 * Hands back the same Device object under "returnRemote" with RESULT_OK; because confirm edits
	 * its CentralAir in place, the caller sees those edits.
	 */
	private void goBack() {
		Intent intent = new Intent();
		intent.putExtra("returnRemote", mDevice);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack, so the caller gets RESULT_OK with the Device instead
		// of the default cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private ArrayList<String> strings = new ArrayList<String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1024:
				// Joins the picked strings with commas, e.g. ["18","24"] becomes "18,24", the same
				// format that confirm splits.
				ArrayList<String> tmp = result
						.getStringArrayListExtra("return-strings");
				String temStr = "";
				for (int i = 0; i < tmp.size(); i++) {
					temStr += tmp.get(i);
					if (i != (tmp.size() - 1))
						temStr += ",";
				}
				tv_remote_temperature.setText(temStr);
				break;
			default:
				break;
			}
		}
	}
}
