package com.jieli.jl_rcsp.util;

import java.io.File;

/**
 * Replacement for the chip SDK's update-file lookup (not served): the path of the first file under
 * a folder (its sub-folders included) whose name ends with the suffix, or null.
 */
public class WatchFileUtil {

    public static String obtainUpdateFilePath(String dir, String suffix) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String found = file.isDirectory() ? obtainUpdateFilePath(file.getPath(), suffix)
                    : file.getName().endsWith(suffix) ? file.getPath() : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
