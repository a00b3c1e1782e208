/*
 * Handles the combined scan-then-connect flow and reports each outcome to DeviceConnectMgr.
 * Failures before any device is known, such as a scan that cannot start or one that ends with no
 * result, report a null MAC. Failures after a device is found report its MAC. Once a connect
 * begins, the auto-reconnect strategy is switched off. A success passes true as the second
 * argument, which the direct-connect callback passes as false.
 */
package com.evdeno.lefun.sdk.device.work.connect;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.evdeno.lefun.sdk.device.lib.callback.BleScanAndConnectCallback;
import com.evdeno.lefun.sdk.device.lib.data.BleDevice;
import com.evdeno.lefun.sdk.device.lib.exception.BleException;
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils;
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr;
import com.evdeno.lefun.sdk.device.work.auto.AutoConnect;
import com.evdeno.lefun.sdk.other.LefunPrint;

public class DeviceScanAndConnectCallback extends BleScanAndConnectCallback {
    private final DeviceConnectMgr mConnectHandler;
    private static final String TAG = "Ble_Log";

    public DeviceScanAndConnectCallback(DeviceConnectMgr connectHandler) {
        mConnectHandler = connectHandler;
    }

    @Override
    public void onScanStarted(boolean success) {
        if (!success) {
            LefunPrint.i(TAG, "scan and connectDevice scan start fail");
            mConnectHandler.onConnectFail(null);
        }
    }

    @Override
    public void onScanning(BleDevice result) {
    }

    @Override
    public void onScanFinished(BleDevice scanResult) {
        if (scanResult == null) {
            LefunPrint.i(TAG, "scan and connectDevice scan fail result is null");
            mConnectHandler.onConnectFail(null);
        }
    }

    @Override
    public void onStartConnect(BleDevice bleDevice) {
        LefunPrint.i(TAG, "scan and connectDevice scan success start connect");
        // 扫描连接后关闭自动连接策略
        AutoConnect.getInstance().setOpenStrategy(false);
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        // Unlike the scan failures above, this path has a device, so its MAC is passed.
        LefunPrint.i(TAG, "scan and connectDevice fail: " + "{" + "name: " + bleDevice.getName() + ", " + "mac: " + bleDevice.getMac() + "}", "  msg: " + exception.toString());
        mConnectHandler.onConnectFail(bleDevice.getMac());
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        LefunPrint.i(TAG, "scan and connectDevice connect success: " + "{" + "name: " + bleDevice.getName() + ", " + "mac: " + bleDevice.getMac() + "}");
        // An empty name is only logged, with the raw scan record as hex for diagnosis; the
        // connection still proceeds as a success.
        String bleName = bleDevice.getName();
        if (TextUtils.isEmpty(bleName)) {
            LefunPrint.w(TAG, "bleName is empty data: " + ByteUtils.bytesToHexStr(bleDevice.getScanRecord()));
        }
        mConnectHandler.onConnectSuccess(bleDevice, true);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        LefunPrint.i(TAG, "scan and connectDevice connect disConnected: " + "{" + "name: " + bleDevice.getName() + ", " + "mac: " + bleDevice.getMac() + "}");
        // As with the direct-connect callback, only the device is forwarded.
        mConnectHandler.onDisConnected(bleDevice);
    }
}
