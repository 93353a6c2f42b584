/*
 * Links an IR convertor to one inductor way by storing the inductor's MAC and way id. Both start
 * as "", so the getters never return null unless a setter passes null.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class IRConvertorInductorBinder implements Serializable{
	
	private String inductorMac = "";
	private String inductorWayId = "";
	
	public String getInductorMac() {
		return inductorMac;
	}
	public void setInductorMac(String inductorMac) {
		this.inductorMac = inductorMac;
	}
	public String getInductorWayId() {
		return inductorWayId;
	}
	public void setInductorWayId(String inductorWayId) {
		this.inductorWayId = inductorWayId;
	}
}
