/*
 * Hosts a WebView that loads the URL passed as the "url" extra, both at creation and on each new
 * intent. Links on the same host as that URL stay in the view and are reloaded with a signed query
 * string. Links to other hosts go to the system through ACTION_VIEW. Pages reach native screens
 * through the "Client" JavaScript bridge. Sync-status broadcasts are forwarded to the page's
 * onReceiveMessage, but only while isFinished, set by the page-load callbacks, is true.
 */
package net.zenradex.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.util.UpdateTools;

public class WebViewActivity extends BaseActivity {

	private WebView wv;
	private boolean isFinished = false;
	private LocalBroadcastManager mLocalBroadcastManager;
	private MessageBackReciver mReciver;
	private IntentFilter mIntentFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
		// The receiver registered here is unregistered in onDestroy.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mReciver = new MessageBackReciver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(SocketMessageType.SYNC_STATUS.toString());
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
		String url = getIntent().getStringExtra("url");
		this.loadurl(wv, url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);// 极光推送
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// isAppHost reads the "url" extra from the current intent, so replacing it changes which
		// host counts as the app host.
		setIntent(intent);
		String url = intent.getStringExtra("url");
		this.loadurl(wv, url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);// 极光推送
	}

	/**
	 * ui初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		wv = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes WebAppInterface to page scripts as window.Client; only its @JavascriptInterface
		// methods are callable.
		wv.addJavascriptInterface(new WebAppInterface(this), "Client");

		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUserAgentString("SNB_Android_V_2_1");
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never navigates on its own; same-host
				// URLs are reloaded through loadurl, which reaches onPageStarted for signing.
				if (!isAppHost(url)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.d("SNB", url);
					}
					return true;
				}
				loadurl(view, url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Marks the page ready for pushed messages, then calls the page's onAppLoad with
				// {"appInfo":"Android","version":<version name>}.
				isFinished = true;
				String ver = UpdateTools.getVerName(WebViewActivity.this);
				String appInfo = "{\"appInfo\":\"Android\", \"version\":\"" + ver
						+ "\"}";
				wv.loadUrl("javascript:onAppLoad(" + appInfo + ")");
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (isAppHost(url) && Uri.parse(url).getQueryParameter("sign") == null) {
					String token = UUID.randomUUID().toString();
					String sign = "api=true&sign=" + sign(token) + "&token="
							+ token + "&serverId=" + SnbAppContext.id;
					if (url.indexOf("?") == -1) {
						url = url + "?" + sign;
					} else {
						url = url + "&" + sign;
					}
					view.stopLoading();
					loadurl(view, url);
					return;
				}
				// Cleared during loading so the receiver does not inject scripts into a
				// half-loaded page.
				isFinished = false;
				Log.d("SNB", url);
				super.onPageStarted(view, url, favicon);
			}

		});

		wv.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * Compares hosts case-insensitively against the host of the current intent's "url" extra. It
	 * returns false when either URL is null or the link has no host.
	 */
	private boolean isAppHost(String url) {
		String base = getIntent().getStringExtra("url");
		if (base == null || url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
	}

	private String sign(String token) {
		// MD5 of key_v1, server id and token concatenated, with a fresh UUID token for each load.
		return MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + token);
	}

	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mReciver);
	}

	/**
	 * 手机和JavaScript相互调用的方法类
	 */
	public class WebAppInterface {
		/**
		 * The activity that created the bridge, used to start RecoverDataActivity.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void delServer(String serverId) {
		}

		@JavascriptInterface
		public String getUid() {
			return "";
		}

		@JavascriptInterface
		public ArrayList<String> getKeys() {
			return new ArrayList<String>();
		}

		@JavascriptInterface
		public String getValue(String key) {
			return "";
		}

		@JavascriptInterface
		public void saveValue(String key, String value) {
		}

		@JavascriptInterface
		public void gotoRestoreDataView() {
			Intent intent = new Intent(mContext, RecoverDataActivity.class);
			mContext.startActivity(intent);
		}

		/**
		 * 打开搜索设备界面，prompt 为空时传空字符串
		 */
		@JavascriptInterface
		public void openReplaceDevUI(String devId, String powerMode, int delay, String prompt) {
			Log.d("SNB", prompt + " " + delay + " " + powerMode + " " + devId);
			// A null prompt is replaced with "" before it is put in the intent.
			if (prompt == null) {
				prompt = "";
			}
			Intent intent = new Intent(WebViewActivity.this, SearchDevActivity.class);
			intent.putExtra("devId", devId);
			intent.putExtra("powerMode", powerMode);
			intent.putExtra("delay", delay);
			intent.putExtra("prompt", prompt);
			startActivity(intent);
		}

		@JavascriptInterface
		public void addServer() {
		}

		@JavascriptInterface
		public void gotoLoginView() {
			gotoLoginView(false);
		}

		/**
		 * 跳转到登录界面并关闭当前界面
		 * 
		 * @param logout
		 *            作为 "logout" 参数传给登录界面
		 */
		private void gotoLoginView(boolean logout) {
			Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
			// True when reached from gotoLogout, false from the no-argument gotoLoginView.
			intent.putExtra("logout", logout);
			startActivity(intent);
			// Closes this activity after the login screen is launched.
			finish();
		}

		@JavascriptInterface
		public void gotoHome() {
			Intent intent = new Intent(WebViewActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}

		/**
		 * 跳转到设置界面
		 */
		@JavascriptInterface
		public void gotoSettingUi() {
			Intent intent = new Intent(WebViewActivity.this, SettingActivity.class);
			startActivity(intent);
		}

		/**
		 * 跳转到设备管理
		 */
		@JavascriptInterface
		public void gotoDeviceList() {
			Intent intent = new Intent(WebViewActivity.this, DevicesManagerActivity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void gotoLogout() {
			gotoLoginView(true);
		}

		@JavascriptInterface
		public void addIR() {
			Intent intent = new Intent(WebViewActivity.this, AddRemoteActivity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void play(String umd, String name, String password, int type) {

		}

		@JavascriptInterface
		public String getServerIds() {
			return "";
		}

		@JavascriptInterface
		public void switchServer(String serverId) {

		}

		@JavascriptInterface
		public void openAlarm() {

		}

	}

	class MessageBackReciver extends BroadcastReceiver {

		public MessageBackReciver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only SYNC_STATUS is registered in the filter, so other actions are not expected
			// here.
			if (action.equals(SocketMessageType.SYNC_STATUS.toString())) {
				String message = intent.getStringExtra("message");
				if (message != null) {
					// Backslashes are escaped first so the backslashes added afterwards are not
					// doubled. For example, a'b becomes a\'b, which keeps the message inside the
					// single-quoted JavaScript literal.
					message = message.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					message = message.replaceAll("\"", "\\\\\"");// 转义
					// Messages arriving before the page finishes loading are dropped, not queued.
					if (isFinished) {
						System.out.println("javascript:onReceiveMessage");
						wv.loadUrl("javascript:onReceiveMessage('" + message + "')");
					}
				}
			}
		}
	}
}
