package com.evdeno.lefun.sdk.other.callback

/**
 * Progress (0 to 1) and outcome of a transfer to the watch, a failure with its reason.
 */
interface DevicePushCallBack {
    fun onProgress(progress: Float)

    fun onSuccess()

    fun onFailure(msg: String)
}
