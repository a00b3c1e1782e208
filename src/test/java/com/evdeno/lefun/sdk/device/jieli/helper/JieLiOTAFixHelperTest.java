/*
 * Checks that handing a downloaded OTA zip to the JieLi OTA fix helper copies the zip into the OTA
 * failure directory, unpacks its entries there and records the unpacked firmware's path. It also
 * checks that an entry whose name climbs upward with "../" is never written outside that
 * directory.
 */
package com.evdeno.lefun.sdk.device.jieli.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.device.jieli.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JieLiOTAFixHelperTest {

    @Test
    public void aDownloadedPackageIsCopiedAndUnzippedForAForcedUpgradeNothingOutside() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LefunSdk.INSTANCE.init(app);
        File download = new File(app.getFilesDir(), "ota/fw.zip");
        download.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(download))) {
            // One ordinary entry and one entry that climbs two levels; each entry holds its own
            // name as content, so the extracted bytes can be matched to the entry they came from.
            for (String name : new String[]{"fw/watch.ufw", "../../escaped.ufw"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
        JieLiOTAFixHelper.getInstance().saveOTAUfwFile(download.getPath());
        File dir = AppUtil.getJLOTAFailureDir(app);
        File ufw = new File(dir, "fw/watch.ufw");
        // The asserts run only once the OTA_FILEPATH preference names the extracted firmware,
        // which shows that the helper's work has finished.
        PlayedWatch.until(() -> ufw.getPath().equals(SPUtils.getInstance().getString("OTA_FILEPATH")));

        assertTrue(new File(dir, "fw.zip").isFile());
        assertEquals("fw/watch.ufw", new String(Files.readAllBytes(ufw.toPath())));
        assertEquals(ufw.getPath(), JieLiOTAFixHelper.getJLUfw());
        // Resolving "../../" from the failure directory must not leave escaped.ufw beside the
        // files directory.
        assertFalse(new File(app.getFilesDir().getParentFile(), "escaped.ufw").exists());
    }
}
