package com.selvalio.smart.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own files (downloaded dial files).
 */
public class FileUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The folder dir of the app's files (its external files when there are, else its internal
     * ones), made when missing; with a name, that file in it. Callers pass type 3.
     */
    public static String GetPath(int type, String dir, String name) {
        File base = mContext.getExternalFilesDir(null);
        File folder = new File(base != null ? base : mContext.getFilesDir(), dir);
        folder.mkdirs();
        return name == null ? folder.getPath() : new File(folder, name).getPath();
    }

    /** Deletes the folder and all in it. */
    public static void deleteDirectory(String path) {
        Delete(new File(path));
    }

    private static void Delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                Delete(child);
        file.delete();
    }
}
