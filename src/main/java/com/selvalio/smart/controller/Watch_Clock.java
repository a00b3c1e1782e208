/*
 * Reads the phone's stored copy of a watch's five alarms, ids 0 to 4, through AlarmClockDaoImpl,
 * either all five at once as ClockAllData or one at a time as ClockPageData. Neither method talks
 * to the watch; each call queries the store anew and shares no state.
 */
package com.selvalio.smart.controller;

import android.content.ContentValues;
import android.content.Context;

import com.selvalio.smart.db.database.AlarmClockDaoImpl;

/**
 * The alarms of a watch as last set from the phone (AlarmClockDaoImpl).
 */
public class Watch_Clock {

    /** The five alarms' times ("00" when never set) and switches. */
    public static class ClockAllData {
        public String mHour0, mHour1, mHour2, mHour3, mHour4;
        public String mMinute0, mMinute1, mMinute2, mMinute3, mMinute4;
        public boolean mSW0, mSW1, mSW2, mSW3, mSW4;
    }

    /** One alarm: "" and null weeks when never set. */
    public static class ClockPageData {
        public String mHour;
        public String mMinute;
        public String mRepeat;
        public String mInterval;
        public byte[] mWeeks;
    }

    /**
     * Makes five store reads, one per id, into parallel arrays, then copies each slot to its
     * numbered field.
     */
    public static ClockAllData GetTempClockAllData(Context context, String mac) {
        ClockAllData all = new ClockAllData();
        String[] hour = new String[5];
        String[] minute = new String[5];
        boolean[] on = new boolean[5];
        for (int id = 0; id < 5; id++) {
            ContentValues v = AlarmClockDaoImpl.getInstance(context).GetClock_Data(mac, id);
            hour[id] = v == null ? "00" : v.getAsString("hour");
            minute[id] = v == null ? "00" : v.getAsString("minute");
            // Only the exact text "1" counts as on, so a missing row, a null switch or any other
            // value leaves the alarm off.
            on[id] = v != null && "1".equals(v.getAsString("switch"));
        }
        all.mHour0 = hour[0];
        all.mHour1 = hour[1];
        all.mHour2 = hour[2];
        all.mHour3 = hour[3];
        all.mHour4 = hour[4];
        all.mMinute0 = minute[0];
        all.mMinute1 = minute[1];
        all.mMinute2 = minute[2];
        all.mMinute3 = minute[3];
        all.mMinute4 = minute[4];
        all.mSW0 = on[0];
        all.mSW1 = on[1];
        all.mSW2 = on[2];
        all.mSW3 = on[3];
        all.mSW4 = on[4];
        return all;
    }

    /**
     * A missing row gives empty strings here rather than the "00" GetTempClockAllData uses, so an
     * unset alarm differs from one set to 00:00; clockId goes to the store unchecked.
     */
    public static ClockPageData GetTempClockData(Context context, String mac, int clockId) {
        ContentValues v = AlarmClockDaoImpl.getInstance(context).GetClock_Data(mac, clockId);
        ClockPageData p = new ClockPageData();
        p.mHour = v == null ? "" : v.getAsString("hour");
        p.mMinute = v == null ? "" : v.getAsString("minute");
        p.mRepeat = v == null ? "" : v.getAsString("repeat");
        p.mInterval = v == null ? "" : v.getAsString("interval");
        p.mWeeks = v == null ? null : v.getAsByteArray("weeks");
        return p;
    }
}
