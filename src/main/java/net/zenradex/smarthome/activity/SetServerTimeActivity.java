/*
 * Lets the user pick hours, minutes and seconds on three wheels and sends the changed time to the
 * server. onCreate fills the value arrays and reads the "server_datetime" extra. It falls back to
 * the device's current time when that extra is empty or unparseable, then puts each wheel on the
 * matching entry. onChanged keeps the picked strings, indices and the combined newTime in step;
 * onClick splices newTime into the inherited serverInfo date-time and posts it through NetManager.
 * Confirm, success and back all leave through onBackPressed, which reopens SystemSettingActivity
 * with serverInfo.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.wheelview.ArrayWheelAdapter;
import net.zenradex.smarthome.ui.wheelview.OnWheelChangedListener;
import net.zenradex.smarthome.ui.wheelview.WheelView;

public class SetServerTimeActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener {
	private String[] mHours;
	private String[] mMinutes;
	private String[] mSeconds;

	/**
	 * Zero-padded values currently picked on each wheel; onChanged joins them into newTime.
	 */
	private String mResultHour;
	private String mResultMinute;
	private String mResultSeconds;
	// 模型都建好了, 这个只是用来指定显示哪一个
	private WheelView mHourView;
	private WheelView mMinuteView;
	private WheelView mSecondsView;
	private ArrayWheelAdapter<String> mHourAdapter;
	private ArrayWheelAdapter<String> mMinuteAdapter;
	private ArrayWheelAdapter<String> mSecondsAdapter;

	// 只显示5个
	private static final int MAX_VISIBLE_ITEM = 5;
	private Button mSubimtBtn;
	/**
	 * time is the starting HH:mm:ss text after validTime; newTime is assigned only in onChanged.
	 */
	private String time ;
	private String newTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_set_server_datetime);
		mHours = new String[24];
		mMinutes = new String[60];
		mSeconds = new String[60];
		initTitle(getString(R.string.time), this);

		mSubimtBtn = getTitleRightBtn();
		mSubimtBtn.setText(R.string.btn_confirm);
		mSubimtBtn.setOnClickListener(this);

		mHourView = (WheelView) findViewById(R.id.year_wheelview);
		mMinuteView = (WheelView) findViewById(R.id.month_wheelview);
		mSecondsView = (WheelView) findViewById(R.id.day_wheelview);

		mHourView.addChangingListener(this);
		mMinuteView.addChangingListener(this);
		mSecondsView.addChangingListener(this);

		mHourView.setCyclic(false);
		mMinuteView.setCyclic(false);
		mSecondsView.setCyclic(false);

		initArrays(mHours);
		initArrays(mMinutes);
		initArrays(mSeconds);
		time = getIntent().getStringExtra("server_datetime");
		// validTime runs before the split so that time is in HH:mm:ss form; for example, an empty
		// extra becomes the device's current time such as "14:05:09".
		validTime();
		String times[] = time.split(":");
		mResultHour = times[0];
		mResultMinute = times[1];
		mResultSeconds = times[2];
		mHourIndex = getCurIndex(mResultHour, mHours);
		mMinuteIndex = getCurIndex(mResultMinute, mMinutes);
		mSecondsIndex = getCurIndex(mResultSeconds, mSeconds);
		setData();
	}

	/**
	 * Replaces time with the device's current time formatted as HH:mm:ss when it is empty or
	 * SimpleDateFormat cannot parse it; otherwise the string is kept as given.
	 */
	private void validTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		if (time.isEmpty()) {
			time = sdf.format(new Date());
		} else {
			try {
				sdf.parse(time);
			} catch (Exception e) {
				time = sdf.format(new Date());
			}
		}
	}

	/**
	 * Fills each slot with its own index as two digits: index 7 gives "07" and index 42 gives
	 * "42", so the arrays of length 24 and 60 hold "00"–"23" and "00"–"59".
	 */
	private void initArrays(String[] arrays) {
		for (int i = 0; i < arrays.length; i++) {
			if (i < 10) {
				arrays[i] = "0" + i;
			} else {
				arrays[i] = i + "";
			}

		}
	}

	/**
	 * Gives each wheel an adapter over its array, a five-row window and the starting index found
	 * in onCreate.
	 */
	private void setData() {

		mHourAdapter = new ArrayWheelAdapter<String>(mHours);
		mHourView.setVisibleItems(MAX_VISIBLE_ITEM);
		mHourView.setAdapter(mHourAdapter);
		mHourView.setCurrentItem(mHourIndex);

		mMinuteAdapter = new ArrayWheelAdapter<String>(mMinutes);
		mMinuteView.setVisibleItems(MAX_VISIBLE_ITEM);
		mMinuteView.setAdapter(mMinuteAdapter);
		mMinuteView.setCurrentItem(mMinuteIndex);

		mSecondsAdapter = new ArrayWheelAdapter<String>(mSeconds);
		mSecondsView.setVisibleItems(MAX_VISIBLE_ITEM);
		mSecondsView.setAdapter(mSecondsAdapter);
		mSecondsView.setCurrentItem(mSecondsIndex);
	}

	/**
	 * Wheel positions, kept in step with the picked strings by onChanged; onCreate overwrites the
	 * initial 0.
	 */
	private int mHourIndex = 0;
	private int mMinuteIndex = 0;
	private int mSecondsIndex = 0;


	/*
	 * 获取当前值在整个数组里面是第几个, 以便设置默认选中值. 第一个参数是当前值, 例如 09; 第二个参数是源
	 * 数据, 例如上面的 mHours.
	 */
	public int getCurIndex(String current, String array[]) {
		// Returns the first index whose entry contains current, e.g. "09" in mHours gives 9, and
		// -1 when no entry contains it.
		for (int i = 0; i < array.length; i++) {
			if (array[i].indexOf(current) >= 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Starts a fresh SystemSettingActivity carrying serverInfo and finishes this one, so a
	 * date-time stored on success reaches that screen.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, SystemSettingActivity.class);
		intent.putExtra("serverInfo", serverInfo);
		startActivity(intent);
		finish();
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.right_btn:
			// An unchanged time needs no request, so this just goes back.
			if (time.equals(newTime)) {
				onBackPressed();
				return;
			}
			// Every occurrence of the old time in the full date-time string is replaced, so the
			// date part is kept as it was; if the old time is not in it, its first HH:mm:ss part is
			// replaced instead.
			final String oldDateTime = serverInfo.getDateTime();
			final String serverDateTime = oldDateTime.contains(time) ? oldDateTime.replaceAll(
					time, newTime) : oldDateTime.replaceFirst(
					"\\d{1,2}:\\d{2}:\\d{2}", newTime);
			// An unchanged string means neither the old time nor an h:mm:ss pattern was found to
			// replace, so no request is sent.
			if (serverDateTime.equals(oldDateTime)) {
				Toast.makeText(context, getString(R.string.request_failure),
						Toast.LENGTH_SHORT).show();
				return;
			}
			final ProgressDialog dlg = showProgressDlg(this,
					getString(R.string.is_posting_request));
			NetManager.getInstance().setServerDateTime(serverDateTime,
					new OnNetListener() {

						@Override
						public void onSuccess(String json) {
							if (dlg != null) {
								dlg.dismiss();
							}
							// Only the literal body "ok" counts as success and stores the new
							// date-time in serverInfo; any other body is appended to the failure
							// toast.
							if ("ok".equals(json)) {

								Toast.makeText(context,
										R.string.modify_success,
										Toast.LENGTH_SHORT).show();
								serverInfo.setDateTime(serverDateTime);
								onBackPressed();
							} else {
								Toast.makeText(
										context,
										getString(R.string.request_failure)
												+ json, Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(int errorCode) {
							if (dlg != null) {
								dlg.dismiss();
							}
							Toast.makeText(
									context,
									getString(R.string.request_failure_with_errorcode)
											+ errorCode, Toast.LENGTH_SHORT)
									.show();
						}
					});
			break;

		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Stores the picked string and index for the wheel that moved, then rebuilds newTime from
		// all three; e.g. hour index 9 with minute "30" and second "00" gives "09:30:00".
		switch (wheel.getId()) {
		case R.id.year_wheelview:
			mResultHour = mHours[newValue];
			mHourIndex = newValue;
			
			break;
		case R.id.month_wheelview:
			mResultMinute = mMinutes[newValue];
			mMinuteIndex = newValue;
	
			break;
		case R.id.day_wheelview:
			mResultSeconds = mSeconds[newValue];
			mSecondsIndex = newValue;
			break;

		}
		newTime = mResultHour + ":" + mResultMinute + ":" + mResultSeconds;
	
	}

}
