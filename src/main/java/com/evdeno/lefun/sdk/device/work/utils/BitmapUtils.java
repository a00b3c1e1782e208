package com.evdeno.lefun.sdk.device.work.utils;

import android.graphics.Bitmap;

/**
 * Pictures for the watch's screen.
 */
public class BitmapUtils {

    /** The picture stretched to exactly width x height, filtered. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
