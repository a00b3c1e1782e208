/*
 * startPushDial picks its route from the platform code the watch introduced itself with. "RTL8"
 * fails at once. The default introduction, with the chip link ready, writes the dial's watch file
 * through the chip and sends no 0x28 frame. "ZK40" gets a 0x28 size frame, then 0x29 packs that
 * each wait for an acknowledgement, with progress reported after each pack.
 */
package com.evdeno.lefun.sdk.other.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.PlayedWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialPushHelperTest {

    /**
     * Writes the bytes to a file of the given name in the cache directory and returns its path;
     * the same name is overwritten on reuse.
     */
    private static String dial(String name, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    @Test
    public void theRouteFollowsThePlatformCode() throws IOException {
        PlayedWatch watch = new PlayedWatch().connected();
        watch.introduce("RTL8");
        LefunSdk.INSTANCE.startPushDial(RuntimeEnvironment.getApplication(), dial("d.bin", new byte[20]), watch.push);
        assertEquals(Arrays.asList("failure"), watch.pushed);

        // JL2: the chip link gets the watch file the dial file carries behind its 16-byte header
        watch.pushed.clear();
        watch.introduce();
        watch.chipReady();
        // The name is padded with zeros to 26 bytes: a 16-byte header and 10 bytes after it.
        byte[] dial = Arrays.copyOf("WATCH01".getBytes(), 26);
        LefunSdk.INSTANCE.startPushDial(RuntimeEnvironment.getApplication(), dial("d.bin", dial), watch.push);
        PlayedWatch.later(200);
        assertEquals(Arrays.asList(1f, "success"), watch.pushed);
        assertTrue(watch.written(0x28).isEmpty());
        // The file left in the cache is named by the header's text and holds the 10 bytes that
        // follow the header.
        assertEquals(10, new File(RuntimeEnvironment.getApplication().getCacheDir(), "WATCH01").length());
    }

    @Test
    public void aTjdPlatformTakesTheSizeThenAcknowledgedPacksWithProgress() throws IOException {
        PlayedWatch watch = new PlayedWatch().connected();
        watch.introduce("ZK40");
        byte[] dial = new byte[20];
        for (int i = 0; i < dial.length; i++) {
            dial[i] = (byte) i;
        }
        LefunSdk.INSTANCE.startPushDial(RuntimeEnvironment.getApplication(), dial("d.bin", dial), watch.push);
        PlayedWatch.idle();
        // The size frame is [AB, 8, 28] followed by the dial length, 20, as four big-endian bytes.
        assertArrayEquals(new byte[]{(byte) 0xAB, 8, 0x28, 0, 0, 0, 20}, Arrays.copyOf(watch.written(0x28).get(0), 7));
        assertTrue(watch.written(0x29).isEmpty());

        // With automatic acknowledgement off, each pack waits for an explicit ack call.
        watch.autoAck = false;
        watch.send(0x5A, 4, 0x28, 1); // allowed
        // The watch's permission brings out only the first pack; the next one waits for the ack.
        assertEquals(1, watch.written(0x29).size());
        watch.ack();
        assertEquals(2, watch.written(0x29).size());
        watch.ack();
        // [AB, length, 29, index high, index low, 14 bytes at most, CRC]
        assertArrayEquals(new byte[]{(byte) 0xAB, 20, 0x29, 0, 0, 0, 1}, Arrays.copyOf(watch.written(0x29).get(0), 7));
        // The 20 bytes split into 14 and 6; the frame length is the data plus 6 bytes of framing,
        // so 20 for the first pack and 12 for the second, which carries index 1.
        assertArrayEquals(new byte[]{(byte) 0xAB, 12, 0x29, 0, 1, 14, 15, 16, 17, 18, 19}, Arrays.copyOf(watch.written(0x29).get(1), 11));
        // Progress is 0.5 after the first of two packs and 1 after the second.
        assertEquals(Arrays.asList(0.5f, 1f, "success"), watch.pushed);
    }
}
