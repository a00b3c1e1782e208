package com.evdeno.lefun.sdk

import android.content.Context
import com.evdeno.lefun.sdk.ble.BleOrderModel
import com.evdeno.lefun.sdk.ble.WatchBleOrder
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.device.DeviceServiceImpl
import com.evdeno.lefun.sdk.device.OnEventListener
import com.evdeno.lefun.sdk.device.lib.BleManager
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.model.WristbandWeather
import java.util.Calendar
import java.util.TimeZone

/**
 * The SDK's door: give it the application's context once, then connect a watch, listen to its
 * events and send it orders.
 */
object LefunSdk {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
        BleManager.getInstance().init(this.context)
    }

    fun getContext(): Context = context

    /** MAC of the connected watch, "" with none. */
    fun getConnectingMac(): String = BleManager.getInstance().currentDeviceMac ?: ""

    /** Finds the watch with this MAC by a scan and connects to it. */
    fun connectDevice(mac: String) {
        DeviceServiceImpl().connectDevice(mac)
    }

    fun disconnectDevice(mac: String) {
        DeviceConnectMgr.disconnectDevice(mac)
    }

    /** No types: every event. */
    fun registerDeviceListener(listener: OnEventListener, vararg types: EventType) {
        DeviceEventMgr.register(listener, types)
    }

    fun unRegisterDeviceListener(listener: OnEventListener) {
        DeviceEventMgr.unregister(listener)
    }

    /** Today's weather: [AB, 08, 2A, weather, temperature, max, min, CRC]. */
    fun sendWeather(weather: WristbandWeather) {
        DeviceConnectMgr.write(
            BleOrderModel.frame(
                WatchBleOrder.SEND_WEATHER, WristbandCommandByte.HEX_WEATHER_DATA,
                weather.wristbandWeatherEnum.ordinal, weather.temp, weather.maxTemp, weather.minTemp
            )
        )
    }

    /** One ready day frame of 3-day weather. */
    fun send3DayWeather(bytes: ByteArray) {
        DeviceConnectMgr.write(BleOrderModel(WatchBleOrder.SEND_3_WEATHER, bytes))
    }

    /** One ready packet of a QR card. */
    fun sendQrCode(bytes: ByteArray) {
        DeviceConnectMgr.write(BleOrderModel(WatchBleOrder.SEND_QR_CODE, bytes))
    }

    /** Answers the watch's 0x7A: the UTC date and time, then the phone's zone offset in quarter hours. */
    fun syncDeviceGmtTime() {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val quarters = TimeZone.getDefault().getOffset(utc.timeInMillis) / (15 * 60 * 1000)
        DeviceConnectMgr.write(
            BleOrderModel.frame(
                WatchBleOrder.SEND_SYNC_GMT_TIME, WristbandCommandByte.HEX_SYNC_GMT_TIME,
                utc[Calendar.YEAR] - 2000, utc[Calendar.MONTH] + 1, utc[Calendar.DAY_OF_MONTH],
                utc[Calendar.HOUR_OF_DAY], utc[Calendar.MINUTE], utc[Calendar.SECOND], quarters
            )
        )
    }

    /** MAC of the connected watch, "" with none (DeviceCache keys its models by it). */
    fun getCurrentDeviceMac(): String = getConnectingMac()
}
