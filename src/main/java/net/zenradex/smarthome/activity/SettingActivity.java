/*
 * Main settings menu, where each row opens another screen. Most rows start their activity at once.
 * The system setting row first fetches the server's info through NetManager, parses the JSON into
 * a HostInfo with Gson and keeps it in the inherited serverInfo. It then passes that object as the
 * "serverInfo" extra to SystemSettingActivity, while a progress dialog held in a field covers the
 * request.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.HostInfo;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private View back_btn;
	private TextView CustomPage;
	private View custom_vacation;
	private View scheduled_task;
	private View tvDeviceManager;
	private View tvEvent;
	private View tvFeature;
	private View tvTask;
	private View tvUserList;
	private View about;
	private View tvSystemSetting;
	/**
	 * Kept as a field so the getServerInfo callbacks can dismiss it.
	 */
	private ProgressDialog progressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findView();
	}

	/**
	 * Binds every menu row and the back button to this activity's onClick, which tells them apart
	 * by view id.
	 */
	private void findView() {
		back_btn = findViewById(R.id.back_btn);
		tvDeviceManager = findViewById(R.id.tvDeviceManager);
		tvFeature = findViewById(R.id.tvFeature);
		tvEvent = findViewById(R.id.tvEvent);
		tvTask = findViewById(R.id.tvTask);
		tvUserList = findViewById(R.id.tvUserList);
		about = findViewById(R.id.about);
		tvSystemSetting = findViewById(R.id.tvSystemSetting);
		CustomPage = (TextView) findViewById(R.id.custom_page);
		scheduled_task = findViewById(R.id.scheduled_task);
		custom_vacation = findViewById(R.id.custom_vacation);
		
		scheduled_task.setOnClickListener(this);
		custom_vacation.setOnClickListener(this);
		CustomPage.setOnClickListener(this);
		tvDeviceManager.setOnClickListener(this);
		tvFeature.setOnClickListener(this);
		tvEvent.setOnClickListener(this);
		tvTask.setOnClickListener(this);
		tvUserList.setOnClickListener(this);
		tvSystemSetting.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		about.setOnClickListener(this);
	}

	/**
	 * Every row except the system setting row opens its screen immediately; the back button only
	 * finishes this activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDeviceManager:
			startActivity(new Intent(this, DevicesManagerActivity.class));
			break;
		case R.id.tvFeature:
			startActivity(new Intent(this, SceneSetActivity.class));
			break;
		case R.id.tvEvent:
			startActivity(new Intent(this, EventActivity.class));
			break;
		case R.id.tvTask:
			startActivity(new Intent(this, ScheduleListActivity.class));
			break;
		case R.id.tvUserList:
			startActivity(new Intent(this, UserListActivity.class));
			break;
		case R.id.custom_page:
			startActivity(new Intent(this, CustomPageListActivity.class));
			break;
		case R.id.scheduled_task:
			startActivity(new Intent(this, ScheduledTaskActivity.class));
			break;
		case R.id.custom_vacation:
			startActivity(new Intent(this, CustomHolidayActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.tvSystemSetting:

			progressDlg = showProgressDlg(this,
					getString(R.string.is_get_serverinfo));
			// SystemSettingActivity opens only if the reply parses. A Gson exception and a network
			// failure both show the same get_serverinfo_failure toast, and the error code is not
			// displayed.
			NetManager.getInstance().getServerInfo(new OnNetListener() {

				@Override
				public void onSuccess(String data) {
					progressDlg.dismiss();
					try {
						// The parsed HostInfo is stored in serverInfo before it is attached to the
						// intent.
						serverInfo = new Gson().fromJson(data, HostInfo.class);
						Intent intent = new Intent(SettingActivity.this,
								SystemSettingActivity.class);
						intent.putExtra("serverInfo", serverInfo);
						SettingActivity.this.startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SettingActivity.this,
								R.string.get_serverinfo_failure, Toast.LENGTH_LONG)
								.show();
					}
				}

				@Override
				public void onFailure(int errorCode) {
					progressDlg.dismiss();
					Toast.makeText(SettingActivity.this,
							R.string.get_serverinfo_failure, Toast.LENGTH_LONG)
							.show();
				}
			});

			break;

		default:
			break;
		}
	}
}
