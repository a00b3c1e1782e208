package libs.tjd_module_base.permission.utils;

import android.content.Context;

/**
 * Replacement for the watch SDK base module's resource helper (not served).
 */
public class ResUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
