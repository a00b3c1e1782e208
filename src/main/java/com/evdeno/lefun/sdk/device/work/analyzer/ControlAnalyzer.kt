/*
 * Parses device-initiated control frames and device replies to setting commands, dispatching on
 * the value at index 2 after the same 0x5A and length checks. Find-phone, music, camera and
 * contact frames become DeviceEventMgr events. The setting handlers share one pattern: a nonzero
 * byte 3 marks a write reply whose success is byte 4 equal to 1, and zero marks a read whose
 * values are copied into the DeviceSettingsModel and saved. Camera frames are handled on the UI
 * thread after a 500 ms delay.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import com.blankj.utilcode.util.ThreadUtils
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.DeviceInfoDao
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.enums.DeviceFunctionEnum
import com.evdeno.lefun.sdk.other.settings.DeviceSettingsMgr
import com.evdeno.lefun.sdk.other.settings.DeviceSettingsModel
import com.evdeno.lefun.sdk.other.settings.model.DeviceUnit
import com.evdeno.lefun.sdk.other.tools.AppCommonTool

/**
 * App 控制
 */
internal class ControlAnalyzer : BleOrderAnalyzer {

    private val TAG = "ControlAnalyzer"

    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        if (datas.size < 3) return
        if (datas[0] != 0x5A) return

        // Loaded once for every accepted frame, even when its handler does not use it; the setting
        // parsers change this model in place and then save it.
        val deviceSettingModel = DeviceSettingsMgr.getDeviceSettingsModel(mac)
        when (datas[2]) {
            // 设备查找手机
            10 -> {
                LefunPrint.i(TAG, "设备查找手机")
                // The second argument tells listeners the phase: 1 starts the search and 2, sent
                // for code 84, stops it.
                DeviceEventMgr.send(EventType.TYPE_DEVICE_FIND_PHONE, 1)
            }
            // 停止查找手机
            84 -> {
                LefunPrint.i(TAG, "设备停止查找手机")
                DeviceEventMgr.send(EventType.TYPE_DEVICE_FIND_PHONE, 2)
            }
            // 音乐控制
            39 -> {
                analyzeMusicControl(bytes)
            }

            // 设备公制 / 英制
            2 -> {
                analysisDeviceStandard(bytes, deviceSettingModel)
            }
            // 天气
            42 -> {
                analyzerWeather(bytes)
            }
            // 久坐提醒
            11 -> {
                analysisLongSit(bytes, deviceSettingModel)
            }
            // 喝水提醒
            12 -> {
                analysisDrinkSit(bytes, deviceSettingModel)
            }
            // 目标步数
            37 -> {
                analysisStepTarget(bytes, deviceSettingModel)
            }
            // 相机控制
            13 -> analyzerCameraControl(mac, bytes)
            14 -> analyzerCameraControl(mac, bytes)
            // 联系人同步
            47 -> analyzerContacts(bytes)
        }
    }

    /**
     * 音乐控制
     */
    private fun analyzeMusicControl(bytes: ByteArray) {
        LefunPrint.w(TAG, "音乐控制 - " + ByteUtils.bytesToHexStr(bytes))
        // Masking with 0xff maps the signed byte to 0..255, so a byte of 0xFF is sent as 255
        // rather than -1.
        val op = bytes[3].toInt() and 0xff
        DeviceEventMgr.send(EventType.TYPE_DEVICE_MUSIC_CONTROL, op)
    }

    /**
     * 相机控制
     */
    private fun analyzerCameraControl(mac: String, bytes: ByteArray) {
        // The command is read again from bytes inside the delayed block, so codes 13 and 14 are
        // told apart only when the 500 ms delay ends, using the array contents at that moment.
        ThreadUtils.runOnUiThreadDelayed({
            val cmd = bytes[2].toInt() and 0xff
            when (cmd) {
                // 相机操作命令
                13 -> {
                    DeviceInfoDao.getDeviceInfoModel(mac)
                    val op = bytes[3].toInt() and 0xff
                    // For code 13, byte 3 is a status: 0 and 1 are replies to an app command, 2
                    // and 3 mean the device opened or closed its camera, and any other value does
                    // nothing.
                    when (op) {
                        // 相机操作命令响应失败
                        0 -> {
                            LefunPrint.i(TAG, "相机操作命令响应失败")
                        }
                        // 相机操作命令响应成功
                        1 -> {
                            LefunPrint.i(TAG, "相机操作命令响应成功")
                            // 如果是APP发送的拍照
                            if (AppCommonTool.getInstance().isActiveClickControlPhotoFunc) {
                                LefunPrint.i(TAG, "App 点击拍照")
                                DeviceEventMgr.send(EventType.TYPE_DEVICE_TAKE, 2)
                            }
                        }
                        // 设备 启动拍照
                        2 -> {
                            LefunPrint.i(TAG, "设备 启动拍照")
                            DeviceEventMgr.send(EventType.TYPE_DEVICE_TAKE, 2)
                        }
                        // 设备 关闭拍照
                        3 -> {
                            LefunPrint.i(TAG, "设备 关闭拍照")
                            DeviceEventMgr.send(EventType.TYPE_DEVICE_TAKE, 0)
                        }
                    }
                }
                // 设备发送 拍照
                14 -> {
                    // The shutter press uses value 1, apart from 2 for opening and 0 for closing,
                    // so listeners can tell all three apart by this argument.
                    LefunPrint.i(TAG, "设备发送 拍照")
                    // 拍照下蓝牙控制
                    DeviceEventMgr.send(EventType.TYPE_DEVICE_TAKE, 1)
                }
            }
        }, 500L)
    }

    /**
     * 解析目标步数
     */
    private fun analysisStepTarget(bytes: ByteArray, deviceSettingModel: DeviceSettingsModel) {
        val firstByte = bytes[3]
        // A write reply only reports success through TYPE_DEVICE_FUNC_SETTING, while a read
        // updates and saves the model without sending any event.
        if (BtUtil.byte2IntLR(firstByte) != 0) {
            LefunPrint.i(TAG, "目标步数 回复读取")
            val result = bytes[4]
            var success = false
            if (BtUtil.byte2IntLR(result) == 1) {
                success = true
                LefunPrint.i(TAG, "设置 - 步数目标成功")
            } else {
                LefunPrint.d(TAG, "设置 - 步数目标失败")
            }
            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_FUNC_SETTING,
                DeviceFunctionEnum.STEP_TARGET.value,
                success
            )
        } else {
            val old1 = bytes[4]
            val old2 = bytes[5]
            val old3 = bytes[6]
            val old4 = bytes[7]
            // The target is built from bytes 4 to 7, so a read frame must be at least 8 bytes
            // long.
            val target: Int = BtUtil.byte2IntLR(old1, old2, old3, old4)
            LefunPrint.i(TAG, "目标步数 $target")
            deviceSettingModel.stepTarget = target
            DeviceSettingsMgr.save(deviceSettingModel)
        }
    }

    /**
     * 解析久坐提醒
     */
    private fun analysisLongSit(bytes: ByteArray, deviceSettingModel: DeviceSettingsModel) {
        val firstByte = bytes[3]
        if (BtUtil.byte2IntLR(firstByte) != 0) {
            LefunPrint.i(TAG, "久坐提醒 回复读取")
            val result = bytes[4]
            var success = false
            if (BtUtil.byte2IntLR(result) == 1) {
                success = true
                LefunPrint.i(TAG, "设置 - 久坐提醒成功")
            } else {
                LefunPrint.d(TAG, "设置 - 久坐提醒失败")
            }
            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_FUNC_SETTING,
                DeviceFunctionEnum.LONG_SIT.value,
                success
            )
        } else {
            val oldSitTime = bytes[4]
            val sitTime: Int = BtUtil.byte2IntLR(oldSitTime)
            LefunPrint.i(TAG, "久坐提醒 设备读取 $sitTime")
            // The on/off switch is not in this frame. It is taken from the saved function-switch
            // state (isSelectsed) and is off when none is stored, so it is accurate only after a
            // function-state read (code 8 in CommonAnalyzer) has been saved.
            val deviceInfoModel = DeviceInfoDao.getWristbandFuncState(deviceSettingModel.mac)
            val remindSettings = deviceSettingModel.longSitRemind
            remindSettings.switch =
                    if (deviceInfoModel == null) false else deviceInfoModel.isSelectsed
            remindSettings.intervalTime = sitTime
            DeviceSettingsMgr.save(deviceSettingModel)
        }
    }

    /**
     * 解析喝水提醒
     */
    private fun analysisDrinkSit(bytes: ByteArray, deviceSettingModel: DeviceSettingsModel) {
        val firstByte = bytes[3]
        if (BtUtil.byte2IntLR(firstByte) != 0) {
            LefunPrint.i(TAG, "喝水提醒 回复读取")
            val result = bytes[4]
            var success = false
            if (BtUtil.byte2IntLR(result) == 1) {
                success = true
                LefunPrint.i(TAG, "设置 - 喝水提醒成功")
            } else {
                LefunPrint.d(TAG, "设置 - 喝水提醒失败")
            }
            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_FUNC_SETTING,
                DeviceFunctionEnum.DRINK_SIT.value,
                success
            )
        } else {
            val oldSitTime = bytes[4]
            val sitTime: Int = BtUtil.byte2IntLR(oldSitTime)
            val deviceInfoModel = DeviceInfoDao.getWristbandFuncState(deviceSettingModel.mac)
            LefunPrint.i(TAG, "喝水提醒 设备读取 $sitTime")
            val remindSettings = deviceSettingModel.drinkSitRemind
            // Uses the same rule as the long-sit reminder, but with the isSelectDrink bit (0x04 in
            // the function state).
            remindSettings.switch =
                    if (deviceInfoModel == null) false else deviceInfoModel.isSelectDrink
            remindSettings.intervalTime = sitTime
            DeviceSettingsMgr.save(deviceSettingModel)
        }
    }

    /**
     * 解析 天气
     */
    private fun analyzerWeather(bytes: ByteArray) {
        val firstByte =
                bytes[3]
        var success = false
        // Weather frames carry only a write reply: byte 3 equal to 1 is success and any other
        // value is failure.
        if (BtUtil.byte2IntLR(firstByte) == 0x01) {
            success = true
            LefunPrint.i(TAG, "设置 - 天气成功")
        } else {
            LefunPrint.d(TAG, "设置 - 天气失败")
        }
        DeviceEventMgr.send(EventType.TYPE_DEVICE_FUNC_SETTING, DeviceFunctionEnum.WEATHER.value, success)
    }

    /**
     * 设置时间和公英制
     */
    private fun analysisDeviceStandard(
            bytes: ByteArray,
            deviceSettingModel: DeviceSettingsModel
    ) {
        val firstByte =
                bytes[3]
        if (BtUtil.byte2IntLR(firstByte) != 0) {
            LefunPrint.i(TAG, "设备制式 写入读取")
            val result =
                    bytes[4]
            var success = false
            if (BtUtil.byte2IntLR(result) == 1) {
                success = true
                LefunPrint.i(TAG, "设置 - 设备制式成功")
            } else {
                LefunPrint.d(TAG, "设置 - 设备制式失败")
            }
            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_FUNC_SETTING,
                DeviceFunctionEnum.DEVICE_STANDARD.value,
                success
            )
        } else {
            LefunPrint.i(TAG, "解析设备制式 - " + ByteUtils.bytesToHexStr(bytes))
            val two =
                    bytes[5]
            val three =
                    bytes[6]
            val deviceUnit: DeviceUnit = deviceSettingModel.deviceUnit
            // Any nonzero byte counts as 1, so a byte of 2 at index 5 stores timeFormat 1. Byte 6
            // sets uitFormat the same way, and byte 4 is not read in this branch.
            deviceUnit.timeFormat = if (BtUtil.byte2IntLR(two) == 0) 0 else 1
            deviceUnit.uitFormat = if (BtUtil.byte2IntLR(three) == 0) 0 else 1

            DeviceSettingsMgr.save(deviceSettingModel)
        }
    }

    /**
     * 设备获取联系人同步
     */
    private fun analyzerContacts(bytes: ByteArray) {
        // Byte 3 is passed on unchanged as the third event argument; the log treats 1 as meaning
        // the contact transfer can proceed.
        val canCommunication: Int = BtUtil.byte2IntLR(bytes[3])
        LefunPrint.i(TAG, "是否能进行联系人传输 $canCommunication ${canCommunication == 1}")
        DeviceEventMgr.send(EventType.TYPE_DEVICE_START_CONTACTS, 0, canCommunication)
    }
}
