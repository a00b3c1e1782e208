package com.evdeno.lefun.sdk.other.model

/**
 * The watch's function switches, from its 0x08 reply.
 */
class WristbandFuncState {
    var isSelectliangpin = false
    var isSelectsed = false
    var isSelectDrink = false
    var isSelectCamera = false
    var isSelectGuaduan = false
    var isSelectAntilost = false
}
