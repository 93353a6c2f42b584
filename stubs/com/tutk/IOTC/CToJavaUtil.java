/* Stand-in for the C string helper of the TUTK camera SDK (not served by any registry here): only what this app calls. */
package com.tutk.IOTC;

public class CToJavaUtil {

    /**
     * The text of a zero-padded C char array, up to its first zero byte.
     */
    public static String getString(byte[] data) {
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end);
    }
}
