/*
 * Receives one dial upload's callbacks: progress goes to the fragment's push dialog, if any, while
 * success and failure both end in finish. finish deletes the file at dstPath, closes the dialog
 * and shows a toast.
 */
package com.dorvador.smartbracelet.equipment.fragment

import com.dorvador.base.util.ToastManager
import com.dorvador.smartbracelet.R
import com.dorvador.smartbracelet.common.util.SmartBraceletKV
import com.dorvador.smartbracelet.database.AppDatabaseHelper
import com.dorvador.smartbracelet.database.entry.UsedDialHistoryEntry
import com.telroto.sdk.FileUploadManager
import java.io.File

/**
 * Follows a dial's upload in the fragment's push dialog; a pushed dial joins the watch's used-dial
 * history. The downloaded file is deleted either way.
 */
class FileUploadListener(
    private val fragment: SelfDialMarketFragment,
    private val previewPic: String,
    private val dstPath: String
) : FileUploadManager.OnFileUploadListener {

    override fun onProgress(percent: Int) {
        fragment.mDialPushDialog?.setProgress(percent)
    }

    override fun onSuccess() {
        // Records the preview picture under the last connected watch's MAC before the dialog
        // closes.
        AppDatabaseHelper.getUsedDialHistoryDao()
            .insert(UsedDialHistoryEntry(SmartBraceletKV.getLastConnectMac(), previewPic))
        finish(R.string.dial_push_success)
    }

    override fun onFailure() {
        finish(R.string.dial_push_failed)
    }

    private fun finish(message: Int) {
        File(dstPath).delete()
        // The dialog is read from the fragment at each call, so when it is null this step is
        // skipped.
        fragment.mDialPushDialog?.dismissAllowingStateLoss()
        ToastManager.show(fragment.getString(message))
    }
}
