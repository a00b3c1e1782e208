package com.jieli.jl_rcsp.interfaces.watch;

/**
 * Stand-in for the chip SDK's resource-update callback (not served): onStop gets the path of a
 * firmware file still to flash, or null.
 */
public interface OnUpdateResourceCallback {
    void onStart(String filePath, int total);

    void onProgress(int index, String filePath, float progress);

    void onStop(String otaFilePath);

    void onError(int code, String message);
}
