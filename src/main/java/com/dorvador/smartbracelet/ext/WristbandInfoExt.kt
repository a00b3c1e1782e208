/*
 * Names the wristband platform from the prefix of its internal model hex string, checked in order:
 * ZhongKe first, then the JieLi prefixes, falling back to FengJiaWei.
 */
package com.dorvador.smartbracelet.ext

import com.evdeno.lefun.sdk.other.enums.WristbandPlatformEnum
import com.evdeno.lefun.sdk.other.model.WristbandInfo

fun WristbandInfo.getPlatformName(): String{
    return when{
        isZhongKeDevice() -> "ZhongKe"
        // These prefixes match case-sensitively, unlike the ZhongKe check.
        deviceInternalModelHex.startsWith("4A")
                || deviceInternalModelHex.startsWith("4131")
                || deviceInternalModelHex.startsWith("4132") -> WristbandPlatformEnum.JieLi.name
        else ->  WristbandPlatformEnum.FengJiaWei.name
    }
}

fun WristbandInfo.isZhongKeDevice(): Boolean{
    return this.deviceInternalModelHex.startsWith("5A4B", true)
}
