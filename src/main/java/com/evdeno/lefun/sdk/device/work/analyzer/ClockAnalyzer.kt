package com.evdeno.lefun.sdk.device.work.analyzer

import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.enums.DeviceFunctionEnum
import com.evdeno.lefun.sdk.other.model.AlarmClockModel

/**
 * 闹钟 replies (0x05). As with the other settings, a nonzero bytes[3] marks a write reply with
 * success in bytes[4]; a read reply holds one alarm: hour, minute and its repeat days (bit 0
 * Monday to bit 6 Sunday).
 */
class ClockAnalyzer : BleOrderAnalyzer {

    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        if (datas.size < 5 || datas[0] != 0x5A || datas[2] != WristbandCommandByte.HEX_ALARM_CLOCK) return

        if (datas[3] != 0) {
            DeviceEventMgr.send(EventType.TYPE_DEVICE_FUNC_SETTING, DeviceFunctionEnum.ALARM_CLOCK.value, datas[4] == 1)
        } else if (datas.size >= 7) {
            val alarm = AlarmClockModel()
            alarm.hour = datas[4]
            alarm.minute = datas[5]
            alarm.values = BooleanArray(7) { (datas[6] shr it) and 1 == 1 }
            DeviceEventMgr.send(EventType.TYPE_DEVICE_GET_FUNC_SETTING, DeviceFunctionEnum.ALARM_CLOCK.value, alarm)
        }
    }
}
