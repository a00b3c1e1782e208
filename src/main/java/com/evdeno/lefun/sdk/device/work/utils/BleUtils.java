/*
 * Reports whether the SDK's Bluetooth adapter exists and is on; a phone without an adapter reads
 * as off.
 */
package com.evdeno.lefun.sdk.device.work.utils;

import android.bluetooth.BluetoothAdapter;

import com.evdeno.lefun.sdk.device.lib.BleManager;

public class BleUtils {

    /** Bluetooth is present and switched on. */
    public static boolean isBlueEnable() {
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
