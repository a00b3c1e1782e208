package com.evdeno.nordic;

import com.evdeno.comm.utils.Hex;

/**
 * Byte helpers for the watch's frames.
 */
public class BleUtil {

    public static byte[] hexStr2Byte(String hex) {
        return Hex.HexChars2Bytes(hex.toCharArray());
    }

    /** The byte as an unsigned value, 0..255. */
    public static int byte2IntLR(byte b) {
        return b & 0xFF;
    }
}
