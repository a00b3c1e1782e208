package com.dorvador.smartbracelet.common.util

import android.os.Handler
import android.os.Looper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Form POSTs to the dial server; the answers come back on the main thread. */
object OkhttpManager {
    /** The dial server; a setting, so that tests point it at a server of their own. */
    @JvmStatic
    var baseUrl = "https://dial-api.example"

    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** path is taken after baseUrl and may carry a query. */
    fun doPost(path: String, tag: String, params: MutableMap<String, String>, callback: StringCallback) {
        val body = FormBody.Builder()
        params.forEach { (key, value) -> body.add(key, value) }
        val request = Request.Builder().url(baseUrl + path).post(body.build()).tag(tag).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post {
                    callback.onFailure(tag, e)
                    callback.onFinish(tag, false)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    response.use { if (it.isSuccessful) it.body()?.string() else null }
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                mainHandler.post {
                    if (text != null) {
                        callback.onSuccess(tag, text)
                    } else {
                        callback.onError(tag)
                    }
                    callback.onFinish(tag, text != null)
                }
            }
        })
    }
}
