package com.dorvador.base.util

import android.os.Handler
import android.os.Looper

/** Posts to the main thread; remove cancels every pending post of a runnable. */
object MainThreadHandler {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(runnable: Runnable, delay: Long) {
        handler.postDelayed(runnable, delay)
    }

    fun remove(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
