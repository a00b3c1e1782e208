package com.evdeno.lefun.sdk.other

import com.evdeno.lefun.sdk.other.model.WristbandUserInfo
import com.google.gson.Gson

/**
 * The wearer's data kept for the watch (as JSON).
 */
object DeviceUserDao {

    private const val DEVICE_USER_INFO = "DEVICE_USER_INFO"

    private val gson = Gson()

    /** null until the user's data was first stored. */
    fun getDeviceUserInfo(): WristbandUserInfo? =
        CacheManager.getString(DEVICE_USER_INFO)?.let { gson.fromJson(it, WristbandUserInfo::class.java) }

    fun editDeviceUserInfo(userInfo: WristbandUserInfo) {
        CacheManager.saveString(DEVICE_USER_INFO, gson.toJson(userInfo))
    }
}
