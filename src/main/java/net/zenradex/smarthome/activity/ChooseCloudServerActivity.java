/*
 * Lists the cloud server nodes fetched from the server and lets the user pick one. onCreate starts
 * the fetch with the activity as its listener. onSuccess parses the JSON reply into the shared
 * serverNodes list that the adapter renders. Tapping a row sends that node's code through
 * NetManager.setServerNode. On success the new code is stored in serverInfo and the user goes back
 * to SystemSettingActivity. The progress dialog and error toasts are driven by messages to the
 * handler.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.ServerNode;

public class ChooseCloudServerActivity extends BaseActivity implements
		View.OnClickListener, OnNetListener {
	CloudServerAdapter cloudServerAdapter;
	@ViewInject(R.id.swipe_view)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.listView)
	private ListView listView;
	
	private String TAG = "SetCloudServerActivity";
	
	/**
	 * The adapter holds this same list instance, so onSuccess must refill it in place for
	 * notifyDataSetChanged to show the new nodes.
	 */
	List<ServerNode> serverNodes = new ArrayList<ServerNode>();
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_select_server_node);
		ViewUtils.inject(this);
		
		initTitle("Cloud Node",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		swipeRefreshLayout.setRefreshing(false);
		
		// The request is asynchronous, so the adapter starts on the still-empty list and marks the
		// row whose code equals the node currently in serverInfo.
		NetManager.getInstance().queryCloudServerNodeInfo(this);
		cloudServerAdapter = new CloudServerAdapter(this, serverNodes,serverInfo.getCloudServerNode());
		listView.setAdapter(cloudServerAdapter);
		
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loadingText));
		pd.setCancelable(false);
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens SystemSettingActivity with serverInfo and finishes this screen, so the
		// settings screen receives any node just chosen.
		Intent it2= new Intent(ChooseCloudServerActivity.this,SystemSettingActivity.class);
		it2.putExtra("serverInfo", serverInfo);
		startActivity(it2);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	@Override
	public void onSuccess(String result) {
			
			Gson gson = new Gson();
			List<ServerNode>  nodes= gson
					.fromJson(result,
							new TypeToken<List<ServerNode>>() {
							}.getType());
			
			// Replaces the old entries instead of appending, so a repeated reply does not
			// duplicate rows.
			serverNodes.clear();
			for (ServerNode n:nodes) {
				serverNodes.add(n);
			}
			
			cloudServerAdapter.notifyDataSetChanged();
			
	}

	@Override
	public void onFailure(int errorCode) {
		
	}
	
	class CloudServerAdapter extends BaseAdapter{

		private List<ServerNode> datas;
		private String selected;
		private CheckedTextView selectedItemView;
		
		public CloudServerAdapter(Context context,List<ServerNode> datas, String node) {
			this.datas = datas;
			this.selected = node;
		}

		@Override
		public int getCount() {
			return this.datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			CheckedTextView cv;
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			cv = (CheckedTextView) layoutInflater.inflate(R.layout.comm_checked_textview,
					null);
			cv.setText(datas.get(position).getName());
			
			if (selected.equals(datas.get(position).getCode())) {
				selectedItemView = cv;
				cv.setChecked(true);
			}else{
				cv.setChecked(false);	
			}
		
			cv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					selectServerNode(arg0,position);
				}
			});
			
			return cv;
		}

		protected void selectServerNode(View arg0, final int pos) {
			// Message 0 shows the progress dialog; the dialog is closed either on success below or
			// by message 2 on failure.
			handler.sendEmptyMessage(0);
			final CheckedTextView ctv = (CheckedTextView) arg0;
			NetManager.getInstance().setServerNode(datas.get(pos).getCode(), new OnNetListener() {
				
				@Override
				public void onSuccess(String result) {
					// Ticks the row only after the server accepts it, then unticks the previously
					// marked row before leaving the screen.
					ctv.setChecked(true);
					if (selectedItemView != null) 
						selectedItemView.setChecked(false);
				
					serverInfo.setCloudServerNode(datas.get(pos).getCode());
					pd.dismiss();
					onBackPressed();
				
				}
				
				@Override
				public void onFailure(int errorCode) {
					// The error code travels in arg1 and is appended to the failure toast.
					handler.sendMessage(handler.obtainMessage(2, errorCode, 0));
				}
			});
		}


		
	}
	
	
	/**
	 * Message codes: 0 shows the dialog, 1 closes it with a generic failure toast, 2 closes it
	 * with a toast ending in the error code from arg1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pd.show();
				break;

			case 1:
				pd.dismiss();
				Toast.makeText(context,
						getString(R.string.request_failure), Toast.LENGTH_LONG).show();
				break;

			case 2:
				pd.dismiss();
				Toast.makeText(
						context,
						getString(R.string.request_failure_with_errorcode) + msg.arg1,
						Toast.LENGTH_LONG).show();
				break;
			
			default:
				break;
			}
		}

	};
}
