/*
 * Shows the learned code for one key and lets the user send it as a test or save it into a remote.
 * The remote, learned device, key and display name come through the intent; the convertor id and
 * channel are read from the remote, or from the learned device when no remote is given. Saving
 * copies each learned way into the remote under the key, posts the remote's JSON and returns the
 * server's copy as returnRemote with RESULT_OK. Both the back button and the back key return
 * RESULT_CANCELED.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;

/*
 * 红外测试
 * 
 */
public class IRTestActivity extends BaseActivity {

	@ViewInject(R.id.tv_ir_data)
	private TextView tv_ir_data;
	private String irDevId;
	private Device mRemote;
	private Device mTest;
	private String mChannel;
	private String mKey;
	@ViewInject(R.id.titleName)
	private TextView titleName;
	/**
	 * "RS" selects a way's rsData for display; any other value shows irData. The intent may
	 * override this default.
	 */
	private String testType = "IR";
	private ProgressDialog pd;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ir_test);
		ViewUtils.inject(this);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loadingText));
		pd.setCancelable(false);

		// 设备
		mRemote = (Device) getIntent().getSerializableExtra("remote");
		mTest = (Device) getIntent().getSerializableExtra("device");
		mKey = getIntent().getStringExtra("key");
		name = getIntent().getStringExtra("name");
		if(getIntent().getStringExtra("testType") != null)
			testType = getIntent().getStringExtra("testType");
		// At least one of remote and device must be present, because the other branch reads mTest
		// directly.
		if (null != mRemote) {
			irDevId = mRemote.getRemoteInfo().getTvConvertor();
			mChannel = mRemote.getRemoteInfo().getTvChannel();
		} else {
			irDevId = mTest.getRemoteInfo().getTvConvertor();
			mChannel = mTest.getRemoteInfo().getTvChannel();
		}
		titleName.setText(TextUtils.isEmpty(name) ? "红外线学习" : name);
		if (null != mTest && mTest.getDeviceWayList().size() > 0) {
			// A single learned way is renamed to the requested key, so the loop below finds it.
			if (mTest.getDeviceWayList().size() == 1 && !TextUtils.isEmpty(mKey)) {
				mTest.getDeviceWayList().get(0).getRemoteKey().setKey(mKey);
			}
			// A matching way shows its data and stops the loop; each non-matching way before it
			// overwrites the text with its IR data. With ways [A, B] and key C, B's IR data is
			// shown.
			for (DeviceWay way : mTest.getDeviceWayList()) {
				if (way.getRemoteKey().getKey().equals(mKey)) {
					if(TextUtils.equals(testType, "RS")){
						tv_ir_data.setText(way.getRemoteKey().getRsData());
					}else{
						tv_ir_data.setText(way.getRemoteKey().getIrData());
					}
					break;
				}else{
					tv_ir_data.setText(way.getRemoteKey().getIrData());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pd.dismiss();
	}

	@OnClick({ R.id.btn_back, R.id.btn_save,
			R.id.tv_remote_test })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.btn_save:
			// Without a remote there is nothing to save, so the screen closes without setting a
			// result.
			if (mRemote == null) {
				finish();
			} else {
				if (mTest != null) {
					for (DeviceWay way : mTest.getDeviceWayList()) {
						// An empty key leaves each way under the key it was learned with.
						if (!TextUtils.isEmpty(mKey)) {
							way.getRemoteKey().setKey(mKey);
						}
						mRemote.addDeviceWay(way);
					}
				}
				saveRemote(gson.toJson(mRemote));
			}
			break;
		case R.id.tv_remote_test:
			testIR(mChannel);
			break;
		}
	}

	private void testIR(String channal) {
		if (null != mTest) {
			if (mTest.getDeviceWayList().size() == 0) {
				return;
			}
			// If no way matches the key, the empty id is still sent with the test request.
			String wayId = "";
			for (DeviceWay way : mTest.getDeviceWayList()) {
				if (way.getRemoteKey().getKey().equals(mKey)) {
					wayId = way.getId();
					break;
				}
			}
			NetManager.getInstance().testIR(new OnNetListener() {

				@Override
				public void onSuccess(String data) {
					ToastUtils.showToast(context, data + "");
				}

				@Override
				public void onFailure(int error) {
					ToastUtils.showToast(context,
							getString(R.string.error_no_network));
				}
			}, wayId, irDevId, channal, new Gson().toJson(mTest));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like the back button and reports RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Gson gson = new Gson();

	private void saveRemote(String devJson) {
		pd.show();
		NetManager.getInstance().addRemote(new OnNetListener() {

			@Override
			public void onSuccess(String data) {
				// If the reply cannot be parsed, mRemote stays the local copy, which already holds
				// the new ways, so goBack still returns it.
				try {
					Device dev = gson.fromJson(data, Device.class);
					mRemote = dev;
				} catch (Exception e) {
				}
				pd.hide();
				ToastUtils
						.showToast(context, getString(R.string.save_succeed));
				goBack();
			}

			@Override
			public void onFailure(int error) {
				pd.hide();
				ToastUtils.showToast(context,
						getString(R.string.error_no_network));
			}
		}, devJson);
	}

	/**
	 * 返回上个Activity
	 */
	private void goBack() {
		Intent i = new Intent();
		// IRLearnActivity forwards this intent unchanged to its own caller.
		i.putExtra("returnRemote", mRemote);
		setResult(RESULT_OK, i);
		finish();
	}

}
