/*
 * Opens CalendarView with a date in its "date" extra, clicks day 12 in the grid and checks the
 * activity's result: RESULT_OK, and the picked day under "Date" with month and day padded to two
 * digits.
 */
package com.qualevik.app.FitHere.views.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qualevik.app.FitHere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    @Test
    public void returnsThePickedDayOfThePagesMonth() {
        Intent start = new Intent().putExtra("date", "2024-3-5");
        CalendarView calendar = Robolectric.buildActivity(CalendarView.class, start).setup().get();
        GridView days = calendar.findViewById(R.id.gv_cal_days);
        ListAdapter adapter = days.getAdapter();
        int position = 0;
        // The cell is searched for rather than computed, so the test holds wherever the month's
        // first day falls in the grid.
        while (!Integer.valueOf(12).equals(adapter.getItem(position))) {
            position++;
        }
        days.performItemClick(null, position, position);

        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals("2024-03-12", shadowOf(calendar).getResultIntent().getStringExtra("Date"));
    }
}
