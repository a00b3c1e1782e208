/*
 * Writes an 8 by 8 PNG to the cache, saves its path through one SharedPreferenceUtil and reads it
 * through another. Both the path and the decoded picture come back, and saving null forgets the
 * path.
 */
package com.qualevik.app.FitHere.views.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

    @Test
    public void dialPictureSavedByThePushIsReadByThePreviews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "dial.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Two instances, so the path must travel through the stored preferences and not through a
        // field of one object.
        SharedPreferenceUtil saver = new SharedPreferenceUtil(context);
        SharedPreferenceUtil reader = new SharedPreferenceUtil(context);
        // Nothing has been saved yet, so there is no path.
        assertNull(reader.getDialImagePath());

        saver.setDialImagePath(file.getPath());
        assertNotNull(reader.getDialImagePath());
        // Needs a decodable image at the path, hence the real PNG written above.
        assertNotNull(reader.getDialBgImage());

        // Picking another watch forgets the picture.
        saver.setDialImagePath(null);
        assertNull(reader.getDialImagePath());
        // Slots nothing wrote keep their own index as the alarm id, and no screen code is "".
        assertEquals("3", reader.getClockId(3));
        assertEquals("", reader.getPullWatchDimen());
    }
}
