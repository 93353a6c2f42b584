/* Stand-in for TUTK's IOTC session info struct (native SDK, not served by any registry here): only what this app reads. */
package com.tutk.IOTC;

/**
 * Filled by IOTCAPIs.IOTC_Session_Check.
 */
public class St_SInfo {
    /** How the session reaches the device: 0 P2P, 1 relay, 2 LAN. */
    public byte Mode;
}
