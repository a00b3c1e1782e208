package com.realsil.sdk.dfu.model;

/**
 * Stand-in for the chip maker's DFU link (a device): the percent (0-100) of the image sent.
 * Callers read it both from the field g and from getProgress().
 */
public class DfuProgressInfo {
    public int g;

    public DfuProgressInfo(int progress) {
        g = progress;
    }

    public int getProgress() {
        return g;
    }
}
