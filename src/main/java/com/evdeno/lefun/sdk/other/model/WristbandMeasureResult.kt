/*
 * One measurement in one shared shape: only the fields that match measureType carry meaning, and
 * the rest stay 0.
 */
package com.evdeno.lefun.sdk.other.model

import com.blankj.utilcode.util.GsonUtils
import com.evdeno.lefun.sdk.other.enums.WristbandMeasureEnum

/**
 * One measurement: measureType says which of the values it holds.
 */
open class WristbandMeasureResult {
    /**
     * null when no type was set.
     */
    var measureType: WristbandMeasureEnum? = null
    var heartRate = 0
    var bloodPressureH = 0
    var bloodPressureL = 0
    var bloodOxygen = 0
    var uricAcid = 0
    var status = 0
    var physicalState = 0
    var bloodSugar = 0f
    var temperature = 0f
    var lowCholesterol = 0f
    var highCholesterol = 0f
    var cholesterol = 0f
    var triglyceride = 0f

    /**
     * Renders the whole record as JSON through GsonUtils.
     */
    override fun toString(): String = GsonUtils.toJson(this)
}
