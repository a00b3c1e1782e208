package com.evdeno.lefun.sdk.ble

import com.evdeno.lefun.sdk.ble.utils.WristbandCRCUtil

/**
 * One order for the watch: its label (a WatchBleOrder text, which the write result carries back
 * as toString()) and its frame.
 */
class BleOrderModel(private val label: String, val bytes: ByteArray) {

    override fun toString(): String = label

    companion object {
        /** Frame [0xAB, length, cmd, payload..., CRC-8]; the length counts the whole frame. */
        fun frame(label: String, cmd: Int, vararg payload: Int): BleOrderModel {
            val bytes = ByteArray(payload.size + 4)
            bytes[0] = 0xAB.toByte()
            bytes[1] = bytes.size.toByte()
            bytes[2] = cmd.toByte()
            payload.forEachIndexed { i, value -> bytes[3 + i] = value.toByte() }
            bytes[bytes.size - 1] = WristbandCRCUtil.getCrc8(bytes)
            return BleOrderModel(label, bytes)
        }
    }
}
