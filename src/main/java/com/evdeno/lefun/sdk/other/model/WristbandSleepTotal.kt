/*
 * One day's total sleep, dated by year, month and day.
 */
package com.evdeno.lefun.sdk.other.model

class WristbandSleepTotal {
    var year = 0
    var month = 0
    var day = 0
    var totalSleep = 0
}
