/*
 * Decodes electronic-cigarette reply packets that begin with 0x5a and routes them by the command
 * byte at index 2: 0x71 smoke data, 0x72 power, 0x73 and 0x74 puff limit, and 0x76 remaining fuel.
 * analyzeOrder screens the parsed int list, and each handler then reads its fields from the raw
 * byte array at fixed offsets from index 3. Power and fuel values are saved to CacheManager under
 * a per-mac DeviceDao key, and an event with no value follows. Limit and smoke results travel
 * inside the DeviceEventMgr event, where 0 marks success and 1 marks failure.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.CacheManager
import com.evdeno.lefun.sdk.other.DeviceDao
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.model.SmokeDataModel

class ElectronicAnalyzer : BleOrderAnalyzer {

    private val TAG = "ElectronicAnalyzer"

    /**
     * datas needs at least three entries so that index 2 can be read; a packet with another header
     * or an unlisted command byte falls through with no log and no event.
     */
    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        if (datas.size < 3) {
            return
        }

        if (datas[0] != 0x5a) {
            return
        }

        when (datas[2]) {
            0x71 -> {
                analysisSmokeData(mac, bytes)
            }
            0x72 -> {
                analysisPower(mac, bytes)
            }

            0x73 -> {
                // 同步电子烟限制口数
                analysisLimitNumber(bytes)
            }
            0x74 -> {
                // 设置电子烟限制口数
                analysisSettingLimitNumber(bytes)
            }
            0x76 -> {
                // 电子烟剩余油量
                analysisCurrentFuel(mac, bytes)
            }
        }
    }

    // 解析剩余油量
    private fun analysisCurrentFuel(mac: String, bytes: ByteArray){
        LefunPrint.i(TAG,"同步电子烟剩余油量 ${ByteUtils.bytesToHexStr(bytes)}")
        if (bytes.size < 4) {
            LefunPrint.w(TAG, "电子烟剩余油量数据长度不对 不解析")
            return
        }

        val leftOil = BtUtil.byte2IntLR(bytes[3])

        // The event below carries no value, so listeners get the fuel level only by reading the
        // cache under this same DeviceDao key for the mac.
        CacheManager.saveInt(DeviceDao.getElectronicCurrentFuel(mac), leftOil)

        DeviceEventMgr.send(EventType.TYPE_DEVICE_CURRENT_FUEL)

    }

    /**
     * 解析电子烟限制口数
     */
    private fun analysisSettingLimitNumber(bytes: ByteArray) {
        LefunPrint.i(TAG, "设置电子烟限制口数 ${ByteUtils.bytesToHexStr(bytes)}")
        if (bytes.size < 6) {
            LefunPrint.w(TAG, "电子烟数据长度不对 不解析")

            // 1 做失败处理
            DeviceEventMgr.send(EventType.TYPE_DEVICE_ELECTRONIC_LIMIT, 1)
            return
        }

        // 设备返回 1 时为 0，否则为 1
        var type = BtUtil.byte2IntLR(bytes[3])

        // Maps the device result onto the flag used by the length-failure path, where 1 means
        // failure: a device byte of 1 is sent as 0, and a byte of 0 or 2 is sent as 1.
        if (type == 1) type = 0
        else type = 1

        // The puff limit is built from bytes 4 and 5 by BtUtil.byte2IntLR and sent after the flag.
        val times = BtUtil.byte2IntLR(bytes[4], bytes[5])

        DeviceEventMgr.send(EventType.TYPE_DEVICE_ELECTRONIC_LIMIT, type, times)
    }

    /**
     * 解析电子烟限制口数
     */
    private fun analysisLimitNumber(bytes: ByteArray) {
        LefunPrint.i(TAG, "同步电子烟限制口数 ${ByteUtils.bytesToHexStr(bytes)}")
        if (bytes.size < 5) {
            LefunPrint.w(TAG, "电子烟数据长度不对 不解析")
            // 1 做失败处理
            DeviceEventMgr.send(EventType.TYPE_DEVICE_ELECTRONIC_LIMIT, 1)
            return
        }

        val times = BtUtil.byte2IntLR(bytes[3], bytes[4])

        // A sync reply has no result byte, so it is always reported with flag 0 and the count from
        // bytes 3 and 4.
        DeviceEventMgr.send(EventType.TYPE_DEVICE_ELECTRONIC_LIMIT, 0, times)
    }

    /**
     * 解析电子烟设备功率
     */
    private fun analysisPower(mac: String, bytes: ByteArray) {
        if (bytes.size < 4) {
            LefunPrint.w(TAG, "电子烟功率数据长度不对 不解析")
            return
        }
        val power = BtUtil.byte2IntLR(bytes[3])
        LefunPrint.i(TAG, "解析电子烟设备功率 - ${ByteUtils.bytesToHexStr(bytes)} 功率 = $power")

        CacheManager.saveInt(DeviceDao.getElectronicPower(mac), power)

        // As with fuel, listeners must read the power value back from the cache because the event
        // has no payload.
        DeviceEventMgr.send(EventType.TYPE_DEVICE_ELECTRONIC_POWER)
    }


    /**
     * 电子烟数据
     */
    private fun analysisSmokeData(mac: String, bytes: ByteArray) {
        LefunPrint.i(TAG, "电子烟数据 ${ByteUtils.bytesToHexStr(bytes)}")
        // Fields run to index 14, so 15 bytes are needed: type at 3, T1 from 4–5, P1–P5 from 6–10,
        // total time from 11–12 and total count from 13–14.
        if (bytes.size < 15) {
            LefunPrint.w(TAG, "电子烟数据长度不对 不解析")
            // 1 做失败处理
            DeviceEventMgr.send(EventType.TYPE_DEVICE_ELECTRONIC_DATA, 1)
            return
        }

        val type = BtUtil.byte2IntLR(bytes[3])

        val T1 = BtUtil.byte2IntLR(bytes[4], bytes[5])

        val P1 = BtUtil.byte2IntLR(bytes[6])

        val P2 = BtUtil.byte2IntLR(bytes[7])

        val P3 = BtUtil.byte2IntLR(bytes[8])

        val P4 = BtUtil.byte2IntLR(bytes[9])

        val P5 = BtUtil.byte2IntLR(bytes[10])

        val totalTime = BtUtil.byte2IntLR(bytes[11], bytes[12])

        val totalNumber = BtUtil.byte2IntLR(bytes[13], bytes[14])

        val electronicModel = SmokeDataModel(mac, type, T1, P1, P2, P3, P4, P5, totalTime, totalNumber)

        DeviceEventMgr.send(EventType.TYPE_DEVICE_ELECTRONIC_DATA, 0, electronicModel)
    }
}
