/*
 * Decodes step packets from the wristband and publishes them through DeviceEventMgr as health-data
 * events. analyzeOrder routes command 0x12 to a daily total, which is sent at once when it has
 * steps, and command 0x13 to hourly segment packets. Segment packets are buffered per day offset
 * in bufferMap until one arrives whose index equals its total. totalStep then merges the buffered
 * packets into hourly parts with distance and calorie, the detail is sent, and that day's buffer
 * is removed.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import android.text.TextUtils

import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.device.work.utils.UserDataCalculate
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.enums.WristbandMeasureEnum
import com.evdeno.lefun.sdk.other.model.WristbandStepDetail
import com.evdeno.lefun.sdk.other.model.WristbandStepPartData
import com.evdeno.lefun.sdk.other.model.WristbandStepTotal

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * 计步数据解析
 */
class SportsAnalyzer : BleOrderAnalyzer {

    private val TAG = "SportsAnalyzer"

    // 存储 每天的计步分段数据
    private val bufferMap = HashMap<String, List<ByteArray>>()


    /**
     * datas must hold at least 3 values, start with 0x5A and carry the command at position 2;
     * other commands are ignored here.
     */
    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        if (datas.size < 3) return
        if (datas[0] != 0x5A) return

        when (datas[2]) {
            0x12 -> analyzerStepTotal(mac, bytes)
            0x13 -> analyzerStepDetails(mac, bytes)
        }
    }
    private fun analyzerStepTotal(mac: String, bytes: ByteArray) {
        val total = WristbandStepTotal()
        val year = BtUtil.byte2IntLR(bytes[4])
        val month = BtUtil.byte2IntLR(bytes[5])
        val day = BtUtil.byte2IntLR(bytes[6])
        // Bytes 7-10, 11-14 and 15-18 each form one 4-byte value, for steps, distance and
        // calories.
        val stepTotal = BtUtil.byte2IntLR(bytes[7], bytes[8], bytes[9], bytes[10])
        val distanceTotal = BtUtil.byte2IntLR(bytes[11], bytes[12], bytes[13], bytes[14])
        val calorieTotal = BtUtil.byte2IntLR(bytes[15], bytes[16], bytes[17], bytes[18])
        total.year = year
        total.month = month
        total.day = day
        total.stepTotal = stepTotal
        total.distanceTotal = distanceTotal
        total.calorieTotal = calorieTotal

        // A total with zero steps is dropped without an event.
        if (total.stepTotal > 0) {
            DeviceEventMgr.send(EventType.TYPE_DEVICE_HEALTH_DATA, WristbandMeasureEnum.REAL_TIME_STEPS.value, total)
        }

    }

    // 解析得到分段
    private fun analyzerStepDetails(mac: String, bytes: ByteArray) {
        // Byte 3 is the day offset that keys the buffer, byte 4 the packet count and byte 5 this
        // packet's index.
        val todayBefore = BtUtil.byte2IntLR(bytes[3])
        val total = BtUtil.byte2IntLR(bytes[4])
        val index = BtUtil.byte2IntLR(bytes[5])
        val dayString = todayBefore.toString()

        var btMeasureHistoryParts: MutableList<ByteArray> = ArrayList()
        if (bufferMap.containsKey(dayString)) {
            // The cast holds because every list stored in bufferMap is created here as an
            // ArrayList. Packets stay in arrival order until the final one comes in.
            btMeasureHistoryParts = bufferMap[dayString]!! as MutableList<ByteArray>
        }
        btMeasureHistoryParts.add(bytes)
        bufferMap[dayString] = btMeasureHistoryParts

        // Only the packet whose index equals total triggers processing. The day's entry is removed
        // afterwards whether or not a detail was built.
        if (index == total) {
            LefunPrint.i(TAG, "计步 数据接完成，开始处理")
            val wristbandStepDetail = totalStep(todayBefore)
            if (wristbandStepDetail != null){
                wristbandStepDetail.beforeToday = todayBefore
                DeviceEventMgr.send(EventType.TYPE_DEVICE_HEALTH_DATA, WristbandMeasureEnum.SEGMENTED_STEPS.value, wristbandStepDetail)
            }
            bufferMap.remove(dayString)
        }
    }



    /**
     * Returns null when the day has no buffered packets.
     */
    private fun totalStep(todayBefore: Int): WristbandStepDetail? {
        LefunPrint.d(TAG, "totalStep ${bufferMap.size}")
        val day = todayBefore.toString()
        if (bufferMap.containsKey(day)) {
            val list = bufferMap[day]
            if (list != null && list.isNotEmpty()) {
                // 遍历 每条数据
                var year = 0
                var month = 0
                var dayOfMonth = 0
                var d: String? = null
                var hour: String? = null
                val stepMap = HashMap<String, WristbandStepPartData>()
                var partStep: Int
                var stepSum = 0
                var part: WristbandStepPartData
                for (value in list) {
                    // Bytes 6 to 9 give the year offset, month, day and hour; bytes 11 and 12 give
                    // the packet's step count.
                    year = 2000 + BtUtil.byte2IntLR(value[6])
                    month = BtUtil.byte2IntLR(value[7])
                    dayOfMonth = BtUtil.byte2IntLR(value[8])
                    d = String.format(Locale.US, "%d-%02d-%02d", year, month, dayOfMonth)
                    hour = String.format(Locale.US, "%s %02d", d, BtUtil.byte2IntLR(value[9]))
                    partStep = BtUtil.byte2IntLR(value[11], value[12])  // 步数
                    // Packets with the same date and hour share one part. For example, two packets
                    // at hour 09 with 120 and 80 steps give one part of 200.
                    if (!stepMap.containsKey(hour)) { // 如果不存在这个小时的记录，新建一条
                        part = WristbandStepPartData()
                        part.year = year
                        part.month = month
                        part.day = dayOfMonth
                        part.hour = BtUtil.byte2IntLR(value[9])
                    } else {// 否则取出已有的记录累加
                        part = stepMap[hour]!!
                    }
                    part.step = part.step + partStep
                    stepMap[hour] = part
                    // stepSum counts every packet, while the distance and calorie sums below cover
                    // only the hours that are emitted.
                    stepSum += partStep
                }

                val wristbandStepDetail = WristbandStepDetail()
                wristbandStepDetail.year = year
                wristbandStepDetail.month = month
                wristbandStepDetail.day = dayOfMonth
                val partDataList: MutableList<WristbandStepPartData> = ArrayList()
                // 按小时顺序计算每段的距离和卡路里
                var distanceSum = 0
                var calorieSum = 0
                // Hours are read back from 0 to 23 using d from the last packet, so the list comes
                // out in hour order and holds only parts with that date.
                if (!TextUtils.isEmpty(d) && stepMap.size > 0) {
                    for (i in 0..23) {
                        val key = String.format(Locale.US, "%s %02d", d, i)
                        if (stepMap.containsKey(key)) {
                            part = stepMap[key]!!
                            part = patchPartStep(part)
                            distanceSum += part.distance
                            calorieSum += part.calorie
                            partDataList.add(part)
                        }
                    }
                }

                wristbandStepDetail.stepSum = stepSum
                wristbandStepDetail.distanceSum = distanceSum
                wristbandStepDetail.calorieSum = calorieSum
                wristbandStepDetail.minuteDetails = partDataList

                return wristbandStepDetail
            }
        }
        return null
    }

    /**
     * Fills distance from the step count, then calorie from that distance, both using the fixed
     * weight 170. Returns the same part it changed.
     */
    private fun patchPartStep(wristbandStepPartData: WristbandStepPartData): WristbandStepPartData {
        val weight = 170
        wristbandStepPartData.distance = UserDataCalculate.getDistance(wristbandStepPartData.step, weight)
        wristbandStepPartData.calorie = UserDataCalculate.getCalorie(wristbandStepPartData.distance, weight)
        return wristbandStepPartData
    }

}
