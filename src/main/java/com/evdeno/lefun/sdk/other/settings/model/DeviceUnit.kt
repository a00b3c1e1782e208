package com.evdeno.lefun.sdk.other.settings.model

/**
 * timeFormat and uitFormat (the measuring units) as the watch flags them, 0 or 1.
 */
class DeviceUnit {
    var timeFormat = 0
    var uitFormat = 0
}
