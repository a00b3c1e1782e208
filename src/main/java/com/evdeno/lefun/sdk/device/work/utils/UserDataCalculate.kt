package com.evdeno.lefun.sdk.device.work.utils

/**
 * Distance and calories from steps: a stride of 0.45 x height, and 1.036 kcal per kg and km walked.
 */
object UserDataCalculate {

    /** Metres walked in this many steps, height in cm. */
    fun getDistance(step: Int, height: Int): Int = (step * height * 0.45 / 100).toInt()

    /** kcal burnt walking this many metres, weight in kg. */
    fun getCalorie(distance: Int, weight: Int): Int = (weight * distance / 1000.0 * 1.036).toInt()
}
