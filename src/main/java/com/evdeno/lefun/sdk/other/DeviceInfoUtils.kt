package com.evdeno.lefun.sdk.other

import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.other.enums.WristbandPlatformEnum

/**
 * The connected watch's chip platform, for the push helpers that route by it.
 */
object DeviceInfoUtils {

    /** The IC platform code that leads the model text, e.g. "JL2"; "" when unknown. */
    fun getDevIcPlatform(): String =
        DeviceInfoDao.getWristbandInfo(LefunSdk.getConnectingMac())?.deviceInternalModel?.take(3) ?: ""

    fun isJieli(): Boolean =
        DeviceInfoDao.getWristbandInfo(LefunSdk.getConnectingMac())?.wristbandPlatformEnum == WristbandPlatformEnum.JieLi
}
