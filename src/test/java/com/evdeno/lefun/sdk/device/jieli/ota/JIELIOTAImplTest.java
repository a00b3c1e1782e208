/*
 * Exercises JIELIOTAImpl on a watch that is connected and whose chip link is ready, recording
 * every progress value and the final outcome in one list. A plain firmware file and a zip that
 * holds only a resource both end with a progress of 1 followed by success. A watch that
 * disconnects before start is ever called yields a single failure with no progress. Firmware and
 * resource progress land in the same list, so the asserts cannot tell the two apart.
 */
package com.evdeno.lefun.sdk.device.jieli.ota;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.other.callback.OTACallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JIELIOTAImplTest {

    @Test
    public void anUpdateMadeOnceTheWatchIsUpStartsAtOnce() throws Exception {
        new PlayedWatch().connected().chipReady();
        Context app = RuntimeEnvironment.getApplication();
        File firmware = new File(app.getFilesDir(), "watch.ufw");
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write("firmware".getBytes());
        }
        List<Object> told = new ArrayList<>();
        JIELIOTAImpl ota = new JIELIOTAImpl(app, firmware.getPath());
        ota.setOtaCallback(told(told));
        // No idling follows start, so the whole update and its callbacks have already run by the
        // time start returns.
        ota.start();
        assertEquals(Arrays.asList(1f, "success"), told);
        // getOtaFilePath hands back the path that was given to the constructor.
        assertEquals(firmware.getPath(), ota.getOtaFilePath());
    }

    @Test
    public void aResourceUpdateWithoutFirmwareEndsInSuccess() throws Exception {
        new PlayedWatch().connected().chipReady();
        Context app = RuntimeEnvironment.getApplication();
        File resources = new File(app.getFilesDir(), "watch.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(resources))) {
            // The zip's only entry is a resource; it contains no firmware file.
            out.putNextEntry(new ZipEntry("dial.res"));
            out.write("resource".getBytes());
        }
        List<Object> told = new ArrayList<>();
        JIELIOTAImpl ota = new JIELIOTAImpl(app, resources.getPath());
        ota.setOtaCallback(told(told));
        ota.start();
        assertEquals(Arrays.asList(1f, "success"), told);
    }

    @Test
    public void theWatchGoingAwayBeforeAnyUpdateEndsInFailure() {
        PlayedWatch watch = new PlayedWatch().connected().chipReady();
        List<Object> told = new ArrayList<>();
        // The path is relative and is never created, and start is never called, so the failure can
        // only come from the disconnect.
        JIELIOTAImpl ota = new JIELIOTAImpl(RuntimeEnvironment.getApplication(), "watch.zip");
        ota.setOtaCallback(told(told));
        watch.goAway();
        assertEquals(Arrays.asList("failure"), told);
    }

    /** Writes the progress of the firmware or of the resources, then the end, into told. */
    private static OTACallback told(List<Object> told) {
        return new OTACallback() {
            public void onProgress(float progress) {
                told.add(progress);
            }

            // The index and total are dropped; only the fraction is recorded.
            public void onResProgress(int index, int total, float progress) {
                told.add(progress);
            }

            public void onSuccess() {
                told.add("success");
            }

            public void onFailure() {
                told.add("failure");
            }
        };
    }
}
