/*
 * Adds one run to a HistoryAdapter, checks that the row it builds shows the time, distance and
 * energy values, then clears the adapter.
 */
package com.qualevik.app.FitHere.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    @Test
    public void rowShowsTheRunTheHistoryScreenReadsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        LinkedList<HistoryAdapter.HistoryData> runs = new LinkedList<>();
        // add writes into the runs list given here, as the size check shows.
        HistoryAdapter adapter = new HistoryAdapter(runs, activity);
        // The last three arguments are the shown values; the row's three TextViews must show them
        // unchanged.
        adapter.add(new HistoryAdapter.HistoryData("2024-03-05 07:10:00", "Run", "Time", "Distance",
                "Energy", "00:31:12", "5.20", "312"));
        assertEquals(1, runs.size());

        // With no view to reuse, the adapter must build the row itself.
        View row = adapter.getView(0, null, list);
        assertEquals("00:31:12", ((TextView) row.findViewById(R.id.tt_hour_time)).getText().toString());
        assertEquals("5.20", ((TextView) row.findViewById(R.id.tt_distance_st)).getText().toString());
        assertEquals("312", ((TextView) row.findViewById(R.id.tt_num)).getText().toString());

        adapter.clear();
        assertEquals(0, adapter.getCount());
    }
}
