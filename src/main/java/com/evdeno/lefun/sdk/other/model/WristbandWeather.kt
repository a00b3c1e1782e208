package com.evdeno.lefun.sdk.other.model

import com.evdeno.lefun.sdk.other.enums.WristbandWeatherEnum

/**
 * Today's weather for a watch without 3-day weather; temperatures in degrees Celsius.
 */
class WristbandWeather {
    var wristbandWeatherEnum = WristbandWeatherEnum.Sunny
    var maxTemp = 0
    var minTemp = 0
    var temp = 0
}
