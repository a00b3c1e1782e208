package com.evdeno.lefun.sdk.device

import com.evdeno.lefun.sdk.device.lib.BleManager
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr
import com.evdeno.lefun.sdk.device.work.connect.DeviceConnectCallback
import com.evdeno.lefun.sdk.device.work.connect.DeviceScanAndConnectCallback

/**
 * Starts a connect through the BLE client; DeviceConnectMgr takes the outcome.
 */
class DeviceServiceImpl {

    /** Straight to a known MAC; nothing when that watch is connected already. */
    fun autoConnect(mac: String) {
        val bleManager = BleManager.getInstance()
        if (bleManager.getConnectedDevice(mac) == null) {
            bleManager.connect(mac, DeviceConnectCallback(DeviceConnectMgr))
        }
    }

    /** Scans for the MAC first (a watch the user picked), then connects. */
    fun connectDevice(mac: String) {
        BleManager.getInstance().scanAndConnect(mac, DeviceScanAndConnectCallback(DeviceConnectMgr))
    }
}
