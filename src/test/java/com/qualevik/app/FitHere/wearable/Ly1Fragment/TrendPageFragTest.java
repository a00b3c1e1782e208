/*
 * Plays a watch with two days of steps, opens the trend tab's week view and reads the step chart's
 * values by reflection. It then feeds a date back from the calendar screen as an activity result,
 * and checks that the heart rate chart switches to the health tab's page 3.
 */
package com.qualevik.app.FitHere.wearable.Ly1Fragment;

import static com.qualevik.app.FitHere.StartApp.Text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.ConsentedApplct;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.StartApp;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.selvalio.smart.utils.DatesUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The trend tab: a week of the watch's days, a day picked in the calendar, a chart that opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApplct.class)
public class TrendPageFragTest {

    @Test
    public void theWeekSumsTheWatchsDaysAndTheCalendarAndChartsLeadOn() throws Exception {
        PlayedWatch watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        watch.Says("00", "0C" + "00" + "04" + "FE" + "46343301" + "0102" + "1E04" + "544F3031"); // heart rate and more
        watch.Says("12", "01" + HealthPageFragTest.Day(-1) + "000007D0" + "000005DC" + "00000032"); // 2000 steps
        watch.Says("12", "00" + HealthPageFragTest.Day(0) + "000003E8" + "000002EE" + "00000019"); // 1000 steps
        MainActivity main = StartApp.Main();
        main.findViewById(R.id.Trend_layout).performClick();
        StartApp.Idle(1);
        main.findViewById(R.id.rbtn_week).performClick();
        // subList(5, 7) takes entries 5 and 6, which must be yesterday's 2000 and today's 1000.
        assertEquals(Arrays.asList(2000, 1000), Values(main.findViewById(R.id.BKLineChar_step)).subList(5, 7));

        // the calendar's day comes back to this page
        main.findViewById(R.id.tv_date).performClick();
        // The date click starts CalendarView for a result, and answering it with RESULT_OK and a
        // Date extra plays the user's pick.
        ShadowActivity.IntentForResult calendar = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalendarView.class.getName(), calendar.intent.getComponent().getClassName());
        String yesterday = DatesUtils.getDTStr_iToday(DatesUtils.getDate(), -1);
        shadowOf(main).receiveResult(calendar.intent, Activity.RESULT_OK, new Intent().putExtra("Date", yesterday));
        assertEquals(yesterday, Text(main.findViewById(R.id.rl_trend), R.id.tv_date));

        // the heart rate chart opens the heart rate page of the health tab
        main.findViewById(R.id.FlagChart_heart).performClick();
        StartApp.Idle(1);
        // Item 3 is the heart rate page, the same index the health tab's own test uses.
        assertEquals(3, main.healthmainFragment.myViewPager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> Values(View chart) throws ReflectiveOperationException {
        // yValues is declared on the chart's superclass, and getDeclaredField only sees fields of
        // the class it is called on, so the lookup goes one level up; setAccessible then opens the
        // field for reading.
        java.lang.reflect.Field f = chart.getClass().getSuperclass().getDeclaredField("yValues");
        f.setAccessible(true);
        return (List<Integer>) f.get(chart);
    }
}
