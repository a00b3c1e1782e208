package com.dorvador.smartbracelet.common.util

import java.io.IOException

/**
 * Outcome of an OkhttpManager request, on the main thread: onSuccess (a 2xx answer), onError
 * (another status) or onFailure (no answer), then onFinish with whether it succeeded.
 */
interface StringCallback {
    fun onError(tag: String)

    fun onFailure(tag: String, e: IOException)

    fun onSuccess(tag: String, response: String)

    fun onFinish(tag: String, result: Boolean)
}
