/*
 * Each reminder and the units start as fresh default objects, so only funcSwitch can be null.
 */
package com.evdeno.lefun.sdk.other.settings

import com.evdeno.lefun.sdk.other.model.WristbandFuncState
import com.evdeno.lefun.sdk.other.settings.model.DeviceUnit
import com.evdeno.lefun.sdk.other.settings.model.SitRemind

/**
 * One watch's settings as read back from it.
 */
class DeviceSettingsModel(var mac: String = "") {
    var stepTarget = 0
    var longSitRemind = SitRemind()
    var drinkSitRemind = SitRemind()
    var deviceUnit = DeviceUnit()
    /**
     * null when no function switches were stored.
     */
    var funcSwitch: WristbandFuncState? = null
}
