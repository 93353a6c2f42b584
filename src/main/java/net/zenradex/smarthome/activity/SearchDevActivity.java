/*
 * Shows a ripple animation and a fixed 20-second countdown while a device search runs, then hands
 * over to ReplaceDevActivity. onCreate reads devId, powerMode, delay and prompt from the launching
 * intent, starts the MyCount timer and calls SearchDeviceHandler.searchDevice(). Each tick
 * rewrites tv_count with the seconds left. When the timer ends, the same four extras are forwarded
 * unchanged and this screen finishes.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.SearchDeviceHandler;
import net.zenradex.smarthome.ui.RippleLayout;

public class SearchDevActivity extends BaseActivity {
	private RippleLayout ripple_layout;
	private String prompt = "";
	private TextView tv_count;
	private int delay;
	private String devId;
	private String powerMode;
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_dev);
		ViewUtils.inject(this);
		ripple_layout = (RippleLayout) findViewById(R.id.ripple_layout);
		ripple_layout.startRippleAnimation();
		devId = getIntent().getStringExtra("devId");
		powerMode = getIntent().getStringExtra("powerMode");
		// delay defaults to 15 when absent. It does not set the countdown length, which is the
		// fixed 20000 ms below; it is only passed on to ReplaceDevActivity.
		delay = getIntent().getIntExtra("delay", 15);
		prompt = getIntent().getStringExtra("prompt");
		if (prompt == null)
			prompt = "";
		tv_count = (TextView) findViewById(R.id.tv_count);
		if (mc == null)
			mc = new MyCount(20000, 100);
		if (!mc.isRun)
			mc.start();
		SearchDeviceHandler handler = new SearchDeviceHandler();
		handler.searchDevice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onFinish from starting ReplaceDevActivity after the user has
		// already left with the back button.
		if (mc != null)
			mc.cancel();
	}

	@OnClick({ R.id.btn_title_back })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始计时，用于显示剩多少秒
	 * 
	 */
	class MyCount extends CountDownTimer {
		private long millisInFuture;
		boolean isRun = false;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.millisInFuture = millisInFuture;
		}

		@Override
		public void onFinish() {
			isRun = false;
			mc = null;
			Intent intent = new Intent(SearchDevActivity.this, ReplaceDevActivity.class);
			intent.putExtra("devId", devId);
			intent.putExtra("powerMode", powerMode);
			intent.putExtra("delay", delay);
			intent.putExtra("prompt", prompt);
			startActivity(intent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isRun = true;
			// curTime is 20 for the only timer this class creates, so the label is skipped only
			// while the remaining whole seconds still read 20; at 15432 ms left, newValue is 15
			// and 15 is shown.
			long curTime = millisInFuture / 1000;
			long newValue = millisUntilFinished / 1000;
			if (curTime != newValue)
				if ("BATTARY".equals(powerMode)) {
					if ("".equals(prompt)) {
						tv_count.setText(getString(
								R.string.Please_press_the_set_button_from_new_device_within_10_seconds, millisUntilFinished / 1000));

					} else {
						tv_count.setText(prompt + " " + millisUntilFinished / 1000 + "s");
					}
				} else {
					if ("".equals(prompt)) {
						tv_count.setText(getString(R.string.searching, millisUntilFinished / 1000));

					} else {
						tv_count.setText(prompt + " " + millisUntilFinished / 1000 + "s");
					}
				}
		}
	}
}
