package com.evdeno.lefun.sdk.ble.utils

/**
 * CRC-8 of an outgoing frame (polynomial 0x07, initial value 0) over every byte of the array it
 * is handed; the callers store it in the last byte afterwards.
 */
object WristbandCRCUtil {

    fun getCrc8(frame: ByteArray): Byte {
        var crc = 0
        for (i in frame.indices) {
            crc = crc xor (frame[i].toInt() and 0xFF)
            repeat(8) {
                crc = if (crc and 0x80 != 0) (crc shl 1) xor 0x07 else crc shl 1
            }
            crc = crc and 0xFF
        }
        return crc.toByte()
    }
}
