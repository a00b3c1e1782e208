package com.evdeno.lefun.sdk.device.work.utils

import com.evdeno.lefun.sdk.other.model.WristbandSleepPartData
import java.text.ParseException
import java.util.Locale

/**
 * A night's sleep comes as the times its state changed: each part lasts until the next one
 * starts; the last part closes the night and lasts 0 minutes.
 */
object WristbandSleepDetailParser {

    @Throws(ParseException::class)
    fun analyzeSleepPart(parts: List<WristbandSleepPartData>): List<WristbandSleepPartData> {
        val sorted = parts.sortedBy { startOf(it) }
        for (i in 0 until sorted.size - 1) {
            sorted[i].duration = ((startOf(sorted[i + 1]) - startOf(sorted[i])) / 60000).toInt()
        }
        return sorted
    }

    private fun startOf(part: WristbandSleepPartData): Long {
        val time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", part.year, part.month, part.day, part.hour, part.minute)
        return DateUtil.String2Data(time, "yyyy-MM-dd HH:mm").time
    }
}
