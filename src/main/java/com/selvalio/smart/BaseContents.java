package com.selvalio.smart;

/**
 * The SDK's shared names: the device-info mark of L4Command.ResultData, the OTA state "update
 * available", the Dev.IsSupportFunc codes and the flags of the data requests.
 */
public class BaseContents {

    /** Put before the hex of the device-info reply (command 0x00) given to L4Command.ResultData. */
    public static final String DEV_Info = "DEV_Info:";
    /** OTAUpgrade's state when a newer firmware is there. */
    public static final String DEV_OtaNotNull = "DEV_OtaNotNull";
    /** Bits of the device-info reply's support flags (Dev.IsSupportFunc). */
    public static final int DEV_SUPPORT_HeartRate = 2;
    public static final int DEV_SUPPORT_BP = 3;
    public static final int DEV_SUPPORT_Dial_Push = 15;

    /** Set by the pages before they ask for steps, sleep and temperature. */
    public static boolean DevSleep = false;
    public static boolean DevPedo = false;
    public static boolean DevTempt = false;
}
