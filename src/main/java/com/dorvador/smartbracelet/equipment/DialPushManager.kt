/*
 * Wraps the SDK dial push so that one app-level listener gets progress updates, then a success or
 * a failure, and then a finish signal. The listener lives in a shared field that each startPush
 * overwrites, so only the latest caller is notified.
 */
package com.dorvador.smartbracelet.equipment

import android.content.Context
import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.other.callback.PushCallback

/**
 *  @Description:    调用sdk的push方法推送表盘
 */
object DialPushManager {
    private var mDialPushCallback: DialPushCallback? = null
    private var mBackupProgress = 0
    private var mCurrentProgress = 0

    fun startPush(context: Context, filePath: String, dialPushCallback: DialPushCallback) {
        mDialPushCallback = dialPushCallback
        mBackupProgress = 0
        mCurrentProgress = 0
        LefunSdk.startPushDial(context, filePath, object : PushCallback {
            // Each terminal event calls onFinish after the result and then drops the listener, so
            // later SDK events reach no one.
            override fun onFailure() {
                mDialPushCallback?.onFailure()
                mDialPushCallback?.onFinish()
                mDialPushCallback = null
            }

            override fun onSuccess() {
                mDialPushCallback?.onSuccess()
                mDialPushCallback?.onFinish()
                mDialPushCallback = null
            }

            override fun onProgress(progress: Float) {
                mDialPushCallback?.onProgress(progress)
                mCurrentProgress = (progress * 100).toInt()
            }
        })
    }

    interface DialPushCallback {
        fun onProgress(progress: Float)
        fun onSuccess()
        fun onFailure()
        fun onFinish()
    }
}
