/* Stand-in for TUTK's LAN search result struct (native SDK, not served by any registry here): only what this app reads. */
package com.tutk.IOTC;

/**
 * One device answering IOTCAPIs.IOTC_Lan_Search.
 */
public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
    public int port;
}
