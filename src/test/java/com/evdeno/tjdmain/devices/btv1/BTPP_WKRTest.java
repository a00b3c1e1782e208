/*
 * Checks BtPP_CH's frame builder and CRC-8, and that BTPP_WKR hands its frame listeners only whole
 * frames whose CRC matches.
 */
package com.evdeno.tjdmain.devices.btv1;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BTPP_WKRTest {

    @Test
    public void badCrcOrShortFrameIsRefused() {
        List<String> frames = new ArrayList<>();
        BTPP_WKR.FrameListener listener = frames::add;
        BTPP_WKR.AddFrameListener(listener);
        String good = BtPP_CH.Build_BrltFramePkg("5A", "03", "", "64");
        // Sends the good frame's first four bytes with 00 in the CRC's place.
        BTPP_WKR.Rx(good.substring(0, 8) + "00");
        // Sends a frame of three bytes only, which the listener must not see.
        BTPP_WKR.Rx("5A0303");
        BTPP_WKR.Rx(good);
        // The listener is removed so it catches nothing from later tests.
        BTPP_WKR.RemoveFrameListener(listener);
        assertEquals(Collections.singletonList(good), frames);
    }

    @Test
    public void framesCountThemselvesAndEndInCrc8() {
        // The frame is start AB, length 05 counting all five bytes, command 12, parameter 00 and
        // CRC C8.
        assertEquals("AB051200C8", BtPP_CH.Build_BrltFramePkg("AB", "12", "", "00"));
        // the standard CRC-8 check: "123456789" gives F4 (last byte is the CRC's place)
        assertEquals((byte) 0xF4, BtPP_CH.Crc8("123456789_".getBytes(StandardCharsets.US_ASCII)));
    }
}
