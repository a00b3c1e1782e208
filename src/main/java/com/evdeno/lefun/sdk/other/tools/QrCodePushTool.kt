/*
 * Turns a QR code's text into numbered packets and sends them to the wristband one by one,
 * reporting progress and the outcome to a PushCallback. startPush checks and splits the content
 * with packQrCodeContent, then pushBytes sends the current packet. mCallBack feeds each write
 * result to handleWrite, which moves to the next packet on success or resends the same one on
 * failure. When the index passes the last packet, onPushSuccess fires and removePushHandle resets
 * the state and unregisters the listener. State is kept per instance, and getInstance hands out
 * one shared instance.
 */
package com.evdeno.lefun.sdk.other.tools

import android.text.TextUtils
import com.evdeno.lefun.sdk.LefunSdk
import com.evdeno.lefun.sdk.ble.WristbandCommandByte
import com.evdeno.lefun.sdk.device.OnEventListener
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil
import com.evdeno.lefun.sdk.device.work.EventType
import com.evdeno.lefun.sdk.other.LefunPrint
import com.evdeno.lefun.sdk.other.callback.PushCallback
import com.evdeno.lefun.sdk.other.enums.WristbandQrCodeEnum
import com.evdeno.lefun.sdk.other.model.WristbandQrCode

class QrCodePushTool {
    private val msgList = ArrayList<ByteArray>()
    private var currentTransportPackIndex = 0//当前发送的数据包
    private var totalPackLen = 0//数据包总数
    private var isPushing = false
    /**
     * Number of text bytes per packet. Together with the six header bytes, a full packet is 20
     * bytes, and no checksum byte is added.
     */
    private val packLength = 14
    /**
     * 推送二维码的回调
     */
    private var imagePushCallBack: PushCallback? = null

    companion object {
        private const val TAG = "ImagePushTool"
        private val instance = QrCodePushTool()

        fun getInstance(): QrCodePushTool {
            return instance
        }
    }

    /**
     * A state event with any code other than 3 resets the push and unregisters through
     * removePushHandle, without calling the callback.
     */
    private val mCallBack = OnEventListener { e, code, bleWriteResponse ->
        when (e) {
            EventType.TYPE_DEVICE_WRITE -> {
                handleWrite(bleWriteResponse.toString(), code == 0)
            }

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
     * 推送二维码内容，分包发送并回调进度
     */
    fun startPush(wristbandQrCode: WristbandQrCode?, callback: PushCallback) {
        // A call made while a push is running is ignored, and its callback is never invoked.
        if (isPushing) {
            LefunPrint.i(TAG, "正在推送消息 不打断")
            return
        }
        imagePushCallBack = callback
        LefunSdk.registerDeviceListener(mCallBack, EventType.TYPE_DEVICE_STATE, EventType.TYPE_DEVICE_WRITE)

        isPushing = true
        // Null means the type or content is missing, or the type has no code. In that case the
        // failure is reported at once and the listener just registered is removed.
        val byteList = packQrCodeContent(wristbandQrCode)
        if (byteList == null) {
            LefunPrint.d(TAG, "没数据哦")
            onPushFail("数据为null")
            return
        }
        msgList.clear()
        msgList.addAll(byteList)
        totalPackLen = msgList.size
        currentTransportPackIndex = 0

        pushBytes()
    }

    private fun pushBytes() {
        if (msgList.size < 1) {
            LefunPrint.i(TAG, "没有调用开始")
            isPushing = false
            return
        }
        LefunPrint.i(TAG, "开始下一包消息内容 $currentTransportPackIndex")

        if (currentTransportPackIndex < totalPackLen) {
            //开始传输
            val item = msgList[currentTransportPackIndex]
            LefunSdk.sendQrCode(item)
            // Progress is reported after sending but before confirmation, so the value is
            // confirmed packets over the total. With 3 packets the calls report 0, 1/3 and 2/3,
            // and completion is signalled by onSuccess rather than a progress of 1.
            onProgressChanged() //通知更新进度
        } else {
            LefunPrint.i(TAG, "消息推送完成")
            onPushSuccess()
        }

    }

    /**
     * 指令回复结果
     */
    private fun handleWrite(order: String, isSuccess: Boolean) {
        // Only the QR data write label is handled. A failed write resends the same packet with no
        // retry limit.
        when (order) {
            "发送二维码数据" -> {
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

    //推送成功
    private fun onPushSuccess() {
        imagePushCallBack?.onSuccess()
        removePushHandle()
    }

    //推送失败
    private fun onPushFail(msg: String) {
        imagePushCallBack?.onFailure()
        removePushHandle()
    }

    //推送进度变化
    private fun onProgressChanged() {
        // totalPackLen is at least 1 here, because pushBytes only sends when the packet list is
        // not empty.
        val progress = (currentTransportPackIndex / (totalPackLen * 1.0f))
        imagePushCallBack?.onProgress(progress)
    }

    /**
     * 将二维码内容按packLength切割成多个数据包
     * 包格式: 0xAB, 包长度, 0x50, 类型, 总包数, 包编号, 数据
     */
    private fun packQrCodeContent(wristbandQrCode: WristbandQrCode?): List<ByteArray>? {
        if (wristbandQrCode == null || wristbandQrCode.wristbandQrCodeEnum == null || TextUtils.isEmpty(
                wristbandQrCode.content
            )
        ) {
            return null
        }
        //1.获取二维码byte -- qrCodeBytes
        val qrCodeText: String = wristbandQrCode.content
        // Kotlin's toByteArray uses UTF-8, so the packet count follows the byte length, not
        // qrCodeText.length.
        val qrCodeBytes = qrCodeText.toByteArray()
        LefunPrint.i(TAG, "二维码数据是:" + BtUtil.byte2HexStr(qrCodeBytes))

        LefunPrint.i(
            TAG,
            "qrCodeText = " + qrCodeText.length + ",bytes = " + qrCodeBytes.size
        )
        //2.定义返回值-- bos
        val bos = ArrayList<ByteArray>()
        //3.计算总包数-- packetLength
        val packetLength =
            qrCodeBytes.size / packLength + if (qrCodeBytes.size % packLength != 0) 1 else 0
        //4.验证配置-- type
        val type =
            getType(wristbandQrCode.wristbandQrCodeEnum)

        if (type == -1) {
            LefunPrint.i(TAG, "二维码类型未选择！！！")
            return null
        }
        // 5.按包长切割 最后一包另外创建
        for (i in 0 until packetLength - 1) {
            // 先创建对应bytes
            val newBytes = ByteArray(20)
            newBytes[0] = 0xAB.toByte()  //起始值
            newBytes[1] = 20   //包长度
            newBytes[2] = WristbandCommandByte.HEX_QR_CODE_DATA.toByte()  //命令
            newBytes[3] = type.toByte()
            newBytes[4] = packetLength.toByte()  //总包数
            newBytes[5] = (i + 1).toByte() //包索引  i 从0开始add的时候1开始
            System.arraycopy(qrCodeBytes, i * packLength, newBytes, 6, packLength)
            bos.add(newBytes)
        }
        // 最后一包
        val length = qrCodeBytes.size
        // Bytes left for the last packet. This is always between 1 and 14 because the content is
        // not empty. For example, 30 bytes leave 30 - 2 * 14 = 2, giving an 8-byte packet, while
        // 28 bytes leave 14, giving a full 20-byte packet.
        val i = length - (packetLength - 1) * packLength
        if (i > 0) {
            val lastBytes = ByteArray(i + 6)
            lastBytes[0] = 0xAB.toByte()
            lastBytes[1] = (i + 6).toByte()
            lastBytes[2] = WristbandCommandByte.HEX_QR_CODE_DATA.toByte()
            lastBytes[3] = type.toByte()
            lastBytes[4] = packetLength.toByte()  //总包数
            lastBytes[5] = packetLength.toByte() //当前包 是最后一包

            System.arraycopy(
                qrCodeBytes,
                (packetLength - 1) * packLength,
                lastBytes,
                6,
                i
            )
            bos.add(lastBytes)
        }

        return bos
    }

    /**
     * 具体类型表：
     * 0 微信收款码
     * 1 微信名片
     * 2 支付宝收款码
     * 3 支付宝名片
     * 4 Facebook名片
     * 5 Instagram名片
     * 6 line名片
     * 7 TikTok名片
     * 8 推特名片
     * 9 WhatsApp名片
     * 10 Paypal名片
     * 11 Qq收款码
     * 12 Qq名片
     */
    private fun getType(
        wristbandQrCodeEnum: WristbandQrCodeEnum
    ): Int {
        // Maps each enum value to the code written into byte 3 of every packet. Any other value
        // yields -1, which makes packQrCodeContent return null.
        return when (wristbandQrCodeEnum) {
            WristbandQrCodeEnum.WECHAT_RECEIVING_CODE -> 0
            WristbandQrCodeEnum.WECHAT_BUSINESS_CARD -> 1
            WristbandQrCodeEnum.ALIPAY_RECEIVING_CODE -> 2
            WristbandQrCodeEnum.ALIPAY_BUSINESS_CARD -> 3
            WristbandQrCodeEnum.FACEBOOK_CARD -> 4
            WristbandQrCodeEnum.INSTAGRAM_CARD -> 5
            WristbandQrCodeEnum.LINE_CARD -> 6
            WristbandQrCodeEnum.TIKTOK_CARD -> 7
            WristbandQrCodeEnum.TWITTER_CARD -> 8
            WristbandQrCodeEnum.WHATSAPP_CARD -> 9
            WristbandQrCodeEnum.PAYPAL_CARD -> 10
            WristbandQrCodeEnum.QQ_RECEIVING_CODE -> 11
            WristbandQrCodeEnum.QQ_BUSINESS_CARD -> 12
            else -> -1
        }
    }

}
