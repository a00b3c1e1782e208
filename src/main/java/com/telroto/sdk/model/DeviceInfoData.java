/*
 * Holds what the watch reports about itself: its screen width and height, its shape, and whether
 * it supports a card wallet and contacts. The fields have only getters, and each starts at false
 * or 0 except the shape.
 */
package com.telroto.sdk.model;

/** What the watch tells of itself: its screen, its shape and what it supports. */
public class DeviceInfoData {
    public enum WatchType { RECTANGLE, CIRCLE, BRACELET, CIRCLE_BRACELET }

    private boolean supportCardWallet;
    private boolean supportContact;
    private int screenWidth;
    private int screenHeight;
    /**
     * Starts as RECTANGLE, so a caller that reads the shape gets a value and never null.
     */
    private WatchType watchType = WatchType.RECTANGLE;

    public boolean getSupportCardWallet() {
        return supportCardWallet;
    }

    public boolean getSupportContact() {
        return supportContact;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public WatchType getWatchType() {
        return watchType;
    }
}
