package com.evdeno.lefun.sdk.other.callback

/**
 * Progress (0 to 1) and outcome of a push to the watch.
 */
interface PushCallback {
    fun onProgress(progress: Float)

    fun onSuccess()

    fun onFailure()
}
