package com.selvalio.smart.contrs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvalio.smart.Dev;

/**
 * Stand-in for the firmware server's update check: it asks no server and reports the watch's
 * firmware as the newest (state DEV_OtaNull, the watch's type code and software version) to the
 * listener set, on the main looper.
 */
public class OTAUpgrade {

    /** No newer firmware (BaseContents.DEV_OtaNotNull: one is there). */
    public static final String DEV_OtaNull = "DEV_OtaNull";
    private static VersionOta mVersionOta;

    public interface VersionOta {
        void Data(String state, String typeCode, String swVersion, String s3, String s4);
    }

    public static void setVersionOta(VersionOta versionOta) {
        mVersionOta = versionOta;
    }

    /** The answer comes after the caller set its listener. */
    public static void GetInfomation(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VersionOta v = mVersionOta;
                if (v != null)
                    v.Data(DEV_OtaNull, Dev.get_TypeCode(), Dev.get_SWVerCode(), "", "");
            }
        });
    }
}
