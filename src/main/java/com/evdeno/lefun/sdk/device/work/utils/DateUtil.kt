/*
 * Parses a time string by pattern in the US locale; a string that does not match throws
 * ParseException.
 */
package com.evdeno.lefun.sdk.device.work.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    @Throws(ParseException::class)
    fun String2Data(time: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.US).parse(time)!!
}
