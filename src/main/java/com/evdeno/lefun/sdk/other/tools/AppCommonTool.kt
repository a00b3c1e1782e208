package com.evdeno.lefun.sdk.other.tools

/**
 * What the app is doing, for the SDK to take into account.
 */
class AppCommonTool private constructor() {

    /** A firmware update is running. */
    var isOtaIng = false

    /** The app itself opened the watch's camera control. */
    var isActiveClickControlPhotoFunc = false

    companion object {
        private val instance = AppCommonTool()

        fun getInstance(): AppCommonTool = instance
    }
}
