package com.evdeno.lefun.sdk.other.model

import com.evdeno.lefun.sdk.other.enums.WristbandWeatherV2Enum

/**
 * One day of 3-day weather: degrees Celsius, pressure in hPa, altitude in m, rain in mm, wind in
 * m/s, humidity in %.
 */
class WristbandWeatherV2 {
    var temp = 0
    var maxTemp = 0
    var minTemp = 0
    var airPressure = 0
    var altitude = 0
    var rain = 0
    var speed = 0
    var humidity = 0
    var wristbandWeatherEnum = WristbandWeatherV2Enum.Sunny
}
