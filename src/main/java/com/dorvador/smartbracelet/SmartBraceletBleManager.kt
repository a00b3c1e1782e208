package com.dorvador.smartbracelet

import com.telroto.sdk.TelroToBleManager
import com.telroto.sdk.TelroToCommandConst

/** The bracelet as the screens see it: connected while the watch link is up. */
object SmartBraceletBleManager {

    fun isConnected(): Boolean = TelroToBleManager.getLink() != null

    /** Asks the watch for its long-sit reminder. */
    fun getLongSitRemind() {
        TelroToBleManager.getIntervalReminder(TelroToCommandConst.IntervalReminderType.LONG_SIT)
    }

    /** Asks the watch for its drink-water reminder. */
    fun getDrinkRemind() {
        TelroToBleManager.getIntervalReminder(TelroToCommandConst.IntervalReminderType.DRINK_WATER)
    }

    fun unBindDevice() {
        TelroToBleManager.unbindDevice()
    }

    fun disconnectDevice() {
        TelroToBleManager.getLink()?.disconnectDevice()
    }
}
