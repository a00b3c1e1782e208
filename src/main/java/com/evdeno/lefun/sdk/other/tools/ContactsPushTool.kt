package com.evdeno.lefun.sdk.other.tools

import com.evdeno.lefun.sdk.ble.WatchBleOrder
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.callback.DevicePushCallBack
import com.evdeno.lefun.sdk.other.model.ContactBean
import java.io.ByteArrayOutputStream

/**
 * Sends contacts to a watch of the TJD protocol: size 0x2F, then packs 0x30 of the contacts, each
 * as its name and its number in UTF-8, both ended by a zero byte.
 */
class ContactsPushTool private constructor() : PackPushTool(EventType.TYPE_DEVICE_START_CONTACTS) {

    fun startPush(contacts: List<ContactBean>, mac: String, callBack: DevicePushCallBack) {
        val data = ByteArrayOutputStream()
        contacts.forEach { data.write("${it.name}\u0000${it.number}\u0000".toByteArray()) }
        push(mac, data.toByteArray(), WristbandCommandByte.HEX_CONTACTS_PUSH_SIZE, WatchBleOrder.SEND_START_ADDRESS_LIST,
            WristbandCommandByte.HEX_ADDRESS_BOOK, WatchBleOrder.SEND_ADDRESS_LIST, callBack)
    }

    companion object {
        private val instance = ContactsPushTool()

        fun getInstance(): ContactsPushTool = instance
    }
}
