/* Stand-in for the IOCTRL struct helpers of the TUTK camera SDK (not served by any registry here): only the requests this app builds, in the same little-endian layouts as cc.drarirel.p2p.AVIOCTRLDEFs. */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** ssid[32], password[32], mode, enctype, two reserved bytes. */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] result = new byte[68];
            System.arraycopy(ssid, 0, result, 0, Math.min(ssid.length, 32));
            System.arraycopy(password, 0, result, 32, Math.min(password.length, 32));
            result[64] = mode;
            result[65] = enctype;
            return result;
        }
    }

    /** channel (4 bytes), mode, three reserved bytes. */
    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            byte[] result = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
            result[4] = mode;
            return result;
        }
    }

    /** control, speed, point, limit, aux, channel, two reserved bytes. */
    public static class SMsgAVIoctrlPtzCmd {
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }
}
