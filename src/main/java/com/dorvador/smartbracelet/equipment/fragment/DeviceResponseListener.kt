package com.dorvador.smartbracelet.equipment.fragment

import com.dorvador.base.util.L
import com.telroto.sdk.TelroToBleManager
import com.telroto.sdk.TelroToCommandConst

/** Logs the watch's answers to the dial commands while the market is open. */
class DeviceResponseListener : TelroToBleManager.OnDeviceResponseListener {
    override fun onDeviceResponse(command: Byte, commandType: Byte, actionCmd: Byte, body: ByteArray) {
        if (command == TelroToCommandConst.Command.DIAL_PUSH || command == TelroToCommandConst.Command.CUSTOM_DIAL_PUSH_SETTING) {
            L.d("DeviceResponseListener", "dial command 0x%02X answered: %s".format(command, body.joinToString(" ") { "%02X".format(it) }))
        }
    }
}
