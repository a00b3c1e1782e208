package com.qualevik.app.FitHere.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.selvalio.smart.services.NotiLService;

public class PermissionUtil {

    /**
     * Disables and enables the notification listener again, so Android binds it anew (it does
     * not always rebind a listener after the app's process restarts).
     */
    public static void SetOn_NotiLisenner(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName listener = new ComponentName(context, NotiLService.class);
        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /** True when the GPS or the network location provider is on. */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the system's location settings. */
    public static void OPenGps(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Back from the settings with notification access granted: the listener is bound anew, so
     * the watch gets the notifications from now on.
     */
    public static void onResume_Ask_BTNotiPermission(Activity activity) {
        if (isNotiEnabled(activity)) {
            SetOn_NotiLisenner(activity);
        }
    }

    /** Without notification access, opens the system's page that grants it. */
    public static void DirectOpen_BTNotiPermission(Activity activity) {
        if (!isNotiEnabled(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }

    private static boolean isNotiEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
