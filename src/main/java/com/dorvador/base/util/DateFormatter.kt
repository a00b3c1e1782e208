package com.dorvador.base.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date texts of the screens. */
object DateFormatter {
    /** Style 1: 2024-03-09. */
    fun getDateFormatStyle1Date(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
}
