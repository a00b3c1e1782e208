/*
 * Maps each watch protocol command to the integer code that identifies it, as public static final
 * int constants on a class that declares nothing else. Values run from 0x00 to 0x8D and none
 * repeats, so a code names exactly one command. Comments group the codes into binding, device info
 * and data-sync blocks rather than numeric order, and ranges such as 0x1B to 0x20 stay unassigned.
 * Every value fits in one unsigned byte, which matters wherever a code is written into or compared
 * with a Java byte.
 */
package com.evdeno.lefun.sdk.ble;

public class WristbandCommandByte {

    /**
     * 登陆/验证
     */
    public static final int HEX_AUTH_BIND = 0x01;//认证绑定

    //设备基础信息
    public static final int HEX_DEVICE_BASE_INFO = 0x00;
    public static final int HEX_DEVICE_STANDARD = 0x02;
    public static final int HEX_DEVICE_BATTERY = 0x03;

    //同步数据
    public static final int HEX_DATE_TIME = 0x04;
    public static final int HEX_ALARM_CLOCK = 0x05;
    public static final int HEX_USER_INFO = 0x06;
    public static final int HEX_DEVICE_UI_SETTINGS = 0x07;
    public static final int HEX_DEVICE_FUNCTION = 0x08;
    public static final int HEX_FIND_DEVICE = 0x09;
    /**
     * Finding the phone has this code, and stopping it has a separate one, 0x54, declared as
     * HEX_STOP_FIND_PHONE.
     */
    public static final int HEX_FIND_PHONE = 0x0A;
    public static final int HEX_LONG_SIT = 0x0B;
    public static final int HEX_DRINK_WATER = 0x0C;
    public static final int HEX_CAMERA_MODE = 0x0D;
    public static final int HEX_TAKE_PHOTO = 0x0E;
    public static final int HEX_MEASURE_MODE = 0x0F;
    public static final int HEX_MEASURE_RESULT = 0x10;//测量结果
    public static final int HEX_SYNC_MEASURE_DATA = 0x11;//同步测量数据
    public static final int HEX_TOTAL_STEP_DATA = 0x12;//实时总步数
    public static final int HEX_DETAILS_STEP_DATA = 0x13;//详细步数
    public static final int HEX_TOTAL_SLEEP_DATA = 0x14;//汇总睡眠数据
    public static final int HEX_DETAILS_SLEEP_DATA = 0x15;// 详细睡眠数据
    public static final int HEX_MSG_PUSH_COUNT = 0x16;  //消息推送次数
    public static final int HEX_MSG_PUSH_CONTENT = 0x17;//消息推送内容
    public static final int HEX_OFF_ON_ECG = 0x18;//开启/关闭心电
    public static final int HEX_ECG_DATA = 0x19;//心电数据
    public static final int HEX_FALSE_ECG = 0x1A;//伪心电测量结果
    public static final int HEX_DISPLAY_BRIGHTNESS = 0x26;;//屏幕亮度
    public static final int HEX_BLUETOOTH_30_STATUS = 0x33;;//蓝牙3.0
    public static final int HEX_CALIBRATION_TEMPERATURE = 0x35;;//校准体温
    public static final int HEX_DETAILS_TEM_DATA = 0x36;;//历史体温
    public static final int HEX_SCREEN_PARA = 0x39;;//屏幕参数
    public static final int HEX_DIAL_PUSH_SIZE = 0x28;;//发送表盘大小
    public static final int HEX_CONTACTS_PUSH_SIZE = 0x2F;;//通讯录尺寸

    /**
     * 0x8D and 0x8C are the only codes above 0x7F, so they turn negative when cast to a Java byte.
     * For example, (byte) 0x8D is 141 - 256 = -115, and a received byte b equals this code only as
     * (b & 0xFF) == 0x8D.
     */
    public static final int HEX_DEVICE_RESTART = 0x8D;;//设备重启
    public static final int HEX_DEVICE_SHUTDOWN = 0x8C;;//设备关机
    public static final int HEX_GET_MTU_SIZE = 0x70;;//获取MTU大小
    public static final int HEX_ELECTRONIC_CIGARETTES_DATA = 0x71;;//获取吸烟的数据
    public static final int HEX_ELECTRONIC_POWER = 0x72;;//获取设备功率

    /**
     * The setting code 0x74 is declared before the sync code 0x73, so look codes up by value, not
     * by position.
     */
    public static final int HEX_SET_ELECTRONIC_LIMIT_NUMBER = 0x74;;//设置吸烟限制设置
    public static final int HEX_SYNC_ELECTRONIC_LIMIT_NUMBER = 0x73;;//同步限制吸烟的数值
    /**
     * The trailing comments here speak of setting the current puffs and fuel, while the names say
     * SYNC.
     */
    public static final int HEX_SYNC_ELECTRONIC_CURRENT_PUFFS = 0x75;;//设置当前口数
    public static final int HEX_SYNC_ELECTRONIC_CURRENT_FUEL = 0x76;;//设置当前剩余油量

    public static final int HEX_SEND_IMAGE_DATA = 0x2C;;//壁纸数据发送
    public static final int HEX_INSTALL_DIAL = 0x29;;//安装表盘
    public static final int HEX_WEATHER_DATA = 0x2A;;//发送天气
    public static final int HEX_WALLPAPER_PUSH_SIZE = 0x2B;;//壁纸图片大小


    public static final int HEX_QR_CODE_DATA = 0x50;

    public static final int HEX_OTHER_FUNCTION = 0x51;
    public static final int HEX_SWITCH_BT30 = 0x53;//开关蓝牙3.0
    public static final int HEX_HR_MONITOR = 0x52;//开启自动心率
    public static final int HEX_STOP_FIND_PHONE = 0x54;//停止查找手机

    /**
     * The Bluetooth 4.0 disconnect code 0x32 sits between the 3.0 MAC address code 0x31 and the
     * 3.0 status code 0x33.
     */
    public static final int HEX_DISCONNECT_BLUETOOTH_40 = 0x32;//断开蓝牙4.0

    //中科OTA
    public static final int HEX_ZK_OTA_START = 0x69;

    public static final int HEX_SYNC_GMT_TIME = 0x7A;//同步GMT时间


    //支付宝蓝牙认证
    public static final int HEX_ZHIFUBAO_ACTIVATION_STATUS = 0x64;
    //经纬度
    public static final int HEX_LAT_LON = 0x65;

    //游戏模式
    public static final int HEX_GAME_MODE = 0x66;
    //游戏数据
    public static final int HEX_GAME_ANALYSIS = 0x67;

    //安卓消息推送
    public static final int HEX_PUSH_SWITCH = 0x22;
    //语言设置
    public static final int HEX_DEVICE_LANG = 0x21;
    //目标步数
    public static final int HEX_STEP_TARGET = 0x25;
    //音乐控制
    public static final int HEX_MUSIC_CONTROL = 0x27;


    //通讯录
    public static final int HEX_ADDRESS_BOOK = 0x30;
    //地址详情
    public static final int HEX_ADDRESS_DETAILS = 0x63;
    public static final int HEX_MAC_ADDRESS_30 = 0x31;//获取蓝牙3.0 MAC地址
    public static final int HEX_LAYOUT_PARA = 0x2E;//发送壁纸表盘的大小（比如46*38）
    public static final int HEX_MEASURE_TEM_DATA = 0x34;//测量体温
    public static final int HEX_UNIQUE_ID = 0x57;//获取唯一标识
    public static final int HEX_ALIPAY_STATUS = 0x55;//设置支付宝认证状态
    public static final int HEX_MODIFY_DEVICE_NAME = 0x46;//修改设备蓝牙名称
    /**
     * 0x55, 0x56 and 0x57 appear out of numeric order over the last lines. By value they run
     * Alipay status, connection status, then unique ID.
     */
    public static final int HEX_CONNECT_STATUS = 0x56;//设备连接状态
}
