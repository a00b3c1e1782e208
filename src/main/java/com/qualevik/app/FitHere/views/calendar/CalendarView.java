/*
 * Keeps three calendars: today, the selected day and the first of the shown month. showMonth moves
 * the month and redraws the grid through DayAdapter. dayAt maps each grid cell to a day number,
 * and both the click listener and isEnabled check that day with isFuture.
 */
package com.qualevik.app.FitHere.views.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualevik.app.FitHere.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day for the dated pages: a month of days, the page's day ("date", e.g. "2024-3-5" or
 * "2024-03-05"; today when missing or unreadable) marked, arrows to the months before and after.
 * Days after today cannot be picked. Tapping a day returns RESULT_OK with "Date", the day as
 * "yyyy-MM-dd"; back returns nothing.
 */
public class CalendarView extends Activity {
    /**
     * One grid row of weekday names, so day cells start at this offset.
     */
    private static final int WEEK = 7;

    private final Calendar mToday = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    /** The first day of the month shown. */
    private final Calendar mMonth = Calendar.getInstance();
    private TextView tv_cal_month;
    private final DayAdapter mAdapter = new DayAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_calendar);

        String date = getIntent().getStringExtra("date");
        if (date != null) {
            try {
                // The pattern "M" and "d" also accept zero-padded numbers, so both date forms
                // parse; when the extra is missing, mSelected keeps its starting value, now.
                mSelected.setTime(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date.trim()));
            } catch (ParseException e) {
                mSelected.setTimeInMillis(mToday.getTimeInMillis());
            }
        }
        // clear() zeroes the time fields; day 1 matters because leadingBlanks reads this
        // calendar's weekday.
        mMonth.clear();
        mMonth.set(mSelected.get(Calendar.YEAR), mSelected.get(Calendar.MONTH), 1);

        tv_cal_month = findViewById(R.id.tv_cal_month);
        findViewById(R.id.btn_cal_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        findViewById(R.id.btn_cal_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });
        GridView gv_cal_days = findViewById(R.id.gv_cal_days);
        gv_cal_days.setAdapter(mAdapter);
        gv_cal_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int day = mAdapter.dayAt(position);
                // Header, blank and future cells do nothing when tapped.
                if (day > 0 && !isFuture(day)) {
                    // A clone, so mMonth stays on day 1 and the grid layout does not shift.
                    Calendar picked = (Calendar) mMonth.clone();
                    picked.set(Calendar.DAY_OF_MONTH, day);
                    Intent data = new Intent();
                    data.putExtra("Date", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            .format(picked.getTime()));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Zero months: sets the title and draws the first grid without moving.
        showMonth(0);
    }

    /** Moves the month shown by months (never past the current month) and redraws it. */
    private void showMonth(int months) {
        mMonth.add(Calendar.MONTH, months);
        // A step past today's month is undone, e.g. going from March to April in March gives key
        // 202403 > 202402, so the grid stays on March.
        if (monthKey(mMonth) > monthKey(mToday)) {
            mMonth.add(Calendar.MONTH, -months);
        }
        tv_cal_month.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(mMonth.getTime()));
        mAdapter.notifyDataSetChanged();
    }

    private boolean isFuture(int day) {
        // The year, month and day are packed into one number: with today 2024-03-05, day 6 of
        // March gives 20240206 > 20240205, so that day counts as future.
        return monthKey(mMonth) * 100 + day > monthKey(mToday) * 100 + mToday.get(Calendar.DAY_OF_MONTH);
    }

    private static int monthKey(Calendar calendar) {
        // Calendar.MONTH runs 0 to 11, so multiplying the year by 100 keeps the keys in date
        // order, e.g. March 2024 gives 202402.
        return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
    }

    /** The weekday names (Sunday first), then blanks up to the month's first day, then its days. */
    private class DayAdapter extends BaseAdapter {

        private int leadingBlanks() {
            // DAY_OF_WEEK runs 1 (Sunday) to 7, so a month starting on a Friday (6) gets 5 blanks.
            return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        /** The day of the month at this cell; 0 for a weekday name or a blank. */
        int dayAt(int position) {
            // The first cell after the header row and the blanks is day 1: with 5 blanks, position
            // 12 gives 12 - 7 - 5 + 1 = 1.
            int day = position - WEEK - leadingBlanks() + 1;
            return day >= 1 ? day : 0;
        }

        @Override
        public int getCount() {
            // For example, 7 header cells, 5 blanks and 31 days give 43 cells.
            return WEEK + leadingBlanks() + mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return dayAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            int day = dayAt(position);
            // Header, blank and future cells report as disabled, so the grid does not treat them
            // as clickable.
            return day > 0 && !isFuture(day);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their size, so only the text, colour and background are set on
            // each call.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(CalendarView.this);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        getResources().getDisplayMetrics());
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            int day = dayAt(position);
            // A day is marked only when the month shown is the selected day's month.
            boolean selected = day > 0 && mMonth.get(Calendar.YEAR) == mSelected.get(Calendar.YEAR)
                    && mMonth.get(Calendar.MONTH) == mSelected.get(Calendar.MONTH)
                    && day == mSelected.get(Calendar.DAY_OF_MONTH);
            if (position < WEEK) {
                // getShortWeekdays is indexed by the Calendar constants 1 to 7, so Sunday plus the
                // column gives that column's name.
                cell.setText(new DateFormatSymbols().getShortWeekdays()[Calendar.SUNDAY + position]);
            } else {
                cell.setText(day > 0 ? String.valueOf(day) : "");
            }
            int color = selected ? R.color.vw_text_on_accent
                    : isEnabled(position) ? R.color.vw_text_main : R.color.vw_text_weak;
            cell.setTextColor(ContextCompat.getColor(CalendarView.this, color));
            // Resource 0 removes the mark from a recycled cell.
            cell.setBackgroundResource(selected ? R.drawable.bg_vw_day_selected : 0);
            return cell;
        }
    }
}
