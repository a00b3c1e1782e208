package com.evdeno.lefun.sdk

import android.content.Context
import com.evdeno.lefun.sdk.ble.BleOrderModel
import com.evdeno.lefun.sdk.ble.WatchBleOrder
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.device.DeviceServiceImpl
import com.evdeno.lefun.sdk.device.OnEventListener
import com.evdeno.lefun.sdk.device.jieli.helper.JieLiBleHelper
import com.evdeno.lefun.sdk.device.lib.BleManager
import com.evdeno.lefun.sdk.device.lib.data.BleDevice
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.DeviceDao
import com.evdeno.lefun.sdk.other.callback.PushCallback
import com.evdeno.lefun.sdk.other.helper.DialPushHelper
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

    /** MAC of the watch in use: the last one connected, "" with none. */
    fun getCurrentDeviceMac(): String = DeviceDao.getLastDeviceMac() ?: ""

    /** The connected watch, or null. */
    fun getConnectedDevice(): BleDevice? = BleManager.getInstance().connectedDevice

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

    /** Starts the JL chip's authentication with the connected watch (its data goes in sendJieli orders). */
    fun authJieli(device: BleDevice?) {
        if (device != null) {
            JieLiBleHelper.getInstance().initCode()
        }
    }

    /** A chunk of the JL chip's data for the watch, written as it is. */
    fun sendJieli(bytes: ByteArray) {
        DeviceConnectMgr.write(BleOrderModel(WatchBleOrder.SEND_JIELI_DATA, bytes))
    }

    /** The payment (IoT) link's state for the watch: 1 connected, 2 down or failed, 3 no certificate. */
    fun setAlipayStatus(status: Int) {
        DeviceConnectMgr.write(
            BleOrderModel.frame(WatchBleOrder.SEND_SET_ALIPAY_STATUS, WristbandCommandByte.HEX_ALIPAY_STATUS, status)
        )
    }

    /** Installs the dial file at path on the connected watch, the way its chip platform takes. */
    fun startPushDial(context: Context, path: String, callback: PushCallback) {
        DialPushHelper.getInstance().setPushCallback(callback)
        DialPushHelper.getInstance().startPush(context, path)
    }
}
