package com.jieli.jl_filebrowse.bean;

/**
 * Stand-in for the chip SDK's storage of a watch (not served): its type (0 and 4 card slots,
 * 2 and 4 flash) and the handle the transfer addresses it by.
 */
public class SDCardBean {
    private final int type;
    private final int devHandler;

    public SDCardBean(int type, int devHandler) {
        this.type = type;
        this.devHandler = devHandler;
    }

    public int getType() {
        return type;
    }

    public int getDevHandler() {
        return devHandler;
    }
}
