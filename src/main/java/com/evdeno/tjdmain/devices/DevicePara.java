package com.evdeno.tjdmain.devices;

import android.content.Context;

import com.evdeno.tjdmain.NordicApp;

/**
 * The address of the watch last connected, kept across starts; the link connects to it when
 * given no address.
 */
public class DevicePara {

    private static final String PREFS = "DevicePara";
    private static final String KEY_ADDRESS = "DeviceAddress";

    public static String getDeviceAddress() {
        return NordicApp.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ADDRESS, null);
    }

    public static void setDeviceAddress(String address) {
        NordicApp.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_ADDRESS, address).apply();
    }
}
