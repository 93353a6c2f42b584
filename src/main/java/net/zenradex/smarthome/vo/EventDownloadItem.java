/*
 * Describes one device entry in a download list, with its id, MAC, name and an integer status. All
 * strings start as "" and status starts as 0, so the getters return non-null values unless a
 * setter passes null.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class EventDownloadItem implements Serializable{


	private String devId = "";
	private String devMac = "";
	private String devName = "";
	private int status = 0;
	
	
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getDevId() {
		return this.devId;
	}
	public void setDevMac(String devMac) {
		this.devMac = devMac;
	}
	public String getDevMac() {
		return this.devMac;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getDevName() {
		return this.devName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
