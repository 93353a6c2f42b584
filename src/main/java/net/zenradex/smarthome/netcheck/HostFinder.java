/*
 * Resolves a server id to a HostInfo by first checking servers discovered by LAN broadcast, then
 * asking the cloud finder. A LAN hit copies the UDP reply's fields into the result, and a cloud
 * hit copies the fields of the returned info object. The method returns null when neither source
 * knows the id. Version is turned into a string in both branches by concatenating it with "".
 */
package net.zenradex.smarthome.netcheck;

import android.util.Log;

import java.util.Map;

import net.zenradex.smarthome.vo.FamilyServerInfo;
import net.zenradex.smarthome.vo.HostInfo;
import net.zenradex.smarthome.vo.UdpServerInfo;

public class HostFinder {

	/**
	 * 先找局域网，局域网找不到再找云端的地址。
	 */
	public HostInfo findHostInfo(String serverId) {

		Map<String, UdpServerInfo> allHosts = InnerHostFinder.getInstance().findHost();
		UdpServerInfo usi = allHosts.get(serverId);
		if (usi != null) {
			HostInfo hostInfo = new HostInfo();
			// A non-empty cs value takes priority over the sender address recorded from the UDP
			// packet.
			if (usi.getCs().length() > 0) {
				hostInfo.setIp(usi.getCs());
			} else {
				hostInfo.setIp(usi.getIp());
			}
			hostInfo.setPort(usi.getPort());
			hostInfo.setId(usi.getServerId());
			hostInfo.setLang(usi.getLang());
			hostInfo.setVersion(usi.getVersion() + "");
			hostInfo.setName(usi.getServerName());
			Log.d("SNB", "Current server id=" + serverId + " cs=" + hostInfo.getIp());
			return hostInfo;
		} else {
			CloudHostFinder chf = new CloudHostFinder();
			FamilyServerInfo fsi = chf.queryHostInfo(serverId);
			if (fsi != null) {
				HostInfo hostInfo = new HostInfo();
				hostInfo.setIp(fsi.getInfo().getHost());
				hostInfo.setPort(fsi.getInfo().getPort());
				hostInfo.setId(fsi.getInfo().getServerId());
				hostInfo.setVersion(fsi.getInfo().getVersion() + "");
				hostInfo.setLang(fsi.getInfo().getLang());
				hostInfo.setName(fsi.getInfo().getName());
				return hostInfo;
			}else {
				return null;
			}
		}
	}
	
	/**
	 * Runs one lookup and prints the resolved IP, or null.
	 */
	public static void main(String[] args) {
		HostFinder hf = new HostFinder();
		HostInfo hostInfo = hf.findHostInfo("00000000-0000-0000-0000-000000000000");
		System.out.println(hostInfo != null ? hostInfo.getIp() : null);
	}
}
