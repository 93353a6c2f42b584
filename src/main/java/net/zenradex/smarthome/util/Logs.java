/*
 * Wraps android.util.Log under a fixed tag, with all log output gated by isLog and toasts gated by
 * isToastLog, which starts false.
 */
package net.zenradex.smarthome.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logs {
	private static boolean isLog = true;
	private static boolean isToastLog = false;
	public static void v(String msg) {
		if (isLog)
			Log.v("Tag", msg);
	}

	public static void d(String msg) {
		if (isLog)
			Log.d("Tag", msg);
	}

	public static void i(String msg) {
		if (isLog)
			Log.i("Tag", msg);
	}

	public static void e(String msg) {
		if (isLog)
			Log.e("Tag", msg);
	}

	public static void w(String msg) {
		if (isLog)
			Log.w("Tag", msg);
	}
	public static void toast(Context context,String msg){
		if(isToastLog)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	public static void l(String log) {
	    if (!isLog) {
	        return;
	    }
	    // logs the text in chunks of 2000 characters
	    for (int i = 0; i <= log.length() / 2000; i++) {
	        int start = i * 2000;
	        int end = (i + 1) * 2000;
	        end = end > log.length() ? log.length() : end;
	        Log.i("SNBTag", log.substring(start, end));
	    }
	}
}
