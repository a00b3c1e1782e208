/*
 * Handles the wristband's user-info command 0x06. A reply to a write becomes a success or failure
 * setting event. A read reply is decoded and merged into the locally stored user info, and no
 * event is sent for it.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.DeviceUserDao
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.enums.DeviceFunctionEnum
import com.evdeno.lefun.sdk.other.enums.WristbandGenderEnum
import com.evdeno.lefun.sdk.other.model.WristbandUserInfo

/**
 * 用户操作
 * 获取用户信息 数据
 *
 */
class UserAnalyzer : BleOrderAnalyzer {

    private val TAG = "UserAnalyzer"

    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        if (datas.size < 3) return
        if (datas[0] != 0x5A) return

        when (datas[2]) {
            0x06 -> analyzerUserInfo(bytes)
        }
    }

    private fun analyzerUserInfo(bytes: ByteArray) {
        // A non-zero byte 3 marks a reply to a write; byte 4 equal to 1 means success and any
        // other value means failure.
        if (BtUtil.byte2IntLR(bytes[3]) != 0) {// 写入的回复
            LefunPrint.i(TAG, "用户信息 写入读取")
            var result = true
            if (BtUtil.byte2IntLR(bytes[4]) == 1) {
                LefunPrint.i(TAG, "设置 - 用户信息成功")
            } else {
                LefunPrint.d(TAG, "设置 - 用户信息失败")
                result = false
            }
            DeviceEventMgr.send(EventType.TYPE_DEVICE_FUNC_SETTING, DeviceFunctionEnum.SET_DEVICE_USER_INFO.value, result)
            return
        }

        // Bytes 4 to 7 hold gender, age, height and weight.
        val genderType = BtUtil.byte2IntLR(bytes[4])
        val age = BtUtil.byte2IntLR(bytes[5])
        val height = BtUtil.byte2IntLR(bytes[6])
        val weight = BtUtil.byte2IntLR(bytes[7])

        // 0 means male; any other value is taken as female.
        val gender = if (genderType == 0) WristbandGenderEnum.MALE else WristbandGenderEnum.FEMALE

        val userInfo = WristbandUserInfo(gender, age, height, weight, 0)

        saveUserInfo2Sp(userInfo)
    }

    /**
     * 保存 用户信息到sp中
     */
    private fun saveUserInfo2Sp(userInfo: WristbandUserInfo?) {
        if (userInfo == null) return
        // Nothing is saved when no user info is stored yet. Only gender, height and weight are
        // copied over, so the stored age is kept.
        val deviceUserInfo = DeviceUserDao.getDeviceUserInfo() ?: return
        deviceUserInfo.wristbandGenderEnum = userInfo.wristbandGenderEnum
        deviceUserInfo.height = userInfo.height
        deviceUserInfo.weight = userInfo.weight
        DeviceUserDao.editDeviceUserInfo(deviceUserInfo)
    }
}
