/*
 * Holds the KNX command strings bound to one control: on, off and stop, a single-press command,
 * and start/stop pairs for dimming up and down. Every field starts as "", so an unassigned command
 * reads back as an empty string rather than null.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class KNXCmd implements Serializable{


	private String ONCmd = "";
	private String OFFCmd = "";
	private String stopCmd = "";
	public String getStopCmd() {
		return stopCmd;
	}
	public void setStopCmd(String stopCmd) {
		this.stopCmd = stopCmd;
	}
	public String getONCmd() {
		return ONCmd;
	}
	public void setONCmd(String ONCmd) {
		this.ONCmd = ONCmd;
	}
	public String getOFFCmd() {
		return OFFCmd;
	}
	public void setOFFCmd(String OFFCmd) {
		this.OFFCmd = OFFCmd;
	}
	
	/**
	 * 单击对应KNX的控制
	 */
	private String pressDownCmd = "";
	public String getPressDownCmd() {
		return pressDownCmd;
	}
	public void setPressDownCmd(String pressDownCmd) {
		this.pressDownCmd = pressDownCmd;
	}
	
	/**
	 * 长按对应KNX的控制
	 */
	private String dimUpStartCmd = "";
	/**
	 * The four dim commands are stored independently, and nothing here checks that a start command
	 * has a matching stop command.
	 */
	private String dimUpStopCmd = "";
	private String dimDownStartCmd = "";
	private String dimDownStopCmd = "";
	
	public String getDimUpStartCmd() {
		return dimUpStartCmd;
	}
	public void setDimUpStartCmd(String dimUpStartCmd) {
		this.dimUpStartCmd = dimUpStartCmd;
	}
	public String getDimUpStopCmd() {
		return dimUpStopCmd;
	}
	public void setDimUpStopCmd(String dimUpStopCmd) {
		this.dimUpStopCmd = dimUpStopCmd;
	}
	public String getDimDownStartCmd() {
		return dimDownStartCmd;
	}
	public void setDimDownStartCmd(String dimDownStartCmd) {
		this.dimDownStartCmd = dimDownStartCmd;
	}
	public String getDimDownStopCmd() {
		return dimDownStopCmd;
	}
	public void setDimDownStopCmd(String dimDownStopCmd) {
		this.dimDownStopCmd = dimDownStopCmd;
	}

}
