package com.evdeno.lefun.sdk.other.enums;

/**
 * Chip platforms a wristband may be built on. UNKNOWN stands for any platform not listed here.
 */
public enum WristbandPlatformEnum {
    /**
     * Realtek：瑞昱平台
     */
    Realtek,

    /**
     * HanTianxia：瀚天夏平台
     */
    HanTianxia,

    /**
     * Telink：泰凌微平台
     */
    Telink,
    /**
     * ShengYuanDa：胜媛达平台
     */
    ShengYuanDa,
    /**
     * 丰家维
     */
    FengJiaWei,
    /**
     * 杰里
     */
    JieLi,
    /**
     * 昂瑞微
     */
    AngRuiWei,

    /**
     * 脯睿坤
     */
    FuRuikun,

    /**
     * 联睿微
     */
    LianRuiwei,

    /**
     * 中科4
     */
    ZhongKe4,

    /**
     * 未知平台
     */
    UNKNOWN
}
