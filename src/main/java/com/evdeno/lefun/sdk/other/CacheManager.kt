package com.evdeno.lefun.sdk.other

import android.content.Context
import android.content.SharedPreferences
import com.evdeno.lefun.sdk.LefunSdk

/**
 * The SDK's store: one SharedPreferences file.
 */
object CacheManager {

    private fun prefs(): SharedPreferences =
        LefunSdk.getContext().getSharedPreferences("lefun_sdk", Context.MODE_PRIVATE)

    /** null when nothing is stored under the key. */
    fun getString(key: String): String? = prefs().getString(key, null)

    fun saveString(key: String, value: String) {
        prefs().edit().putString(key, value).apply()
    }

    fun saveInt(key: String, value: Int) {
        prefs().edit().putInt(key, value).apply()
    }
}
