/*
 * Declares String constants that name watch Bluetooth operations with a short Chinese description.
 * As interface fields, each one is implicitly public, static and final, so the interface holds no
 * state and needs no implementation. Comments group the constants into Bluetooth, device info,
 * system settings, UI display and dial sections, though some entries, such as the two drink
 * reminders, sit in different sections. No two values are equal, so each value maps back to one
 * constant; a new entry needs an unused label if values are compared or used as keys.
 */
package com.evdeno.lefun.sdk.ble;

public interface WatchBleOrder {

    /**
     * 跟蓝牙相关的命令
     */
    String SEND_BIND_SET = "认证绑定";
    String SEND_GET_BLUE30MAC_CONNECT_STATUS = "获取蓝牙3.0Mac连接状态";
    String SEND_GET_BLUE30MAC = "获取蓝牙3.0Mac地址";
    /**
     * The label speaks of whether this is the device's first connection, while the name says
     * reconnect.
     */
    String SEND_IS_RECONNECT = "发送设备是否首次连接";
    String SEND_GET_MTU_SIZE = "获取MTU大小";
    String SEND_GET_TOTAL_SLEEP = "获取总睡眠数据";
    String SEND_GET_STEP = "获取详情步数数据";
    String SEND_GET_REALTIME_TOTAL_STEP = "获取总运动数据";
    String SEND_GET_SLEEP = "获取睡眠详情数据";
    String SEND_SYNC_MEASUREMENT = "测量数据同步";
    String SEND_HR_MONITOR = "发送心率监测";
    String SEND_ECG = "开启/关闭心电";
    String SEND_MEASUREMENT = "启动测量模式";
    String SEND_SWITCH_BT30 = "开关蓝牙3.0";
    String SEND_GET_DRINK = "获取喝水提醒";
    /**
     * Per the labels, this opens contact-list pushing and SEND_ADDRESS_LIST carries the push
     * itself.
     */
    String SEND_START_ADDRESS_LIST = "开启通讯录推送";
    String SEND_ADDRESS_LIST = "通讯录推送";
    String SEND_ADDRESS_DATA = "下发地址详情";

    /**
     * //设备信息
     **/
    String SEND_DEVICE_RESTART = "发送设备重启";
    String SEND_DEVICE_SHUTDOWN = "发送设备关机";
    String SEND_GET_UNIQUE_ID = "获取设备唯一标识";
    String SEND_DEVICE_ELECTRONIC_POWER = "发送获取设备功率";
    String SEND_SET_UNIT = "设置制式";
    String SEND_GET_UNIT = "获取制式";
    String SEND_SET_DEVICE_LIMIT_NUMBER = "发送设置限制数值";
    String SEND_SYNC_DEVICE_LIMIT_NUMBER = "发送同步限制数值";
    String SEND_DEVICE_ELECTRONIC_SMOKE_DATA = "发送获取吸烟数据";
    String SEND_SYNC_DEVICE_CURRENT_PUFFS = "请求获得当前口数";
    String SEND_SYNC_DEVICE_CURRENT_FUEL = "请求获得当前剩余油量";
    String SEND_SET_IMAGE_SETTING = "壁纸参数设置";
    String SEND_GET_IMAGE_SETTING = "获取壁纸推送设置";
    String SEND_SET_ALIPAY_STATUS = "设置支付宝认证状态";

    /**
     * Despite the IOT name, the label describes reading the Alipay activation status, the read
     * side of SEND_SET_ALIPAY_STATUS.
     */
    String SEND_GET_IOT_STATUS = "获取支付宝激活状态";
    String SEND_JIELI_DATA = "发送杰理设备数据";


    /**
     * //系统设置
     **/
    String SEND_SET_LANGUAGE = "设置系统语言";
    String SEND_SET_TIME = "设置设备时间";
    String SEND_SYNC_GMT_TIME = "同步GMT时间";
    String SEND_GET_USERINFO = "获取用户设置信息";
    String SEND_SET_USERINFO = "设置用户信息";
    String SEND_GET_ALARM = "闹钟读取";
    String SEND_SET_ALARM = "闹钟设置";

    String SEND_SET_STEP_TARGET = "设置目标步数";
    String SEND_GET_STEP_TARGET = "获取目标步数";
    String SEND_GET_LONG_SIT = "获取久坐提醒";
    String SEND_SET_LONG_SIT = "设置久坐提醒";
    String SEND_GET_FUNCTION = "获取功能开关";
    String SEND_SET_FUNCTION = "设置功能开关";
    String SEND_GET_OTHER_FUNCTION = "获取其他拓展功能";
    String FIND_BAND_ORDER = "查找手环";
    String SEND_SET_FIND_PHONE = "查找手机";
    String SEND_GAME_MODE = "发送游戏模式";
    String SEND_LAT_LON = "发送经纬度";
    /**
     * Three weather constants exist: a 3-day forecast, a 7-day forecast and the general
     * SEND_WEATHER further down. Each has its own label, so they stay separate entries.
     */
    String SEND_3_WEATHER = "发送3天天气";
    String SEND_7_WEATHER = "发送七天天气";
    String SEND_CALIBRATION_TEMPERATURE = "校准体温";
    String SEND_GET_TEMPERATURE = "获取历史体温";

    /***
     * UI显示界面
     */
    String SEND_SET_PUSH_SWITCH = "设置推送开关";
    String SEND_GET_PUSH_SWITCH = "获取推送开关";
    String SEND_SET_BRIGHT = "设置屏幕亮度";
    String SEND_GET_BRIGHT = "获取屏幕亮度";


    /**
     * Unlike its neighbours, this label is only the noun for body temperature, with no get, set or
     * send verb.
     */
    String SEND_RESPONSE_TEMPERATURE = "体温";
    String SEND_GET_DISPLAY = "获取UI显示开关";
    String SEND_SET_DISPLAY = "设置UI显示开关";
    String SEND_SET_DRINK = "设置喝水提醒";
    String GET_DEVICE_INFO = "获取设备信息";
    String SEND_GET_SCREEN_INFO = "获取屏幕信息";
    String SEND_GET_ELECTRIC_QUANTITY = "获取电量";

    /**
     * Per the labels, message pushing is split into a total-count constant and a separate content
     * constant.
     */
    String SEND_ANDROID_MSG_LENGTH = "发送Android消息总条数";
    String SEND_ANDROID_MSG_CONTENT = "发送Android消息内容";


    /**
     * 表盘相关命令
     */
    //安装壁纸
    String SEND_IMAGE_DATA = "安装壁纸";
    String SEND_START_IMAGE = "开启壁纸推送";
    String SEND_START_DIAL = "发送表盘大小";
    //安装表盘
    String SEND_INSTALL_DIAL = "安装表盘数据";
    //拍照
    String SEND_CAMERA = "拍照";
    String SEND_QR_CODE = "发送二维码数据";
    String SEND_WEATHER = "发送天气";


    /**
     * The label describes starting an OTA update of the ZK kind.
     */
    String SEND_ZK_OTA_START = "中科OTA启动";


}
