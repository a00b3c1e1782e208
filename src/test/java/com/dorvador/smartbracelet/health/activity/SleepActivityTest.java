/*
 * Seeds the sleep tables for the last connected watch and checks what SleepActivity shows for
 * today. The day's totals come from its sleep_history row. The chart builds ten hourly columns,
 * 22:00 to 07:00, from that night's sleep_part_history rows. It sums the non-awake parts in each
 * hour, while awake parts and other watches' rows are left out.
 */
package com.dorvador.smartbracelet.health.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dorvador.smartbracelet.R;
import com.dorvador.smartbracelet.common.util.SmartBraceletKV;
import com.dorvador.smartbracelet.database.AppDatabaseHelper;

import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private SQLiteDatabase db;

    @Test
    public void showsTheDaysTotalsAndItsNightHourByHour() {
        Utils.init(RuntimeEnvironment.getApplication());
        db = AppDatabaseHelper.INSTANCE.getWritableDatabase();
        // SleepActivity reads rows for this saved MAC, so rows under any other MAC must not show.
        SmartBraceletKV.INSTANCE.saveLastConnectMac(MAC);
        Calendar today = Calendar.getInstance();
        Calendar evening = (Calendar) today.clone();
        evening.add(Calendar.DAY_OF_MONTH, -1);
        ContentValues day = day(MAC, today);
        day.put("sum_deep", 125);
        day.put("sum_light", 320);
        day.put("sum_awake", 15);
        db.insert("sleep_history", null, day);
        // The night starts the evening before, at 23:00. State 1 is the awake state and is
        // skipped, while states 2 and 3 both count toward that hour.
        part(MAC, evening, 23, 1, 5);   // awake: not charted
        part(MAC, evening, 23, 2, 20);
        part(MAC, evening, 23, 3, 20);
        part(MAC, today, 2, 3, 60);
        part("C0:00:00:00:00:01", today, 3, 3, 60);   // another watch

        SleepActivity activity = Robolectric.setupActivity(SleepActivity.class);

        // Deep 125 plus light 320 gives 445 min, shown as 7 h 25 min. Awake time is shown on its
        // own and is not added.
        assertEquals("7", text(activity, R.id.tv_sleep_total_hour));   // 445 min
        assertEquals("25", text(activity, R.id.tv_sleep_total_minute));
        assertEquals("15 min", text(activity, R.id.tv_sleep_awake));
        assertEquals("320 min", text(activity, R.id.tv_sleep_light));
        assertEquals("125 min", text(activity, R.id.tv_sleep_deep));
        List<Column> columns = ((ColumnChartView) activity.findViewById(R.id.column_chart_view))
                .getColumnChartData().getColumns();
        // Index 0 is 22:00, so 23:00 (index 1) holds 20 + 20 = 40 and 02:00 (index 4) holds
        // today's 60. The other watch's 60 at 03:00 leaves index 5 at 0.
        float[] expected = {0, 40, 0, 0, 60, 0, 0, 0, 0, 0};   // 22:00 ... 07:00
        assertEquals(expected.length, columns.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("column " + i, expected[i], columns.get(i).getValues().get(0).getValue(), 0f);
        }
    }

    /**
     * Fills the date columns as stored. month is Calendar.MONTH + 1, because Calendar counts
     * months from 0.
     */
    private static ContentValues day(String mac, Calendar date) {
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        values.put("year", date.get(Calendar.YEAR));
        values.put("month", date.get(Calendar.MONTH) + 1);
        values.put("day", date.get(Calendar.DAY_OF_MONTH));
        return values;
    }

    /**
     * minute is 0, so each part starts on the hour it is filed under.
     */
    private void part(String mac, Calendar date, int hour, int state, int minutes) {
        ContentValues values = day(mac, date);
        values.put("hour", hour);
        values.put("minute", 0);
        values.put("state", state);
        values.put("duration", minutes);
        db.insert("sleep_part_history", null, values);
    }

    private static String text(SleepActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
