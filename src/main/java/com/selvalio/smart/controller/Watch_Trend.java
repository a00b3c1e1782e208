package com.selvalio.smart.controller;

import com.selvalio.smart.L4M;
import com.selvalio.smart.utils.DatesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The trend page's charts of a period around a date: 0 the day by hour, 1 the week ending with
 * it by day, 2 its month by day, 3 its year by month.
 *
 * Steps, distance and energy are sums (a day's hour for period 0); sleep the light and deep sleep
 * of the nights that end on the days, an average night for a month of the year; heart rate and
 * blood pressure (the high one) the average of the records, each record for period 0. Distance,
 * energy and sleep are in tenths (km or mi, kcal, hours); the pie sums the nights' states.
 */
public class Watch_Trend {

    public static class Health_TrendPageData {
        public String stepUnit;
        public String calopieUnit;
        public String mileageUnit;
        public int maxSetp;
        public int maxDistance;
        public int maxenergy;
        public int maxSleep;
        public int maxHeart;
        public int maxbloodpress;
        /** 1: steps in tenths (never: they are whole). */
        public int YValue_step_unit_flg;
        /** 1: km in tenths, 2: miles in tenths. */
        public int YValue_Distance_unit_flg;
        /** The labels of steps, distance and energy. */
        public ArrayList<String> xData_step = new ArrayList<>();
        public ArrayList<String> xData_sleep = new ArrayList<>();
        public ArrayList<String> xData_heart = new ArrayList<>();
        public ArrayList<String> xData_bloodpress = new ArrayList<>();
        public ArrayList<Integer> YValue_step = new ArrayList<>();
        public ArrayList<Integer> YValue_Distance = new ArrayList<>();
        public ArrayList<Integer> YValue_energy = new ArrayList<>();
        public ArrayList<Integer> YValue_sleep = new ArrayList<>();
        public ArrayList<Integer> YValue_heart = new ArrayList<>();
        public ArrayList<Integer> YValue_bloodpress = new ArrayList<>();
        /** Minutes awake, in light and in deep sleep, and the three together. */
        public float Sober;
        public float Light;
        public float Deep;
        public float sum;
    }

    public static Health_TrendPageData GetTrendData(String mac, String date, int period) {
        Health_TrendPageData t = new Health_TrendPageData();
        boolean metric = !"IN LB".equals(L4M.GetUser_Unit());
        t.stepUnit = "steps";
        t.calopieUnit = "kcal";
        t.mileageUnit = metric ? "km" : "mi";
        t.YValue_Distance_unit_flg = metric ? 1 : 2;
        // per bucket: steps, metres, kcal, sleep minutes, nights slept, heart sum, count, high pressure sum, count
        List<String> labels = new ArrayList<>();
        List<long[]> sums = new ArrayList<>();
        for (List<String> days : Buckets(DatesUtils.getDate_1to01(date), period, labels)) {
            long[] b = new long[9];
            for (String day : days) {
                int[] walk = Watch_TodayPedo.DayTotals(mac, day);
                Watch_Sleep.HealthSleepData s = Watch_Sleep.GetSleep_Data(mac, DatesUtils.getDTStr_iToday(day, -1), "22:00:00", "10:00:00");
                int asleep = (int) (s.Light + s.Deep);
                long[] add = {walk[0], walk[1], walk[2], asleep, asleep > 0 ? 1 : 0};
                for (int i = 0; i < add.length; i++)
                    b[i] += add[i];
                t.Sober += s.Sober;
                t.Light += s.Light;
                t.Deep += s.Deep;
                t.sum += s.sum;
                for (int type = 1; period != 0 && type <= 2; type++)
                    for (String[] r : Watch_HeartBldPrs.Records(mac, type, day)) {
                        b[3 + type * 2] += Integer.parseInt(r[1]);
                        b[4 + type * 2]++;
                    }
            }
            sums.add(b);
        }
        for (int i = 0; i < labels.size(); i++) {
            long[] b = sums.get(i);
            t.xData_sleep.add(labels.get(i));
            t.YValue_sleep.add((int) (b[4] == 0 ? 0 : b[3] / b[4] / 6));
            if (period != 0) {
                Point(t.xData_step, t.YValue_step, labels.get(i), b[0]);
                t.YValue_Distance.add(Tenths(b[1], metric));
                t.YValue_energy.add((int) b[2] * 10);
                Point(t.xData_heart, t.YValue_heart, labels.get(i), b[6] == 0 ? 0 : b[5] / b[6]);
                Point(t.xData_bloodpress, t.YValue_bloodpress, labels.get(i), b[8] == 0 ? 0 : b[7] / b[8]);
            }
        }
        if (period == 0)
            Day(t, mac, DatesUtils.getDate_1to01(date), metric);
        t.maxSetp = Max(t.YValue_step);
        t.maxDistance = Max(t.YValue_Distance);
        t.maxenergy = Max(t.YValue_energy);
        t.maxSleep = Max(t.YValue_sleep);
        t.maxHeart = Max(t.YValue_heart);
        t.maxbloodpress = Max(t.YValue_bloodpress);
        return t;
    }

    /** The day by hour, and each of its heart-rate and blood-pressure records. */
    private static void Day(Health_TrendPageData t, String mac, String date, boolean metric) {
        int[] hours = Watch_TodayPedo.Hours(mac, date);
        for (int h = 0; h < 24; h++) {
            int steps = hours == null ? 0 : hours[h];
            int[] walk = Watch_TodayPedo.Walk(steps);
            Point(t.xData_step, t.YValue_step, String.format(Locale.US, "%02d", h), steps);
            t.YValue_Distance.add(Tenths(walk[0], metric));
            t.YValue_energy.add(walk[1] * 10);
        }
        for (int type = 1; type <= 2; type++) {
            List<String[]> records = Watch_HeartBldPrs.Records(mac, type, date);
            for (int i = records.size() - 1; i >= 0; i--)
                Point(type == 1 ? t.xData_heart : t.xData_bloodpress, type == 1 ? t.YValue_heart : t.YValue_bloodpress,
                        records.get(i)[0].substring(11, 16), Integer.parseInt(records.get(i)[1]));
        }
    }

    /** The days of each bucket of the period, and the buckets' labels. */
    private static List<List<String>> Buckets(String date, int period, List<String> labels) {
        List<List<String>> buckets = new ArrayList<>();
        if (period == 3) {
            for (int month = 1; month <= 12; month++) {
                String first = String.format(Locale.US, "%s-%02d-01", date.substring(0, 4), month);
                List<String> days = new ArrayList<>();
                for (String day = first; day.startsWith(first.substring(0, 7)); day = DatesUtils.getDTStr_iToday(day, 1))
                    days.add(day);
                buckets.add(days);
                labels.add(first.substring(5, 7));
            }
            return buckets;
        }
        String first = period == 1 ? DatesUtils.getDTStr_iToday(date, -6) : period == 2 ? date.substring(0, 8) + "01" : date;
        String last = period == 2 ? DatesUtils.getDTStr_iToday(DatesUtils.getDTStr_iToday(first, 31).substring(0, 8) + "01", -1) : date;
        for (String day = first; day.compareTo(last) <= 0; day = DatesUtils.getDTStr_iToday(day, 1)) {
            List<String> one = new ArrayList<>();
            one.add(day);
            buckets.add(one);
            labels.add(period == 2 ? day.substring(8) : day.substring(5));
        }
        return buckets;
    }

    private static void Point(List<String> x, List<Integer> y, String label, long value) {
        x.add(label);
        y.add((int) value);
    }

    /** Metres as tenths of a km or a mile. */
    private static int Tenths(long metres, boolean metric) {
        return (int) Math.round(metres / (metric ? 100.0 : 160.9344));
    }

    /** The highest value, at least 10 (a chart needs a scale). */
    private static int Max(List<Integer> values) {
        int max = 10;
        for (int v : values)
            max = Math.max(max, v);
        return max;
    }
}
