package com.evdeno.lefun.sdk.other.callback

/**
 * Whether the JL watch's system came up after its authentication.
 */
interface InitCallback {
    fun onInit(success: Boolean)
}
