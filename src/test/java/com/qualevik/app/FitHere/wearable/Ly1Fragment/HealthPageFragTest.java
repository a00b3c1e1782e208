/*
 * Plays a connected watch that sends a function frame, steps, hourly steps, sleep, heart rate,
 * blood pressure, oxygen and temperature frames, then starts the main screen and checks the health
 * tab's pager. The tests cover the text on each page, day stepping, pull-to-refresh, a link drop
 * under another tab, a watch with other functions, and how often a sync end rebuilds the pages.
 * Page fetches a pager fragment's view by index, and Day builds the hex date the frames carry.
 */
package com.qualevik.app.FitHere.wearable.Ly1Fragment;

import static com.qualevik.app.FitHere.StartApp.Text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.database.DataSetObserver;
import android.view.View;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.ConsentedApplct;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.StartApp;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.selvalio.smart.utils.DatesUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The health tab and its pages, with the data a played watch sent before the app started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApplct.class)
public class HealthPageFragTest {

    /**
     * Set fresh in start() before each test, where every frame is sent before StartApp.Main, so
     * the pages are built with that data.
     */
    private PlayedWatch watch;
    private HealthPageFrag health;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        // heart rate, blood pressure, temperature and blood oxygen
        watch.Says("00", "0C" + "00" + "04" + "FE" + "46343301" + "0102" + "1E04" + "544F3031");
        watch.Says("12", "00" + Day(0) + "000004D2" + "000003B6" + "0000002A"); // 1234 steps, 950 m, 42 kcal
        watch.Says("13", "00" + "0101" + Day(0) + "08" + "00" + "012C"); // 300 steps at 8
        watch.Says("12", "01" + Day(-1) + "000007D0" + "000005DC" + "00000032"); // yesterday 2000 steps
        // last night: light from 23:00, deep from 1:00, awake from 6:30
        String[] night = {Day(-1) + "1700" + "02", Day(0) + "0100" + "03", Day(0) + "061E" + "01"};
        // The three sleep frames carry their index i + 1 as four hex digits, 0001 to 0003, ahead
        // of each night entry.
        for (int i = 0; i < night.length; i++)
            watch.Says("15", "00" + "0003" + String.format(Locale.US, "%04X", i + 1) + night[i]);
        watch.Says("11", "01" + "0101" + Day(0) + "0A0F00" + "48"); // heart rate 72 at 10:15
        watch.Says("11", "02" + "0101" + Day(0) + "0B0000" + "78" + "50"); // 120/80 at 11:00
        watch.Says("11", "04" + "0101" + Day(0) + "0C0000" + "62"); // oxygen 98 at 12:00
        watch.Says("36", "00" + "01" + "01" + Day(0) + "0D0000" + "016D" + "0164"); // 36.5 and 35.6 at 13:00
        main = StartApp.Main();
        health = main.healthmainFragment;
    }

    @Test
    public void eachPageShowsWhatTheWatchSent() {
        // This watch gets seven pages, and the overview's 07:30 of sleep is the 2 h plus the 5 h
        // 30 checked on page 2.
        assertEquals(7, health.myViewPager.getAdapter().getCount());
        View today = Page(0);
        assertEquals(Arrays.asList("1234", "0.95", "km", "07:30"), Arrays.asList(Text(today, R.id.tvId_SetpCount),
                Text(today, R.id.tv_mileage), Text(today, R.id.tv_mileageunit), Text(today, R.id.tvId_sleep)));
        assertEquals("1234", Text(Page(1), R.id.tv_stepcnt));
        // Page 2 shows the night as 2 light hours, 23:00 to 1:00, then 5 deep hours and 30
        // minutes, 1:00 to 6:30.
        assertEquals(Arrays.asList("2", "5", "30"), Arrays.asList(Text(Page(2), R.id.tvId_sleepInfo2),
                Text(Page(2), R.id.tvId_sleepInfo3), Text(Page(2), R.id.tvId_sleepInfo3m)));
        assertEquals("72", Text(Page(3), R.id.tv_circle_heartrate));
        assertEquals("120/80", Text(Page(4), R.id.tv_circle_bloodpress));
        assertEquals("98", Text(Page(5), R.id.tv_circle_bldoxy));
        assertEquals("36.5", Text(Page(6), R.id.tv_temptHead));
        // a tile opens its page: the pages are indexed by their place
        Page(0).findViewById(R.id.rl_block_bloodpress).performClick();
        // The blood pressure tile selects item 4, the same index whose page showed 120/80.
        assertEquals(4, health.myViewPager.getCurrentItem());
    }

    @Test
    public void steppingADayBackShowsThatDay() {
        // The step page starts on today, and one btn_last click moves it to yesterday's date and
        // count.
        Page(1).findViewById(R.id.btn_last).performClick();
        assertEquals(DatesUtils.getDTStr_iToday(DatesUtils.getDate(), -1), Text(Page(1), R.id.tv_dates));
        assertEquals("2000", Text(Page(1), R.id.tv_stepcnt));
        // From yesterday, the first btn_next returns to today and the second changes nothing, so
        // the count is today's 1234 again.
        Page(1).findViewById(R.id.btn_next).performClick();
        Page(1).findViewById(R.id.btn_next).performClick(); // not past today
        assertEquals("1234", Text(Page(1), R.id.tv_stepcnt));
    }

    @Test
    public void pullToRefreshAsksTheWatchForTheDay() throws Exception {
        // onRefresh is called directly rather than by a pull gesture; 12 with 00 is the same
        // command and first value that carried today's steps in start().
        health.onRefresh();
        watch.Gets("12", "00"); // after the device information: today's steps
    }

    @Test
    public void theLinkDroppingUnderAnotherTabKeepsThePagesForTheReturn() {
        // Leaves the health tab for Mine, drops the link through the shadow GATT callback with
        // status 0, and returns, with Idle(1) after each step so the next one runs after it.
        main.findViewById(R.id.Mine_layout).performClick();
        StartApp.Idle(1);
        shadowOf(watch.Gatt()).getGattCallback().onConnectionStateChange(watch.Gatt(), 0, BluetoothProfile.STATE_DISCONNECTED);
        StartApp.Idle(1);
        main.findViewById(R.id.Health_layout).performClick();
        StartApp.Idle(1);
        assertEquals(7, health.myViewPager.getAdapter().getCount());
        // Afterwards the seven pages remain and the connection label shows strId_name_state.
        assertEquals(main.getString(R.string.strId_name_state), Text(health.getView(), R.id.tv_btconnect_st));
    }

    @Test
    public void aWatchOfOtherFunctionsGetsItsOwnPages() {
        health.myViewPager.setCurrentItem(6);
        ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA); // the same watch: its pages stay
        assertEquals(6, health.myViewPager.getCurrentItem());
        watch.Says("00", "08" + "00" + "00" + "FF" + "46343301" + "0102" + "1E04" + "544F3031"); // blood pressure only
        // After the new function frame and a link drop, the pager has four pages and its position
        // is back at 0, since item 6 no longer exists.
        shadowOf(watch.Gatt()).getGattCallback().onConnectionStateChange(watch.Gatt(), 0, BluetoothProfile.STATE_DISCONNECTED);
        StartApp.Idle(1);
        assertEquals(4, health.myViewPager.getAdapter().getCount());
        assertEquals(0, health.myViewPager.getCurrentItem());
    }

    @Test
    public void aSyncEndAfterTabSwitchesRebuildsThePagesOnce() {
        // Two round trips through the Mine tab come first, and the count below requires that the
        // sync end then changes the adapter exactly once, not once per return.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.Mine_layout).performClick();
            StartApp.Idle(1);
            main.findViewById(R.id.Health_layout).performClick();
            StartApp.Idle(1);
        }
        int[] rebuilds = {0};
        // Registered after the tab switches, so only changes that follow the sync end are counted.
        health.myViewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuilds[0]++;
            }
        });
        ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);
        StartApp.Idle(1);
        assertEquals(1, rebuilds[0]);
    }

    private View Page(int i) {
        // Returns null when the pager has no adapter; otherwise it takes the adapter as a
        // FragmentPagerAdapter and returns the view of the fragment at index i.
        return health.myViewPager.getAdapter() == null ? null
                : ((androidx.fragment.app.FragmentPagerAdapter) health.myViewPager.getAdapter()).getItem(i).getView();
    }

    /** Year - 2000, month, day of the day days from today, as hex. */
    static String Day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.add rolls over month and year ends, and %02X writes each part as two upper-case
        // hex digits, so a year offset of 10 gives 0A and month 12 gives 0C.
        return String.format(Locale.US, "%02X%02X%02X", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
