package com.selvalio.smart.contrs;

import android.content.Context;

/**
 * Sends a wallpaper (the screens' RGB565 bytes) to the watch: size command 0x2B, chunks 0x2C
 * (see PushManager).
 */
public class WallpaperPushManager extends PushManager {

    /** The screens' mark of the push they started (0). */
    public static int pushType;

    public interface OnWallpaperPushListener extends OnPushListener {
    }

    public WallpaperPushManager(Context context) {
        super("2B", "2C");
    }

    public void startWallpaperPush(byte[] rgb565, OnWallpaperPushListener listener) {
        Push(rgb565, listener);
    }
}
