/*
 * Shows a device way's title and lets the user unbind the way's first keypad item over the
 * network, returning the way's id to the caller when the server accepts. onCreate sets the title
 * from the intent, reads the DeviceWay extra and prepares a progress dialog. The unbind button
 * then calls unbindKeypad, which shows the dialog, sends the request and dismisses the dialog in
 * either callback.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.KeypadItem;
import net.zenradex.smarthome.vo.ResultMsg;

public class DeviceRemoteWayActivity extends BaseActivity{
	private DeviceWay deviceWay;

	private TextView titleName;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_device_remote_way);

		findView();
		String deviceWayName = getIntent().getStringExtra("name");
		String titleName = getIntent().getStringExtra("titleName");
		// A non-empty titleName extra takes precedence over the way's name extra.
		if(titleName != null && !"".equals(titleName)){
			this.titleName.setText(titleName);
		}else{
			this.titleName.setText(deviceWayName);
		}
		// unbindKeypad reads this way's keypad items when the unbind button is pressed.
		deviceWay = (DeviceWay) getIntent().getSerializableExtra("deviceWay");
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loadingText));
		// The dialog cannot be cancelled, so it stays up until a network callback dismisses it.
		pd.setCancelable(false);
	}
	
	public void findView(){
		Button backBtn = (Button) findViewById(R.id.back_btn);
		// Only the back button is optional in the layout; unbind_btn is used without a check.
		if(backBtn != null){
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		titleName = (TextView) findViewById(R.id.titleName);

		Button btn = (Button) findViewById(R.id.unbind_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unbindKeypad();
			}
		});
	}
	private void unbindKeypad() {
		// With no keypad items there is nothing to send, so the method returns before showing the
		// dialog.
		if(deviceWay.getKeypad().getCheckItemList().size()<1){
			return;
		}
		pd.show();
		// Only the first item is unbound; its scene id, keypad MAC and key are passed after the
		// listener.
		KeypadItem keypadItem = deviceWay.getKeypad().getCheckItemList().get(0);
		NetManager.getInstance().unbindKeypad(new OnNetListener() {
			
			@Override
			public void onSuccess(String json) {
				Gson gson = new Gson();
				ResultMsg resultMsg = gson.fromJson(json, ResultMsg.class);
				// Only status "1" clears the items, reports success and returns the way id with
				// RESULT_OK; any other status just closes the dialog without a message.
				if ("1".equals(resultMsg.getStatus())) {
					deviceWay.getKeypad().getCheckItemList().clear();
					Toast.makeText(DeviceRemoteWayActivity.this, getString(R.string.operate_success),Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("wayId", deviceWay.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
				pd.dismiss();
			}
			
			@Override
			public void onFailure(int code) {
				pd.dismiss();
				Toast.makeText(DeviceRemoteWayActivity.this, getString(R.string.error_no_network),Toast.LENGTH_LONG).show();
			}
		},
		keypadItem.getSceneId(),
		keypadItem.getKeypadMac(),keypadItem.getKey());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}
	
	
	
}
