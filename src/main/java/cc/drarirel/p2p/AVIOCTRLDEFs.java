package cc.drarirel.p2p;

import com.tutk.IOTC.APInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte layouts of the AV IOCTRL requests sent to the camera and of the replies read back. All
 * numbers are little-endian; text fields are fixed-size and zero-padded.
 */
public class AVIOCTRLDEFs {

    /** Size of one access point entry in the 833 reply: ssid[32], mode, enctype, signal, status. */
    private static final int WIFI_AP_SIZE = 36;

    /**
     * Reads the 833 reply: a 4-byte count followed by that many access point entries.
     */
    public static List<APInfo> parseAPListResponse(byte[] data) {
        List<APInfo> list = new ArrayList<APInfo>();
        int number = Packet.byteArrayToInt_Little(data, 0);
        for (int i = 0; i < number; i++) {
            int offset = 4 + i * WIFI_AP_SIZE;
            APInfo apInfo = new APInfo();
            apInfo.setSsid(getString(data, offset, 32));
            apInfo.setMode(data[offset + 32]);
            apInfo.setEnctype(data[offset + 33]);
            list.add(apInfo);
        }
        return list;
    }

    /**
     * Copies src into dst at offset, cut to size bytes; the rest of the field stays zero.
     */
    static void putBytes(byte[] dst, int offset, byte[] src, int size) {
        System.arraycopy(src, 0, dst, offset, Math.min(src.length, size));
    }

    /**
     * The text of a fixed-size field, up to its first zero byte.
     */
    static String getString(byte[] src, int offset, int size) {
        int end = offset;
        while (end < offset + size && src[end] != 0) {
            end++;
        }
        return new String(src, offset, end - offset);
    }

    /** The 16-byte header sent in front of each audio frame. */
    public static class SFrameInfo {
        public static byte[] parseContent(short codec_id, byte flags, byte cam_index, byte onlineNum, int timestamp) {
            byte[] result = new byte[16];
            putBytes(result, 0, Packet.shortToByteArray_Little(codec_id), 2);
            result[2] = flags;
            result[3] = cam_index;
            result[4] = onlineNum;
            // bytes 5..11 are reserved
            putBytes(result, 12, Packet.intToByteArray_Little(timestamp), 4);
            return result;
        }
    }

    /** Start or stop of a stream on a channel (speaker start/stop). */
    public static class SMsgAVIoctrlAVStream {
        public static byte[] parseContent(int channel) {
            byte[] result = new byte[8];
            putBytes(result, 0, Packet.intToByteArray_Little(channel), 4);
            return result;
        }
    }

    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            byte[] result = new byte[8];
            putBytes(result, 0, Packet.intToByteArray_Little(storage), 4);
            return result;
        }
    }

    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            byte[] result = new byte[64];
            putBytes(result, 0, oldPassword.getBytes(), 32);
            putBytes(result, 32, newPassword.getBytes(), 32);
            return result;
        }
    }

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] result = new byte[68];
            putBytes(result, 0, ssid, 32);
            putBytes(result, 32, password, 32);
            result[64] = mode;
            result[65] = enctype;
            return result;
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            byte[] result = new byte[8];
            putBytes(result, 0, Packet.intToByteArray_Little(channel), 4);
            result[4] = mode;
            return result;
        }
    }

    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            byte[] result = new byte[8];
            putBytes(result, 0, Packet.intToByteArray_Little(channel), 4);
            putBytes(result, 4, Packet.intToByteArray_Little(sensitivity), 4);
            return result;
        }
    }

    public static class SMsgAVIoctrlPtzCmd {
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            byte[] result = new byte[8];
            result[0] = control;
            result[1] = speed;
            result[2] = point;
            result[3] = limit;
            result[4] = aux;
            result[5] = channel;
            return result;
        }
    }

    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            byte[] result = new byte[12];
            putBytes(result, 0, Packet.intToByteArray_Little(channel), 4);
            putBytes(result, 4, Packet.intToByteArray_Little(recordType), 4);
            return result;
        }
    }

    public static class SMsgAVIoctrlChangeStreamQualityReq {
        public static byte[] parseContent(int quality) {
            byte[] result = new byte[8];
            putBytes(result, 0, Packet.intToByteArray_Little(quality), 4);
            return result;
        }
    }
}
