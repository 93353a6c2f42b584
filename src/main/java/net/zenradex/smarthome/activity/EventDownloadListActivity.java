/*
 * Shows the devices an event is downloaded to and drives that download, tracking progress for each
 * device. onCreate asks NetManager for the list, wires the download and clear buttons, and
 * registers a local receiver for download-status socket messages. startDownload resets item
 * statuses and sends the request; on success it stores the returned flash id on the event and
 * shows the progress view. Each status broadcast then sets a reported device to status 1, which
 * makes that row's restart button appear, and a report with an empty mac hides the progress view.
 * All of these paths read and change the shared downloadList, the downloading flag and the event's
 * flash id.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.vo.Event;
import net.zenradex.smarthome.vo.EventDownloadItem;
import net.zenradex.smarthome.vo.EventDownloadWithDeviceList;
import net.zenradex.smarthome.vo.KeypadItem;
import net.zenradex.smarthome.vo.ResultMsg;

public class EventDownloadListActivity extends BaseActivity {

	/**
	 * Starts as an empty list object and is replaced by the parsed server response in
	 * OnLoadEventDownloadList.
	 */
	EventDownloadWithDeviceList downloadList = new EventDownloadWithDeviceList();

	DownloadListAdapter downloadListAdapter = new DownloadListAdapter();

	boolean downloading = false;

	LinearLayout downloadProgressView;

	Gson gson = new Gson();

	private Event event;

	private LocalBroadcastManager mLocalBroadcastManager;

	private EventDownloadMessageBackReciver mReciver;

	private IntentFilter mIntentFilter;

	TextView cleanBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		 setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);


		setContentView(R.layout.activity_event_download_list);

		event = (Event) getIntent().getSerializableExtra("event");

		Button backButton = (Button) findViewById(R.id.back_btn);

		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the event's current flash id under EndFlashId. A download sets that
					// id and a successful clear resets it to 0.
					Intent it = new Intent();
					it.putExtra("EndFlashId", event.getEndDeviceFlashId());
					setResult(RESULT_OK, it);
					finish();
				}
			});
		}

		// The list arrives through a callback, and the adapter is attached only at that point, in
		// OnLoadEventDownloadList.
		NetManager.getInstance().readyEventDownloadList(event.getId(),
				new OnLoadEventDownloadList());

		downloadProgressView = (LinearLayout) findViewById(R.id.layout_downloading);

		TextView downloadOpr = (TextView) findViewById(R.id.lvDownload);
		downloadOpr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null means the download goes to every device in the list.
				startDownload(null);
			}
		});

		cleanBtn = (TextView) findViewById(R.id.lvClear);

		// A positive flash id means a download was already made, so the clear button is offered; a
		// successful clear hides it again.
		if (event.getEndDeviceFlashId() > 0) {
			cleanBtn.setVisibility(View.VISIBLE);
			cleanBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clearEventDownload();
				}
			});
		}

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mReciver = new EventDownloadMessageBackReciver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(SocketMessageType.EVENT_DOWNLOAD_STATUS
				.toString());
		// Registered here and unregistered in onDestroy, so status messages are handled while the
		// screen exists.
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
	}

	/**
	 * Asks for confirmation, then asks the server to clear the event's download data. On success
	 * the event's flash id becomes 0 and every item's status goes back to 0; a failure changes
	 * nothing.
	 */
	private void clearEventDownload() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Are_you_sure_you_want_to_delete));

		builder.setPositiveButton(getString(R.string.btn_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						NetManager.getInstance().cleanEventDownloadData(
								event.getId(), "", new OnNetListener() {

									@Override
									public void onSuccess(String json) {
										event.setEndDeviceFlashId(0);

										for (EventDownloadItem item : downloadList
												.getItems()) {
											item.setStatus(0);
										}

										// The adapter refresh and the hiding of the clear button
										// are posted to the view, so they run on the UI thread.
										cleanBtn.post(new Runnable() {
											@Override
											public void run() {
												downloadListAdapter
														.notifyDataSetChanged();
												cleanBtn.setVisibility(View.GONE);
											}
										});

									}

									@Override
									public void onFailure(int responseCode) {

									}
								});
					}
				});
		builder.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.show();
	}

	private void startDownload(final EventDownloadItem item) {

		if (downloadList == null || downloadList.getItems().size() < 1) {
			return;
		}

		// While a request is pending, further calls return here.
		if (downloading) {
			return;
		}


		String mac = "";

		if(item != null){
			mac = item.getDevMac();
		}



		// Reset items up to the given device, or all items when no device is given
		for (EventDownloadItem ite : downloadList.getItems()) {

			// With items A, B and C and item B given, A and B are reset and the loop stops,
			// leaving C unchanged. With no item the mac is empty, so all three are reset.
			if (mac.length() > 0 && ite.getDevMac().equals(mac)) {
				ite.setStatus(0);
				break;
			}
			ite.setStatus(0);
		}

		downloadListAdapter.notifyDataSetChanged();

		// Set before the request is issued and cleared again in its callbacks.
		downloading = true;

		NetManager.getInstance().downloadEvent(event.getId(), mac,
				new OnNetListener() {

					@Override
					public void onSuccess(String json) {
						downloading = false;
						ResultMsg resultMsg = gson.fromJson(json,
								ResultMsg.class);
						// A non-empty value becomes the new flash id and shows the progress view.
						// An empty value leaves both unchanged.
						if (resultMsg.getValue().length() > 0) {
							event.setEndDeviceFlashId(Integer.parseInt(resultMsg.getValue()));
							downloadProgressView.post(new Runnable() {
								@Override
								public void run() {
									downloadProgressView
											.setVisibility(View.VISIBLE);
								}
							});
						}
					}

					@Override
					public void onFailure(int responseCode) {
						// Clearing the flag here lets the user try again after a failed request.
						downloading = false;
						Toast.makeText(EventDownloadListActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public void onStart() {
		Log.d("SNB", "onStart");
		super.onStart();
		// trySendMessage runs on a new thread each time the screen starts, keeping it off the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SocketClient.instanceSocketClient().trySendMessage();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		mLocalBroadcastManager.unregisterReceiver(mReciver);
		super.onDestroy();
	}

	class OnLoadEventDownloadList implements OnNetListener {

		@Override
		public void onSuccess(String json) {

			downloadList = gson.fromJson(json,
					EventDownloadWithDeviceList.class);
			// When parsing gives null, the adapter is never attached and the list stays empty.
			if (downloadList != null) {
				ListView listView = (ListView) findViewById(R.id.list_view);
				listView.setAdapter(downloadListAdapter);
				showData();

			}

		}

		@Override
		public void onFailure(int responseCode) {

		}
	}

	private void showData() {
		downloadListAdapter.notifyDataSetChanged();
	}







	class DownloadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only called once the adapter is attached, which happens after downloadList holds the
			// parsed response.
			return downloadList.getItems().size();
		}

		@Override
		public Object getItem(int position) {
			return downloadList.getItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the adapter provides no stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final EventDownloadItem item = downloadList.getItems()
					.get(position);

			// A new row is inflated on every call, and convertView is never reused.
			View rootView = LayoutInflater.from(context).inflate(
					R.layout.activity_event_download_item, parent, false);

			TextView nameView = (TextView) rootView
					.findViewById(R.id.tvLeftName);
			nameView.setText(item.getDevName());
			TextView oprView = (TextView) rootView.findViewById(R.id.lv_status);
			// Status 0 (reset or not yet reported) hides the row's button. Status 1, set when the
			// device reports progress, shows the button, which restarts the download up to that
			// device.
			if (item.getStatus() == 0) {
				oprView.setVisibility(View.GONE);
			} else {
				oprView.setVisibility(View.VISIBLE);
				oprView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDownload(item);
					}
				});
			}

			return rootView;
		}

	}

	class EventDownloadMessageBackReciver extends BroadcastReceiver {

		public EventDownloadMessageBackReciver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					SocketMessageType.EVENT_DOWNLOAD_STATUS.toString())) {

				String message = intent.getStringExtra("message");

				if (message == null) {
					return;
				}

				// The message extra is a SocketMessage in JSON, and its body is in turn a
				// KeypadItem in JSON.
				SocketMessage socketMessage = gson.fromJson(message,
						SocketMessage.class);

				String body = socketMessage.getBody();

				KeypadItem keypadItem = gson.fromJson(body, KeypadItem.class);

				// An empty mac marks the end of the download
				if (keypadItem.getMac().equals("")) {
					downloadProgressView.post(new Runnable() {
						@Override
						public void run() {
							downloadProgressView.setVisibility(View.GONE);
						}
					});
				} else if (downloadList != null) {
					for (EventDownloadItem item : downloadList.getItems()) {
						// Matched by suffix, so a reported mac that is the tail of an item's full
						// mac, such as "01A2" for "00124B0001A2", marks that item. Only the first
						// match is updated.
						if (item.getDevMac().endsWith(keypadItem.getMac())) {
							item.setStatus(1);
							break;
						}
					}
					downloadListAdapter.notifyDataSetChanged();
				}

			}

		}

	}

}
