package com.evdeno.lefun.sdk.other.orders

import com.evdeno.lefun.sdk.ble.BleOrderModel
import com.evdeno.lefun.sdk.ble.WatchBleOrder
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr

/**
 * Orders that carry data the app prepared.
 */
object DataOrder {

    /** One ready packet of a phone notification's text (NotifyMessageTool builds them). */
    fun sendAndroidMsgContent(bytes: ByteArray) {
        DeviceConnectMgr.write(BleOrderModel(WatchBleOrder.SEND_ANDROID_MSG_CONTENT, bytes))
    }
}
