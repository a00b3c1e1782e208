package com.evdeno.comm.utils;

import java.nio.charset.StandardCharsets;

/**
 * Hex text of the watch's frames: upper-case, two characters a byte, no spaces.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String Bytes2HexStr_f(byte[] bytes) {
        if (bytes == null)
            return "";
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    public static String GetOneValueHexStr(byte value) {
        return Bytes2HexStr_f(new byte[]{value});
    }

    /** Two hex characters a byte; an odd last character is dropped. */
    public static byte[] HexChars2Bytes(char[] chars) {
        byte[] out = new byte[chars.length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(chars[i * 2], 16);
            int lo = Character.digit(chars[i * 2 + 1], 16);
            if (hi < 0 || lo < 0)
                throw new IllegalArgumentException("not hex: " + chars[i * 2] + chars[i * 2 + 1]);
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** The text's UTF-8 bytes as hex. */
    public static String SUcs2toHexStrUTF8(String text) {
        return Bytes2HexStr_f(text.getBytes(StandardCharsets.UTF_8));
    }
}
