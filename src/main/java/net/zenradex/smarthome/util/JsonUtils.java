package net.zenradex.smarthome.util;

import com.google.gson.Gson;

/**
 * Gson shortcuts.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Parses the JSON into the class. Null or empty text gives null; malformed JSON throws
     * JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
