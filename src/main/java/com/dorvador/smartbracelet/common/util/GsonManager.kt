/*
 * One shared Gson instance turns JSON text into the given class.
 */
package com.dorvador.smartbracelet.common.util

import com.google.gson.Gson

object GsonManager {
    private val gson = Gson()

    fun <T> fromJsonToBean(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
