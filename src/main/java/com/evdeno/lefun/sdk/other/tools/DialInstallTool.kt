package com.evdeno.lefun.sdk.other.tools

import android.graphics.Bitmap
import com.evdeno.lefun.sdk.ble.WatchBleOrder
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.callback.DevicePushCallBack
import java.io.File

/**
 * Installs a dial (type 0: size 0x28, packs 0x29) or a wallpaper (type 1: size 0x2B, packs 0x2C)
 * on a watch of the TJD protocol. The resource is a file's path, whose bytes go as they are, or a
 * Bitmap, which goes as 16-bit RGB565 pixels row by row, high byte first (low byte first with
 * needSwap).
 */
class DialInstallTool private constructor() : PackPushTool(EventType.TYPE_DEVICE_START_DIAL) {

    var needSwap = false

    fun startPush(resource: Any?, mac: String, type: Int, callBack: DevicePushCallBack) {
        val data = when (resource) {
            is Bitmap -> rgb565(resource)
            is String -> File(resource).takeIf { it.isFile }?.readBytes()
            else -> null
        }
        if (type == 0) {
            push(mac, data, WristbandCommandByte.HEX_DIAL_PUSH_SIZE, WatchBleOrder.SEND_START_DIAL,
                WristbandCommandByte.HEX_INSTALL_DIAL, WatchBleOrder.SEND_INSTALL_DIAL, callBack)
        } else {
            push(mac, data, WristbandCommandByte.HEX_WALLPAPER_PUSH_SIZE, WatchBleOrder.SEND_START_IMAGE,
                WristbandCommandByte.HEX_SEND_IMAGE_DATA, WatchBleOrder.SEND_IMAGE_DATA, callBack)
        }
    }

    private fun rgb565(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val high = if (needSwap) 1 else 0
        val bytes = ByteArray(pixels.size * 2)
        pixels.forEachIndexed { i, c ->
            val value = (c shr 8 and 0xF800) or (c shr 5 and 0x07E0) or (c shr 3 and 0x001F)
            bytes[2 * i + high] = (value shr 8).toByte()
            bytes[2 * i + 1 - high] = value.toByte()
        }
        return bytes
    }

    companion object {
        private val instance = DialInstallTool()

        fun getInstance(): DialInstallTool = instance
    }
}
