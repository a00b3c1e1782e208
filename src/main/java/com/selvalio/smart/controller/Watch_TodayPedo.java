package com.selvalio.smart.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evdeno.tjdmain.icentre.BData_Ext;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DisEnergy;
import com.selvalio.smart.db.database.HealthDaoImpl;
import com.selvalio.smart.utils.DatesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A day's steps: the watch's day total (reply 0x12) and its steps an hour (0x13), stored, and
 * the figures of a day the today and step pages show.
 *
 * 0x12: [3] days ago, [4..6] year - 2000, month, day, [7..10] steps, [11..14] metres, [15..18]
 * kcal, high byte first. 0x13, frames of a day: [3] days ago, [4] frames, [5] this frame's
 * number, [6..9] year - 2000, month, day, hour, [11..12] steps; frames of one hour add up, the
 * day is stored with its last frame. A day without a total counts the steps of its hours, with
 * the metres and kcal DisEnergy gives for them.
 */
public class Watch_TodayPedo {

    /** Hours of the days now being received, by date. */
    private static final Map<String, int[]> mHours = new HashMap<>();

    /**
     * distanceUnit "0": distance in metres, "2": in feet (the wearer's units are "IN LB"); day:
     * how many days before today.
     */
    public static class TodayStepPageData {
        public String step;
        public String distance;
        public String distanceUnit;
        public String energy;
        public String sleep;
        public String heart;
        public String bloodPrs;
        public String day;
        /** Hours "00".."23"; none when no hour of the day is stored. */
        public StepDiz[] stepDIZ;
    }

    /** One hour: steps, metres, kcal. */
    public static class StepDiz {
        public String mTime;
        public String mStep;
        public String mDistance;
        public String mCalorie;
    }

    public static void Decode(byte[] f) {
        int cmd = f[2] & 0xFF;
        String mac = L4M.GetConnectedMAC();
        if (mac == null || (cmd != 0x12 && cmd != 0x13))
            return;
        if (cmd == 0x12) {
            ContentValues v = new ContentValues();
            v.put("mac", mac);
            v.put("date", L4Command.Time(f, 4, 3));
            v.put("steps", L4Command.U4(f, 7));
            v.put("metres", L4Command.U4(f, 11));
            v.put("kcal", L4Command.U4(f, 15));
            HealthDaoImpl.getInstance().Save("StepDay", v);
            Dev.PostUpdateUi(cmd, "Ui_PageData_Pedo");
            return;
        }
        int total = L4Command.U(f, 4);
        int index = L4Command.U(f, 5);
        L4Command.Part(total, index);
        if (total == 0)
            return;
        String date = L4Command.Time(f, 6, 3);
        int[] hours = mHours.get(date);
        if (hours == null)
            mHours.put(date, hours = new int[24]);
        hours[L4Command.U(f, 9) % 24] += L4Command.U2(f, 11);
        if (index < total)
            return;
        for (Map.Entry<String, int[]> day : mHours.entrySet())
            HealthDaoImpl.getInstance().SaveHours(mac, day.getKey(), day.getValue());
        mHours.clear();
        Dev.PostUpdateUi(cmd, "Ui_PageData_Pedo");
        L4M.PostResult("SetStepData", "OK", null);
    }

    public static TodayStepPageData GetHealth_Data(String mac, String day) {
        String date = DatesUtils.getDate_1to01(day);
        TodayStepPageData p = new TodayStepPageData();
        int[] sum = DayTotals(mac, date);
        boolean metric = !"IN LB".equals(L4M.GetUser_Unit());
        p.step = String.valueOf(sum[0]);
        p.distanceUnit = metric ? "0" : "2";
        p.distance = metric ? String.valueOf(sum[1]) : String.valueOf(Math.round(sum[1] * 3.2808399));
        p.energy = String.valueOf(sum[2]);
        Watch_Sleep.HealthSleepData s = Watch_Sleep.GetSleep_Data(mac, DatesUtils.getDTStr_iToday(date, -1), "22:00:00", "10:00:00");
        p.sleep = String.format(Locale.US, "%02d:%02d", Integer.parseInt(s.sumHour), Integer.parseInt(s.sumMinute));
        p.heart = Watch_HeartBldPrs.GetHeart_Data(mac, date).HeartRate;
        p.bloodPrs = Watch_HeartBldPrs.GetBloodPrs_Data(mac, date).BloodPrs;
        p.day = String.valueOf(DaysAgo(date));
        int[] hours = Hours(mac, date);
        p.stepDIZ = new StepDiz[hours == null ? 0 : 24];
        for (int h = 0; h < p.stepDIZ.length; h++) {
            int[] walk = Walk(hours[h]);
            StepDiz d = p.stepDIZ[h] = new StepDiz();
            d.mTime = String.format(Locale.US, "%02d", h);
            d.mStep = String.valueOf(hours[h]);
            d.mDistance = String.valueOf(walk[0]);
            d.mCalorie = String.valueOf(walk[1]);
        }
        return p;
    }

    /** The day's steps, metres and kcal. */
    public static int[] DayTotals(String mac, String date) {
        try (Cursor c = HealthDaoImpl.getInstance().Query("SELECT steps, metres, kcal FROM StepDay WHERE mac=? AND date=?", mac, date)) {
            if (c.moveToFirst())
                return new int[]{c.getInt(0), c.getInt(1), c.getInt(2)};
        }
        int steps = 0;
        int[] hours = Hours(mac, date);
        for (int h = 0; hours != null && h < 24; h++)
            steps += hours[h];
        int[] walk = Walk(steps);
        return new int[]{steps, walk[0], walk[1]};
    }

    /** Steps an hour, null when none is stored. */
    static int[] Hours(String mac, String date) {
        int[] hours = null;
        try (Cursor c = HealthDaoImpl.getInstance().Query("SELECT hour, steps FROM StepHour WHERE mac=? AND date=?", mac, date)) {
            while (c.moveToNext()) {
                if (hours == null)
                    hours = new int[24];
                hours[c.getInt(0)] = c.getInt(1);
            }
        }
        return hours;
    }

    /** Metres and kcal of these steps for the wearer (DisEnergy's step length and energy). */
    static int[] Walk(int steps) {
        String height = BData_Ext.GetUser_Height_Fix();
        String weight = BData_Ext.GetUser_Weight_Fix();
        int cm = TextUtils.isEmpty(height) ? 170 : (int) Float.parseFloat(height);
        int kg = TextUtils.isEmpty(weight) ? 59 : (int) Float.parseFloat(weight);
        return new int[]{DisEnergy.getDistanceWithStep(steps, cm), Math.round(DisEnergy.getCalorieWithSteps(steps, cm, kg) / 1000f)};
    }

    private static long DaysAgo(String date) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return Math.round((day.parse(DatesUtils.getDate()).getTime() - day.parse(date).getTime()) / 86400000d);
        } catch (ParseException e) {
            return 0;
        }
    }
}
