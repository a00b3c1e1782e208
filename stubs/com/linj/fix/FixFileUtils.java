package com.linj.fix;

import android.content.Context;

/**
 * Stand-in for the hot-fix loader (not served): hot-fix patches are not part of this build, so
 * init does nothing and never throws.
 */
public class FixFileUtils {
    public static void init(Context context, String appName) {
    }
}
