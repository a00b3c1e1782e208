package com.qualevik.app.FitHere.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards a tap target against repeats: check(key) is true when the same key was let through less
 * than the interval ago. Keys are view ids or the activity the tap belongs to.
 */
public class AntiShake {

    private static final long DEFAULT_INTERVAL = 1000;

    // Keyed by the key's text, so an activity used as a key is not held here.
    private static final Map<String, Long> lastTimes = new HashMap<>();

    public static boolean check(Object key) {
        return check(key, DEFAULT_INTERVAL);
    }

    public static synchronized boolean check(Object key, long intervalMs) {
        String name = String.valueOf(key);
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(name);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastTimes.put(name, now);
        return false;
    }
}
