package com.evdeno.lefun.sdk.other.model

/**
 * E-cigarette smoking data (0x71): the puff timings t1 and p1..p5, total time and puff count.
 */
class SmokeDataModel(
    val mac: String,
    val type: Int,
    val t1: Int,
    val p1: Int,
    val p2: Int,
    val p3: Int,
    val p4: Int,
    val p5: Int,
    val totalTime: Int,
    val totalNumber: Int
)
