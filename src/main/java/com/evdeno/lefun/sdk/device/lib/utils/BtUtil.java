package com.evdeno.lefun.sdk.device.lib.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the watch protocol: numbers are unsigned and big-endian, hex text is upper
 * case without separators.
 */
public class BtUtil {

    /** One to four bytes as an unsigned big-endian number, e.g. 0x01, 0x2C gives 300. */
    public static int byte2IntLR(byte... bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    public static byte[] hexStr2Byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The bytes as ASCII text, e.g. the model code 4A 4C 32 ... gives "JL2...". */
    public static String byteArrayToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public static String debug(byte[] bytes) {
        return ByteUtils.bytesToHexStr(bytes);
    }
}
