package com.qualevik.app.FitHere.views.calendar;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * The app's version name from its manifest, or "" when it has none.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
