package net.zenradex.smarthome.util;

import java.util.UUID;

/**
 * String helpers shared by the screens.
 */
public class SnbStringUtil {

    /**
     * True for null, "" or text made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * A new random id in the same UUID text form the value objects use for their ids.
     */
    public static String createId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Keeps only the ASCII digits 0-9 of the text, in order, so a floor name gives its number.
     * For example, "12楼" gives "12" and "B2" gives "2"; text without digits, or null, gives "".
     */
    public static String extractAscii(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes each value as two upper-case hex digits of its low byte, with no separator. For
     * example, {0x1A, 0xFF, 0x03} gives "1AFF03".
     */
    public static String intArrayToHexString(short[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (short value : data) {
            sb.append(String.format("%02X", value & 0xFF));
        }
        return sb.toString();
    }
}
