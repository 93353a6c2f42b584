/* Stand-in for the Wi-Fi access point record of the TUTK camera SDK (not served by any registry here): only what this app uses. */
package com.tutk.IOTC;

/**
 * A Wi-Fi access point as the camera reports it: name, mode and encryption type.
 */
public class APInfo {
    private String ssid;
    private byte mode;
    private byte enctype;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getEnctype() {
        return enctype;
    }

    public void setEnctype(byte enctype) {
        this.enctype = enctype;
    }
}
