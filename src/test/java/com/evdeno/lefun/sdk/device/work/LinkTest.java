/*
 * Four checks on a connected link: the queries it sends on opening, the UTC time it sends when the
 * watch asks, the 15-second drop of a watch that never identifies itself, and the end of the link
 * when the watch sends command 0x8C.
 */
package com.evdeno.lefun.sdk.device.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.ble.utils.WristbandCRCUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** Orders go to the watch as framed bytes with their CRC; the link drops a watch that fails it. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Test
    public void openingTheLinkAsksTheWatchWhoItIs() {
        PlayedWatch watch = new PlayedWatch().connected();
        // device info, screen, extra functions, battery: [AB, length, command, CRC-8 of the four
        // bytes with the last still zero]
        assertArrayEquals(new byte[][]{
                {(byte) 0xAB, 4, 0x00, (byte) 0xDE}, {(byte) 0xAB, 4, 0x39, (byte) 0x9A},
                {(byte) 0xAB, 4, 0x51, (byte) 0xC7}, {(byte) 0xAB, 4, 0x03, (byte) 0xE1}}, watch.written.toArray());
    }

    @Test
    public void theWatchAskingForTheTimeGetsItInUtc() {
        PlayedWatch watch = new PlayedWatch().connected();
        // Incoming watch frames start with 0x5A, then the length, then the command; 0x7A asks for
        // the time.
        watch.send(0x5A, 3, 0x7A);
        byte[] frame = watch.written(0x7A).get(0);
        // The time reply is 11 bytes long, so its CRC sits at index 10.
        assertEquals(11, frame[1]);
        // Byte 3 holds the UTC year minus 2000, so 2024 is sent as 24.
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR) - 2000, frame[3]);
        byte crc = frame[10];
        // The CRC is computed with its own slot still zero, so the slot is cleared before the
        // checksum is recomputed for comparison.
        frame[10] = 0;
        assertEquals(WristbandCRCUtil.INSTANCE.getCrc8(frame), crc);
    }

    @Test
    public void aWatchThatNeverSaysWhoItIsIsDroppedAfter15Seconds() {
        PlayedWatch watch = new PlayedWatch().connected();
        // introduce is never called, so no device info arrives within the 15000 ms.
        PlayedWatch.later(15000);
        assertEquals("", watch.event(EventType.TYPE_DEVICE_STATE, 0));
        assertEquals("", LefunSdk.INSTANCE.getConnectingMac());
    }

    @Test
    public void aWatchShuttingDownEndsTheLink() {
        PlayedWatch watch = new PlayedWatch().connected();
        watch.introduce();
        // After a proper introduction, command 0x8C clears the connecting MAC, and no state-3
        // event is left on record.
        watch.send(0x5A, 3, 0x8C);
        assertEquals("", LefunSdk.INSTANCE.getConnectingMac());
        assertNull(watch.event(EventType.TYPE_DEVICE_STATE, 3));
    }
}
