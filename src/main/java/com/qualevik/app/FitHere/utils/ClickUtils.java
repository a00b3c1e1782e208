package com.qualevik.app.FitHere.utils;

/**
 * One guard for all the health page's menu taps: isFastClick() is true for a tap that follows the
 * last one let through within a second.
 */
public class ClickUtils {

    public static boolean isFastClick() {
        return AntiShake.check(ClickUtils.class);
    }
}
