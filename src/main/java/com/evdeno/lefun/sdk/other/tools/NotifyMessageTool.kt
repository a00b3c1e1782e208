/*
 * Splits a notification's text into checksummed packets and sends them to the wristband one at a
 * time, waiting for each write result before sending the next. startPush packs the text through
 * packMsgContent and packMsgContentCode, stores the packets in msgList and sends the first one
 * through pushBytes. The registered mCallBack passes each write result to handleWrite, which moves
 * to the next packet on success or resends the same packet on failure. The send state (msgList,
 * index, total, isPushing) belongs to the one shared instance. removePushHandle clears that state
 * and unregisters the listener once every packet is sent or the connection state changes.
 */
package com.evdeno.lefun.sdk.other.tools

import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.ble.utils.WristbandCRCUtil
import com.evdeno.lefun.sdk.device.OnEventListener
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.model.WristbandMessage
import com.evdeno.lefun.sdk.other.orders.DataOrder
import java.io.UnsupportedEncodingException

/**
 * description: 手环第三方提醒功能推送数据
 */
class NotifyMessageTool private constructor() {
    /**
     * Packets of the push in progress, in send order. startPush fills this list and
     * removePushHandle empties it.
     */
    private val msgList: ArrayList<ByteArray> = ArrayList()

    private var currentTransportPackIndex = 0//当前发送的数据包
    private var totalPackLen = 0//数据包总数

    /**
     * Set by startPush and cleared by removePushHandle, or by pushBytes when the packet list is
     * empty. While it is true, a second startPush call is ignored, so that message is dropped
     * rather than queued.
     */
    private var isPushing = false

    companion object {
        private const val TAG = "NotifyMessageTool"
        /**
         * This is the only instance because the constructor is private, so all callers share one
         * push state.
         */
        private val instance = NotifyMessageTool()
        fun getInstance(): NotifyMessageTool {
            return instance
        }
    }

    /**
     * Registered only while a push runs. Write events are matched in handleWrite by the string
     * form of the response. A state event with any code other than 3 abandons the push and clears
     * its packets.
     */
    private val mCallBack = OnEventListener { e, code, bleWriteResponse ->
        when (e) {
            EventType.TYPE_DEVICE_WRITE -> handleWrite(
                bleWriteResponse.toString(),
                code == 0
            )

            //连接状态发生变化
            EventType.TYPE_DEVICE_STATE -> {
                //code 连接状态
                if (code != 3) {
                    removePushHandle()
                }
            }

            else -> {
                LefunPrint.i(TAG, "未知类型  = $e")
            }
        }
    }

    /**
     * 推送消息内容，分包发送，每包写入成功后继续发送下一包
     */
    fun startPush(wristbandMessage: WristbandMessage, maxPackLength: Int) {

        if (isPushing) {
            LefunPrint.i(TAG, "正在推送消息 不打断")
            return
        }

        // The listener is registered before the first packet goes out, so the write result of that
        // first packet can reach handleWrite.
        LefunSdk.registerDeviceListener(mCallBack, EventType.TYPE_DEVICE_STATE, EventType.TYPE_DEVICE_WRITE)

        isPushing = true

        val byteList = packMsgContent(wristbandMessage, maxPackLength)
        msgList.clear()
        msgList.addAll(byteList)
        totalPackLen = msgList.size
        currentTransportPackIndex = 0
        pushBytes()
    }

    private fun pushBytes() {
        // This branch runs when packing produced no packets, for example when maxPackLength 0 caps
        // the text at 0 bytes. The push is ended here instead of waiting for a write result that
        // never comes.
        if (msgList.size < 1) {
            LefunPrint.i(TAG, "没有调用开始")
            isPushing = false
            LefunSdk.unRegisterDeviceListener(mCallBack)
            return
        }
        LefunPrint.i(TAG, "开始下一包消息内容 $currentTransportPackIndex")


        // When the index equals the total, every packet has been confirmed.
        if (currentTransportPackIndex < totalPackLen) {
            //开始传输
            val item = msgList[currentTransportPackIndex]
            DataOrder.sendAndroidMsgContent(item)
        } else {
            LefunPrint.i(TAG, "消息推送完成")
            removePushHandle()
        }

    }

    /**
     * 指令回复结果
     */
    private fun handleWrite(order: String, isSuccess: Boolean) {
        // Only the message-content write label is handled, and other write results are ignored. A
        // success advances the index, while a failure resends the same packet with no retry limit.
        when (order) {
            "发送Android消息内容" -> {
                if (isSuccess) {
                    LefunPrint.i(TAG, "$order 发送成功 继续发送下一包")
                    currentTransportPackIndex++
                    pushBytes()
                } else {
                    LefunPrint.i(TAG, "$order 发送失败 重新发送")
                    pushBytes()
                }
            }
        }
    }

    private fun removePushHandle() {
        isPushing = false
        msgList.clear()
        currentTransportPackIndex = 0
        totalPackLen = 0
        LefunSdk.unRegisterDeviceListener(mCallBack)
    }


    private fun packMsgContent(
        btMessage: WristbandMessage,
        maxPackLength: Int
    ): List<ByteArray> {
        val messageContent = btMessage.messageContent
        return packMsgContentCode(messageContent, btMessage.messageId, maxPackLength)
    }

    private fun packMsgContentCode(
        messageContent: String,
        messageId: Int,
        maxPackLength: Int
    ): List<ByteArray> {
        val msgList: MutableList<ByteArray> =
            ArrayList()
        var resultContent: ByteArray? = null
        try {
            val bytes =
                messageContent.toByteArray(charset("utf-8"))
            var length = bytes.size
            LefunPrint.i(
                TAG,
                "推送消息的总字节长度 = $length"
            )
            var maxPackLen: Int
            // Caps the UTF-8 text at 20 bytes per maxPackLength unit. For example, maxPackLength 3
            // allows 60 bytes, and any longer text is cut off.
            maxPackLen = 20 * maxPackLength
            if (length > maxPackLen) {
                length = maxPackLen
            }
            resultContent = ByteArray(length)
            System.arraycopy(bytes, 0, resultContent, 0, length)
            LefunPrint.i(TAG, "最大能推送消息的总字节长度:$length")
            //类型不大于4的时候
            if (messageId <= 4) {
                val packCount =
                    if (length % 12 == 0) length / 12 else length / 12 + 1
                LefunPrint.i(
                    TAG,
                    "packCount = $packCount,maxPackLength = $maxPackLength"
                )
                for (i in 0 until packCount) {
                    var surplusLength = length - i * 12
                    LefunPrint.i(
                        TAG,
                        "第" + i + "次后剩余length：" + surplusLength
                    )
                    if (surplusLength >= 12) {
                        surplusLength = 12
                    }
                    val tempBytes = createTempPack(messageId, surplusLength + 7)
                    tempBytes[4] = packCount.toByte()
                    tempBytes[5] = (i + 1).toByte()
                    // 最后一包长度为20时少拷贝3个字节
                    if (i == packCount - 1 && tempBytes.size == 20) {
                        surplusLength -= 3
                    }
                    System.arraycopy(resultContent, i * 12, tempBytes, 6, surplusLength)
                    tempBytes[tempBytes.size - 1] =
                        WristbandCRCUtil.getCrc8(tempBytes)
                    msgList.add(tempBytes)
                }
            } else {
                // Higher IDs also set byte 6 = messageId - 4 (ID 7 gives 3). Text then starts at
                // offset 7, so a packet with 12 text bytes is 20 bytes long.
                var packCount = length / 12
                if (length % 12 != 0) {
                    packCount++
                }
                LefunPrint.i(
                    TAG,
                    "packCount = $packCount,maxPackLength = $maxPackLength"
                )
                for (i in 0 until packCount) {
                    var surplusLength = length - i * 12
                    LefunPrint.i(
                        TAG,
                        "第" + i + "次后剩余length：" + surplusLength
                    )
                    if (surplusLength >= 12) {
                        surplusLength = 12
                    }
                    val tempBytes = createTempPack(messageId, surplusLength + 8)
                    tempBytes[4] = packCount.toByte() //总包数
                    tempBytes[5] = (i + 1).toByte() //当前包编号
                    tempBytes[6] =
                        (messageId - 4).toByte() //消息类型

                    // 最后一包长度为20时少拷贝3个字节
                    if (i == packCount - 1 && tempBytes.size == 20) {
                        surplusLength -= 3
                    }
                    System.arraycopy(resultContent, i * 12, tempBytes, 7, surplusLength)
                    tempBytes[tempBytes.size - 1] =
                        WristbandCRCUtil.getCrc8(tempBytes)
                    msgList.add(tempBytes)
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        var totalLength = 0
        for (bytes in msgList) {
            val s = "bytes = " + BtUtil.debug(bytes)
            totalLength += bytes.size
            LefunPrint.i(TAG, s)
        }
        LefunPrint.i(TAG, "totalLength = $totalLength")
        return msgList
    }

    /**
     * 创建临时数据包
     */
    private fun createTempPack(
        messageId: Int,
        packLength: Int
    ): ByteArray {
        // Every byte starts as 0x2E, so any byte not overwritten by the header, text or CRC keeps
        // that value.
        val tempBytes = ByteArray(packLength)
        var index = 0
        while (index < packLength) {
            tempBytes[index] = 0x2E
            index++
        }
        tempBytes[0] = 0xAB.toByte()
        tempBytes[1] = packLength.toByte()
        tempBytes[2] = WristbandCommandByte.HEX_MSG_PUSH_CONTENT.toByte() //信息推送符
        // For IDs up to 4, byte 3 is a single bit: ID 1 gives 1, 2 gives 2, 3 gives 4 and 4 gives
        // 8. All higher IDs share 0x10 and are told apart by byte 6.
        if (messageId <= 4) {
            tempBytes[3] =
                Math.pow(2.0, (messageId - 1).toDouble()).toInt().toByte() //消息类型
        } else {
            tempBytes[3] = 0x10
        }
        return tempBytes
    }
}
