package net.zenradex.smarthome.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's shared preferences file.
 */
public class PreferencesUtil {

    private static final String FILE_NAME = "snb_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value at once, on the calling thread.
     */
    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * The stored value, or "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }
}
