/*
 * Lists the stored home servers and lets the user add one by its SID, delete one, or switch to
 * one. The list comes from initData, which reads every row of the local database into the data
 * vector shared with SlideDeleteAdapter. Switching runs changeServer on a worker thread; it
 * resolves the host, updates the SnbAppContext globals and reports back to the handler, which
 * opens the login screen or shows an error. Each onStart also runs a LAN scan in findHost, which
 * registers unknown hosts and refreshes the list through the handler.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SlideDeleteAdapter;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.netcheck.HostFinder;
import net.zenradex.smarthome.netcheck.InnerHostFinder;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.util.SimpleHostUtil;
import net.zenradex.smarthome.vo.HostInfo;
import net.zenradex.smarthome.vo.ServerInfo;
import net.zenradex.smarthome.vo.UdpServerInfo;

/**
 * 切换家庭模式窗口
 * 
 * 1，显示已登录的Server列表；
 * 2，可以输入新的SID登录新的Server；
 */
public class SelectHouseActivity extends Activity {

	/**
	 * Not cancellable, so the switching wait can only be closed by handler messages 3 or 4.
	 */
	private ProgressDialog pd;

	private DataRepository dataRepository;
	private HostFinder hostFinder;
	private Button addHomeButton;
	/**
	 * Rewritten on the main thread after each findHost scan; the adapter is told through message 5
	 * on the main thread.
	 */
	Vector<ServerInfo> data = new Vector<ServerInfo>();
	private ListView mListView;
	private TextView titleTextView;
	private SlideDeleteAdapter mAdapter;

	private void gotoLoginView() {
		Intent intent = new Intent(SelectHouseActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_house_view);

		dataRepository = new DataRepository(this);
		hostFinder = new HostFinder();
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		titleTextView = (TextView) findViewById(R.id.titleName);
		titleTextView.setText(getString(R.string.switch_house));

		Button backBtn = (Button) findViewById(R.id.back_btn);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View src) {
					finish();
				}
			});
		}

		mListView = (ListView) findViewById(R.id.listView);
		addHomeButton = (Button) findViewById(R.id.add_home_button);
		addHomeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SelectHouseActivity.this);
				LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View layout = inflater2.inflate(R.layout.dialog_layout, null);

				final EditText field_id = (EditText) layout.findViewById(R.id.field_sid);
				field_id.setText("");

				builder.setView(layout);
				builder.setTitle(R.string.dialog_title);

				builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点击确定按钮后的跳转方法

						String sid = field_id.getText().toString().trim();
						// A blank or whitespace-only SID is ignored, and the dialog just closes.
						if (!sid.equals("")) {
							changeServer(sid);
						}

					}
				});

				builder.setNegativeButton(R.string.btn_cancel, null);

				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

		});

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// 初始化数据
		data = initData();

		// The adapter holds this vector itself, so later refreshes must change its contents rather
		// than assign a new vector to the field.
		mAdapter = new SlideDeleteAdapter(this, displayMetrics.widthPixels, deleteBtnClicklistener, itemItemClickListener, data);

		mListView.setAdapter(mAdapter);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 3 means the switch succeeded, 4 means no host info was found, and 5
			// means data changed and the list must redraw.
			switch (msg.what) {
			case 3:
				pd.dismiss();
				gotoLoginView();
				break;

			case 4:
				pd.dismiss();
				AlertDialog alertDialog2 = new AlertDialog.Builder(SelectHouseActivity.this)
						.setTitle(getString(R.string.failed))
						.setMessage(getString(R.string.failed_to_get_the_server_information))
						.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;

			case 5:
				Log.d("SNB", "mAdapter.notifyDataSetChanged(),data size=" + data.size());
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};


	// 点击列表中的删除按钮
	View.OnClickListener deleteBtnClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Matches are gathered first and removed afterwards, so the vector is not changed
			// while it is being iterated; every entry with the tapped id is removed.
			Vector<ServerInfo> deleteServer = new Vector<ServerInfo>();
			for (ServerInfo serverInfo : data) {
				if (((String) v.getTag()).equals(serverInfo.getId())) {
					deleteServer.add(serverInfo);
				}
			}

			for (ServerInfo serverInfo : deleteServer) {
				// For each match, the database row and the saved login info are deleted, and
				// NetManager.unbindMobile is called with that server id.
				dataRepository.getDbHelper().delete(serverInfo.getId());
				dataRepository.deleteLoginInfo(serverInfo.getId());

				NetManager.getInstance().unbindMobile(serverInfo.getId());
			}

			data.removeAll(deleteServer);
			mAdapter.notifyDataSetChanged();
		}
	};

	// 切换家庭列表
	View.OnClickListener itemItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 选中的item里对应的界面存放serverInfo的id
			String serverid = (String) v.getTag();
			ServerInfo selectServer = null;

			// The tag must name an entry still in data; an id no longer in the list is ignored,
			// and no switch starts.
			for (ServerInfo serverInfo : data) {
				if (((String) v.getTag()).equals(serverInfo.getId())) {
					selectServer = serverInfo;
				}
			}

			if (selectServer != null) {
				changeServer(serverid);
			}
		}
	};

	private Vector<ServerInfo> initData() {
		Vector<ServerInfo> serverList = new Vector<ServerInfo>();

		List<Map<String, Object>> deviceList = dataRepository.getDbHelper().selectAll();

		for (Map<String, Object> deviceMap : deviceList) {

			ServerInfo serverInfo = new ServerInfo();
			serverInfo.setId((String) deviceMap.get("serverId"));
			serverInfo.setName((String) deviceMap.get("serverName"));
			// extend holds the row's _id as a string, keeping the database key with each list
			// entry.
			serverInfo.setExtend(deviceMap.get("_id") + "");

			serverList.add(serverInfo);
		}

		return serverList;
	}

	private void changeServer(final String selectId) {
		pd.setMessage(getString(R.string.switching_house_please_wait));
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The outcome depends only on whether handSimpleHostInfo returns a host; null
				// leads to message 4.
				HostInfo hostInfo = SimpleHostUtil.handSimpleHostInfo(hostFinder.findHostInfo(selectId));

				try {
					// Pauses one second before reporting; an interrupt only ends the pause early.
					Thread.sleep(1000);
				} catch (InterruptedException e) {

				}

				if (hostInfo == null) {
					handler.sendEmptyMessage(4);
				} else {

					// These globals are written before message 3, so the login screen opened by
					// the handler sees the new host. The version must be a decimal integer string,
					// since parseInt throws otherwise.
					SnbAppContext.ip = hostInfo.getIp();
					SnbAppContext.port = hostInfo.getPort();
					SnbAppContext.id = hostInfo.getId();
					SnbAppContext.host = SnbAppContext.ip;
					SnbAppContext.version = Integer.parseInt(hostInfo.getVersion());

					String n = hostInfo.getName();
					SnbAppContext.homeName = n == null ? "" : n;
					dataRepository.save();
					handler.sendEmptyMessage(3);
				}
			}

		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so returning to this screen rescans the network.
		new Thread(new Runnable() {

			@Override
			public void run() {
				findHost();
			}

		}).start();
	}

	// 查找局域网内的设备信息
	private void findHost() {
		Map<String, UdpServerInfo> hosts = InnerHostFinder.getInstance().findHost();

		List<Map<String, Object>> registerDeivces = dataRepository.getDbHelper().selectAll();

		// Used only as a set of registered server ids for the lookup below.
		Map<String, Object> registerDevice = new HashMap<String, Object>();

		for (Map<String, Object> rd : registerDeivces) {
			String id = (String) rd.get("serverId");
			registerDevice.put(id, id);
		}

		for (String id : hosts.keySet()) {
			Log.d("SNB", "Inner host id=" + id);

			// Only hosts absent from the database are saved, so a server already stored keeps its
			// saved row untouched.
			if (registerDevice.get(id) == null) {
				UdpServerInfo udp = hosts.get(id);

				UdpServerInfo hostInfo = SimpleHostUtil.handSimpleHostInfo(udp, dataRepository);
				dataRepository.saveHost(id, hostInfo.getServerName(), hostInfo.getLang());
			}
		}

		// Reloaded from the database so newly saved hosts appear in the list.
		// 初始化数据
		final Vector<ServerInfo> freshData = initData();
		// The content swap is posted to the main thread, where the adapter reads data. It is
		// queued before message 5, so the list is already refreshed when notifyDataSetChanged
		// runs.
		handler.post(new Runnable() {

			@Override
			public void run() {
				data.clear();
				data.addAll(freshData);
			}

		});

		handler.sendEmptyMessage(5);

	}
}
