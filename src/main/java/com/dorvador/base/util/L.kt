/*
 * Passes each message straight to android.util.Log at debug or error level.
 */
package com.dorvador.base.util

import android.util.Log

/** The screens' log. */
object L {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
