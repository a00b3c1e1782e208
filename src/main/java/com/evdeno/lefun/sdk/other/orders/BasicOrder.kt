package com.evdeno.lefun.sdk.other.orders

import com.evdeno.lefun.sdk.ble.BleOrderModel
import com.evdeno.lefun.sdk.ble.WatchBleOrder
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr

/**
 * The link's basic orders.
 */
object BasicOrder {

    /** Once notify is open: device info (which makes the link ready), screen, extra functions, battery. */
    fun syncBaseData() {
        DeviceConnectMgr.write(BleOrderModel.frame(WatchBleOrder.GET_DEVICE_INFO, WristbandCommandByte.HEX_DEVICE_BASE_INFO))
        DeviceConnectMgr.write(BleOrderModel.frame(WatchBleOrder.SEND_GET_SCREEN_INFO, WristbandCommandByte.HEX_SCREEN_PARA))
        DeviceConnectMgr.write(BleOrderModel.frame(WatchBleOrder.SEND_GET_OTHER_FUNCTION, WristbandCommandByte.HEX_OTHER_FUNCTION))
        DeviceConnectMgr.write(BleOrderModel.frame(WatchBleOrder.SEND_GET_ELECTRIC_QUANTITY, WristbandCommandByte.HEX_DEVICE_BATTERY))
    }

    /** The phone's position in millionths of a degree, 4 bytes each, high byte first. */
    fun sendLatAndLon(latitude: Double, longitude: Double) {
        val lat = (latitude * 1e6).toInt()
        val lon = (longitude * 1e6).toInt()
        DeviceConnectMgr.write(
            BleOrderModel.frame(
                WatchBleOrder.SEND_LAT_LON, WristbandCommandByte.HEX_LAT_LON,
                lat shr 24, lat shr 16, lat shr 8, lat, lon shr 24, lon shr 16, lon shr 8, lon
            )
        )
    }

    fun getDeviceId() {
        DeviceConnectMgr.write(BleOrderModel.frame(WatchBleOrder.SEND_GET_UNIQUE_ID, WristbandCommandByte.HEX_UNIQUE_ID))
    }
}
