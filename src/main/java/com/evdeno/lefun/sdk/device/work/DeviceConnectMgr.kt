package com.evdeno.lefun.sdk.device.work

import com.evdeno.lefun.sdk.ble.BleOrderModel
import com.evdeno.lefun.sdk.device.lib.BleManager
import com.evdeno.lefun.sdk.device.lib.callback.BleWriteCallback
import com.evdeno.lefun.sdk.device.lib.data.BleDevice
import com.evdeno.lefun.sdk.device.lib.exception.BleException
import com.evdeno.lefun.sdk.device.work.transfer.WatchNotify
import com.evdeno.lefun.sdk.other.LefunPrint

/**
 * Owns the link to the watch: takes the connect outcomes, opens notify with WatchNotify (which
 * decodes the watch's frames) and writes orders, each reported back as TYPE_DEVICE_WRITE.
 */
object DeviceConnectMgr {

    private const val TAG = "Ble_Log"

    private val watchNotify by lazy { WatchNotify(this) }

    fun onConnectFail(mac: String?) {
        LefunPrint.i(TAG, "connect fail mac: $mac")
        DeviceEventMgr.sendState(0)
    }

    fun onConnectSuccess(device: BleDevice, fromScan: Boolean) {
        LefunPrint.i(TAG, "connected ${device.mac} fromScan: $fromScan")
        openNotify(device, true)
    }

    fun onDisConnected(device: BleDevice) {
        LefunPrint.i(TAG, "disconnected ${device.mac}")
        watchNotify.clearHandlerMsg()
        watchNotify.clearRetryCount()
        DeviceEventMgr.sendState(0)
    }

    /** mac null: the connected watch. */
    fun disconnectDevice(mac: String?) {
        val bleManager = BleManager.getInstance()
        bleManager.disconnect(if (mac == null) bleManager.connectedDevice else bleManager.getConnectedDevice(mac))
    }

    /** firstOpen: a new link, whose notify retries count from 0. */
    fun openNotify(device: BleDevice, firstOpen: Boolean) {
        if (firstOpen) watchNotify.clearRetryCount()
        BleManager.getInstance().notify(device, watchNotify)
    }

    /** Writes to the connected watch; with none connected the order is dropped. */
    fun write(order: BleOrderModel) {
        val device = BleManager.getInstance().connectedDevice
        if (device == null) {
            LefunPrint.w(TAG, "not connected, dropped: $order")
            return
        }
        BleManager.getInstance().write(device, order.bytes, object : BleWriteCallback() {
            override fun onWriteSuccess(justWrite: ByteArray) {
                DeviceEventMgr.send(EventType.TYPE_DEVICE_WRITE, 0, order)
            }

            override fun onWriteFailure(exception: BleException) {
                LefunPrint.w(TAG, "$order write failed: $exception")
                DeviceEventMgr.send(EventType.TYPE_DEVICE_WRITE, 1, order)
            }
        })
    }
}
