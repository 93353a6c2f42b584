/*
 * Wraps the Android connectivity and Wi-Fi services for checking the active network, switching
 * Wi-Fi on or off, adding and joining a WPA network by SSID, scanning, and reading the device's
 * Wi-Fi IP. The WifiManager is fetched once in the constructor and shared by every method.
 */
package net.zenradex.smarthome.netcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class NetChoice {
	WifiManager wifiManager;
	Context context;

	public NetChoice(Context c) {
		this.context = c;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Returns 0 for none, 1 for mobile and 2 for Wi-Fi, and Wi-Fi wins when both are up.
	 * CONNECTING counts as connected, and a missing NetworkInfo counts as disconnected.
	 */
	public int checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		int flag = 0;
		NetworkInfo mobileNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobleState = State.DISCONNECTED;
		State wifiState = State.DISCONNECTED;
		if (mobileNetwork == null) {
			mobleState = State.DISCONNECTED;
		} else {
			mobleState = mobileNetwork.getState();
		}
		if (wifiNetwork == null) {
			wifiState = State.DISCONNECTED;
		} else {
			wifiState = wifiNetwork.getState();
		}

		if (mobleState == State.CONNECTED || mobleState == State.CONNECTING) {
			flag = 1;
		}
		if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
			flag = 2;
		}
		return flag;

	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			Log.d("carWifi", "---------open wifi --" + wifiManager.setWifiEnabled(true));
		} else {
			Log.d("carWifi", "-----wifi was open!!--");
		}
	}

	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	public boolean isWifiEnable() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Walks the scan list for the SSID, drops any saved config with that name and adds a new one
	 * with the password. It returns the first id addNetwork accepts, or -1 for a null list, no
	 * match, or every attempt failing.
	 */
	public int addWifiConfig(List<ScanResult> wifiList, String ssid, String pwd) {
		int wifiId = -1;
		if (wifiList != null) {
			for (int i = 0; i < wifiList.size(); i++) {
				ScanResult wifi = wifiList.get(i);
				if (wifi.SSID.equals(ssid)) {
					WifiConfiguration wifiConfig = null;
					wifiConfig = isExsits(ssid);
					if (wifiConfig != null) {
						wifiManager.removeNetwork(wifiConfig.networkId);
					}
					wifiConfig = new WifiConfiguration();
					// Both values are quoted because WifiConfiguration reads a quoted string as a
					// literal SSID or passphrase.
					wifiConfig.SSID = "\"" + ssid + "\"";
					wifiConfig.preSharedKey = "\"" + pwd + "\"";
					wifiId = wifiManager.addNetwork(wifiConfig);
					if (wifiId != -1) {
						return wifiId;
					}
				}
			}
		}
		return wifiId;
	}

	/**
	 * Looks up the configured network with this id, and the true flag asks the system to disable
	 * the other configured networks while connecting.
	 */
	public boolean connectWifi(int wifiId) {
		for (int i = 0; i < wifiManager.getConfiguredNetworks().size(); i++) {
			WifiConfiguration wifi = wifiManager.getConfiguredNetworks().get(i);
			if (wifi.networkId == wifiId) {
				return wifiManager.enableNetwork(wifi.networkId, true);
			}
		}
		return false;
	}

	public List<ScanResult> scanResult() {
		return wifiManager.getScanResults();

	}

	public boolean startScan() {
		return wifiManager.startScan();
	}

	public void disConnectionWifi(int netId) {
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();

	}

	public int getNetworkId() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? -1 : info.getNetworkId();
	}

	public WifiConfiguration isExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration existingConfig : existingConfigs) {
			// Saved configs keep the SSID in quotes, so the comparison uses the quoted form.
			if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				return existingConfig;
			}
		}
		return null;
	}

	public String getIpAddress() {
		// Returns null while Wi-Fi is disabled.
		if (!wifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return intToIp(ipAddress);
	}

	/**
	 * The int holds the address lowest byte first, so 0x0101A8C0 gives 192.168.1.1. Masking with
	 * 0xFF after the top shift removes the sign bits that would be copied in.
	 */
	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}
}
