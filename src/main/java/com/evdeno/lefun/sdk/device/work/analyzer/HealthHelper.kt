/*
 * Decodes wristband health packets. totalSleep turns one day's buffered sleep packets into a sleep
 * summary. parserGetMeasureHistory decodes measurement-history packets one at a time and collects
 * them into a batch. Each history packet carries its batch total and its index: index 1 clears the
 * buffer, every packet is appended, and when the index equals the total the buffered parts come
 * back as one WristbandMeasureHistory and the state is reset. Between calls the batch lives in
 * tmpType, tmpTotal, tmpIndex and btMeasureHistoryParts, so packets of one batch must reach the
 * same instance in order.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import android.os.Handler

import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.work.utils.DateUtil
import com.evdeno.lefun.sdk.device.work.utils.WristbandSleepDetailParser
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.enums.WristbandMeasureEnum
import com.evdeno.lefun.sdk.other.model.WristbandMeasureHistory
import com.evdeno.lefun.sdk.other.model.WristbandMeasureHistoryPart
import com.evdeno.lefun.sdk.other.model.WristbandSleepDetail
import com.evdeno.lefun.sdk.other.model.WristbandSleepPartData

import java.text.ParseException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class HealthHelper {

    private val TAG = "HealthHelper"
    /**
     * Measure type of the latest decoded history packet. getNotFullData needs it non-null to build
     * a result, and it is cleared after each flush.
     */
    private var tmpType: WristbandMeasureEnum? = null
    /**
     * -1 marks that no packet header has been seen since the last flush. exeDelay flushes once
     * tmpIndex reaches tmpTotal, at the batch's last packet.
     */
    private var tmpTotal = -1
    private var tmpIndex = -1
    private var dataCount = 0

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one; the history code only cancels its pending messages.
     */
    private val handler = Handler()

    /**
     * Parts of the batch in progress. It is cleared at index 1, on the empty-batch marker and
     * after each flush.
     */
    private val btMeasureHistoryParts = ArrayList<WristbandMeasureHistoryPart>()

    private val packLossWaitTime = 1200

    /**
     * Builds the sleep detail for the day whose key is todayBefore as a string. Returns null when
     * that key is missing or its list is empty, and a ParseException from the sleep parser reaches
     * the caller.
     */
    @Throws(ParseException::class)
    fun totalSleep(bufferMapSleep: Map<String, List<ByteArray>>, todayBefore: Int): WristbandSleepDetail? {
        val day = todayBefore.toString()
        if (bufferMapSleep.containsKey(day)) {
            val list = bufferMapSleep[day]
            if (list != null && list.isNotEmpty()) {

                var year = 0
                var month = 0
                var d = 0
                val btSleepPartDataList = ArrayList<WristbandSleepPartData>()
                for (value in list) {
                    // Bytes 8 to 13 hold the year offset from 2000, month, day, hour, minute and
                    // state. The detail's date is taken from the last packet in the list.
                    year = 2000 + BtUtil.byte2IntLR(value[8])
                    month = BtUtil.byte2IntLR(value[9])
                    d = BtUtil.byte2IntLR(value[10])
                    val hour = BtUtil.byte2IntLR(value[11])
                    val minute = BtUtil.byte2IntLR(value[12])
                    val state = BtUtil.byte2IntLR(value[13])
                    val sleepPartData = WristbandSleepPartData()
                    sleepPartData.year = year
                    sleepPartData.month = month
                    sleepPartData.day = d
                    sleepPartData.hour = hour
                    sleepPartData.minute = minute
                    sleepPartData.state = state
                    btSleepPartDataList.add(sleepPartData)
                }
                val wristbandSleepDetail = WristbandSleepDetail()
                wristbandSleepDetail.year = year
                wristbandSleepDetail.month = month
                wristbandSleepDetail.day = d
                try {
                    // analyzeSleepPart turns the per-packet points into parts with durations,
                    // which are then summed by state.
                    val btSleepPartDataList1 = WristbandSleepDetailParser.analyzeSleepPart(btSleepPartDataList)

                    var sumDeep = 0
                    var sumLight = 0
                    var sumAwake = 0
                    for (data in btSleepPartDataList1) {
                        // State 1 adds to awake time, 2 to light and 3 to deep; any other state is
                        // left out of all three sums. For example, parts (2, 30), (3, 45) and (2,
                        // 20) give light 50 and deep 45.
                        when (data.state) {
                            1 -> sumAwake += data.duration
                            2 -> sumLight += data.duration
                            3 -> sumDeep += data.duration
                        }
                    }
                    wristbandSleepDetail.sumDeep = sumDeep
                    wristbandSleepDetail.sumLight = sumLight
                    wristbandSleepDetail.sumAwake = sumAwake
                    wristbandSleepDetail.btSleepPartDataList = btSleepPartDataList1
                } catch (e: ParseException) {
                    throw e
                }

                return wristbandSleepDetail
            }
        }
        return null
    }

    fun parserGetMeasureHistory(bytes: ByteArray): WristbandMeasureHistory? {
        // Byte 3 is the measure type, byte 4 the batch total and byte 5 this packet's index.
        val measureType = BtUtil.byte2IntLR(bytes[3])
        val totalCount = BtUtil.byte2IntLR(bytes[4])
        val currentIndex = BtUtil.byte2IntLR(bytes[5])

        // Stored before decoding so that exeDelay can compare them once this packet is buffered.
        this.tmpTotal = totalCount
        this.tmpIndex = currentIndex
        val year = BtUtil.byte2IntLR(bytes[6])
        val month = BtUtil.byte2IntLR(bytes[7])
        val day = BtUtil.byte2IntLR(bytes[8])
        val hour = BtUtil.byte2IntLR(bytes[9])
        val minute = BtUtil.byte2IntLR(bytes[10])
        val second = BtUtil.byte2IntLR(bytes[11])
        val btHealthHistoryData = WristbandMeasureHistoryPart()
        btHealthHistoryData.year = year
        btHealthHistoryData.month = month
        btHealthHistoryData.day = day
        btHealthHistoryData.hour = hour
        btHealthHistoryData.minute = minute
        // An unrecognised type sets neither measureType nor any value on the part.
        when (measureType) {
            1 -> {// 心率
                btHealthHistoryData.measureType = WristbandMeasureEnum.HeartRate
                btHealthHistoryData.heartRate = BtUtil.byte2IntLR(bytes[12])
            }

            2 -> {
                btHealthHistoryData.measureType = WristbandMeasureEnum.BloodPressure
                btHealthHistoryData.bloodPressureH = BtUtil.byte2IntLR(bytes[12])
                btHealthHistoryData.bloodPressureL = BtUtil.byte2IntLR(bytes[13])
            }
            4 -> {
                btHealthHistoryData.measureType = WristbandMeasureEnum.BloodOxygen
                btHealthHistoryData.bloodOxygen = BtUtil.byte2IntLR(bytes[12])
            }
            128 -> {
                btHealthHistoryData.measureType = WristbandMeasureEnum.URIC_ACID
                // Bytes 12 and 13 form a big-endian unsigned 16-bit value, e.g. 0x01, 0x2C gives
                // 300; bytes 14 and 15 are not read.
                btHealthHistoryData.uricAcid = ((bytes[12].toLong() and 0xFF shl 8) + (bytes[13].toLong() and 0xFF)).toInt()
                btHealthHistoryData.status = bytes[16].toInt()
                btHealthHistoryData.physicalState = bytes[17].toInt()
            }
            129 -> {// 血脂
                // Packs bytes 12, 13, 16, 17 and 18 (skipping 14 and 15) into a 40-bit value with
                // byte 12 highest. The five fields below are contiguous bit ranges of it, from bit
                // 0 up to bit 36.
                val x = ((bytes[12].toLong() and 0xFF shl 32) + (bytes[13].toLong() and 0xFF shl 24)
                        + (bytes[16].toLong() and 0xFF shl 16) + (bytes[17].toLong() and 0xFF shl 8) + (bytes[18].toLong() and 0xFF))

                btHealthHistoryData.measureType = WristbandMeasureEnum.BloodLipids
                btHealthHistoryData.status = extractBits(x, 33, 36).toInt()  // 状态
                // Each reading is its bit field divided by 100, so a cholesterol field of 450
                // gives 4.5.
                btHealthHistoryData.lowCholesterol = (extractBits(x, 24, 32) / 100.0).toFloat()  // 低密度 9
                btHealthHistoryData.highCholesterol = (extractBits(x, 17, 23) / 100.0).toFloat()  // 高密度 7
                btHealthHistoryData.cholesterol = (extractBits(x, 8, 16) / 100.0).toFloat()  // 胆固醇 9
                btHealthHistoryData.triglyceride = (extractBits(x, 0, 7) / 100.0).toFloat()  // 甘油三脂 8
            }
            32 -> {// 血糖
                btHealthHistoryData.measureType = WristbandMeasureEnum.BloodSugar
                // Stored in tenths, so a byte of 56 gives 5.6.
                btHealthHistoryData.bloodSugar = (BtUtil.byte2IntLR(bytes[12]) / 10f)
                btHealthHistoryData.status = BtUtil.byte2IntLR(bytes[13])
            }
            64 -> {
                btHealthHistoryData.measureType = WristbandMeasureEnum.Temperature
                // Only the low byte is masked, so the high byte is sign-extended and the pair
                // reads as a signed 16-bit count of tenths; e.g. 0x01, 0x6D gives 36.5.
                btHealthHistoryData.temperature = (((bytes[12].toInt() shl 8) + (bytes[13].toInt() and 0xFF)) / 10.0).toFloat()
            }
        }

        this.tmpType = btHealthHistoryData.measureType
        // Index and total both 0 marks a batch with no records. Pending handler messages and the
        // buffer are dropped, and a history carrying only the type is returned.
        if (currentIndex == totalCount && currentIndex == 0) {
            LefunPrint.i(TAG, "无效数据")
            handler.removeCallbacksAndMessages(null)
            btMeasureHistoryParts.clear()
            val data = WristbandMeasureHistory()
            data.measureType = btHealthHistoryData.measureType
            return data
        }

        // Index 1 starts a new batch, so anything left from an unfinished earlier batch is
        // discarded.
        if (currentIndex == 1) {
            handler.removeCallbacksAndMessages(null)
            dataCount = 0
            btMeasureHistoryParts.clear()
        }

        btMeasureHistoryParts.add(btHealthHistoryData)
        dataCount++

        return exeDelay()
    }

    /**
     * Copies the buffer into a new list so that clearing the shared buffer does not empty the
     * returned history. Returns null if no type is set or nothing was buffered.
     */
    private fun getNotFullData(): WristbandMeasureHistory? {
        LefunPrint.i(TAG, "tmpType = " + tmpType)
        LefunPrint.i(TAG, "btMeasureHistoryParts = " + btMeasureHistoryParts.size)
        if (tmpType != null && btMeasureHistoryParts.size > 0) {
            val data = WristbandMeasureHistory()
            data.measureType = tmpType
            val btMeasureHistoryParts = ArrayList<WristbandMeasureHistoryPart>()
            btMeasureHistoryParts.addAll(this.btMeasureHistoryParts)
            data.measureHistoryParts = btMeasureHistoryParts
            this.btMeasureHistoryParts.clear()
            this.tmpType = null
            tmpIndex = -1
            tmpTotal = -1
            return data
        }
        return null
    }

    /**
     * Returns a result only on the batch's last packet, where index equals total; every earlier
     * packet gets null.
     */
    private fun exeDelay(): WristbandMeasureHistory? {
        LefunPrint.i(TAG, "执行:tmpTotal = $tmpTotal,tmpIndex = $tmpIndex")
        return if (tmpTotal != -1 && tmpIndex == tmpTotal) {
            val notFullData = getNotFullData()
            tmpType = null
            tmpIndex = -1
            tmpTotal = -1
            notFullData
        } else null
    }

    /**
     * Formats the part as text, adding 2000 to the year and clamping non-positive hour, minute and
     * second to 0. It then parses that text through DateUtil into epoch milliseconds.
     */
    private fun getTimeStamp(data: WristbandMeasureHistoryPart): Long {
        val time = String.format(
            Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d",
            data.year + 2000,
            data.month,
            data.day,
            if (data.hour <= 0) 0 else data.hour,
            if (data.minute <= 0) 0 else data.minute,
            if (data.second <= 0) 0 else data.second
        )

        return DateUtil.String2Data(time, "yyyy-MM-dd HH:mm:ss").time
    }

    /**
     * Returns bits startBit through endBit, inclusive. For example, extractBits(x, 8, 16) shifts
     * right by 8 and masks with 0x1FF. The mask is built as an Int, so a range must stay under 32
     * bits wide.
     */
    fun extractBits(number: Long, startBit: Int, endBit: Int): Long {
        val mask = (1 shl (endBit - startBit + 1)) - 1
        return number ushr startBit and mask.toLong()
    }

}
