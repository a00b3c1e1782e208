package com.selvalio.smart.controller;

import android.content.Context;
import android.content.Intent;

import com.evdeno.tjdmain.NordicApp;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Temperatures: the watch's records (reply 0x36, a frame a record: [3] days ago, [4] records,
 * [5] this record's number (both 0: none), [6..11] year - 2000, month, day, hour, minute, second,
 * [12..13] head and [14..15] wrist in tenths of a degree Celsius, high byte first, signed),
 * stored as records of type 64 and broadcast as "Ui_PageData_Tempt".
 */
public class Health_Tempt {

    /** Degrees as "36.5"; unit 0 Celsius, 1 Fahrenheit (the wearer's units are "IN LB"). */
    public static class TemptPageData {
        /** The newest first. */
        public List<TemptDiz> mTemptDiz;
        public String currentTempHead;
        public String currentTempWrist;
        public int unit;
    }

    public static class TemptDiz {
        /** "yyyy-MM-dd". */
        public String mDate;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String mMsrTime;
        public String mTemptHeadData;
        public String mTemptWristData;
    }

    public static void Decode(byte[] f) {
        String mac = L4M.GetConnectedMAC();
        if (mac == null || (f[2] & 0xFF) != 0x36)
            return;
        int total = L4Command.U(f, 4);
        int index = L4Command.U(f, 5);
        L4Command.Part(total, index);
        if (total != 0)
            Watch_HeartBldPrs.Save(mac, 64, L4Command.Time(f, 6, 6), (short) L4Command.U2(f, 12), (short) L4Command.U2(f, 14));
        if (index >= total) {
            Dev.PostUpdateUi(0x36, "Ui_PageData_Tempt");
            NordicApp.getApp().sendBroadcast(new Intent("Ui_PageData_Tempt").setPackage(NordicApp.getApp().getPackageName()));
        }
    }

    public static TemptPageData GetTemptPageData(Context context, String mac, String day) {
        TemptPageData t = new TemptPageData();
        t.unit = "IN LB".equals(L4M.GetUser_Unit()) ? 1 : 0;
        t.mTemptDiz = new ArrayList<>();
        t.currentTempHead = t.currentTempWrist = "";
        for (String[] r : Watch_HeartBldPrs.Records(mac, 64, day)) {
            TemptDiz d = new TemptDiz();
            d.mMsrTime = r[0];
            d.mDate = r[0].substring(0, 10);
            d.mTemptHeadData = Degrees(r[1], t.unit);
            d.mTemptWristData = Degrees(r[2], t.unit);
            t.mTemptDiz.add(d);
        }
        if (!t.mTemptDiz.isEmpty()) {
            t.currentTempHead = t.mTemptDiz.get(0).mTemptHeadData;
            t.currentTempWrist = t.mTemptDiz.get(0).mTemptWristData;
        }
        return t;
    }

    private static String Degrees(String tenthsCelsius, int unit) {
        float c = Integer.parseInt(tenthsCelsius) / 10f;
        return String.format(Locale.US, "%.1f", unit == 1 ? c * 9 / 5 + 32 : c);
    }
}
