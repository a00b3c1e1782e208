package com.evdeno.lefun.sdk.other.model

import com.blankj.utilcode.util.GsonUtils

/**
 * What is known of one watch, stored per MAC by DeviceInfoDao (as JSON).
 */
class DeviceInfoModel {
    var mac: String = ""
    var bleName: String? = null
    var wristbandInfo: WristbandInfo? = null
    var wristbandScreenPara: WristbandScreenPara? = null
    var wristbandOtherFunction: WristbandOtherFunction? = null
    var wristBandFuncState: WristbandFuncState? = null
    var isAudioDeviceConnected: Boolean = false
    var audioMac: String? = null
    var deviceId: String? = null

    override fun toString(): String = GsonUtils.toJson(this)
}
