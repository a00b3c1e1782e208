/*
 * Parses device replies and merges them into the stored DeviceInfoModel for that MAC. analyzeOrder
 * drops frames shorter than three values or not starting with 0x5A, then routes on the third value
 * to one parser per reply type. Each parser loads the saved model (or a new one), fills in only
 * its own part and saves it back, so replies may arrive in any order without erasing parts saved
 * earlier. The base-info parser also names the chip platform, adds default screen and
 * extra-function settings when none are stored, records the last MAC and raises a state event
 * after a delay.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import com.blankj.utilcode.util.ThreadUtils
import com.evdeno.lefun.sdk.device.lib.BleManager
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil.byte2HexStr
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil.byte2IntLR
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil.byteArrayToString
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil.hexStr2Byte
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.DeviceDao
import com.evdeno.lefun.sdk.other.DeviceInfoDao
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.enums.WristbandPlatformEnum
import com.evdeno.lefun.sdk.other.enums.WristbandScreenShapeEnum
import com.evdeno.lefun.sdk.other.model.DeviceInfoModel
import com.evdeno.lefun.sdk.other.model.WristbandInfo
import com.evdeno.lefun.sdk.other.model.WristbandOtherFunction
import com.evdeno.lefun.sdk.other.model.WristbandScreenPara
import com.evdeno.lefun.sdk.other.orders.BasicOrder
import java.util.Locale

/**
 * 设备信息返回解析
 */
class DeviceInfoAnalyzer : BleOrderAnalyzer {

    override fun onMount(mgr: DeviceConnectMgr) {
        super.onMount(mgr)
    }

    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        // A frame needs at least the header, one more value and the order code at index 2 before
        // it can be routed.
        if (datas.size < 3) {
            return
        }

        // 只处理头为0x5A的数据
        if (datas[0] != 0x5A) {
            return
        }
        val order = datas[2]
        // Order codes not listed here are ignored without any log or event.
        when (order) {
            0x00 -> {
                analysisDeviceInfo(mac, bytes)
            }

            0x31 -> {
                analysisDeviceMac30(mac, bytes)
            }

            0x33 -> {
                analysis30MacConnectStatus(mac, bytes)
            }

            0x39 -> {
                analysisDeviceScreen(mac, bytes)
            }

            0x51 -> {
                analysisDeviceOtherFunction(mac, bytes)
            }

            0x57 -> {
                analysisDeviceUniqueId(mac, bytes)
            }
        }
    }

    private val TAG = DeviceInfoAnalyzer::class.java.simpleName

    /**
     * 解析设备基本信息,并保存
     */
    private fun analysisDeviceInfo(mac: String, bytes: ByteArray) {
        LefunPrint.i(TAG, "解析并保存设备基本信息 - ${ByteUtils.bytesToHexStr(bytes)}")
        // Starts from the stored model so that screen and extra-function data saved from earlier
        // 0x39 and 0x51 replies are kept; only wristbandInfo is replaced.
        val deviceInfoModel = DeviceInfoDao.getDeviceInfoModel(mac) ?: DeviceInfoModel()
        val wristbandInfo = WristbandInfo()
        // Each feature flag is one bit, starting at bit 0. For example, byte3 = 0x05 sets
        // supportPowerOff and supportHeart and clears the other six.
        val byte3 = byte2IntLR(bytes[3])
        wristbandInfo.supportPowerOff = (byte3 and (1 shl 0)) == (1 shl 0)
        wristbandInfo.supportStep = (byte3 and (1 shl 1)) == (1 shl 1)
        wristbandInfo.supportHeart = (byte3 and (1 shl 2)) == (1 shl 2)
        wristbandInfo.supportBloodPressure = (byte3 and (1 shl 3)) == (1 shl 3)
        wristbandInfo.supportHandLigth = (byte3 and (1 shl 4)) == (1 shl 4)
        wristbandInfo.supportLongSitRemind = (byte3 and (1 shl 5)) == (1 shl 5)
        wristbandInfo.supportDrinkWaterRemind = (byte3 and (1 shl 6)) == (1 shl 6)
        wristbandInfo.supportShakePhoto = (byte3 and (1 shl 7)) == (1 shl 7)

        val byte4 = byte2IntLR(bytes[4])
        wristbandInfo.supportAntiLost = (byte4 and (1 shl 0)) == (1 shl 0)
        wristbandInfo.supportFindPhone = (byte4 and (1 shl 1)) == (1 shl 1)
        wristbandInfo.supportIosPushSwitch = (byte4 and (1 shl 2)) == (1 shl 2)
        wristbandInfo.supportFlaseECG = (byte4 and (1 shl 3)) == (1 shl 3)
        wristbandInfo.supportTrueECG = (byte4 and (1 shl 4)) == (1 shl 4)
        wristbandInfo.supportCommandBond = (byte4 and (1 shl 5)) == (1 shl 5)
        // This bit is inverted: supportClock is true when bit 6 is 0, so byte4 = 0x40 means there
        // is no clock support.
        wristbandInfo.supportClock = (byte4 and (1 shl 6)) != (1 shl 6) // 0 为支持
        wristbandInfo.supportDialPush = (byte4 and (1 shl 7)) == (1 shl 7)

        val byte5 = byte2IntLR(bytes[5])
        wristbandInfo.supportAliPay = (byte5 and (1 shl 0)) == (1 shl 0)
        wristbandInfo.bloodSugar = (byte5 and (1 shl 1)) == (1 shl 1)
        wristbandInfo.temperature = (byte5 and (1 shl 2)) == (1 shl 2)
        wristbandInfo.youtubeAndTiktok = (byte5 and (1 shl 3)) == (1 shl 3)
        wristbandInfo.oneKeyBluetooth = (byte5 and (1 shl 4)) == (1 shl 4)
        wristbandInfo.eCigarettePuffs = (byte5 and (1 shl 5)) == (1 shl 5)
        wristbandInfo.eCigaretteFuel = (byte5 and (1 shl 6)) == (1 shl 6)
        // 0 表示支持
        val byte6 = byte2IntLR(bytes[6])
        // Every bit of byte 6 is inverted, so a set bit means the feature is missing. For example,
        // byte6 = 0x01 gives supportBloodOxygen false and the other seven flags true.
        wristbandInfo.supportBloodOxygen = (byte6 and (1 shl 0)) == (0 shl 0)
        wristbandInfo.supportWeather = (byte6 and (1 shl 1)) == (0 shl 1)
        wristbandInfo.supportAncsNew = (byte6 and (1 shl 2)) == (0 shl 2)
        wristbandInfo.supportWallPaper = (byte6 and (1 shl 3)) == (0 shl 3)
        wristbandInfo.support_P70_AppImageSpot = (byte6 and (1 shl 4)) == (0 shl 4)
        wristbandInfo.supportContacts = (byte6 and (1 shl 5)) == (0 shl 5)
        wristbandInfo.support_F43V_AppImageSpot = (byte6 and (1 shl 6)) == (0 shl 6)
        wristbandInfo.supportDeviceOpenAppCameraFlag = (byte6 and (1 shl 7)) == (0 shl 7)

        // Bytes 7 to 10 are kept both as a hex string, which identify matches by prefix, and as
        // the text those bytes spell.
        wristbandInfo.deviceInternalModelHex =
            byte2HexStr(byteArrayOf(bytes[7], bytes[8], bytes[9], bytes[10]))
        wristbandInfo.deviceInternalModel = byteArrayToString(hexStr2Byte(wristbandInfo.deviceInternalModelHex))
        // 解析设备型号
        val byte9 = byte2IntLR(bytes[9])
        // Byte 9 also packs three sub-fields: bits 0-1 give the Gsensor type, bits 2-4 the screen
        // type and bits 5-6 the heart type. For 0x2D these come out as 1, 3 and 1.
        wristbandInfo.deviceInternalModel_Gsensor_Type = (byte9 shr 0) and 0x3
        wristbandInfo.deviceInternalModel_Screen_Type = (byte9 shr 2) and 0x7
        wristbandInfo.deviceInternalModel_Heart_Type = (byte9 shr 5) and 0x3

        // Each version joins a major and a minor byte with a dot, so values 1 and 5 give "1.5".
        wristbandInfo.hardwareVersion =
            byte2IntLR(bytes[11]).toString() + "." + byte2IntLR(bytes[12]).toString()
        wristbandInfo.softwareVersion =
            byte2IntLR(bytes[13]).toString() + "." + byte2IntLR(bytes[14]).toString()
        // 解析厂商编号
        wristbandInfo.vendorNumberHex =
            byte2HexStr(byteArrayOf(bytes[15], bytes[16], bytes[17], bytes[18]))
        // 将厂商编号转换为字符串
        val vendorNumberByte = hexStr2Byte(wristbandInfo.vendorNumberHex)
        // The four vendor bytes go through the hex string and back to bytes, then are decoded as
        // UTF-8 text.
        wristbandInfo.vendorNumber = String(vendorNumberByte)


        // This call must come after deviceInternalModelHex is set, because identify reads that
        // field with !!.
        identify(wristbandInfo)

        deviceInfoModel.mac = mac
        // The BLE name is taken from whatever device BleManager reports as connected, not looked
        // up by mac.
        deviceInfoModel.bleName = BleManager.getInstance().connectedDevice.name
        deviceInfoModel.wristbandInfo = wristbandInfo
        // Defaults are filled in only when the stored model has none, so the model saved below
        // always has both a screen part and an extra-function part.
        setScreenAttribute(deviceInfoModel)
        setOtherFunction(deviceInfoModel)

        LefunPrint.i(TAG, "手环信息 $deviceInfoModel")
        DeviceInfoDao.save(deviceInfoModel)

        // 记录最后连接的设备信息
        DeviceDao.saveLastDeviceMac(mac)

        // 延迟两秒后再发送设备信息回调
        ThreadUtils.runOnUiThreadDelayed({
            // The state is posted on the UI thread 2000 ms after the save, so listeners react only
            // once the model is already stored.
            DeviceEventMgr.sendState(3)
        }, 2000)
    }

    /**
     * 解析设备屏幕信息，并保存
     */
    private fun analysisDeviceScreen(mac: String, bytes: ByteArray) {
        LefunPrint.i(TAG, "解析设备屏幕信息 - ${ByteUtils.bytesToHexStr(bytes)}")
        val deviceInfoModel = DeviceInfoDao.getDeviceInfoModel(mac) ?: DeviceInfoModel()

        val wristbandScreenPara = WristbandScreenPara()
        val byte3 = byte2IntLR(bytes[3])
        // Only shape code 2 means Circle; every other value, including 0, falls back to Square.
        if (byte3 == 2) {
            wristbandScreenPara.wristbandScreenShapeEnum = WristbandScreenShapeEnum.Circle
        } else {
            wristbandScreenPara.wristbandScreenShapeEnum = WristbandScreenShapeEnum.Square
        }
        // Width, height and maximum push length each come from a pair of bytes combined by
        // byte2IntLR.
        wristbandScreenPara.screenWidth = byte2IntLR(bytes[4], bytes[5])
        wristbandScreenPara.screenHeight = byte2IntLR(bytes[6], bytes[7])
        wristbandScreenPara.maxPushLength = byte2IntLR(bytes[8], bytes[9])
        // seriesCode joins these values. For example, shape 2, a 240 by 280 screen and length 0
        // give "type2-dpi240x280-size0".
        wristbandScreenPara.seriesCode =
            "type$byte3-dpi${wristbandScreenPara.screenWidth}x${wristbandScreenPara.screenHeight}-size${wristbandScreenPara.maxPushLength}"
        deviceInfoModel.wristbandScreenPara = wristbandScreenPara
        saveDeviceModel(mac, deviceInfoModel)
    }

    /**
     * 解析设备的其他功能信息配置
     */
    private fun analysisDeviceOtherFunction(mac: String, bytes: ByteArray) {
        LefunPrint.i(TAG, "解析设备其他功能配置 - ${ByteUtils.bytesToHexStr(bytes)}")
        val deviceInfoModel = DeviceInfoDao.getDeviceInfoModel(mac) ?: DeviceInfoModel()
        val wristbandOtherFunction = WristbandOtherFunction()
        // These flags are read from bytes[3] even though the variable is named byte4; bit 4 is not
        // read.
        val byte4 = byte2IntLR(bytes[3])
        wristbandOtherFunction.supportDeviceQrCode = (byte4 and (1 shl 0)) == (1 shl 0)
        wristbandOtherFunction.supportMusicTransport = (byte4 and (1 shl 1)) == (1 shl 1)
        wristbandOtherFunction.supportDoubleBakOTA = (byte4 and (1 shl 2)) == (1 shl 2)
        wristbandOtherFunction.supportEndCallRemind = (byte4 and (1 shl 3)) == (1 shl 3)
        wristbandOtherFunction.supportJLTJDDialPush = (byte4 and (1 shl 5)) == (1 shl 5)
        wristbandOtherFunction.supportModifyName = (byte4 and (1 shl 6)) == (1 shl 6)
        wristbandOtherFunction.supportJLTJDWallPush = (byte4 and (1 shl 7)) == (1 shl 7)
        // Byte 4 may be absent in a shorter reply. The index error is then caught, and these seven
        // flags keep whatever values a new WristbandOtherFunction has.
        try {
            val byte5 = byte2IntLR(bytes[4])
            wristbandOtherFunction.supportJLContacts = (byte5 and (1 shl 0)) == (1 shl 0)
            wristbandOtherFunction.supportWeather3Day = (byte5 and (1 shl 1)) == (1 shl 1)
            wristbandOtherFunction.disableBt3_0 = (byte5 and (1 shl 2)) == (1 shl 2)
            wristbandOtherFunction.hideCallRemindSwitch = (byte5 and (1 shl 3)) == (1 shl 3)
            wristbandOtherFunction.supportHrMonitor = (byte5 and (1 shl 4)) == (1 shl 4)
            wristbandOtherFunction.supportSwitchBt3_0 = (byte5 and (1 shl 5)) == (1 shl 5)
            wristbandOtherFunction.isSupportUniqueId = (byte5 and (1 shl 6)) == (1 shl 6)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        deviceInfoModel.wristbandOtherFunction = wristbandOtherFunction
        // When the device reports that it has a unique ID, the ID is requested at once; a 0x57
        // reply is routed to analysisDeviceUniqueId.
        if (wristbandOtherFunction.isSupportUniqueId) {
            BasicOrder.getDeviceId()
        }
        saveDeviceModel(mac, deviceInfoModel)
    }

    /**
     * 解析3.0音频耳机连接状态
     */
    private fun analysis30MacConnectStatus(mac: String, bytes: ByteArray) {
        val deviceInfoModel = DeviceInfoDao.getDeviceInfoModel(mac) ?: DeviceInfoModel()
        val status = byte2IntLR(bytes[3])
        LefunPrint.i(TAG, "解析蓝牙3.0连接状态 - ${ByteUtils.bytesToHexStr(bytes)} Status = $status")
        // Only status 1 counts as connected, but the raw status is still sent with the event so
        // listeners can tell other values apart.
        deviceInfoModel.isAudioDeviceConnected = status == 1
        saveDeviceModel(mac, deviceInfoModel)
        DeviceEventMgr.send(EventType.TYPE_AUDIO_MAC_CONNECT_STATUS, status)
    }

    /**
     * 解析设备唯一标识,并保存
     */
    private fun analysisDeviceUniqueId(mac: String, bytes: ByteArray) {
        val deviceInfoModel = DeviceInfoDao.getDeviceInfoModel(mac) ?: DeviceInfoModel()
        LefunPrint.i(TAG, "解析设备唯一标识 - ${ByteUtils.bytesToHexStr(bytes)}")
        // Bytes 3 and 4 are combined into one number, which is stored as its decimal string.
        val deviceId = byte2IntLR(bytes[3], bytes[4])
        LefunPrint.i(TAG, "设备唯一标识 - $deviceId")
        deviceInfoModel.deviceId = "$deviceId"
        saveDeviceModel(mac, deviceInfoModel)
    }

    /**
     * 解析设备3.0 Mac地址,并保存
     */
    private fun analysisDeviceMac30(mac: String, bytes: ByteArray) {
        val deviceInfoModel = DeviceInfoDao.getDeviceInfoModel(mac) ?: DeviceInfoModel()
        val sb = StringBuilder()
        var i = 3
        var count = 0
        // Formats bytes 3 to 8 as two-digit uppercase hex, each followed by a colon, and the last
        // colon is then removed. For example, values 1 to 6 give "01:02:03:04:05:06".
        while (count < 6) {
            val str = String.format(Locale.US, "%02X", byte2IntLR(bytes[i]))
            sb.append(str)
            sb.append(":")
            count++
            i++
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        LefunPrint.i(TAG, "解析设备3.0Mac地址 - $sb")
        deviceInfoModel.audioMac = sb.toString()
        saveDeviceModel(mac, deviceInfoModel)
    }

    /**
     * Sets mac before saving so that a model created fresh by a parser is stored under the right
     * device.
     */
    private fun saveDeviceModel(mac: String, deviceInfoModel: DeviceInfoModel) {
        deviceInfoModel.mac = mac
        DeviceInfoDao.save(deviceInfoModel)
    }

    /**
     * These are hex prefixes matched against deviceInternalModelHex, where each pair of characters
     * is one byte.
     */
    private val HEX_4D = "4D"
    private val HEX_4131 = "4131"
    private val HEX_4132 = "4132"
    private val HEX_4632 = "4632"
    private val HEX_J011 = "4A303131"
    private val HEX_4A = "4A"
    private val HEX_50 = "50"
    private val HEX_54 = "54"
    private val HEX_46 = "46"
    private val HEX_4F = "4F"
    private val HEX_ZK4 = "5A4B"


    /**
     * Prefixes are tested in order and the first match wins, so a model starting with 4D is
     * Realtek whatever the later rules say. A hex string matching none of the prefixes gives
     * UNKNOWN.
     */
    private fun identify(info: WristbandInfo) {
        val dem = info.deviceInternalModelHex!!
        if (dem.startsWith(HEX_4D)) {
            info.wristbandPlatformEnum = WristbandPlatformEnum.Realtek
        } else if (dem.startsWith(HEX_4131) || dem.startsWith(HEX_4632)
            || dem.startsWith(HEX_J011) || dem.startsWith(HEX_4A)
            || dem.startsWith(HEX_4132)
        ) {
            info.wristbandPlatformEnum = WristbandPlatformEnum.JieLi
        } else if (dem.startsWith(HEX_50) || dem.startsWith(HEX_54)) {
            info.wristbandPlatformEnum = WristbandPlatformEnum.FengJiaWei
        } else if (dem.startsWith(HEX_46)) {
            info.wristbandPlatformEnum = WristbandPlatformEnum.Telink
        } else if (dem.startsWith(HEX_4F)) {
            info.wristbandPlatformEnum = WristbandPlatformEnum.AngRuiWei
        } else if (dem.startsWith(HEX_ZK4)) {
            info.wristbandPlatformEnum = WristbandPlatformEnum.ZhongKe4
        } else {
            info.wristbandPlatformEnum = WristbandPlatformEnum.UNKNOWN
        }
    }

    /**
     * The default screen is a 240x240 square with push length 0 and seriesCode
     * "type1-dpi240x240-size0". A screen already stored from a 0x39 reply is left untouched.
     */
    private fun setScreenAttribute(deviceInfoModel: DeviceInfoModel) {
        if (deviceInfoModel.wristbandScreenPara != null) {
            return
        }
        // 设置一个默认屏幕属相
        val wristbandScreenPara = WristbandScreenPara()
        wristbandScreenPara.wristbandScreenShapeEnum = WristbandScreenShapeEnum.Square
        wristbandScreenPara.screenWidth = 240
        wristbandScreenPara.screenHeight = 240
        wristbandScreenPara.maxPushLength = 0
        wristbandScreenPara.seriesCode =
            "type1-dpi${wristbandScreenPara.screenWidth}x${wristbandScreenPara.screenHeight}-size${wristbandScreenPara.maxPushLength}"
        deviceInfoModel.wristbandScreenPara = wristbandScreenPara
    }

    /**
     * Defaults are set only when no 0x51 reply has been stored. In these defaults only the dial
     * push and wallpaper push flags are true.
     */
    private fun setOtherFunction(deviceInfoModel: DeviceInfoModel) {
        if (deviceInfoModel.wristbandOtherFunction != null) {
            return
        }
        //设置默认手环方案属性
        deviceInfoModel.wristbandOtherFunction = WristbandOtherFunction().apply {
            // 是否支持设备二维码
            supportDeviceQrCode = false
            // 是否支持音乐传输
            supportMusicTransport = false
            // 是否支持AB面OTA
            supportDoubleBakOTA = false
            // 是否支持挂断电话提醒
            supportEndCallRemind = false
            // 是否支持杰里天机王的表盘推送
            supportJLTJDDialPush = true
            // 是否支持修改设备名
            supportModifyName = false
            // 是否支持杰里天机王的壁纸推送
            supportJLTJDWallPush = true
            // 是否支持杰里天机王的联系人推送
            supportJLContacts = false
            // 是否支持三天的天气
            supportWeather3Day = false
            // 是否禁用开启后台3.0
            disableBt3_0 = false
            // 是否隐藏设备侧的来电提醒开关
            hideCallRemindSwitch = false
            // 是否支持心率跟踪
            supportHrMonitor = false
            // 是否支持3.0快速开关
            supportSwitchBt3_0 = false

            // 是否支持设备唯一标识
            isSupportUniqueId = false
        }
    }
}
