package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the chip OTA library's Bluetooth event callback (not served): users override the
 * events they want.
 */
public abstract class BtEventCallback {

    /** status 1: connected, 0: disconnected. */
    public void onConnection(BluetoothDevice device, int status) {
    }
}
