/*
 * Turns dial and wallpaper install replies from the device into events. Frames with fewer than
 * three values or not starting with 0x5A are dropped. Order codes 0x28 and 0x2B report whether an
 * install may start, and 0x29 and 0x2C report install progress; each branch first checks that the
 * bytes it reads are present.
 */
package com.evdeno.lefun.sdk.device.work.analyzer

import com.evdeno.lefun.sdk.device.lib.utils.BtUtil.byte2IntLR
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.LefunPrint

/**
 * 表盘安装通知
 */
class DialAnalyzer : BleOrderAnalyzer {
    override fun onMount(mgr: DeviceConnectMgr) {
        super.onMount(mgr)
    }

    private val TAG = DialAnalyzer::class.java.simpleName

    override fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>) {
        if (datas.size < 3) {
            return
        }
        if (datas[0] != 0x5A) {
            return
        }
        val order = datas[2]
        when (order) {
            0x28, 0x2B -> { // 通知APP是否能进行表盘安装
                if (bytes.size < 4) {
                    return
                }
                // Byte 3 is passed on unchanged as the event's last argument, with 0 always sent
                // before it; only the value 1 is logged as allowed.
                val index = byte2IntLR(bytes[3])
                val can = index == 1
                LefunPrint.i(TAG, "是否能进行表盘安装 $index $can")
                DeviceEventMgr.send(
                    EventType.TYPE_DEVICE_START_DIAL,
                    0,
                    index
                )
            }

            0x29, 0x2C -> { // 通知APP表盘/壁纸安装进度
                if (bytes.size < 6) {
                    return
                }
                LefunPrint.i(TAG, "表盘/壁纸安装进度返回解析")
                val index = byte2IntLR(bytes[3]) + byte2IntLR(bytes[4])
                // Byte 5 becomes the event's status argument, and the sum of bytes 3 and 4 becomes
                // its index argument.
                val status = byte2IntLR(bytes[5])
                LefunPrint.i(TAG, "analyzeOrder dial index = $index status = $status")
                DeviceEventMgr.send(
                    EventType.TYPE_DEVICE_DIAL_TRANSFER,
                    status,
                    index
                )
            }
        }
    }

}
