/*
 * Each accessor opens the app-private smart_bracelet preferences file on the application context.
 * Writes use apply, so they return at once, are seen by later reads in this process and reach disk
 * in the background.
 */
package com.dorvador.smartbracelet.common.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * The screens' settings: the last connected watch, the incoming-call switch and the watch's
 * screen (shape "Circle" or another, width and height in pixels; 0 until the watch tells them).
 */
object SmartBraceletKV {
    private const val LAST_CONNECT_MAC = "last_connect_mac"
    private const val LAST_CONNECT_NAME = "last_connect_name"
    private const val INCOMING_CALL = "incoming_call"
    private const val SCREEN_SHAPE = "screen_shape"
    private const val SCREEN_WIDTH = "screen_width"
    private const val SCREEN_HEIGHT = "screen_height"

    /**
     * Looked up on every access; the framework caches the instance per file name, so this stays
     * cheap.
     */
    private val sp: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("smart_bracelet", Context.MODE_PRIVATE)

    /**
     * An absent key gives the empty string, never null.
     */
    fun getLastConnectMac(): String = sp.getString(LAST_CONNECT_MAC, null) ?: ""

    fun getLastConnectName(): String = sp.getString(LAST_CONNECT_NAME, null) ?: ""

    /**
     * Renamed for the JVM because its default getter would clash with getLastConnectMac;
     * lastConnectName is renamed the same way.
     */
    val lastConnectMac: String
        @JvmName("lastConnectMacValue") get() = getLastConnectMac()

    val lastConnectName: String
        @JvmName("lastConnectNameValue") get() = getLastConnectName()

    fun saveLastConnectMac(mac: String) = sp.edit().putString(LAST_CONNECT_MAC, mac).apply()

    fun saveLastConnectName(name: String) = sp.edit().putString(LAST_CONNECT_NAME, name).apply()

    fun isEnabledIncomingCall(): Boolean = sp.getBoolean(INCOMING_CALL, false)

    fun enableIncomingCall(enable: Boolean) = sp.edit().putBoolean(INCOMING_CALL, enable).apply()

    val screenShape: String
        get() = sp.getString(SCREEN_SHAPE, null) ?: ""

    val screenWidth: Int
        get() = sp.getInt(SCREEN_WIDTH, 0)

    val screenHeight: Int
        get() = sp.getInt(SCREEN_HEIGHT, 0)
}
