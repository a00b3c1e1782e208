/*
 * Formats an AlarmData for display: the time as a zero-padded hour:minute string and the repeat
 * days as a comma-separated list of localized weekday names.
 */
package com.dorvador.smartbracelet.equipment.ext

import android.content.Context
import com.qualevik.app.FitHere.R
import com.telroto.sdk.model.AlarmData

/**
 * 获取时间字符串
 */
val AlarmData.timeString: String
    get() {
        // Pads single digits by hand, so hour 7 and minute 5 give "07:05".
        val hourString = if (alarmHour < 10) "0$alarmHour" else "$alarmHour"
        val minuteString = if (alarmMinute < 10) "0$alarmMinute" else "$alarmMinute"
        return "$hourString:$minuteString"
    }

/**
 * 重复规则字符串
 */
fun AlarmData.getRepeatString(context: Context): String {
    val cycleString = arrayOf(
        context.getString(R.string.mine_monday),
        context.getString(R.string.mine_satuday),
        context.getString(R.string.mine_wednesday),
        context.getString(R.string.mine_thursday),
        context.getString(R.string.mine_friday),
        context.getString(R.string.mine_saturday),
        context.getString(R.string.mine_sunday)
    )
    val builder = StringBuilder()
    // The separator is skipped after the last enabled day, and with no day enabled this is -1 and
    // the result is an empty string.
    val lastEnableIndex = alarmCycle.lastIndexOf(true)
    alarmCycle.forEachIndexed { index, enable ->
        if (enable) {
            builder.append(cycleString[index])
            if (index != lastEnableIndex) {
                builder.append(", ")
            }
        }
    }
    return builder.toString()
}
