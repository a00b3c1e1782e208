/*
 * Pushes a 30-byte text through NotifyMessageTool with the played watch's automatic acknowledgment
 * off, and checks that each 0x17 packet is written only after the watch acknowledged the one
 * before. It then takes every packet apart into its header, its share of the text and its CRC, and
 * joins the shares back into the text.
 */
package com.evdeno.lefun.sdk.other.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.ble.utils.WristbandCRCUtil;
import com.evdeno.lefun.sdk.other.model.WristbandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotifyMessageToolTest {

    @Test
    public void aTextGoesIn12BytePacketsEachAfterTheWatchAcknowledgedTheLast() {
        PlayedWatch watch = new PlayedWatch().connected();
        // With autoAck off, only the test's ack() calls let the next packet go.
        watch.autoAck = false;
        String text = "Meeting moved to 3 pm, room 4B";
        NotifyMessageTool.Companion.getInstance().startPush(new WristbandMessage(text, 2), 5);
        PlayedWatch.idle();
        // Before any ack, only the first packet is out.
        assertEquals(1, watch.written(0x17).size());
        watch.ack();
        assertEquals(2, watch.written(0x17).size());
        watch.ack();
        // The third ack answers the last packet, so the count stays at three.
        watch.ack();
        assertEquals(3, watch.written(0x17).size());

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] packet : watch.written(0x17)) {
            // [AB, length, 17, kind 2 as bit 1, packets, number, text..., CRC]
            assertArrayEquals(new byte[]{(byte) 0xAB, (byte) packet.length, 0x17, 2, 3}, Arrays.copyOf(packet, 5));
            // The six header bytes and the trailing CRC are skipped, so a 19-byte packet carries
            // 12 text bytes.
            content.write(packet, 6, packet.length - 7);
            // the CRC of the whole pack while its last byte still holds the 0x2E fill
            byte crc = packet[packet.length - 1];
            packet[packet.length - 1] = 0x2E;
            assertEquals(WristbandCRCUtil.INSTANCE.getCrc8(packet), crc);
        }
        // The text is ASCII, so the shares join back into it byte for byte.
        assertEquals(text, content.toString(StandardCharsets.UTF_8));
    }
}
