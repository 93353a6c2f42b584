/*
 * Shows a list of GMT offsets, checks the one matching the "server_timezone" extra, and sends a
 * tapped entry to the server. onCreate builds 27 labels in list order and records the matching
 * position. The inner adapter renders each label and posts a tapped one through NetManager. On an
 * "ok" reply the choice is saved into the inherited serverInfo, and onBackPressed reopens
 * SystemSettingActivity with it.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;

public class SetTimeZoneActivity extends BaseActivity {
	private List<String> timezoneArray;
	private ListView timezoneList;
	private String timeZone;
	private int selectedPosition;

	public SetTimeZoneActivity() {
		timezoneArray = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_select_timezone);

		initTitle(getString(R.string.timezone), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		timeZone = getIntent().getStringExtra("server_timezone");
		timezoneList = (ListView) findViewById(R.id.timezone_list);

		String timezone;
		// i counts list positions while j runs from +12 down to -14: position 0 is "GMT+12",
		// position 12 is "GMT" and position 26 is "GMT-14". A negative j already carries its minus
		// sign, so only positive offsets need "+".
		int i = -1;
		for (int j = 12; j >= -14; j--) {
			i++;
			if (j > 0) {
				timezone = "GMT+" + j;
			} else if (j == 0) {
				timezone = "GMT";
			} else {
				timezone = "GMT" + j;
			}
			// If no label equals the extra, selectedPosition keeps its default 0, and "GMT+12" is
			// shown checked.
			if (timezone.equals(timeZone)) {
				selectedPosition = i;
			}
			timezoneArray.add(timezone);
		}

		timezoneList.setAdapter(new TimeZoneAdapter());
	}

	class TimeZoneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return timezoneArray.size();
		}

		@Override
		public Object getItem(int position) {
			return timezoneArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on each call, and its checked state is taken from
			// selectedPosition.
			CheckedTextView textView = (CheckedTextView) LayoutInflater.from(
					context).inflate(R.layout.comm_checked_textview, null);

			textView.setText((CharSequence) timezoneArray.get(position));

			if (selectedPosition == position) {
				textView.setChecked(true);
			} else {
				textView.setChecked(false);
			}

			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					selectTimeZone(view, position);

				}
			});

			return textView;
		}

		/**
		 * Tapping the already checked row goes back without a request. Otherwise the row's label
		 * is sent, and selectedPosition and serverInfo change only after an "ok" reply, so a
		 * failed request leaves the old selection in place.
		 */
		protected void selectTimeZone(View view, final int position) {
			if (selectedPosition == position) {
				onBackPressed();
				return;
			}
			final ProgressDialog dlg = showProgressDlg(context,
					getString(R.string.is_posting_request));
			final CheckedTextView ctv = (CheckedTextView) view;
			NetManager.getInstance().setServerTimeZone(ctv.getText().toString(),
					new OnNetListener() {

						@Override
						public void onSuccess(String json) {
							if (dlg != null) {
								dlg.dismiss();
							}

							if ("ok".equals(json)) {
								Toast.makeText(context,
										R.string.modify_success,
										Toast.LENGTH_SHORT).show();
								ctv.setChecked(true);
								selectedPosition = position;
								serverInfo.setTimezone(timezoneArray.get(position));
								onBackPressed();
							} else {
								Toast.makeText(
										context,
										getString(R.string.request_failure)
												+ json, Toast.LENGTH_LONG)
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
											+ errorCode, Toast.LENGTH_LONG)
									.show();
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		// Reopens SystemSettingActivity with serverInfo and finishes this screen; this runs from
		// the title's back button and after a successful change.
		Intent intent = new Intent(this, SystemSettingActivity.class);
		intent.putExtra("serverInfo", serverInfo);
		startActivity(intent);
		finish();
	}
}
