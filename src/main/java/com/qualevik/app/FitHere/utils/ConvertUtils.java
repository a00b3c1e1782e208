package com.qualevik.app.FitHere.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.selvalio.smart.L4M;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ConvertUtils {

    /**
     * True when an activity of that class is at the top of one of the app's tasks.
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity != null && className.equals(task.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The user's height in cm; 170 while none is stored (as the profile page sends it). */
    public static int GetHeight() {
        String height = L4M.GetUser_Height_Fix();
        return TextUtils.isEmpty(height) ? 170 : Float.valueOf(height).intValue();
    }

    /** The user's weight in kg; 60 while none is stored. */
    public static int GetWeight() {
        String weight = L4M.GetUser_Weight_Fix();
        return TextUtils.isEmpty(weight) ? 60 : Float.valueOf(weight).intValue();
    }

    /** Kilometres to miles. */
    public static double getUnit_km(double km) {
        return km * 0.6213712;
    }

    /** Metres to feet (the track's height). */
    public static double getUnit_mile(double m) {
        return m * 3.2808399;
    }

    /** Rounded half up to that many decimals. */
    public static double decimalTo2(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
