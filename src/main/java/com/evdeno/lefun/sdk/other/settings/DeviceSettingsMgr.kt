package com.evdeno.lefun.sdk.other.settings

import com.evdeno.lefun.sdk.other.CacheManager
import com.google.gson.Gson

/**
 * Stores each watch's settings under its MAC (as JSON).
 */
object DeviceSettingsMgr {

    private val gson = Gson()

    /** A watch with nothing stored yet gets the defaults. */
    fun getDeviceSettingsModel(mac: String): DeviceSettingsModel =
        CacheManager.getString(key(mac))?.let { gson.fromJson(it, DeviceSettingsModel::class.java) }
            ?: DeviceSettingsModel(mac)

    fun save(model: DeviceSettingsModel) {
        CacheManager.saveString(key(model.mac), gson.toJson(model))
    }

    private fun key(mac: String) = "DEVICE_SETTINGS_$mac"
}
