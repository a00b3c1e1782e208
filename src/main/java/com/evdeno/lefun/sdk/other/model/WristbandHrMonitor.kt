package com.evdeno.lefun.sdk.other.model

/** Automatic heart-rate monitoring to set on the watch. No order builds it yet. */
class WristbandHrMonitor
