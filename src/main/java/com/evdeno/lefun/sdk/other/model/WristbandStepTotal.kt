package com.evdeno.lefun.sdk.other.model

/**
 * One day's totals; the year as the watch sends it (years since 2000).
 */
class WristbandStepTotal {
    var year = 0
    var month = 0
    var day = 0
    var stepTotal = 0
    var distanceTotal = 0
    var calorieTotal = 0
}
