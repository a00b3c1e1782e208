package com.dorvador.base.util

import android.widget.Toast
import com.blankj.utilcode.util.Utils

/** Short toasts on the application's context. */
object ToastManager {
    fun show(text: String) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show()
    }
}
