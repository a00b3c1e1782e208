package com.evdeno.lefun.sdk.ble.utils

import com.evdeno.lefun.sdk.other.enums.WristbandWeatherV2Enum

class BleConvertUtils {

    /** The watch numbers its weather kinds in the order WristbandWeatherV2Enum lists them. */
    fun mappingWeatherType(type: WristbandWeatherV2Enum): Int = type.ordinal
}
