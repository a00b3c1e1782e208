package com.selvalio.smart;

import android.content.Context;

import com.selvalio.smart.contrs.PushManager;

import java.util.Arrays;

/**
 * Sends the contacts list the screen packed ("{*$#" ... "#$*}") to the watch: size command 0x2F,
 * chunks 0x30 (see PushManager).
 */
public class ContactPersionPushManager extends PushManager {

    /** The screen's mark of the push it started (0). */
    public static int pushType;

    public interface OnContactPushListener extends OnPushListener {
    }

    public ContactPersionPushManager(Context context) {
        super("2F", "30");
    }

    /** The first len bytes of buf. */
    public void startContactPush(byte[] buf, int len, OnContactPushListener listener) {
        Push(Arrays.copyOf(buf, len), listener);
    }
}
