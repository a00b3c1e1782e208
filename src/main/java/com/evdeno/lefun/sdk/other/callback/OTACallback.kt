package com.evdeno.lefun.sdk.other.callback

/**
 * Progress (0 to 1) and outcome of a firmware or resource update: firmware progress, or the
 * progress of resource file index of total.
 */
interface OTACallback {
    fun onProgress(progress: Float)

    fun onResProgress(index: Int, total: Int, progress: Float)

    fun onSuccess()

    fun onFailure()
}
