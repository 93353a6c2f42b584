package cc.drarirel.p2p;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte layouts of the vendor IOCTRL requests (records, door lock, voice prompt) and of the record
 * replies. All numbers are little-endian.
 */
public class OPCOLIOCTRLDEF {

    /** Size of one zero-padded file name in a record list reply, the same as a replay request. */
    public static final int RECORD_NAME_SIZE = 136;

    /**
     * Reads one 1830 reply: a 4-byte count followed by that many file names. The names keep their
     * zero padding.
     */
    public static List<RecordItem> parseByte(byte[] data) {
        List<RecordItem> items = new ArrayList<RecordItem>();
        int count = Packet.byteArrayToInt_Little(data, 0);
        for (int i = 0; i < count; i++) {
            items.add(new RecordItem(new String(data, 4 + i * RECORD_NAME_SIZE, RECORD_NAME_SIZE)));
        }
        return items;
    }

    /**
     * Reads the 1829 reply: the total number of recordings that the 1830 replies will carry.
     */
    public static int parseTotalRecordItemNumber(byte[] data) {
        return Packet.byteArrayToInt_Little(data, 0);
    }

    /** Date and time: year (2 bytes), month 1..12, day, hour, minute, second, one reserved byte. */
    public static class DrarirelTimeDay {
        public static byte[] parseContent(int year, int month, int day, int hour, int minute, int second) {
            byte[] result = new byte[8];
            System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, result, 0, 2);
            result[2] = (byte) month;
            result[3] = (byte) day;
            result[4] = (byte) hour;
            result[5] = (byte) minute;
            result[6] = (byte) second;
            return result;
        }
    }

    /** A record query over [start, end): two DrarirelTimeDay values. */
    public static class DRARIREL_QUERY_RECORD_SUMMARY_REQ {
        public static byte[] parseContent(byte[] start, byte[] end) {
            byte[] result = new byte[16];
            System.arraycopy(start, 0, result, 0, 8);
            System.arraycopy(end, 0, result, 8, 8);
            return result;
        }
    }

    public static class DoorLockReq {
        public static byte[] parseContent(int command) {
            byte[] result = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(command), 0, result, 0, 4);
            return result;
        }
    }

    /** Selects the voice prompt language of a channel. */
    public static class SQVPromptReq {
        public static byte[] parseContent(int channel, int enable, int qvId) {
            byte[] result = new byte[12];
            System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(enable), 0, result, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(qvId), 0, result, 8, 4);
            return result;
        }
    }
}
