/*
 * Forwards GATT events for a direct connect to DeviceConnectMgr, logging each with the device name
 * and MAC. Failures pass only the MAC, and disconnects pass the device. Success passes the device
 * with false as the second argument, where the scan-and-connect callback passes true.
 */
package com.evdeno.lefun.sdk.device.work.connect;

import android.bluetooth.BluetoothGatt;

import com.evdeno.lefun.sdk.device.lib.callback.BleGattCallback;
import com.evdeno.lefun.sdk.device.lib.data.BleDevice;
import com.evdeno.lefun.sdk.device.lib.exception.BleException;
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr;
import com.evdeno.lefun.sdk.other.LefunPrint;

public class DeviceConnectCallback extends BleGattCallback {
    private static final String TAG = "Ble_Log";

    private final DeviceConnectMgr mConnectHandler;

    public DeviceConnectCallback(DeviceConnectMgr connectHandler) {
        mConnectHandler = connectHandler;
    }

    /**
     * Nothing happens when a connect begins; the manager is only told the outcome.
     */
    @Override
    public void onStartConnect(BleDevice bleDevice) {
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        LefunPrint.i(TAG, "connectDevice fail: " + "{" + "name: " + bleDevice.getName() + ", " + "mac: " + bleDevice.getMac() + "}", "  msg: " + exception.toString());
        mConnectHandler.onConnectFail(bleDevice.getMac());
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        LefunPrint.i(TAG, "connectDevice connect success: " + "{" + "name: " + bleDevice.getName() + ", " + "mac: " + bleDevice.getMac() + "}");
        mConnectHandler.onConnectSuccess(bleDevice, false);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        LefunPrint.i(TAG, "connectDevice connect disConnected: " + "{" + "name: " + bleDevice.getName() + ", " + "mac: " + bleDevice.getMac() + "}");
        // The isActiveDisConnected flag and status are not forwarded, so the manager receives the
        // same call for a requested and an unexpected disconnect.
        mConnectHandler.onDisConnected(bleDevice);
    }
}
