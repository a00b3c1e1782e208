package com.evdeno.lefun.sdk.device.jieli.helper;

import android.bluetooth.BluetoothDevice;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.DeviceServiceImpl;

/**
 * The SDK's link as the JL chip's updates see it: whether the watch is connected and its watch
 * system came up, which watch is in use, and a connect to a MAC.
 */
public class BluetoothHelper {
    private static final BluetoothHelper instance = new BluetoothHelper();

    private boolean watchSysInitSuccess;

    public static BluetoothHelper getInstance() {
        return instance;
    }

    public boolean isConnectedDevice() {
        return LefunSdk.INSTANCE.getConnectedDevice() != null;
    }

    public boolean isWatchSysInitSuccess() {
        return watchSysInitSuccess;
    }

    public void setWatchSysInitSuccess(boolean watchSysInitSuccess) {
        this.watchSysInitSuccess = watchSysInitSuccess;
    }

    /** Whether this is the watch the link holds. */
    public boolean isUsedBtDevice(BluetoothDevice device) {
        return device != null && device.getAddress().equalsIgnoreCase(LefunSdk.INSTANCE.getConnectingMac());
    }

    public void connectDeviceByBLE(String mac) {
        new DeviceServiceImpl().autoConnect(mac);
    }
}
