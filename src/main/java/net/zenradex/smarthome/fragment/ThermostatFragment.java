/*
 * Shows and drives a thermostat-style air-conditioner remote for an AirRemote passed in through
 * the fragment arguments. onCreate turns the device's mode names into icon and label pairs and
 * converts its currently selected mode, temperature and wind into list indexes. Button clicks then
 * step those indexes, write the chosen values back to the device's CentralAir, and refresh the
 * display. updateRemote repaints every widget from these fields and runs after view creation, on
 * start, on resume and after a page change. Commands leave through execRemote: "OFF" from the
 * power switch, or a composed key from the send button.
 */
package net.zenradex.smarthome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.AirMode;
import net.zenradex.smarthome.bean.AirRemote;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.vo.DeviceType;

public class ThermostatFragment extends AirConditionBaseFragment  {

	private AirRemote mRemote;

	private WeakReference<View> mRootView = null;

	private String mMode;
	private int modeIndex=0;
	private String mTemp;
	private int tempIndex=0;
	private int mWind = 0;
	private int windIndex=0;
	/**
	 * Parallel to the device's mode-name array: entry i describes mode name i, and stays null for
	 * any name other than COOL, WARM, DEHUMIDIFICATION or VENTILATE.
	 */
	private AirMode[] airModes;

	CheckBox checked_on_off;
	TextView tv_display_house_temp;
	ImageView iv_disply_wind;
	ImageView iv_mode;
	TextView tv_mode;
	TextView tv_disply_temp_num;
	/**
	 * Starts as "" so the first mode press always counts as a change and triggers a repaint.
	 */
	private String lastMode;

	public static ThermostatFragment newInstance(AirRemote remote) {
		ThermostatFragment f = new ThermostatFragment();

		Bundle b = new Bundle();
		b.putSerializable("remote", remote);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRemote = (AirRemote) getArguments().getSerializable("remote");
		} else {
			mRemote = new AirRemote();
		}

		// Sized from the device's mode list so modeIndex can index both arrays with the same
		// value.
		airModes=new AirMode[mRemote.getDevice().getCentralAir().getAirModes().length];
		for(int i=0;i<mRemote.getDevice().getCentralAir().getAirModes().length;i++){
			String mode=mRemote.getDevice().getCentralAir().getAirModes()[i];
			if(mode.equals("COOL")){
				airModes[i]=new AirMode(R.drawable.mode_cool,getString(R.string.mode_cool));
			}else if(mode.equals("WARM")){
				airModes[i]=new AirMode(R.drawable.mode_warm,getString(R.string.mode_warm));
			}else if(mode.equals("DEHUMIDIFICATION")){
				airModes[i]=new AirMode(R.drawable.mode_dry,getString(R.string.mode_dehumidification));
			}else if(mode.equals("VENTILATE")){
				airModes[i]=new AirMode(R.drawable.mode_fan,getString(R.string.mode_ventilate));
			}
		}
		
		// The temperature is kept as a string because it is displayed directly and used in the
		// send key; it is parsed back to an int when stored on the device.
		this.mTemp=mRemote.getDevice().getCentralAir().getCurrentSelectedTemperature()+"";
		this.mMode=mRemote.getDevice().getCentralAir().getCurrentSelectedAirMode();
		this.mWind=mRemote.getDevice().getCentralAir().getCurrentSelectedAirValue();
		
		this.modeIndex=findModIndex(this.mMode);
		this.tempIndex=findTempIndex(this.mTemp);
		this.windIndex=findWindIndex(mWind);
		
		this.lastMode="";

	}
	
	/**
	 * Returns the position of mode among the device's mode names, or 0 when it is absent or
	 * mRemote is null; with modes {"COOL","WARM"}, "WARM" gives 1.
	 */
	private int findModIndex(String mode) {
		int index=0;
		if(mRemote==null)return 0;
		String[] modes=mRemote.getDevice().getCentralAir().getAirModes();
		for(int i=0;i<modes.length;i++){
			if(modes[i].equals(mode)){
				index=i;
				break;
			}
		}
		return index;
	}
	/**
	 * Looks the temperature up in the device's temperature array and returns -1 when that array is
	 * null or empty, or 0 when there is no match; the buttons and execRemote later apply this
	 * index to the per-mode list from getmTempDatasMap.
	 */
	private int findTempIndex(String temperature) {
		int index=0;
		if(mRemote==null)return 0;
		int[] temp=mRemote.getDevice().getCentralAir().getTemperatures();
		if(temp==null||temp.length==0)return -1;
		for(int i=0;i<temp.length;i++){
			if(temperature.equals(temp[i]+"")){
				index=i;
				break;
			}
		}
		return index;
	}
	/**
	 * Returns the wind level's position in getAirValue, or 0 when the array is empty or has no
	 * match.
	 */
	private int findWindIndex(int wind) {
		int index=0;
		if(mRemote==null)return 0;
		int[] windlevel=mRemote.getDevice().getCentralAir().getAirValue();
		if(windlevel==null||windlevel.length==0)return 0;
		for(int i=0;i<windlevel.length;i++){
			if(wind==windlevel[i]){
				index=i;
				break;
			}
		}
		return index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached through a weak reference so it can be reused while it is still alive
		// but can still be garbage-collected once nothing else holds it.
		View root = mRootView == null ? null : mRootView.get();
		if (root == null) {
			root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_thermostat, null, false);
			mRootView = new java.lang.ref.WeakReference<View>(root);
			// Binding and listener setup happen only when the view is freshly inflated; a reused
			// view keeps its earlier bindings.
			ButterKnife.bind(this, root);
			checked_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// isPressed separates a user tap from the setChecked calls in updateRemote,
					// which would otherwise fire this listener and send a command.
					if(buttonView.isPressed()){
						// The toggle is flipped back at once and "OFF" is sent whatever the new
						// state is; the box only changes again when updateRemote reads
						// mRemote.isOn().
						checked_on_off.setChecked(!isChecked);
						execRemote("OFF");
					}
				}
			});
			
			String temp=mRemote.getDevice().getCentralAir().getCurrentRoomTemperature()+"\u2103";
			tv_display_house_temp.setText(getResources().getString(R.string.house_temp) + temp);
			
		} else {
			// A view can have only one parent, so a reused root is detached from its old container
			// before being returned again.
			ViewParent parent = root.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(root);
			}
		}
		updateRemote();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateRemote();
	}

	@Override
	public void onStart() {
		super.onStart();
		updateRemote();
	}
	@Override
	public void onPageChangerListener(AirRemote device) {
		this.mRemote = device;
		this.mRemote.setOn(device.isOn());
		this.checked_on_off.setChecked(mRemote.isOn());
		
		this.mTemp=mRemote.getDevice().getCentralAir().getCurrentSelectedTemperature()+"";
		this.mMode=mRemote.getDevice().getCentralAir().getCurrentSelectedAirMode();
		this.mWind=mRemote.getDevice().getCentralAir().getCurrentSelectedAirValue();
		this.modeIndex=findModIndex(this.mMode);
		this.tempIndex=findTempIndex(this.mTemp);
		this.windIndex=findWindIndex(mWind);
		updateRemote();
		
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_air_plug_wind:
			if (mRemote == null) {
				return;
			}
			int[] wind = mRemote.getDevice().getCentralAir().getAirValue();
			if (wind == null || wind.length == 0)
				return;
			// Wind steps forward and wraps around: with levels {1,2,3} and windIndex 2, it becomes
			// 0, mWind becomes 1 and the image level becomes 1.
			if (windIndex < wind.length - 1) {
				windIndex++;
			} else {
				windIndex = 0;
			}
			mWind = wind[windIndex];
			mRemote.getDevice().getCentralAir().setCurrentSelectedAirValue(mWind);
			// Image levels start at 1, so level = index + 1.
			this.iv_disply_wind.setImageLevel(windIndex + 1);

			break;
		case R.id.ib_air_plug_model:
			if (mRemote.getDevice().getCentralAir().getAirModes().length == 0)
				return;
			if (modeIndex < (mRemote.getDevice().getCentralAir().getAirModes().length - 1)) {
				modeIndex++;
			} else {
				modeIndex = 0;
			}

			mMode = mRemote.getDevice().getCentralAir().getAirModes()[modeIndex];
			// At this point modeIndex has already advanced, so updateRemote shows the new mode;
			// the repaint is skipped when the mode name is unchanged.
			if (!(lastMode.equals(mMode))) {
				this.updateRemote();
			}
			this.lastMode = this.mMode;
			mRemote.getDevice().getCentralAir().setCurrentSelectedAirMode(mMode);
			break;
		case R.id.ib_temp_cut:
			if (mRemote == null) {
				return;
			}
			// The temperature list depends on the current mode, and tempIndex is not reset when
			// the mode changes.
			List<String> set_temp = mRemote.getmTempDatasMap().get(mMode);
			if (set_temp == null || set_temp.size() == 0) {
				return;
			}
			// At the lowest index it returns without writing anything, so the stored temperature
			// stays as it was.
			if (tempIndex > 0) {
				tempIndex--;

			} else {
				return;
			}
			mTemp = set_temp.get(tempIndex);
			this.tv_disply_temp_num.setText(mTemp);
			// parseInt throws NumberFormatException if the list entry is not a plain integer.
			mRemote.getDevice().getCentralAir().setCurrentSelectedTemperature(Integer.parseInt(mTemp));

			break;
		case R.id.ib_temp_add:
			if (mRemote == null) {
				return;
			}
			set_temp = mRemote.getmTempDatasMap().get(mMode);
			if (set_temp == null || set_temp.size() == 0) {
				return;
			}
			// At the top of the list the index stays put, but the current mTemp is still written
			// back to the device.
			if (tempIndex < set_temp.size() - 1) {
				tempIndex++;
				mTemp = set_temp.get(tempIndex);
				this.tv_disply_temp_num.setText(mTemp);
			}
			mRemote.getDevice().getCentralAir().setCurrentSelectedTemperature(Integer.parseInt(mTemp));

			break;
		case R.id.ib_air_plug_send:
			// For example, mWind 2, mode "COOL" and temp "26" give "AIR_VOLUME2_COOL_26".
			String key = "AIR_VOLUME" + mWind + "_" + mMode + "_" + mTemp;
			if (!key.equals("")) {
				execRemote(key);
			}

			break;
		}
	}

	private void updateRemote() {
		if (mRemote == null) {
			return;
		}
		// Guards against a modeIndex past the array and against null entries left for unrecognised
		// mode names.
		if(modeIndex<=airModes.length-1 && airModes[modeIndex]!=null){
			updateMode(airModes[modeIndex]);
		}
		// A programmatic setChecked is not pressed, so the power listener ignores it.
		checked_on_off.setChecked(mRemote.isOn());
		this.tv_disply_temp_num.setText(mTemp);
		this.iv_disply_wind.setImageLevel(windIndex + 1);
		String temp=mRemote.getDevice().getCentralAir().getCurrentRoomTemperature()+"\u2103";
		tv_display_house_temp.setText(getResources().getString(R.string.house_temp) + temp);

	}

	private void updateMode(AirMode mode) {
		// Leaves the mode icon and label unchanged when the device lists no modes.
		if(mRemote.getDevice().getCentralAir().getAirModes().length>0){
			this.iv_mode.setImageResource(mode.getIcon());
			this.tv_mode.setText(mode.getName());
		}
		
	}

	/**
	 * Nothing is sent when the device id is empty. THERMOSTAT_FRESH_AIR devices also get mode,
	 * temp and wind. temp is re-read at tempIndex from the current mode's list, or "26" when that
	 * mode has no list or tempIndex is outside it.
	 */
	private void execRemote(String key) {
		String deviceId = mRemote.getDeviceId();
		if(deviceId.equals("")){
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", key);
		if (DeviceType.THERMOSTAT_FRESH_AIR.equals(mRemote.getDeviceType())) {
			param.put("mode", mMode);
			List<String> temps = mRemote.getmTempDatasMap().get(mMode);
			if (temps != null && tempIndex >= 0 && tempIndex < temps.size()) {
				mTemp = temps.get(tempIndex);
				param.put("temp", mTemp);
			} else {
				param.put("temp", "26");
			}
			param.put("wind", mWind + "");
		}
		NetManager.getInstance().remoteCmd(deviceId, param,null);
	}


}
