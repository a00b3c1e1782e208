package com.evdeno.lefun.sdk.other.model

import com.evdeno.lefun.sdk.other.enums.WristbandGenderEnum

/**
 * The wearer, as the watch keeps it: height in cm, weight in kg, stride in cm.
 */
class WristbandUserInfo(
    var wristbandGenderEnum: WristbandGenderEnum,
    var age: Int,
    var height: Int,
    var weight: Int,
    var stepLength: Int
)
