package com.evdeno.lefun.sdk.other.tools

import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.ble.BleOrderModel
import com.evdeno.lefun.sdk.device.OnEventListener
import com.evdeno.lefun.sdk.device.lib.BleManager
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.callback.DevicePushCallBack

/**
 * A transfer of the TJD protocol: the data's size goes first, 4 bytes high byte first; once the
 * watch allows it (allowEvent with 1), the data follows in packs [AB, length, command, index
 * high, index low, up to 14 bytes, CRC-8], each after the watch acknowledged the last. One
 * transfer at a time; a refusal, a failed write or a lost link ends it as a failure.
 */
abstract class PackPushTool(private val allowEvent: EventType) {
    private var packs: List<BleOrderModel> = emptyList()
    private var index = 0
    private var sizeOrder: BleOrderModel? = null
    private var callBack: DevicePushCallBack? = null

    private val listener = OnEventListener { e, code, obj ->
        when {
            e == allowEvent -> if (obj == 1) sendPack() else finish()?.onFailure("the watch refused the transfer")
            e == EventType.TYPE_DEVICE_WRITE && index < packs.size && obj === packs[index] -> {
                if (code != 0) {
                    finish()?.onFailure("a pack was not written")
                } else {
                    index++
                    callBack?.onProgress(index / packs.size.toFloat())
                    sendPack()
                }
            }
            e == EventType.TYPE_DEVICE_WRITE && obj === sizeOrder && code != 0 -> finish()?.onFailure("the size was not written")
            e == EventType.TYPE_DEVICE_STATE && code != 3 -> finish()?.onFailure("the watch went away")
        }
    }

    protected fun push(
        mac: String, data: ByteArray?, sizeCmd: Int, sizeLabel: String, packCmd: Int, packLabel: String,
        callBack: DevicePushCallBack
    ) {
        val reason = when {
            this.callBack != null -> "a transfer is running"
            data == null -> "nothing to send"
            BleManager.getInstance().getConnectedDevice(mac) == null -> "$mac is not connected"
            else -> null
        }
        if (reason != null || data == null) {
            callBack.onFailure(reason ?: "")
            return
        }
        LefunPrint.i(TAG, "$sizeLabel: ${data.size} bytes to $mac")
        this.callBack = callBack
        packs = (data.indices step 14).map { from ->
            val chunk = data.copyOfRange(from, minOf(from + 14, data.size))
            val i = from / 14
            BleOrderModel.frame(packLabel, packCmd, i shr 8, i, *IntArray(chunk.size) { chunk[it].toInt() })
        }
        index = 0
        LefunSdk.registerDeviceListener(listener, allowEvent, EventType.TYPE_DEVICE_WRITE, EventType.TYPE_DEVICE_STATE)
        val size = data.size
        val order = BleOrderModel.frame(sizeLabel, sizeCmd, size shr 24, size shr 16, size shr 8, size)
        sizeOrder = order
        DeviceConnectMgr.write(order)
    }

    private fun sendPack() {
        if (index < packs.size) {
            DeviceConnectMgr.write(packs[index])
        } else {
            finish()?.onSuccess()
        }
    }

    /** Ends the transfer; its callback, null when none was running. */
    private fun finish(): DevicePushCallBack? {
        LefunSdk.unRegisterDeviceListener(listener)
        val ended = callBack
        callBack = null
        packs = emptyList()
        return ended
    }

    private companion object {
        const val TAG = "PackPushTool"
    }
}
