package com.evdeno.lefun.sdk.device.lib.utils;

import java.util.ArrayList;
import java.util.List;

public class ByteUtils {

    /** Hex text for logs; "null" for no data. */
    public static String bytesToHexStr(byte[] data) {
        return data == null ? "null" : BtUtil.byte2HexStr(data);
    }

    /** Each byte as an unsigned value 0..255, so a frame led by 0xAB gives 171 first. */
    public static List<Integer> bytesToArrayList(byte[] data) {
        List<Integer> list = new ArrayList<>(data.length);
        for (byte b : data) {
            list.add(b & 0xFF);
        }
        return list;
    }
}
