package libs.tjd_module_base.log.core;

import android.util.Log;

/**
 * Replacement for the watch SDK base module's log (not served): writes to android.util.Log at
 * debug level while logging is enabled. Logging is on until setEnableLog(false).
 */
public class TJDLog {

    private static final String TAG = "TJDLog";

    private static volatile boolean enableLog = true;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (!enableLog) {
            return;
        }
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
