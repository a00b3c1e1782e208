/*
 * Feeds a played watch's data frames (daily totals 0x12, hourly steps 0x13, sleep 0x15, heart rate
 * 0x11) into the app, then reads them back through the queries the pages use. The listener in
 * setUp collects the progress values reported with what 3, so the first test can check how far
 * through each batch of frames the sync counted. Day builds the date bytes the frames carry,
 * relative to today, so the queries for today and yesterday find them.
 */
package com.selvalio.smart.controller;

import static org.junit.Assert.assertEquals;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.selvalio.smart.L4M;
import com.selvalio.smart.utils.DatesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch's data frames, stored and read back by the pages' queries. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {

    private static final String MAC = "C0:11:22:33:44:55";
    private final String today = DatesUtils.getDate();
    private final List<Integer> progress = new ArrayList<>();
    private PlayedWatch watch;

    @Before
    public void setUp() throws Exception {
        watch = PlayedWatch.Connected(MAC);
        // Only Pro with what 3 is recorded; On_Result is ignored.
        L4M.SetResultListener(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String type, String status, Object data) {
            }

            @Override
            public void Pro(int what, int value, String hex) {
                if (what == 3)
                    progress.add(value);
            }
        });
    }

    @Test
    public void aDayOfStepsANightOfSleepAndAHeartRateReachTheQueries() {
        watch.Says("12", "00" + Day(0) + "000004D2" + "000003B6" + "0000002A"); // 1234 steps, 950 m, 42 kcal
        watch.Says("13", "00" + "0201" + Day(0) + "08" + "00" + "012C"); // 300 steps at 8
        watch.Says("13", "00" + "0202" + Day(0) + "09" + "00" + "00C8"); // 200 at 9
        // light from 23:00, deep from 1:00, light from 3:00, awake from 6:30
        String[] night = {Day(-1) + "1700" + "02", Day(0) + "0100" + "03", Day(0) + "0300" + "02", Day(0) + "061E" + "01"};
        for (int i = 0; i < night.length; i++)
            watch.Says("15", "00" + "0004" + String.format(Locale.US, "%04X", i + 1) + night[i]);
        watch.Says("11", "01" + "0101" + Day(0) + "0A0F00" + "48"); // heart rate 72 at 10:15

        Watch_TodayPedo.TodayStepPageData p = Watch_TodayPedo.GetHealth_Data(MAC, today);
        // Light sleep runs from 23:00 to 1:00 and from 3:00 to 6:30, which is 5 h 30; deep sleep
        // runs from 1:00 to 3:00, which is 2 h. Their sum is the total of 07:30.
        assertEquals(Arrays.asList("1234", "950", "0", "42", "07:30", "72", "0"),
                Arrays.asList(p.step, p.distance, p.distanceUnit, p.energy, p.sleep, p.heart, p.day));
        assertEquals("300 200", p.stepDIZ[8].mStep + " " + p.stepDIZ[9].mStep);
        // The window runs from 22:00 on the day before today to 10:00 today, so it covers the
        // whole night.
        Watch_Sleep.HealthSleepData s = Watch_Sleep.GetSleep_Data(MAC, DatesUtils.getDTStr_iToday(today, -1), "22:00:00", "10:00:00");
        assertEquals(Arrays.asList("5", "30", "2", "0", "2"), Arrays.asList(s.lightHour, s.lightMinute, s.deepHour, s.deepMinute, s.sleelLevel));
        assertEquals(today + " 10:15:00", Watch_HeartBldPrs.GetHeart_Data(MAC, today).mHrtDiz.get(0).mMsrTime);
        // The values follow each frame's index over its count: the hourly steps give 1/2 and 2/2,
        // so 50 and 100; the four sleep frames give 25 to 100; the single heart-rate frame gives
        // 100.
        assertEquals(Arrays.asList(50, 100, 25, 50, 75, 100, 100), progress);
    }

    @Test
    public void theWeekSumsItsDaysAndTheDayGoesByHour() {
        watch.Says("12", "01" + Day(-1) + "000007D0" + "000005DC" + "00000032"); // 2000 steps, 1500 m, 50 kcal
        watch.Says("12", "00" + Day(0) + "000003E8" + "000002EE" + "00000019"); // 1000 steps, 750 m, 25 kcal
        watch.Says("13", "00" + "0101" + Day(0) + "07" + "00" + "03E8");

        Watch_Trend.Health_TrendPageData week = Watch_Trend.GetTrendData(MAC, today, 1);
        assertEquals(7, week.xData_step.size());
        // A week holds seven days ending today, so positions 5 and 6 are yesterday and today.
        assertEquals(Arrays.asList(2000, 1000), week.YValue_step.subList(5, 7));
        // 1500 m is 15 tenths of a km, and 750 m is 7.5, which shows as 8.
        assertEquals(Arrays.asList(15, 8), week.YValue_Distance.subList(5, 7)); // tenths of a km
        assertEquals(Arrays.asList(500, 250), week.YValue_energy.subList(5, 7)); // tenths of a kcal
        assertEquals(2000, week.maxSetp);
        Watch_Trend.Health_TrendPageData day = Watch_Trend.GetTrendData(MAC, today, 0);
        assertEquals(24, day.YValue_step.size());
        // The 0x13 frame above gives hour 07 its 0x03E8 = 1000 steps.
        assertEquals(1000, (int) day.YValue_step.get(7));
    }

    /** Year - 2000, month, day of the day days from today, as hex. */
    private static String Day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // The year is sent as its offset from 2000, and Calendar's zero-based month gets 1 added;
        // each part is written as two hex digits.
        return String.format(Locale.US, "%02X%02X%02X", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
