package net.zenradex.smarthome.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    /**
     * Shows the text in a short toast. Must be called on the main thread. No text (an error
     * without a message, as Volley gives for an HTTP error status) shows nothing.
     */
    public static void showToast(Context context, String text) {
        if (text == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
