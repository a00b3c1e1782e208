package com.evdeno.lefun.sdk.device.lib.callback;

import android.bluetooth.BluetoothGatt;

import com.evdeno.lefun.sdk.device.lib.data.BleDevice;
import com.evdeno.lefun.sdk.device.lib.exception.BleException;

/**
 * Outcome of a connect, on the main thread. Success means connected with the watch's service
 * found.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect(BleDevice bleDevice);

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
