/*
 * Decodes wristband health packets that begin with 0x5a, switching on the command byte at index 2:
 * the measurement-start reply (0x0F), a manual result (0x10), a history record (0x11), total sleep
 * (0x14) and segmented sleep (0x15). Results are packed into model objects and published through
 * DeviceEventMgr, each kind under its own event type and sub-code. Segmented sleep arrives as
 * several packets, which are buffered per day offset in bufferMapSleep and merged by HealthHelper
 * once the last one arrives. History packets all go to the single healthHelper field. Total sleep
 * is only logged, and unknown commands are ignored.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import com.blankj.utilcode.util.GsonUtils
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.enums.DeviceFunctionEnum
import com.evdeno.lefun.sdk.other.enums.WristbandMeasureEnum
import com.evdeno.lefun.sdk.other.model.WristbandMeasureResult
import com.evdeno.lefun.sdk.other.model.WristbandSleepTotal

import java.text.ParseException

/**
 * 健康数据相关
 * 启动测量、手动测量结果、历史数据、总睡眠、分段式睡眠
 */
class HealthDataAnalyzer : BleOrderAnalyzer {

    private val TAG = "HealthDataAnalyzer"

    // 睡眠数据暂存
    private var bufferMapSleep = HashMap<String, MutableList<ByteArray>>()

    // 温度数据暂存
    private var bufferMapTemp = HashMap<String, MutableList<ByteArray>>()

    // Collects the history packets of one batch (0x11)
    private val healthHelper = HealthHelper()


    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        // 最少要3位字节
        if (datas.size < 3) {
            return
        }
        // 必须要0x5a开头
        if (datas[0] != 0x5a) {
            return
        }

        when (datas[2]) {
            // 启动测量结果
            0x0F -> {
                analyzerStartMeasure(bytes)
            }

            // 手动测量结果
            0x10 -> {
                analyzerMeasureResult(mac, bytes)
            }

            // 历史数据
            0x11 -> {
                analyzerMeasureHistoryResult(mac, bytes)
            }

            // 睡眠 总睡眠数据
            0x14 -> {
                analyzerSleepTotal(mac, bytes)
            }

            // 睡眠分段式数据
            0x15 -> {
                analyzerSleepDetails(mac, bytes)
            }
        }
    }

    /**
     * 总睡眠数据，只解析并打印
     */
    private fun analyzerSleepTotal(mac: String, bytes: ByteArray) {
        LefunPrint.i(TAG, "解析总睡眠数据 ${ByteUtils.bytesToHexStr(bytes)}")

        val sleepTotal = WristbandSleepTotal()
        // Year, month and day come from single bytes 4–6 and the total minutes from bytes 7–8; the
        // model is built and logged but not sent as an event.
        val year = BtUtil.byte2IntLR(bytes[4])
        val month = BtUtil.byte2IntLR(bytes[5])
        val day = BtUtil.byte2IntLR(bytes[6])
        val totalMinute = BtUtil.byte2IntLR(bytes[7], bytes[8])

        sleepTotal.year = year
        sleepTotal.month = month
        sleepTotal.day = day
        sleepTotal.totalSleep = totalMinute

        LefunPrint.i(TAG, "总睡眠数据 ${GsonUtils.toJson(sleepTotal)}")
    }


    /**
     * 分段式睡眠数据 硬件会返回多条数据
     * bytes[3] 距今天数，
     * bytes[4..5] 包总数，
     * bytes[6..7] 当前包序号
     */
    private fun analyzerSleepDetails(mac: String, bytes: ByteArray) {
        LefunPrint.i(TAG, "解析分段式睡眠数据 ${ByteUtils.bytesToHexStr(bytes)}")

        val dayBefore = BtUtil.byte2IntLR(bytes[3])
        val amount = BtUtil.byte2IntLR(bytes[4], bytes[5]) // 多少包
        val index = BtUtil.byte2IntLR(bytes[6], bytes[7])

        // The day offset is the only grouping key, so every packet for one day offset is appended
        // to one list in arrival order.
        var key = "$dayBefore"
        // 先缓存到map里面，如果amount 与index值相等的时候，说明接完了，然后开始处理
        val byteArrays: MutableList<ByteArray> =
            if (bufferMapSleep.containsKey(key)) {
                bufferMapSleep[key]!!
            } else {
                ArrayList()
            }
        byteArrays.add(bytes)
        bufferMapSleep[key] = byteArrays

        // 如果amount 和 index 一致说明收集完了信息，可以开始处理
        if (index == amount) {
            LefunPrint.i(TAG, "睡眠 分段 数据接完成，开始处理")
            try {
                // totalSleep receives the whole buffer map together with the day offset; a null
                // result sends no event, but the buffer is still cleared.
                val sleepDetail =
                    HealthHelper().totalSleep(bufferMapSleep, dayBefore)
                if (sleepDetail != null) {
                    sleepDetail.beforeToday = dayBefore
                    DeviceEventMgr.send(
                        EventType.TYPE_DEVICE_HEALTH_DATA, WristbandMeasureEnum.SLEEP.value,
                        sleepDetail
                    )
                }
                // 处理完了之后，记得移除map里面的东西
                bufferMapSleep.remove(key)
            } catch (e: ParseException) {
                e.printStackTrace()
                // The list is also cleared on a parse failure, so the next transfer for this day
                // offset starts empty.
                bufferMapSleep.remove(key)
            }
        }
    }

    /**
     * 解析启动测量结果
     */
    private fun analyzerStartMeasure(bytes: ByteArray) {
        // 状态 1 - 成功，其他 - 失败
        val status = BtUtil.byte2IntLR(bytes[4])

        // Success is reported as a Boolean under the START_MEASURE function code of the settings
        // event, not as a 0/1 flag.
        var success = false

        if (status == 1) {
            LefunPrint.i(TAG, "设置 - 启动测量结果 成功")
            success = true
        } else {
            LefunPrint.d(TAG, "设置 - 启动测量结果 失败")
        }

        DeviceEventMgr.send(
            EventType.TYPE_DEVICE_FUNC_SETTING, DeviceFunctionEnum.START_MEASURE.value, success
        )
    }

    /**
     * 解析手动测量结果
     */
    private fun analyzerMeasureResult(mac: String, bytes: ByteArray) {
        val result = WristbandMeasureResult()

        // bytes[3] selects the measure type; any value not listed leaves measureType null, so no
        // event is sent.
        val type = BtUtil.byte2IntLR(bytes[3])

        // 测量心率结果
        when (type) {
            0x01 -> {
                val heartRate = BtUtil.byte2IntLR(bytes[4]) // 心率值
                result.heartRate = heartRate
                result.measureType = WristbandMeasureEnum.HeartRate
            }

            // 测量血压结果
            0x02 -> {
                val h = BtUtil.byte2IntLR(bytes[4]) // 高压
                val l = BtUtil.byte2IntLR(bytes[5]) // 低压
                result.bloodPressureH = h
                result.bloodPressureL = l
                result.measureType = WristbandMeasureEnum.BloodPressure
            }

            // 测量血氧结果
            0x04 -> {
                val bloodOxygen = BtUtil.byte2IntLR(bytes[4]) // 血氧
                result.bloodOxygen = bloodOxygen
                result.measureType = WristbandMeasureEnum.BloodOxygen
            }

            // 血糖测量结果
            0x20 -> {
                val huolitang = BtUtil.byte2IntLR(bytes[4])
                // A single byte in tenths: a byte of 56 gives 5.6.
                var fdata: Float = huolitang / 10.toFloat()
                result.bloodSugar = fdata
                result.measureType = WristbandMeasureEnum.BloodSugar
            }

            // 手表测量体温结果
            0x40 -> {
                val temp = BtUtil.byte2IntLR(bytes[4], bytes[5]) // 体温
                // The two-byte value from bytes 4 and 5 is in tenths, so 365 becomes 36.5.
                val item: Float = (temp / 10.toFloat())
                result.temperature = item
                result.measureType = WristbandMeasureEnum.Temperature
            }

            // 血尿酸测量结果
            0x80 -> {
                // Big-endian: the bytes 0x01 and 0x2C give (1 shl 8) + 44 = 300, and masking with
                // 0xFF keeps bytes above 127 from turning negative.
                val high = bytes[4].toLong() and 0xFFL
                val low = bytes[5].toLong() and 0xFFL
                val uricAcid = ((high shl 8) + low).toInt()
                result.uricAcid = uricAcid
                result.status = 6
                result.physicalState = 4
                result.measureType = WristbandMeasureEnum.URIC_ACID
            }

            // 血脂测量结果
            0x81 -> {
                // Bytes 4–8 form one 40-bit big-endian value, with bytes[4] shifted by 32 down to
                // bytes[8] unshifted. The fields are then taken from the bit ranges 33–36, 24–32,
                // 17–23, 8–16 and 0–7, and all except status are divided by 100.0, so a field
                // value of 250 becomes 2.5.
                val data = ((bytes[4].toLong() and 0xFFL) shl 32) +
                        ((bytes[5].toLong() and 0xFFL) shl 24) +
                        ((bytes[6].toLong() and 0xFFL) shl 16) +
                        ((bytes[7].toLong() and 0xFFL) shl 8) +
                        (bytes[8].toLong() and 0xFFL)
                result.measureType = WristbandMeasureEnum.BloodLipids

                val status = HealthHelper().extractBits(data, 33, 36)

                val lowCholesterol = (HealthHelper().extractBits(data, 24, 32) / 100.0).toFloat()
                result.lowCholesterol = lowCholesterol

                val highCholesterol = (HealthHelper().extractBits(data, 17, 23) / 100.0).toFloat()
                result.highCholesterol = highCholesterol

                val cholesterol = (HealthHelper().extractBits(data, 8, 16) / 100.0).toFloat()
                result.cholesterol = cholesterol

                val triglyceride = (HealthHelper().extractBits(data, 0, 7) / 100.0).toFloat()
                result.triglyceride = triglyceride

                result.measureType = WristbandMeasureEnum.BloodLipids
                // Status is the only lipid field that is not scaled; it is converted from the
                // extracted Long to an Int.
                result.status = status.toInt()
                LefunPrint.i(TAG, result.toString())
            }
        }

        // Only the listed types set measureType, so the event sub-code is always that enum's
        // value.
        if (result.measureType != null) {
            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_MANUAL_MEASURE, result.measureType!!.value, result
            )
        }
    }

    /**
     * 解析历史测量结果
     */
    private fun analyzerMeasureHistoryResult(mac: String, bytes: ByteArray) {
        // This uses the healthHelper field rather than a new instance, so the same object sees
        // every 0x11 packet. A null result sends nothing; otherwise the event sub-code comes from
        // health.measureType.
        val health = healthHelper.parserGetMeasureHistory(bytes)
        if (health != null) {
            DeviceEventMgr.send(
                EventType.TYPE_DEVICE_HEALTH_DATA, health.measureType.value, health
            )
        }
    }

}
