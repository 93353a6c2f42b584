/* Stand-in for the byte helper of the TUTK camera SDK (not served by any registry here): little-endian conversions, only the calls this app and the simulated camera make. */
package com.tutk.IOTC;

public class Packet {

    /**
     * Reads up to the first 4 bytes as a little-endian int, so a 1-byte field gives its unsigned
     * value.
     */
    public static int byteArrayToInt_Little(byte[] b) {
        int value = 0;
        for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    public static int byteArrayToInt_Little(byte[] b, int from) {
        return (b[from] & 0xff) | ((b[from + 1] & 0xff) << 8) | ((b[from + 2] & 0xff) << 16) | ((b[from + 3] & 0xff) << 24);
    }

    public static short byteArrayToShort_Little(byte[] b, int from) {
        return (short) ((b[from] & 0xff) | ((b[from + 1] & 0xff) << 8));
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }
}
