package com.evdeno.lefun.sdk.other.tools

import com.evdeno.lefun.sdk.LefunSdk
import java.io.File

/**
 * Folders of the SDK's files.
 */
object AppPath {

    /** Pictures the SDK prepares for the watch, ending with "/"; made when missing. */
    @JvmStatic
    fun getAppImageCache(): String {
        val dir = File(LefunSdk.getContext().cacheDir, "image")
        dir.mkdirs()
        return dir.path + "/"
    }
}
