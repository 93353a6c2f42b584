/*
 * Records which keypad and which key a binding points to, and can join the two into one
 * comma-separated string.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * KEYPAD绑定关系，绑定的KEYPAD信息
 * */
public class RelKeyPadVO implements Serializable {

	private static final long serialVersionUID = -1224153894299617782L;
	/** KEYPAD的MAC地址 **/
	private String relKeyboardMac = "";
	/** KEYPAD绑定的按键 **/
	private String relKey = "";

	public RelKeyPadVO() {
	}

	public RelKeyPadVO(String relKeyboardMac, String relKey) {
		this.relKeyboardMac = relKeyboardMac;
		this.relKey = relKey;
	}

	public String getRelKeyboardMac() {
		return relKeyboardMac;
	}

	public void setRelKeyboardMac(String relKeyboardMac) {
		this.relKeyboardMac = relKeyboardMac;
	}

	public String getRelKey() {
		return relKey;
	}

	public void setRelKey(String relKey) {
		this.relKey = relKey;
	}

	/**
	 * @return MAC地址与按键以逗号拼接的字符串
	 * */
	public String getMacAndKeyString() {
		// With relKeyboardMac "A1" and relKey "2" the result is "A1,2"; a null field appears as
		// "null" through string concatenation.
		return relKeyboardMac + "," + relKey;
	}

	@Override
	public String toString() {
		return "RelKeyPadVO [relKeyboardMac=" + relKeyboardMac + ", relKey=" + relKey + "]";
	}

}
