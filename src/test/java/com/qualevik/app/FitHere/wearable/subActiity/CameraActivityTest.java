/*
 * Triggers the camera helper's photo from a background thread, as a watch command would, and
 * checks that exactly one file lands in the app's Pictures folder.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;

import com.qualevik.app.FitHere.utils.CameraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void theWatchShutterStoresAPhoto() throws Exception {
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);

        // The watch's "take photo" command, from the BLE thread.
        Thread ble = new Thread(() -> CameraHelper.getInstance().takePhoto());
        ble.start();
        ble.join();
        // join waits for the thread, and idling the main looper then runs whatever it posted there
        // before the folder is listed.
        ShadowLooper.idleMainLooper();

        File[] photos = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertNotNull(photos);
        assertEquals(1, photos.length);
    }
}
