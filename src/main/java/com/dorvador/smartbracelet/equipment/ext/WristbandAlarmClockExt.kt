/*
 * Formats an alarm clock model for display: a zero-padded hour:minute time, and a comma-separated
 * list of localized weekday names chosen by the repeat flags.
 */
package com.dorvador.smartbracelet.equipment.ext

import android.content.Context
import com.qualevik.app.FitHere.R
import com.evdeno.lefun.sdk.other.model.AlarmClockModel

fun AlarmClockModel.getTimeString(): String {
    // Single digits get a leading zero, so hour 7 and minute 5 give "07:05".
    val hour = if (hour < 10) "0$hour" else "$hour"
    val minute = if (minute < 10) "0$minute" else "$minute"
    return "$hour:$minute"
}

fun AlarmClockModel.getRepeatString(context: Context): String {
    val repeatArray = arrayOf(
        context.getString(R.string.mine_monday),
        context.getString(R.string.mine_satuday),
        context.getString(R.string.mine_wednesday),
        context.getString(R.string.mine_thursday),
        context.getString(R.string.mine_friday),
        context.getString(R.string.mine_saturday),
        context.getString(R.string.mine_sunday)
    )
    // A missing flag array is replaced on the model with seven false flags, which changes the
    // model itself, and the text is empty.
    if (values == null) {
        values = booleanArrayOf(false, false, false, false, false, false, false)
        return ""
    } else {
        val sb = StringBuilder()
        // No separator follows the last set flag: flags true at 0 and 2 give the first and third
        // names joined by ", ". With no true flag this index is -1 and the text is empty.
        val trueIndex = values.lastIndexOf(true)
        values.forEachIndexed { index, b ->
            if (b){
                sb.append(repeatArray[index])
                if (index != trueIndex){
                    sb.append(", ")
                }
            }
        }
        return sb.toString()
    }
}
