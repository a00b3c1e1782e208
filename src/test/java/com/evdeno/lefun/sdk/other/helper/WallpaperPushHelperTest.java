/*
 * Pushes a 120 x 140 PNG to a watch introduced with the default identity, whose screen reply gives
 * 240 x 280. The helper scales the picture to the screen, converts it to RGB565 as BGP_W001 in the
 * wallpaper directory and writes it through the chip link, reporting a progress of 1 and then
 * success.
 */
package com.evdeno.lefun.sdk.other.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.device.jieli.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPushHelperTest {

    @Test
    public void aSmallPictureIsScaledToTheScreenAndConvertedBeforeTheChipWritesIt() throws Exception {
        PlayedWatch watch = new PlayedWatch().connected();
        watch.introduce();
        // Width is bytes 0, 240 = 240 and height is bytes 1, 24 = 256 + 24 = 280, both big-endian.
        watch.send(0x5A, 10, 0x39, 1, 0, 240, 1, 24, 0, 0); // square screen, 240 x 280
        watch.chipReady();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 140, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperPushHelper.getInstance().setFilePath(picture.getPath());
        WallpaperPushHelper.getInstance().setPushCallback(watch.push);
        WallpaperPushHelper.getInstance().startPush();
        // The asserts run only once success has been reported.
        PlayedWatch.until(() -> watch.pushed.contains("success"));

        assertEquals(Arrays.asList(1f, "success"), watch.pushed);
        // RGB565: two bytes a pixel
        File converted = new File(AppUtil.getWallpaperDir(RuntimeEnvironment.getApplication()), "BGP_W001");
        // 240 * 280 * 2 = 134400 bytes, so the 120 x 140 picture was scaled up to the full screen
        // rather than kept at its own size.
        assertEquals(240 * 280 * 2, converted.length());
    }
}
