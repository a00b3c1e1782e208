package com.dorvador.smartbracelet.equipment.fragment

import com.dorvador.base.util.L
import com.dorvador.base.util.MainThreadHandler
import com.dorvador.smartbracelet.equipment.bean.ClockItem
import com.dorvador.smartbracelet.equipment.dialog.DialPushDialog
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * On confirm: downloads the dial's file (off the main thread) into the cache and hands it to the
 * fragment, which uploads it to the watch. A failed download closes the dialog.
 */
class DialPushConfirmListener(
    private val dialog: DialPushDialog,
    private val item: ClockItem,
    private val fragment: SelfDialMarketFragment
) : DialPushDialog.OnDialPushConfirmListener {

    override fun onDialPushConfirm() {
        val dstPath = File(fragment.requireContext().cacheDir, "dial_push.bin").path
        Thread {
            try {
                OkHttpClient().newCall(Request.Builder().url(item.fileUrl).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        throw java.io.IOException("HTTP ${response.code()}")
                    }
                    body.byteStream().use { fragment.copyFile(it, dstPath, item.previewImageUrl) }
                }
            } catch (e: Exception) {
                L.e("DialPushConfirmListener", "download failed: $e")
                MainThreadHandler.postDelayed({ dialog.dismissAllowingStateLoss() }, 0)
            }
        }.start()
    }
}
