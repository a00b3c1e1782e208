package com.evdeno.lefun.sdk.device.jieli;

import android.content.Context;

import java.io.File;

/**
 * Files of the JL chip's pushes and updates.
 */
public class AppUtil {

    public static String getFileNameByPath(String path) {
        return new File(path).getName();
    }

    /**
     * Where a forced-upgrade package is kept: jieLiOTAFailure in the app's files, which is where
     * JieLiOTAFixHelper puts it for a download saved at files/FOLDER/NAME.
     */
    public static File getJLOTAFailureDir(Context context) {
        return new File(context.getFilesDir(), "jieLiOTAFailure");
    }

    /** Where a wallpaper converted for the watch is written. */
    public static File getWallpaperDir(Context context) {
        return new File(context.getFilesDir(), "wallpaper");
    }
}
