/*
 * Lets the user rename the current server, starting from the "server_name" extra. The confirm
 * button sends the new name through NetManager; a successful reply is parsed into HostInfo,
 * replaces the inherited serverInfo, updates SnbAppContext.homeName and is saved through
 * DataRepository before returning. Every way back, including the title's left button, opens
 * SystemSettingActivity with serverInfo as an extra and finishes this screen.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.ClearEditText;
import net.zenradex.smarthome.vo.HostInfo;

public class ModifyServerNameActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText clearET;
	private EditText nameEditText;
	private DataRepository dataRepository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_edit_server_name);

		dataRepository = new DataRepository(this);

		String serverName = this.getIntent().getStringExtra("server_name");
		this.initTitle(serverName, this);
		this.getTitleRightBtn().setText(getString(R.string.btn_confirm));
		this.getTitleRightBtn().setOnClickListener(this);

		clearET = (ClearEditText) ModifyServerNameActivity.this.findViewById(R.id.server_name_et);
		clearET.setProperty(new ClearEditText.CollectEntity(true, true, "", "", null));
		this.nameEditText = clearET.getEditText();
		this.nameEditText.setText(serverName);
		// Puts the cursor after the existing name; the "server_name" extra must be present,
		// because a null name throws here.
		this.nameEditText.setSelection(serverName.length());
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SystemSettingActivity.class);
		intent.putExtra("serverInfo", serverInfo);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			String serverName = this.nameEditText.getText().toString();
			// An empty name only shows a message and keeps the screen open.
			if (TextUtils.isEmpty(serverName)) {
				Toast.makeText(this, R.string.server_name_isnull, Toast.LENGTH_LONG).show();
				return;
			}
			// An unchanged name returns without sending any request.
			if (serverName.equals(serverInfo.getName())) {
				this.onBackPressed();
				return;
			}

			final ProgressDialog dlg = showProgressDlg(this, getString(R.string.is_posting_request));
			NetManager.getInstance().modifyServerName(serverName, new OnNetListener() {

				@Override
				public void onSuccess(String result) {
					// The progress dialog is dismissed before the reply is handled, in both
					// callbacks.
					if (dlg != null) {
						dlg.dismiss();
					}

					try {
						// serverInfo is replaced before onBackPressed runs, so the renamed
						// HostInfo is the one passed to SystemSettingActivity.
						serverInfo = new Gson().fromJson(result, HostInfo.class);
						SnbAppContext.homeName = serverInfo.getName();
						dataRepository.save();
						Toast.makeText(ModifyServerNameActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
						onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
						// The raw reply is appended to the failure message.
						Toast.makeText(ModifyServerNameActivity.this, getString(R.string.request_failure) + result, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int errorCode) {
					if (dlg != null) {
						dlg.dismiss();
					}
					Toast.makeText(ModifyServerNameActivity.this, getString(R.string.request_failure_with_errorcode) + errorCode, Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.left_btn:
			this.onBackPressed();
			break;
		}
	}

}
