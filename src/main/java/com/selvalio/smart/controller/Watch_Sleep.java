package com.selvalio.smart.controller;

import android.content.ContentValues;
import android.database.Cursor;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.db.database.HealthDaoImpl;
import com.selvalio.smart.utils.DatesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Sleep: the watch's sleep states (reply 0x15, frames of a night: [3] days ago, [4..5] frames,
 * [6..7] this frame's number, [8..12] year - 2000, month, day, hour, minute, [13] the state from
 * then on: 1 awake, 2 light, 3 deep), stored, and a night's sums. Each state lasts until the
 * next one of the night; the last one ends the night.
 */
public class Watch_Sleep {

    /**
     * Hours and minutes as whole numbers; sum*: light and deep sleep; sleelLevel "0" poor (under
     * 6 hours), "1" fair (under 7), "2" good, "3" no sleep. Sober, Light, Deep in minutes, sum:
     * the three together.
     */
    public static class HealthSleepData {
        public String awakeHour;
        public String awakeMinute;
        public String lightHour;
        public String lightMinute;
        public String deepHour;
        public String deepMinute;
        public String sumHour;
        public String sumMinute;
        public String sleelLevel;
        public float Sober;
        public float Light;
        public float Deep;
        public float sum;
    }

    public static void Decode(byte[] f) {
        String mac = L4M.GetConnectedMAC();
        if (mac == null || (f[2] & 0xFF) != 0x15)
            return;
        int total = L4Command.U2(f, 4);
        int index = L4Command.U2(f, 6);
        L4Command.Part(total, index);
        if (total == 0)
            return;
        ContentValues v = new ContentValues();
        v.put("mac", mac);
        v.put("time", L4Command.Time(f, 8, 5));
        v.put("state", L4Command.U(f, 13));
        HealthDaoImpl.getInstance().Save("Sleep", v);
        if (index >= total) {
            Dev.PostUpdateUi(0x15, "Ui_PageData_Sleep");
            L4M.PostResult("GetSleepData", "OK", null);
        }
    }

    /** The night from date's start ("HH:mm:ss") to the next day's end. */
    public static HealthSleepData GetSleep_Data(String mac, String date, String start, String end) {
        int[] minutes = new int[4];
        String from = DatesUtils.getDate_1to01(date) + " " + start;
        String to = DatesUtils.getDTStr_iToday(date, 1) + " " + end;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try (Cursor c = HealthDaoImpl.getInstance().Query("SELECT time, state FROM Sleep WHERE mac=? AND time>=? AND time<=? ORDER BY time",
                mac, from, to)) {
            long last = 0;
            int state = 0;
            while (c.moveToNext()) {
                long now = time.parse(c.getString(0)).getTime();
                if (state >= 1 && state <= 3)
                    minutes[state] += (int) ((now - last) / 60000);
                last = now;
                state = c.getInt(1);
            }
        } catch (ParseException e) {
            // a time the store holds is always one
        }
        HealthSleepData s = new HealthSleepData();
        int asleep = minutes[2] + minutes[3];
        s.awakeHour = String.valueOf(minutes[1] / 60);
        s.awakeMinute = String.valueOf(minutes[1] % 60);
        s.lightHour = String.valueOf(minutes[2] / 60);
        s.lightMinute = String.valueOf(minutes[2] % 60);
        s.deepHour = String.valueOf(minutes[3] / 60);
        s.deepMinute = String.valueOf(minutes[3] % 60);
        s.sumHour = String.valueOf(asleep / 60);
        s.sumMinute = String.valueOf(asleep % 60);
        s.sleelLevel = asleep == 0 ? "3" : asleep < 360 ? "0" : asleep < 420 ? "1" : "2";
        s.Sober = minutes[1];
        s.Light = minutes[2];
        s.Deep = minutes[3];
        s.sum = minutes[1] + asleep;
        return s;
    }
}
