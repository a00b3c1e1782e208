package com.evdeno.lefun.sdk.other.model

/** An alarm to set on the watch. No order builds it yet. */
class WristbandAlarmClock
