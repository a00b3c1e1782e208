package com.amap.api.maps;

import android.content.Context;

/**
 * Stand-in for the AMap map SDK's initializer (the served 3D-map SDK lacks the privacy calls):
 * it keeps the privacy flags the app hands it; no map is drawn in this build.
 */
public class MapsInitializer {
    private static boolean privacyShow;
    private static boolean privacyContains;
    private static boolean privacyAgree;

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }
}
