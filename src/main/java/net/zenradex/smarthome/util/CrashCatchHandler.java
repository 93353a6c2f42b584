/*
 * A singleton that, after init, replaces the JVM-wide default uncaught-exception handler. For each
 * crash it logs the message and stack frames through DLLog. It then hands the crash to the handler
 * that was installed before it or, if there is none, ends the process.
 */
package net.zenradex.smarthome.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //程序的Context对象
    private Context context;
    private Map<String, String> infosMap = new HashMap();

    public static CrashCatchHandler getInstance() {
        return INSTANCE;
    }

    private static final CrashCatchHandler INSTANCE = new CrashCatchHandler();

    private CrashCatchHandler() {

    }

    /**
     * Call this once, early. The previous default handler is captured before this instance is
     * installed, so it can still be chained.
     */
    public void init(Context context) {
        this.context = context;

        //获取默认的异常处理器
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置默认的异常处理器为我们自己实现
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        DLLog.e("", "");
        DLLog.e("", "");
        DLLog.e("奔溃原因：", "" + ex.toString());
        DLLog.e("奔溃位置信息如下：", "");
        for (int i = 0; i < ex.getStackTrace().length; i++) {
            DLLog.e("Throwable ex stackTrace:", "" + ex.getStackTrace()[i]);
        }
        // The self-check prevents endless recursion if init ran twice and captured this instance
        // as the previous handler. Otherwise the process is killed and exits with status 10.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }

    }
}
