package com.jieli.jl_fatfs.interfaces;

/**
 * Stand-in for the chip SDK's file-operation listener (not served): start, progress in percent,
 * and the end (0: done, else an error code).
 */
public interface OnFatFileProgressListener {
    void onStart(String path);

    void onProgress(float progress);

    void onStop(int result);
}
