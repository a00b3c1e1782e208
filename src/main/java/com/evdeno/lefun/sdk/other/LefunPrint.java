package com.evdeno.lefun.sdk.other;

import android.util.Log;

/**
 * The SDK's log: the message parts are joined into one line.
 */
public class LefunPrint {

    public static void i(String tag, String... msg) {
        Log.i(tag, String.join("", msg));
    }

    public static void d(String tag, String... msg) {
        Log.d(tag, String.join("", msg));
    }

    public static void w(String tag, String... msg) {
        Log.w(tag, String.join("", msg));
    }

    public static void e(String tag, String... msg) {
        Log.e(tag, String.join("", msg));
    }
}
