/*
 * Keeps one settings model and one info model per device MAC in memory. Each lookup uses whichever
 * MAC the SDK reports as current at call time. Both getters return the cached instance itself, so
 * edits made to it are seen by later callers, and saving writes that same instance back through
 * the settings manager.
 */
package com.dorvador.smartbracelet.cache

import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.other.DeviceInfoDao
import com.evdeno.lefun.sdk.other.model.DeviceInfoModel
import com.evdeno.lefun.sdk.other.settings.DeviceSettingsMgr
import com.evdeno.lefun.sdk.other.settings.DeviceSettingsModel

//设备缓存，按当前设备MAC缓存设置和信息，首次取用时从SDK查询，保存交由SDK处理
object DeviceCache {

    /**
     * Entries are only added and never removed here, so a model fetched once stays for the life of
     * the process.
     */
    private val deviceSettingsModelMap = mutableMapOf<String, DeviceSettingsModel>()
    private val deviceInfoModelMap = mutableMapOf<String, DeviceInfoModel>()

    fun getDeviceSettingsModel(): DeviceSettingsModel {
        val key = LefunSdk.getCurrentDeviceMac()
        var model = deviceSettingsModelMap[key]
        if (model == null) {
            model = DeviceSettingsMgr.getDeviceSettingsModel(key)
            deviceSettingsModelMap[key] = model
        }
        return model
    }

    fun getDeviceInfoModel(): DeviceInfoModel {
        val key = LefunSdk.getCurrentDeviceMac()
        var model = deviceInfoModelMap[key]
        if (model == null) {
            // An unknown MAC gets a new model of its own instead of the DAO's null.
            model = DeviceInfoDao.getDeviceInfoModel(key) ?: DeviceInfoModel().apply { mac = key }
            deviceInfoModelMap[key] = model
        }
        return model
    }

    /**
     * Goes through the cache first, so it persists the instance callers edited, or a freshly
     * loaded one if none was cached for the current MAC.
     */
    fun saveDeviceSettingsModel() {
        val model = getDeviceSettingsModel()
        DeviceSettingsMgr.save(model)
    }

}
