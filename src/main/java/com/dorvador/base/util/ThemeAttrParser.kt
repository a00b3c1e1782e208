package com.dorvador.base.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/** Reads values of the context's theme. */
object ThemeAttrParser {
    /** The colour the theme gives attr (a colour or a colour resource). */
    fun getThemeAttrColor(context: Context, @AttrRes attr: Int): Int {
        val array = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return array.getColor(0, 0)
        } finally {
            array.recycle()
        }
    }
}
