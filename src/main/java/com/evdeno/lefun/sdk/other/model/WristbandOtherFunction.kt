/*
 * Every flag starts false, so a watch whose reply never set one reads as lacking that extra
 * function.
 */
package com.evdeno.lefun.sdk.other.model

/**
 * The watch's extra functions, from its 0x51 reply.
 */
class WristbandOtherFunction {
    var supportDeviceQrCode = false
    var supportMusicTransport = false
    var supportDoubleBakOTA = false
    var supportEndCallRemind = false
    var supportJLTJDDialPush = false
    var supportModifyName = false
    var supportJLTJDWallPush = false
    var supportJLContacts = false
    var supportWeather3Day = false
    var disableBt3_0 = false
    var hideCallRemindSwitch = false
    var supportHrMonitor = false
    var supportSwitchBt3_0 = false
    var isSupportUniqueId = false

    /**
     * A read-only view of supportWeather3Day under an is-prefixed name.
     */
    val isSupportWeather3Day: Boolean
        get() = supportWeather3Day
}
