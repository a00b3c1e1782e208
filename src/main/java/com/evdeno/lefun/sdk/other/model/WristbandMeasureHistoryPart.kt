package com.evdeno.lefun.sdk.other.model

/**
 * A stored measurement with its time; the year as the watch sends it (years since 2000).
 */
class WristbandMeasureHistoryPart : WristbandMeasureResult() {
    var year = 0
    var month = 0
    var day = 0
    var hour = 0
    var minute = 0
    var second = 0
}
