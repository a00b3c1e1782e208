package com.evdeno.tjdmain.devices.btv1;

import com.evdeno.comm.utils.Hex;

/**
 * Request frames to the watch: head (0xAB), length of the whole frame with its CRC, command,
 * sub-command, parameters, CRC-8 (the reply frames, head 0x5A, end the same way).
 */
public class BtPP_CH {

    /**
     * All arguments are hex text ("" for none); returns the whole frame as hex text, e.g.
     * ("AB", "12", "", "00") gives "AB051200" followed by its CRC.
     */
    public static String Build_BrltFramePkg(String head, String cmd, String sub, String param) {
        byte[] frame = Hex.HexChars2Bytes((head + "00" + cmd + sub + param + "00").toCharArray());
        frame[1] = (byte) frame.length;
        frame[frame.length - 1] = Crc8(frame);
        return Hex.Bytes2HexStr_f(frame);
    }

    /**
     * CRC-8 (polynomial x^8+x^2+x+1, 0x07, start 0) over every byte but the last, which is the
     * CRC's own place.
     */
    public static byte Crc8(byte[] frame) {
        int crc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            crc ^= frame[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
        }
        return (byte) crc;
    }
}
