package com.jieli.jl_rcsp.interfaces.watch;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the chip SDK's watch events (not served): users override the events they want.
 */
public abstract class OnWatchCallback {

    /** 0: the watch's system is up. */
    public void onWatchSystemInit(int code) {
    }

    public void onWatchSystemException(BluetoothDevice device, int code) {
    }

    public void onMandatoryUpgrade(BluetoothDevice device) {
    }

    /** status 1: connected, 0: disconnected. */
    public void onConnectStateChange(BluetoothDevice device, int status) {
    }
}
