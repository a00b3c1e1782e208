package com.evdeno.lefun.sdk.other.model

/**
 * From this time on the sleep state was state (1 awake, 2 light, 3 deep) for duration minutes.
 */
class WristbandSleepPartData {
    var year = 0
    var month = 0
    var day = 0
    var hour = 0
    var minute = 0
    var state = 0
    var duration = 0
}
