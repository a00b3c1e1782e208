package com.telroto.sdk.model

/** An alarm of the watch: its time and the days it repeats (7 flags, Monday first). */
class AlarmData(var alarmHour: Int, var alarmMinute: Int, var alarmCycle: BooleanArray)
