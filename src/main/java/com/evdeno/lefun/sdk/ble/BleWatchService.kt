/*
 * Declares the command surface for the bracelet connection: every method returns a BleOrderModel,
 * and its parameters carry the payload each request needs, from plain Ints and Booleans to raw
 * byte arrays and SDK model objects. The interface holds no state and fixes no call order. Getters
 * and setters for the same feature are separate methods, and bulk transfers are split into a
 * size-taking start method and index-taking chunk methods.
 */
package com.evdeno.lefun.sdk.ble

import android.content.Context
import com.evdeno.lefun.sdk.other.enums.WristbandLangEnum
import com.evdeno.lefun.sdk.other.model.WristbandAlarmClock
import com.evdeno.lefun.sdk.other.model.WristbandHrMonitor
import com.evdeno.lefun.sdk.other.model.WristbandLayoutPara
import com.evdeno.lefun.sdk.other.model.WristbandMessage
import com.evdeno.lefun.sdk.other.model.WristbandUserInfo
import com.evdeno.lefun.sdk.other.model.WristbandWeather

interface BleWatchService {
    fun sendLatAndLon(latitude: Double, longitude: Double): BleOrderModel
    fun sendWeather(weather: WristbandWeather): BleOrderModel //天气
    /**
     * Unlike sendWeather, this takes bytes that are already encoded, so the caller owns the byte
     * layout.
     */
    fun send3Weather(bytes: ByteArray): BleOrderModel
    fun send7Weather(tianqi: WristbandAlarmClock): BleOrderModel
    fun sendSetUserInfo(userInfo: WristbandUserInfo): BleOrderModel /* 设置用户信息的方法*/
    fun getDeviceInfo(): BleOrderModel
    fun sendSetPushSwitch(value: Int): BleOrderModel /*推送开关*/
    fun sendSetAlarm(alarmClock: WristbandAlarmClock): BleOrderModel /* 设置闹钟 */
    fun sendSyncGmtTime(): BleOrderModel /*同步系统当前时间 */
    fun sendSetTime(): BleOrderModel /*同步系统当前时间*/
    /**
     * The limit number has an Int setter and a separate sync call with no argument; the puff and
     * fuel syncs below likewise take no arguments.
     */
    fun sendSetDeviceLimitNumber(limitNumber: Int): BleOrderModel
    fun sendSyncDeviceLimitNumber(): BleOrderModel
    fun sendSyncDeviceCurrentPuffs(): BleOrderModel
    fun sendSyncDeviceCurrentFuel(): BleOrderModel
    fun send_ECG(value: Int): BleOrderModel /*心电图*/
    /**
     * This and the other sync calls for sleep, sport and temperature share a single Int day
     * argument.
     */
    fun sendGetTotalSport(day: Int): BleOrderModel /* 下发这个表示开始同步运动数据 */
    fun sendGetTotalSleep(day: Int): BleOrderModel /* 下发这个表示开始同步睡眠数据 总和*/
    fun sendGetDrink(): BleOrderModel /*同步喝水数据*/
    fun sendGetSleep(day: Int): BleOrderModel /* 睡眠数据*/
    fun sendGetSport(day: Int): BleOrderModel /*分步运动数据*/
    fun sendGetTemperature(day: Int): BleOrderModel /*体温数据同步*/
    /**
     * The QR payload goes as raw bytes, so encoding it is left to the caller.
     */
    fun sendQrCode(data: ByteArray): BleOrderModel /*发送支付二维码*/
    fun sendAlipayStatus(status: Int): BleOrderModel /*发送支付宝支付成功与失败的状态 */
    fun sendCalibrationTemperature(mode: Int, temper: Int): BleOrderModel /*温度校准，发送指令*/
    fun sendDeviceShutdown(): BleOrderModel /*手环关机*/
    fun sendDeviceRestart(): BleOrderModel /*手环重启*/
    fun sendSwitchBt30(status: Int): BleOrderModel /*切换BT30*/
    fun sendGetBlue30Mac(): BleOrderModel /*获取连接的BT30的MAC的地址*/
    fun sendGetBlue30MacConnectStatus(): BleOrderModel /*获取bt30连接的状态*/
    /**
     * Messages travel in two calls: the length call takes the whole WristbandMessage, while the
     * content call takes only bytes, so the caller encodes the content itself.
     */
    fun sendAndroidMsgLength(btMessage: WristbandMessage): BleOrderModel //发送消息的长度
    fun sendAndroidMsgContent(bytes: ByteArray): BleOrderModel //发送消息的内容
    fun sendResponseTemperature(): BleOrderModel /*温度自动响应的指令*/
    /**
     * Image upload pairs this start call, which takes a total size, with sendImage, which is
     * called per chunk with an index and an isSplit flag.
     */
    fun sendStartImage(size: Int): BleOrderModel /*图片 开启指令*/
    fun sendImage(index: Int, data: ByteArray, isSplit: Boolean): BleOrderModel /*图片 数据指令*/
    fun sendMeasurement(type: Int): BleOrderModel /*测量*/
    fun sendSysMeasurement(type: Int): BleOrderModel /*测量*/
    fun sendGetStepGoal(): BleOrderModel /*步数目标*/
    fun sendStepGoal(value: Int): BleOrderModel //步数目标
    fun sendCamera(isIn: Boolean): BleOrderModel /* 相机信息*/
    fun sendSetUnit(timeUnit: Int, unit: Int): BleOrderModel // 设置数据单位
    fun sendGetUnit(): BleOrderModel
    fun sendSearchDevice(): BleOrderModel // 查找手环
    fun sendSearchPhone(status: Int): BleOrderModel
    fun send_bindSet(): BleOrderModel /*绑定设置*/
    fun sendGetDeviceElectronicPower(): BleOrderModel
    fun sendGetDeviceElectronicSmokeData(): BleOrderModel
    fun sendSetImage(wristbandData: WristbandLayoutPara): BleOrderModel
    fun sendGetUniqueId(): BleOrderModel
    fun sendSetBright(value: Int): BleOrderModel // 屏幕亮度
    fun sendGetBright(): BleOrderModel /*get 屏幕亮度*/
    /**
     * The address list uses a size-taking start call, then chunk calls; sendAddressData carries
     * totalCount along with the index, and sendAddressList does not.
     */
    fun sendStartAddressList(size: Int): BleOrderModel
    fun sendAddressList(data: ByteArray, index: Int): BleOrderModel
    fun sendAddressData(bytes: ByteArray, index: Int, totalCount: Int): BleOrderModel
    fun sendGetDisplay(): BleOrderModel /*获取手环背光*/
    fun sendSetDisplay(value: Int): BleOrderModel /*设置手环背光*/
    fun sendGetImageSetting(): BleOrderModel /* 查询——镜像设置*/
    fun sendSetDrink(value: Int): BleOrderModel /*设置喝水*/
    /**
     * A raw byte passthrough; JieLi is also one of the platform names returned by
     * WristbandInfo.getPlatformName.
     */
    fun sendJieLiData(bytes: ByteArray): BleOrderModel
    fun sendGetLongSit(): BleOrderModel /*获取久坐 参数*/
    fun sendSetLongSit(value: Int): BleOrderModel /*设置久坐 参数*/
    fun sendGetIotActivationStatus(): BleOrderModel /*查询——IOT 激活状态 */
    fun sendGetUserInfo(): BleOrderModel
    fun sendGetFuncCategory(): BleOrderModel /*获取功能类别 */
    fun sendGetAlarm(): BleOrderModel
    fun sendGetFunctionSwitch(): BleOrderModel /*查询功能开关*/
    /**
     * The function switch is set with a byte array, while the push switch setter above takes an
     * Int.
     */
    fun sendSetFunctionSwitch(value: ByteArray): BleOrderModel /*设置功能开关*/
    fun sendGetPushSwitch(): BleOrderModel /* 查询系统提醒开关*/
    fun sendGetElectricQuantity(): BleOrderModel
    /**
     * This is the only method that needs a Context besides its enum argument.
     */
    fun sendSetLanguage(context: Context, local: WristbandLangEnum): BleOrderModel // 语言设置
    fun sendZkOtaStart(): BleOrderModel
    fun sendGetMtuSize(): BleOrderModel
    fun sendScreenInfo(): BleOrderModel
    fun sendHrMonitor(realtimeHr: WristbandHrMonitor): BleOrderModel
    /**
     * Mirrors the image transfer: sendStartDial takes the total size, and this call sends each
     * chunk with its index and isSplit flag.
     */
    fun sendInstallDial(index: Int, data: ByteArray, isSplit: Boolean): BleOrderModel
    fun sendStartDial(size: Int): BleOrderModel
    fun sendIsReConnect(status: Boolean): BleOrderModel
    fun sendGameMode(mode: Int): BleOrderModel
}
