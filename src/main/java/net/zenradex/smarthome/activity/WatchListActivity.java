/*
 * Pairs a watch with this home. The user scans a QR code, then the app broadcasts the home's bind
 * info over UDP and waits for a reply carrying the scanned id while a countdown runs. sendUdp
 * starts three threads (sender, receiver and timer) that share runFlg and socket. Whichever
 * finishes first, by a match or by the timeout, clears runFlg and so stops the others. Results
 * reach the main thread through handler codes 2 (paired), 3 (tick) and 4 (timed out), which update
 * the countdown text or switch which step layout is visible.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.netcheck.MobileApp;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;

public class WatchListActivity extends BaseActivity {

	/**
	 * step1 is the scan prompt, step2 the waiting view, and step3 the result. All three are
	 * assigned by WatchListActivity_ViewBinding.
	 */
	LinearLayout watch_list_step1;

	LinearLayout watch_list_step2;

	LinearLayout watch_list_step3;

	TextView timer_text;

	TextView paired_message_tip;
	Button backBtn;

	List<MobileApp> mobileApps = new ArrayList<MobileApp>();

	/**
	 * Matches the scanner's result in onActivityResult.
	 */
	private int SCAN_QR_REQUEST_CODE = 100;

	/**
	 * Destination port of every broadcast packet.
	 */
	private int pariedPort = 6226;
	DatagramSocket socket = null;
	Gson gson = new Gson();
	/**
	 * Loop condition shared by the sender, receiver and timer threads. Setting it false makes each
	 * one stop at its next check.
	 */
	boolean runFlg = true;
	/**
	 * Countdown value shown in timer_text, lowered by one per tick.
	 */
	private int timerCount = 13;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_list);

		ButterKnife.bind(this);

		// Both callbacks are empty, so nothing from this query is used by this screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetManager.getInstance().queryAllBindInfo(new OnNetListener() {
					@Override
					public void onSuccess(String response) {

					}

					@Override
					public void onFailure(int errorCode) {

					}
				});
			}
		}).start();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	public void showScanQRView(View view) {
		Intent intent = new Intent(WatchListActivity.this, CaptureActivity.class);
		startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result_type of 1 carries the scanned text and starts pairing, 2 shows a failure toast,
		// and any other value is ignored.
		if (requestCode == SCAN_QR_REQUEST_CODE) {
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			if (bundle == null)
				return;
			if (bundle.getInt("result_type") == 1) {
				String result = bundle.getString("result_string");
				watch_list_step1.setVisibility(View.GONE);
				watch_list_step2.setVisibility(View.VISIBLE);
				// The scanned string becomes the id that a reply must carry to count as a match.
				sendUdp(result);
			} else if (bundle.getInt("result_type") == 2) {
				Toast.makeText(this, getString(R.string.scan_qr_fail), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Resets the flag and countdown so that a new scan starts a fresh attempt.
	 */
	private void sendUdp(final String id) {
		runFlg = true;
		timerCount = 13;
		new Thread(new Runnable() {
			@Override
			public void run() {


				// Gson serialises these four fields as JSON, and the bytes use the platform
				// default charset.
				BindInfo bindInfo = new BindInfo();
				bindInfo.serverId = SnbAppContext.id;
				bindInfo.name = SnbAppContext.homeName;
				bindInfo.key = SnbAppContext.key_v1;
				bindInfo.port = "80";

				byte[] dataByte = gson.toJson(bindInfo).getBytes();

				// Closes any socket left over from an earlier attempt before opening a new one.
				try {
					if(socket != null)
						socket.close();
				} catch (Exception e) {
				}

				try {
					socket = new DatagramSocket();
					InetAddress broadCastIp = InetAddress.getByName(SnbAppContext.broadcastAddress);
					final DatagramPacket dataGramPacket = new DatagramPacket(dataByte, dataByte.length, broadCastIp, pariedPort);
					// Resends the same packet every second until runFlg is cleared or send throws,
					// for example on a closed socket.
					new Thread(new Runnable() {
						@Override
						public void run() {
							while(runFlg){
								try {
									socket.send(dataGramPacket);
									Thread.sleep(1000);
								} catch(Exception e){
									break;
								}

							}

						}
					}).start();
					// Replies longer than 1024 bytes are truncated by DatagramSocket.
					byte[] inBuf = new byte[1024];
					DatagramPacket inPacket = new DatagramPacket(inBuf, inBuf.length);

					WearInfo bindUdpInfo = null;

					// receive blocks, so runFlg is only seen between packets. Replies that are not
					// JSON, or that carry another id, are skipped. A timeout or onStop ends a
					// blocked receive by closing the socket, which throws the IOException caught
					// below.
					while(runFlg){
						socket.receive(inPacket);
						String messageStr = new String(inBuf, 0, inPacket.getLength());
						bindUdpInfo = handMessage(messageStr);
						if(bindUdpInfo != null && id.equals(bindUdpInfo.getId())){
							break;
						}
					}

					// Checked again because the loop can also end through runFlg with no match.
					if(bindUdpInfo != null && id.equals(bindUdpInfo.getId())){
						runFlg = false;
						handler.sendEmptyMessage(2);
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					try {
						if(socket != null)
							socket.close();
						socket = null;
					} catch (Exception e) {
					}

				}
			}
		}).start();

		// Ticks once per second. Ticks 1 to 13 each send code 3, taking timerCount from 13 down to
		// 0. Tick 14 clears runFlg, closes the socket and sends code 4. After a successful pairing
		// the loop ends at its next check.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				while(runFlg){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					count++;
					if(count < 14){
						handler.sendEmptyMessage(3);
					}else{
						runFlg = false;
						// A local copy is taken because another thread may set socket to null
						// between the check and close().
						DatagramSocket s = socket;
						if(s != null)
							s.close();
						handler.sendEmptyMessage(4);
						break;
					}
				}
			}
		}).start();

	}

	/**
	 * Returns null when the text cannot be parsed, so the caller simply ignores bad packets.
	 */
	private WearInfo handMessage(String messageStr){
		try {
			return gson.fromJson(messageStr, WearInfo.class);
		}catch (Exception e){

		}
		return null;
	}

	/**
	 * Created as a field on the main thread, so messages from the worker threads are handled
	 * there, where views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					paired_message_tip.setText(getResources().getString(R.string.Paired_SUCCESS));
					watch_list_step1.setVisibility(View.GONE);
					watch_list_step2.setVisibility(View.GONE);
					watch_list_step3.setVisibility(View.VISIBLE);
					break;
				case 3:
					timerCount -=1;
					// Clamped so the display never goes below 0.
					if (timerCount<1) {
						timerCount=0;
					}
					timer_text.setText(""+timerCount);
					break;
				case 4:
					paired_message_tip.setText(getResources().getString(R.string.Paired_is_failed));
					watch_list_step1.setVisibility(View.GONE);
					watch_list_step2.setVisibility(View.GONE);
					watch_list_step3.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * Shape of a watch's JSON reply. Only id is compared; type is not read here.
	 */
	class WearInfo{
		private String id = "";
		private String type = "";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * JSON payload of the broadcast, with Gson using these field names as keys.
	 */
	class BindInfo{
		String serverId = "";
		String name = "";
		String key = "";
		String port = "";
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Stops all loops and closes the socket to end a blocked receive. The 1200 ms sleep is
			// longer than one 1000 ms pause in the sender and timer loops.
			runFlg = false;
			if(socket != null)
				socket.close();
			socket = null;
			Thread.sleep(1200);
		} catch (Exception e) {
		}
	}
}
