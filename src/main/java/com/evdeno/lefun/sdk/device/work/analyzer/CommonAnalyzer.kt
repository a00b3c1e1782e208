/*
 * Handles frames whose first value is 0x5A and routes them by the value at index 2. Some handlers
 * read battery, MTU or function-switch data; others trigger SDK actions such as GMT time sync,
 * sending coordinates or disconnecting. Parsed values go to CacheManager, DeviceInfoDao or
 * DeviceSettingsMgr, and listeners hear of them through DeviceEventMgr events. Frames shorter than
 * three values, frames with another first value and unlisted codes are ignored.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import com.blankj.utilcode.util.GsonUtils
import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.CacheManager
import com.evdeno.lefun.sdk.other.DeviceDao
import com.evdeno.lefun.sdk.other.DeviceInfoDao
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.enums.DeviceFunctionEnum
import com.evdeno.lefun.sdk.other.model.DeviceInfoModel
import com.evdeno.lefun.sdk.other.model.WristbandFuncState
import com.evdeno.lefun.sdk.other.orders.BasicOrder
import com.evdeno.lefun.sdk.other.settings.DeviceSettingsMgr

/**
 * App 读取
 */
internal class CommonAnalyzer : BleOrderAnalyzer {

    private val TAG = "CommonAnalyzer"

    /**
     * The when selects the handler from datas, while the handlers index into the raw bytes array
     * directly; a code not listed here returns with no effect.
     */
    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        if (datas.size < 3) return
        if (datas[0] != 0x5A) return

        when (datas[2]) {
            // 电量
            3 -> analysisBattery(mac, bytes)
            // Mtu
            112 -> analysisMtu(bytes, mac)
            // 地址详情
            99 -> getAddressDetails(datas)
            // 经纬度
            101 -> sendLatAndLon()
            // 同步 GMT 时间
            122 -> LefunSdk.syncDeviceGmtTime()
            // 设备关机
            140 -> getDeviceShutdown(mac)
            // 功能开关状态
            8 -> analysisDeviceFuncState(mac, bytes)
        }
    }

    /**
     * 收到设备关机
     */
    private fun getDeviceShutdown(mac: String) {
        LefunPrint.i(TAG, "收到设备关机响应")
        LefunSdk.disconnectDevice(mac)
    }

    /**
     * 发送经纬度
     */
    private fun sendLatAndLon() {
        BasicOrder.sendLatAndLon(0.0, 0.0)
    }

    /**
     * 通知获取地址详情
     */
    private fun getAddressDetails(datas: List<Int>) {
        // Only logs when the value at index 1 is 4; nothing is parsed or sent from this frame.
        if (datas[1] != 4) return
        LefunPrint.i(TAG, "通知获取地址详情")
    }

    /**
     * 解析 功能开关状态
     */
    private fun analysisDeviceFuncState(mac: String, bytes: ByteArray) {
        // Falls back to a fresh model keyed by mac, so the read branch below can still store the
        // switch state for a device with no saved info.
        var deviceInfoModel = DeviceInfoDao.getDeviceInfoModel(mac)
        if (deviceInfoModel == null) {
            deviceInfoModel = DeviceInfoModel()
            deviceInfoModel.mac = mac
        }

        val firstByte = bytes[3]
        // A nonzero byte at index 3 marks a reply to a write, where byte 4 equal to 1 means
        // success; zero marks a read that carries the switch bits in bytes 4 and 5.
        if (BtUtil.byte2IntLR(firstByte) != 0) {
            LefunPrint.i(TAG, "功能开关 写入读取")
            val result = bytes[4]
            var success = false
            if (BtUtil.byte2IntLR(result) == 1) {
                success = true
                LefunPrint.i(TAG, "设置 - 功能开关成功")
            } else {
                LefunPrint.d(TAG, "设置 - 功能开关失败")
            }
            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_FUNC_SETTING,
                DeviceFunctionEnum.DEVICE_FUNC_STATE.value,
                success
            )
        } else {
            val state = WristbandFuncState()
            val old1 = bytes[4]
            val old2 = bytes[5]
            val twoByteToInt: Int = BtUtil.byte2IntLR(old1, old2)
            // Each bit of the combined value sets one flag; for example 0x25 sets isSelectliangpin
            // (0x01), isSelectDrink (0x04) and isSelectAntilost (0x20) and clears the other three.
            state.isSelectliangpin = twoByteToInt and 0x01 == 0x01
            state.isSelectsed = twoByteToInt and 0x02 == 0x02
            state.isSelectDrink = twoByteToInt and 0x04 == 0x04
            state.isSelectCamera = twoByteToInt and 0x08 == 0x08
            state.isSelectGuaduan = twoByteToInt and 0x10 == 0x10
            state.isSelectAntilost = twoByteToInt and 0x20 == 0x20

            deviceInfoModel.wristBandFuncState = state
            // 保存设备信息
            LefunPrint.i(TAG, "设备功能开关状态 - " + GsonUtils.toJson(state))
            // The same state is stored both in the device info and in the settings model as
            // funcSwitch, and the event is sent only after both saves.
            DeviceInfoDao.save(deviceInfoModel)
            // 保存设备设置信息
            val deviceSettingModel = DeviceSettingsMgr.getDeviceSettingsModel(mac)
            deviceSettingModel.funcSwitch = state
            DeviceSettingsMgr.save(deviceSettingModel)

            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_GET_FUNC_SETTING,
                DeviceFunctionEnum.DEVICE_FUNC_STATE.value,
                0
            )
        }
    }

    /**
     * 解析电量
     */
    private fun analysisBattery(mac: String, bytes: ByteArray) {
        val oldFirst = bytes[3]
        val battery: Int = BtUtil.byte2IntLR(oldFirst)
        LefunPrint.i(TAG, "解析电量 - " + ByteUtils.bytesToHexStr(bytes) + " 电量 = " + battery)

        // The battery event carries no value, so the level is passed on only through this cache
        // entry under the device's battery key.
        CacheManager.saveInt(DeviceDao.getBatteryKey(mac), battery)
        DeviceEventMgr.send(EventType.TYPE_DEVICE_BATTERY)
    }

    /**
     * 解析 Mtu
     */
    private fun analysisMtu(bytes: ByteArray, mac: String) {
        val mtu: Int =
                BtUtil.byte2IntLR(bytes[3]) + BtUtil.byte2IntLR(bytes[4])
        LefunPrint.i(TAG, "解析Mtu - " + ByteUtils.bytesToHexStr(bytes) + " mtu = " + mtu)

        // The MTU is only cached under the device's MTU key; no event is sent for it.
        CacheManager.saveInt(DeviceDao.getMtuKey(mac), mtu)
    }
}
