/*
 * Turns a list of daily forecast entries into wristband weather data and sends it through
 * LefunSdk. startPushWeather reads the stored capabilities of the connected device and picks one
 * of two paths. Devices flagged for three-day weather get one 16-byte packet per entry, built by
 * syncWeather3Day and sendWeather3Day. All other devices get a single summary built from the first
 * entry by syncWeather1Day. Both paths choose the shown temperature from the same hour-of-day
 * buckets and map the numeric condition id to a device enum.
 */
package com.evdeno.lefun.sdk.other.tools

import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.ble.utils.BleConvertUtils
import com.evdeno.lefun.sdk.ble.utils.WristbandCRCUtil
import com.evdeno.lefun.sdk.other.DeviceInfoDao
import com.evdeno.lefun.sdk.other.enums.WristbandWeatherEnum
import com.evdeno.lefun.sdk.other.enums.WristbandWeatherV2Enum
import com.evdeno.lefun.sdk.other.model.WristbandWeather
import com.evdeno.lefun.sdk.other.model.WristbandWeatherV2
import com.evdeno.lefun.sdk.other.settings.model.WeatherModel
import java.text.SimpleDateFormat
import java.util.Calendar

class WeatherTool private constructor() {
    companion object {
        private const val TAG = "WeatherTool"
        /**
         * Single shared instance; the private constructor keeps callers from creating others.
         */
        val instance = WeatherTool()
    }

    private val formatHH = ThreadLocal<SimpleDateFormat>()


    /** 开始推送天气
     * @param list 返回数组
     * @param altitude 海拔
     */
    fun startPushWeather(list: List<WeatherModel.ListDTO>, altitude: Double? = 0.0) {
        // When no capability record exists for the connected MAC, the result is null and the
        // one-day path is used.
        val wristbandOtherFunction =
            DeviceInfoDao.getWristbandOtherFunction(LefunSdk.getConnectingMac())
        // 判断是否支持 三日天气
        if (wristbandOtherFunction != null && wristbandOtherFunction.isSupportWeather3Day) {
            syncWeather3Day(list, altitude)
        } else {
            syncWeather1Day(list)
        }
    }

    /**
     * Hour from 0 to 23, read again from the default calendar on every access.
     */
    private val currentHour: Int
        private get() = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

    private fun syncWeather1Day(listDTOS: List<WeatherModel.ListDTO>) {
        // Only the first entry is used. An empty list, or an entry with an empty weather list,
        // throws IndexOutOfBoundsException.
        val listDTO = listDTOS[0]
        val weatherDTO = listDTO.weather[0]
        var wwe = WristbandWeatherEnum.Sunny
        val iconCode = weatherDTO.id
        // The first matching branch wins: 800 is sunny, 801–809 partly cloudy, 701–799 cloudy, the
        // 600s snow, and the 200s, 300s and 500s rain. Any other id, such as 400 or 900, keeps the
        // Sunny default.
        if (iconCode == 800) {
            wwe = WristbandWeatherEnum.Sunny
        } else if (iconCode >= 801 && iconCode < 810) {
            wwe = WristbandWeatherEnum.PartlyCloudy
        } else if (iconCode >= 701 && iconCode < 800) {
            wwe = WristbandWeatherEnum.CloudyDay
        } else if (iconCode >= 600 && iconCode < 700) {
            wwe = WristbandWeatherEnum.Snow
        } else if (iconCode >= 500 && iconCode < 600) {
            wwe = WristbandWeatherEnum.Rain
        } else if (iconCode >= 300 && iconCode < 400) {
            wwe = WristbandWeatherEnum.Rain
        } else if (iconCode >= 200 && iconCode < 300) {
            wwe = WristbandWeatherEnum.Rain
        }
        val wristbandWeather = WristbandWeather()
        wristbandWeather.wristbandWeatherEnum = wwe
        wristbandWeather.maxTemp = listDTO.temp.max.toInt()
        wristbandWeather.minTemp = listDTO.temp.min.toInt()
        // Hours 7–9 use the morning value, 10–17 the day value, 18 the evening value, and 19–6 the
        // night value. At 14:00, for example, temp.day is sent. toInt truncates, so 21.8 becomes
        // 21.
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // 当前当前小时
        if (hour in 7..9) {
            wristbandWeather.temp = listDTO.temp.morn.toInt()
        } else if (hour in 10..17) {
            wristbandWeather.temp = listDTO.temp.day.toInt()
        } else if (hour == 18) {
            wristbandWeather.temp = listDTO.temp.eve.toInt()
        } else {
            wristbandWeather.temp = listDTO.temp.night.toInt()
        }
        LefunSdk.sendWeather(wristbandWeather)
    }

    private fun syncWeather3Day(listDTOS: List<WeatherModel.ListDTO>, altitude: Double? = 0.0) {
        val list: MutableList<WristbandWeatherV2> = ArrayList()
        // The hour is read once, so every day in the batch uses the same temperature bucket.
        val time = currentHour
        for (i in listDTOS.indices) {
            val listDTO = listDTOS[i]
            val weatherDTO = listDTO.weather[0]
            val wristbandWeatherV2 = WristbandWeatherV2()
            // 当前当前小时
            if (time in 7..9) {
                wristbandWeatherV2.temp = listDTO.temp.morn.toInt()
            } else if (time in 10..17) {
                wristbandWeatherV2.temp = listDTO.temp.day.toInt()
            } else if (time == 18) {
                wristbandWeatherV2.temp = listDTO.temp.eve.toInt()
            } else {
                wristbandWeatherV2.temp = listDTO.temp.night.toInt()
            }
            wristbandWeatherV2.maxTemp = listDTO.temp.max.toInt()
            wristbandWeatherV2.minTemp = listDTO.temp.min.toInt()
            // 气压
            wristbandWeatherV2.airPressure = listDTO.pressure
            // A null altitude is sent as 0.
            wristbandWeatherV2.altitude = altitude?.toInt() ?: 0

            // 降雨量
            wristbandWeatherV2.rain = listDTO.rain.toInt()
            // 风速
            wristbandWeatherV2.speed = listDTO.speed.toInt()
            wristbandWeatherV2.humidity = listDTO.humidity
            val code = weatherDTO.id

            wristbandWeatherV2.wristbandWeatherEnum = getCode(code)
            list.add(wristbandWeatherV2)
        }
        sendWeather3Day(list)
    }

    /**
     * The checks run in order and the first match wins. For example, 500 gives LightRain and 520
     * gives Shower. Ids matched by no range, such as 771 or 900, fall through to Sunny.
     */
    private fun getCode(id: Int): WristbandWeatherV2Enum {
        if (id == 800) {
            return WristbandWeatherV2Enum.Sunny
        } else if (id in 801..802) {
            return WristbandWeatherV2Enum.PartlyCloudy
        } else if (id in 803..804) {
            return WristbandWeatherV2Enum.CloudyDay
        } else if (id in 300..399 || id == 500) {
            return WristbandWeatherV2Enum.LightRain
        } else if (id == 501) {
            return WristbandWeatherV2Enum.ModerateRain
        } else if (id in 502..504) {
            return WristbandWeatherV2Enum.HeavyRain
        } else if (id in 511..531) {
            return WristbandWeatherV2Enum.Shower
        } else if (id in 200..299) {
            return WristbandWeatherV2Enum.Thunderstorm
        } else if (id in 600..699) {
            return WristbandWeatherV2Enum.Snow
        } else if (id in 701..721) {
            return WristbandWeatherV2Enum.Smog
        } else if (id in 731..762) {
            return WristbandWeatherV2Enum.Dust
        } else if (id == 781) {
            return WristbandWeatherV2Enum.Tornado
        }
        return WristbandWeatherV2Enum.Sunny
    }

    private fun sendWeather3Day(wristbandWeathers: List<WristbandWeatherV2>) {
        for ((i, wristbandWeather) in wristbandWeathers.withIndex()) {
            // Byte 1 holds 0x10, equal to the packet size. Bytes 3–7 are the type, temperature,
            // max, min and day index. Bytes 8–11 are pressure and altitude as big-endian 16-bit
            // values, then speed, rain and humidity, with the checksum last.
            val cmd = ByteArray(16)
            cmd[0] = 0xAB.toByte()
            cmd[1] = 0x10.toByte()
            cmd[2] = WristbandCommandByte.HEX_WEATHER_DATA.toByte()
            cmd[3] = BleConvertUtils().mappingWeatherType(wristbandWeather.wristbandWeatherEnum)
                .toByte()
            // toByte keeps only the low 8 bits, so -5 becomes 0xFB, and values outside -128..127
            // wrap.
            cmd[4] = wristbandWeather.temp.toByte()
            cmd[5] = wristbandWeather.maxTemp.toByte()
            cmd[6] = wristbandWeather.minTemp.toByte()
            cmd[7] = i.toByte()
            // A pressure of 1013 (0x03F5) becomes the bytes 0x03 and 0xF5. Bits above 16 are
            // dropped.
            cmd[8] = ((wristbandWeather.airPressure and 0xff00) shr 8).toByte()
            cmd[9] = (wristbandWeather.airPressure and 0xff).toByte()
            cmd[10] = ((wristbandWeather.altitude and 0xff00) shr 8).toByte()
            cmd[11] = (wristbandWeather.altitude and 0xff).toByte()
            cmd[12] = wristbandWeather.speed.toByte()
            cmd[13] = wristbandWeather.rain.toByte()
            cmd[14] = wristbandWeather.humidity.toByte()
            // The checksum is computed after every other byte is set, while byte 15 still holds
            // its default 0.
            cmd[15] = WristbandCRCUtil.getCrc8(cmd)
            // One packet is sent per day in list order, and the index in byte 7 tells the days
            // apart.
            LefunSdk.send3DayWeather(cmd)
        }
    }
}
