/*
 * Reads and writes the last watch's MAC through CacheManager, which gives null when none was
 * saved.
 */
package com.evdeno.lefun.sdk.other

/**
 * The last connected watch, and the store keys of per-watch values.
 */
object DeviceDao {

    private const val LAST_DEVICE_MAC = "LAST_DEVICE_MAC"

    fun getLastDeviceMac(): String? = CacheManager.getString(LAST_DEVICE_MAC)

    fun saveLastDeviceMac(mac: String) {
        CacheManager.saveString(LAST_DEVICE_MAC, mac)
    }

    /**
     * Each key is a fixed prefix plus the MAC, so each watch gets its own entry under each prefix.
     */
    fun getBatteryKey(mac: String): String = "BATTERY_$mac"

    fun getMtuKey(mac: String): String = "MTU_$mac"

    fun getElectronicCurrentFuel(mac: String): String = "ELECTRONIC_FUEL_$mac"

    fun getElectronicPower(mac: String): String = "ELECTRONIC_POWER_$mac"
}
