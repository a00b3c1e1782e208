package com.telroto.sdk.model;

/** The watch's battery level, 0 to 100. */
public class BatteryInfo {
    private int battery;

    public int getBattery() {
        return battery;
    }
}
