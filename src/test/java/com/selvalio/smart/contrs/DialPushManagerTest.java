/*
 * Checks the order of a dial push: the size goes first, then each chunk is sent only after the
 * watch acknowledges the previous one, while the listener records the start, the progress and the
 * result. The test plays the watch, so if it acknowledges anything other than what DialPushManager
 * writes, the recorded order changes.
 */
package com.selvalio.smart.contrs;

import static org.junit.Assert.assertEquals;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialPushManagerTest {

    private final List<String> seen = new ArrayList<>();

    @Test
    public void theSizeGoesFirstThenEachChunkOnceTheWatchTookTheLast() throws Exception {
        PlayedWatch watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        // Each byte holds its own index, so a chunk that is misplaced or out of order changes the
        // expected hex.
        byte[] dial = new byte[30];
        for (int i = 0; i < dial.length; i++)
            dial[i] = (byte) i;
        File file = File.createTempFile("dial", ".bin");
        Files.write(file.toPath(), dial);
        new DialPushManager(RuntimeEnvironment.getApplication()).startDialPush(file.getPath(), new DialPushManager.OnDialPushListener() {
            public void OnErr(String type, String reason) {
                seen.add(type + " " + reason);
            }

            public void OnStart(String state) {
                seen.add(state);
            }

            public void OnProgress(int total, int done) {
                seen.add(done + "/" + total);
            }

            public void OnSucc(String info) {
                seen.add("Succ");
            }

            public void OnFail(String info) {
                seen.add("Fail " + info);
            }
        });
        // The size goes first as four bytes: 0x1E is 30.
        watch.Gets("28", "0000001E");
        // The next chunk is written only after this acknowledgement.
        watch.Says("28", "01");
        // 30 bytes in 14-byte chunks gives three chunks of 14, 14 and 2.
        for (int chunk = 0; chunk < 3; chunk++) { // 14 bytes fill a 20-byte write
            // Math.min trims the last chunk to bytes 28 and 29.
            byte[] part = Arrays.copyOfRange(dial, chunk * 14, Math.min(dial.length, chunk * 14 + 14));
            watch.Gets("29", String.format(Locale.US, "%04X", chunk) + Hex.Bytes2HexStr_f(part));
            // Each acknowledgement echoes the chunk's index followed by 01.
            watch.Says("29", String.format(Locale.US, "%04X01", chunk));
        }
        // Each acknowledged chunk reports done out of total, and success follows the third.
        assertEquals(Arrays.asList("StartCan", "1/3", "2/3", "3/3", "Succ"), seen);
    }
}
