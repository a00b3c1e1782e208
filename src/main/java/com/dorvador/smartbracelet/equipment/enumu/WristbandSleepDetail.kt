package com.dorvador.smartbracelet.equipment.enumu

/** A night's minutes of deep, light and awake sleep. */
class WristbandSleepDetail {
    var sumDeep = 0
    var sumLight = 0
    var sumAwake = 0
}
