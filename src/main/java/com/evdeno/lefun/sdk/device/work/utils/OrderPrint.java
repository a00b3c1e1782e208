package com.evdeno.lefun.sdk.device.work.utils;

import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils;
import com.evdeno.lefun.sdk.other.LefunPrint;

public class OrderPrint {
    private static final String TAG = "Ble_Order";

    /** Logs a frame received from the watch (null-safe). */
    public static void printReceive(byte[] data) {
        LefunPrint.d(TAG, "receive <- " + ByteUtils.bytesToHexStr(data));
    }
}
