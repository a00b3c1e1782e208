package com.evdeno.lefun.sdk.other.model

/**
 * One night's sleep: its parts and the minutes of deep, light and awake sleep.
 */
class WristbandSleepDetail {
    var year = 0
    var month = 0
    var day = 0
    var sumDeep = 0
    var sumLight = 0
    var sumAwake = 0
    var beforeToday = 0
    var btSleepPartDataList: List<WristbandSleepPartData> = emptyList()
}
