package com.jieli.bmp_convert;

/**
 * Stand-in for the chip SDK's picture-conversion listener (the SDK is not served): the start and
 * the outcome of one conversion.
 */
public interface OnConvertListener {
    void onStart(String inPath);

    void onStop(boolean isSuccess, String outPath);
}
