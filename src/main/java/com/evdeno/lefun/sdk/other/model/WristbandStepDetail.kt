/*
 * Totals and per-hour parts of one day's steps; minuteDetails starts empty.
 */
package com.evdeno.lefun.sdk.other.model

/**
 * One day's steps by hour.
 */
class WristbandStepDetail {
    var year = 0
    var month = 0
    var day = 0
    var stepSum = 0
    var distanceSum = 0
    var calorieSum = 0
    var beforeToday = 0
    var minuteDetails: List<WristbandStepPartData> = emptyList()
}
