/*
 * Runs one infrared learning session for a remote key. The start button asks the server to begin
 * learning on the remote's convertor, then a countdown polls a result URL every three seconds. A
 * result with at least one device way stops the countdown, cancels pending polls and opens
 * IRTestActivity; if the countdown ends with no result, a failure dialog appears. When the test
 * screen returns RESULT_OK, its data is passed back and this screen closes.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.GsonRequest;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;

/*
 * 红外学习
 * 
 */
public class IRLearnActivity extends BaseActivity {

	/**
	 * Tags the poll requests so they can be cancelled together, on success and in onDestroy.
	 */
	private static final String TAG_IR = "IR";
	@ViewInject(R.id.tv_count)
	private TextView tv_count;
	/**
	 * Null when no countdown exists; it is reset to null on finish or on success, so the next
	 * start builds a fresh timer.
	 */
	private MyCount mc;
	private String key;
	private Device mRemote;
	/**
	 * Holds the learned result; null means nothing learned yet, which onFinish reports as a
	 * failure.
	 */
	private Device mTest;
	@ViewInject(R.id.titleName)
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ir_learn);
		ViewUtils.inject(this);
		key = getIntent().getStringExtra("key");
		mRemote = (Device) getIntent().getSerializableExtra("remote");
		titleName.setText(key);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mc != null) {
			mc.cancel();
		}
		MyApp.getInstance().cancelPendingRequests(TAG_IR);
	}

	@OnClick({R.id.btn_back, R.id.btn_start })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_start:
			if (mc == null) {
				// 15100 ms with 1000 ms ticks: the first tick sees 15100 ms and shows 15.
				mc = new MyCount(15100, 1000);
			}
			// isRun guards against starting a second session while a countdown is running.
			if (!mc.isRun) {
				mTest = null;
				// The listener is null, so this call's answer is ignored; the result arrives only
				// through the polls in onTick.
				NetManager.getInstance().learnIR(
						mRemote.getRemoteInfo().getTvConvertor(), null);
				mc.start();
			}
			break;
		}
	}

	class MyCount extends CountDownTimer {
		boolean isRun = false;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_count.setText("0");
			isRun = false;
			mc = null;
			if (mTest == null) {
				showDialog();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isRun = true;
			tv_count.setText(String.valueOf(millisUntilFinished / 1000));
			// 每3秒查询一次学习结果
			if ((millisUntilFinished / 1000) % 3 != 1) {
				return;
			}
			// A fresh token per request, signed as the MD5 of key_v1, the server id and the token,
			// so every poll carries its own signature.
			String token = UUID.randomUUID().toString();
			StringBuffer url_sb = new StringBuffer();
			url_sb.append("http://" + SnbAppContext.host + ":" + SnbAppContext.port)
					.append("/irLearnResult.dhtml?api=true")
					.append("&sign="
							+ MD5Utils.md5(SnbAppContext.key_v1
									+ SnbAppContext.id + token))
					.append("&token=" + token)
					.append("&serverId=" + SnbAppContext.id);
			GsonRequest<Device> request = new GsonRequest<Device>(url_sb.toString(), Device.class,
					new Response.Listener<Device>() {
						@Override
						public void onResponse(Device response) {
							// An empty way list means nothing was learned yet, so polling goes on.
							if (null != response && response.getDeviceWayList().size() > 0) {
								mTest = response;
								if (mc != null) {
									mc.cancel();
									mc = null;
								}
								MyApp.getInstance().cancelPendingRequests(TAG_IR);
								goTest();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							arg0.printStackTrace();
							ToastUtils.showToast(IRLearnActivity.this,
									arg0.getMessage());
							// Any network error ends the session and closes the screen.
							finish();
						}
					});
			MyApp.getInstance().addToRequestQueue(request, TAG_IR);
		}
	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.learn_failed)
				.setPositiveButton(R.string.btn_confirm, null).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 跳转到测试页
	private void goTest() {
		Intent intent = new Intent(this, IRTestActivity.class);
		intent.putExtra("device", mTest);
		intent.putExtra("remote", mRemote);
		intent.putExtra("key", key);
		intent.putExtra("name", mRemote.getName());
		startActivityForResult(intent, 1024);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1024 matches the request code used in goTest; the test screen's data, including
		// returnRemote, is forwarded as this screen's result.
		if(resultCode == RESULT_OK && requestCode == 1024){
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
