/*
 * A lazily made single instance over a private SharedPreferences file named "ICC_APPData". Reads
 * fall back to "" or 0 when a key is unset. Writes use apply, which stores the value in memory at
 * once and saves it to disk in the background.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (message switches, profile, page state), kept across starts.
 */
public class ICC_APPData {

    private static ICC_APPData mInstance;
    private final SharedPreferences mPrefs;

    private ICC_APPData(Context context) {
        mPrefs = context.getSharedPreferences("ICC_APPData", Context.MODE_PRIVATE);
    }

    public static synchronized ICC_APPData GetInstance() {
        // The first call needs ICC_Contents.initAppContext to have run already, or AppContext() is
        // null.
        if (mInstance == null)
            mInstance = new ICC_APPData(ICC_Contents.AppContext());
        return mInstance;
    }

    /** "" when unset. */
    public String getStringData(String key) {
        return mPrefs.getString(key, "");
    }

    public void setStringData(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** 0 when unset. */
    public int getIntData(String key) {
        return mPrefs.getInt(key, 0);
    }

    public void setIntData(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}
