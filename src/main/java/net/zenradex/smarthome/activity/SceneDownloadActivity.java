/*
 * Screen for binding scene devices to one keypad key, fed by the shared scene in
 * SceneEditActivity.scene and the device list in SceneRemotesActivity.devices. onCreate finds the
 * target DeviceWay, keeps only scene devices that can be downloaded and have a scene setting, and
 * shows them in a single-choice list. The download button runs a two-step network chain:
 * updateScene edits the way's keypad check list, saves the whole scene, and on success calls
 * downloadDevice to bind the keypad to hardware. Results then come back as BIND_CHECK_ITEM socket
 * broadcasts, which MessageBackReciver merges into the same check list shown by the adapter.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneDownloadDevAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.KeypadItem;
import net.zenradex.smarthome.vo.RelKeyPadVO;
import net.zenradex.smarthome.vo.SceneVo;

public class SceneDownloadActivity extends BaseActivity {
	private SceneDownloadDevAdapter adapter;
	private ListView listView;
	private TextView titleName;
	private LinearLayout layout_downloading;
	/**
	 * wayid, keypadMac and key come from intent extras and identify the way and the keypad key
	 * being bound; keypadMac and key are reused when saving the scene and when binding.
	 */
	private String wayid;
	private MessageBackReciver mReciver;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * Shown in findView and dismissed on every early return of onCreate, in loadData, in
	 * reloadData and in the network failure callbacks.
	 */
	private ProgressDialog pd;
	private List<Device> mData = new ArrayList<Device>();
	private TextView lvDownload;
	private String sceneId;
	private String keypadMac;
	private String key;
	/**
	 * Stays null when no device and way match the extras; the download button then does nothing
	 * and the receiver skips its merge step.
	 */
	private DeviceWay deviceWay ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_scene_download);
		// Captured once here, so downloadDevice sends this id even if the shared scene changes
		// later.
		sceneId = SceneEditActivity.scene == null ? null : SceneEditActivity.scene.getScene().getId();
		keypadMac = getIntent().getStringExtra("keypadMac");
		key = getIntent().getStringExtra("key");
		this.wayid = getIntent().getStringExtra("wayid");
		String deviceid = getIntent().getStringExtra("deviceid");
		findView();
		layout_downloading.setVisibility(View.GONE);
		if (SceneEditActivity.scene != null)
		for(RelKeyPadVO relVO : SceneEditActivity.scene.getScene().getRelKeyPads())
		{
			if(relVO.getRelKeyboardMac().equals(keypadMac))
				if(relVO.getRelKey().equals(key))
				{
					break;
				}
		}
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mReciver = new MessageBackReciver();
		mIntentFilter = new IntentFilter();
		// Only socket messages of the BIND_CHECK_ITEM type reach this screen.
		mIntentFilter.addAction(SocketMessageType.BIND_CHECK_ITEM.toString());
		// 注册
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
		String title = getIntent().getStringExtra("title");
		titleName.setText(title);
		
		// Without a scene there is nothing to list, so the dialog opened in findView is closed and
		// the list stays empty.
		if (SceneEditActivity.scene == null) {
			pd.dismiss();
			return;
		}
		if (SceneRemotesActivity.devices != null) {
			for (Device de : SceneRemotesActivity.devices) {
				if (de.getId().equals(deviceid))
					for (DeviceWay deviceWay : de.getDeviceWayList()) {
						if (deviceWay.getId().equals(wayid)) {
							this.deviceWay = deviceWay;
							break;
						}
					}
				}
		}
		// No matching way means no keypad check list to edit, so loading stops here.
		if(deviceWay==null)
		{
			pd.dismiss();
			return;
		}
		List<DeviceSettingVO> settingList = SceneEditActivity.scene.getScene().getSceneSettingList();
		List<Device> alldevs = SceneEditActivity.scene.getDevices();
		// Example: for scene devices A (downloadable, has a setting), B (downloadable, no setting)
		// and C (not downloadable), mData ends up as [A].
		mData = new ArrayList<Device>();
		for(Device dev : alldevs)
		{
			if(!dev.canDownloadDevice())
				continue;
			boolean find = false;
			for(DeviceSettingVO devset : settingList)
			{
				if(devset.getDeviceId().equals(dev.getId()))
				{
					find= true;
					break;
				}
			}
			if(find)
				mData.add(dev);
		}
		
		loadData();
	}


	@Override
	public void onStart() {
		Log.d("SNB","onStart");
		super.onStart();
		// trySendMessage runs on a new thread each time the screen starts, so it stays off the UI
		// thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SocketClient.instanceSocketClient().trySendMessage();	
			}
		}).start();
	}
	public void findView() {
		listView = (ListView) findViewById(R.id.listView);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loadingText));
		pd.setCancelable(false);
		pd.show();
		Button back_btn = (Button) findViewById(R.id.back_btn);
		if (back_btn != null) {
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();

				}
			});
		}
		titleName = (TextView) findViewById(R.id.titleName);
		lvDownload = (TextView) findViewById(R.id.lvDownload);
		lvDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards against pressing download before onCreate resolved the way.
				if(mData==null || deviceWay==null)
					return;
				// The empty id makes updateScene clear the whole check list rather than remove one
				// device.
				updateScene("");
				
			}
		});

		layout_downloading  = (LinearLayout)findViewById(R.id.layout_downloading);
	}

	public void loadData() {
		
		adapter = new SceneDownloadDevAdapter(this, mData,deviceWay);
		listView.setAdapter(adapter);
		// Single choice lets the list mark at most one row as selected.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		pd.dismiss();
		this.layout_downloading.setVisibility(View.GONE);
	}

	/**
	 * Refreshes rows after the check list behind the adapter changes in place.
	 */
	public void reloadData() {
		adapter.notifyDataSetChanged();
		pd.dismiss();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}



	class MessageBackReciver extends BroadcastReceiver {
		public MessageBackReciver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					SocketMessageType.BIND_CHECK_ITEM.toString())) {
				String mes = intent.getStringExtra("message");
				
				if (mes == null) {
					return;
				}
				// Parsing takes two steps: the broadcast carries a SocketMessage whose body is
				// itself the JSON of a KeypadItem.
				String body = new Gson().fromJson(mes, SocketMessage.class)
						.getBody();
				KeypadItem keypadItem = new Gson().fromJson(body,
						KeypadItem.class);
				Log.d("onReceive",keypadItem.getDeviceId()+":"+keypadItem.getDeviceName());
				// 业务处理..
				if(deviceWay!=null)
				{
					// Only status "01" adds an item; it is stamped with the current scene before
					// the duplicate check, so the scene id comparison uses this scene.
					if("01".equals(keypadItem.getStatus()))//增加
					{
						keypadItem.setSceneId(SceneEditActivity.scene.getScene().getId());
						keypadItem.setSceneName(SceneEditActivity.scene.getScene().getName());

					
					// Turns false when an item with the same device, way and scene id already
					// exists, so a repeated broadcast does not add a second copy. The list is
					// still refreshed.
					boolean haveAdded = true;
					for(KeypadItem keyItem:deviceWay.getKeypad().getCheckItemList())
					{
						if(keyItem.getDeviceId().equals(keypadItem.getDeviceId()))
							if(keyItem.getWayId().equals(keypadItem.getWayId()))
						
								if(keyItem.getSceneId().equals(keypadItem.getSceneId()))
						{
							haveAdded =false;
							break;
						}
					}
					if(haveAdded)
					deviceWay.getKeypad().getCheckItemList().add(keypadItem);
					reloadData();
					}
				}
				
				// Checked even when deviceWay is null, so the progress panel can still close.
				if("1".equals(keypadItem.getExtension())){
					layout_downloading.setVisibility(View.GONE);
				}

			}
		}
	}
	/**
	 * did picks how the check list is edited first: null or empty clears it, and any other value
	 * removes the entry for that device. The scene is then saved and the binding is requested with
	 * the same did.
	 */
	public void updateScene(final String did) {
		final List<KeypadItem> list = deviceWay.getKeypad().getCheckItemList();
		if(list!=null)
		if(did!=null)
		{
			if("".equals(did))
			{
				deviceWay.getKeypad().getCheckItemList().clear();				
				
				
			}else
			{				
				Device mDevice=null;
				for(Device obj : mData)
				{
					if(obj.getId().equals(did))
					{
						mDevice = obj;
						break;
					}
				}
				if(mDevice!=null)
				{
					// Virtual remotes are matched by their remote info's TV convertor id, other
					// devices by their own id. A virtual remote without remote info keeps the
					// empty id.
					String temId="";
					if(mDevice.isVirtualRemote())
					{
						if(mDevice.getRemoteInfo()!=null)
							temId = mDevice.getRemoteInfo().getTvConvertor();
					}
					else					
					{
						temId = mDevice.getId();
					
					}	
					
					List<KeypadItem> alllist = deviceWay.getKeypad().getCheckItemList();					
					// Removes only the first entry with that device id; the loop breaks right
					// after the removal, so the shifted indices are never used.
					for(int i =0;i<alllist.size();i++)
					{
						if(temId.equals(alllist.get(i).getDeviceId()))
						{
							alllist.remove(i);
							break;
						}
					}
					
				}
			}
		}
		else
		{
			deviceWay.getKeypad().getCheckItemList().clear();				
		}
		adapter.notifyDataSetChanged();
		// The panel stays visible until a broadcast with extension "1" arrives or the bind reply
		// is not "ok".
		layout_downloading.setVisibility(View.VISIBLE);		 
		Gson gson= new Gson();		
		SceneVo ssVo = SceneEditActivity.scene.getScene();
		boolean find = false;
		// Adds the keypad and key pair to the scene only if no relation with both values exists
		// yet, so saving twice does not duplicate it.
		if(ssVo.getRelKeyPads()!=null)
		for(RelKeyPadVO relVO : ssVo.getRelKeyPads())
		{
			if(relVO.getRelKeyboardMac().equals(keypadMac))
				if(relVO.getRelKey().equals(key))
				{
					find = true;
				}
		}
		if(!find)
		{
			RelKeyPadVO keyPad = new RelKeyPadVO();
			keyPad.setRelKey(key);
			keyPad.setRelKeyboardMac(keypadMac);
			ssVo.getRelKeyPads().add(keyPad);
		}
		// The whole scene, including the new keypad relation, is sent as JSON.
		String param = gson.toJson(ssVo);
		NetManager.getInstance().updateScene(new OnNetListener() {
			
			@Override
			public void onSuccess(String data) {
				// Binding starts only after the scene is saved, so the server already knows the
				// keypad relation.
				downloadDevice(did);
				
				
			}
			
			@Override
			public void onFailure(int errorNo) {
				// A failed save closes the screen and leaves the local edits to the check list and
				// relations in place.
				pd.dismiss();
				Toast.makeText(SceneDownloadActivity.this, getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
				finish();
			}
		}, param);

		
	}
	
	public void downloadDevice(final String did) {
		//保存到服务器
		String sceneId = this.sceneId;
		String keyboardMac = this.keypadMac;
		String frontKey = this.key;
		// The did given to updateScene is passed on as the hardware MAC.
		String hardwardMac = did;
		NetManager.getInstance().bindKeypadToHardware(new OnNetListener() {
				@Override
				public void onSuccess(String data) {
					// Any reply other than "ok" hides the progress panel; on "ok" the panel waits
					// for the socket broadcast.
					if (!"ok".equals(data)) {
						layout_downloading.setVisibility(View.GONE);
						Toast.makeText(SceneDownloadActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
		
						
					}
				}

				@Override
				public void onFailure(int errorNo) {
					pd.dismiss();
					Toast.makeText(SceneDownloadActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
					finish();
				}
			}, sceneId, keyboardMac, frontKey,
					hardwardMac);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);

	}


	public String getWayid() {
		return wayid;
	}


	public void setWayid(String wayid) {
		this.wayid = wayid;
	}


	public String getSceneId() {
		return sceneId;
	}


	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}


	public String getKeypadMac() {
		return keypadMac;
	}


	public void setKeypadMac(String keypadMac) {
		this.keypadMac = keypadMac;
	}


	public DeviceWay getDeviceWay() {
		return deviceWay;
	}


	public void setDeviceWay(DeviceWay deviceWay) {
		this.deviceWay = deviceWay;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		mLocalBroadcastManager.unregisterReceiver(mReciver);
	}
}
