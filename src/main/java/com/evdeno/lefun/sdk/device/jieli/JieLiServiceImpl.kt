package com.evdeno.lefun.sdk.device.jieli

import com.evdeno.lefun.sdk.device.jieli.helper.JieLiBleHelper
import com.evdeno.lefun.sdk.other.callback.PushCallback

/**
 * The JL chip's pushes, through its authenticated link.
 */
object JieLiServiceImpl {

    /** file: a dial's watch file, named as on the watch. */
    fun startPushDial(file: String, callback: PushCallback?) {
        JieLiBleHelper.getInstance().startPushDial(file, callback)
    }

    /** file: a picture, converted for the watch before it goes. */
    fun startPushWallpaper(file: String, callback: PushCallback?) {
        JieLiBleHelper.getInstance().startPushWallpaper(file, callback)
    }
}
