/*
 * The library's date picker can also show hour, minute and second wheels, but this one always
 * shows only the year, month and day columns.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Replacement for the pickerview library's date picker (not served): year, month and day
 * columns, kept inside the builder's date range (1900-01-01 to 2100-12-31 when none is set).
 * It starts on the date given to setDate (now when none is given), clamped into the range; the
 * time of day of that date is kept. Confirm passes the chosen date to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {
    private final Calendar date = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : dayOf(1900, Calendar.JANUARY, 1);
        end = options.endDate != null ? options.endDate : dayOf(2100, Calendar.DECEMBER, 31);
    }

    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date == null ? System.currentTimeMillis() : date.getTimeInMillis());
    }

    @Override
    protected void addColumns(LinearLayout row) {
        yearPicker = addColumn(row, mPickerOptions.labelYear);
        monthPicker = addColumn(row, mPickerOptions.labelMonth);
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value + 1);
            }
        });
        dayPicker = addColumn(row, mPickerOptions.labelDay);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readColumns();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        setDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View v) {
        readColumns();
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(date.getTime(), v);
        }
    }

    private void readColumns() {
        setDay(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    /** Moves the date to the given day (the day capped at the month's end, the whole kept in range). */
    private void setDay(int year, int month, int day) {
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Calendar bound = null;
        if (dayKey(date) < dayKey(start)) {
            bound = start;
        } else if (dayKey(date) > dayKey(end)) {
            bound = end;
        }
        if (bound != null) {
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(Calendar.YEAR, bound.get(Calendar.YEAR));
            date.set(Calendar.MONTH, bound.get(Calendar.MONTH));
            date.set(Calendar.DAY_OF_MONTH, bound.get(Calendar.DAY_OF_MONTH));
        }
        showDate();
    }

    private void showDate() {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int startYear = start.get(Calendar.YEAR);
        int startMonth = start.get(Calendar.MONTH);
        int endYear = end.get(Calendar.YEAR);
        int endMonth = end.get(Calendar.MONTH);
        setRange(yearPicker, startYear, endYear, year);
        setRange(monthPicker,
                year == startYear ? startMonth : Calendar.JANUARY,
                year == endYear ? endMonth : Calendar.DECEMBER,
                month);
        setRange(dayPicker,
                year == startYear && month == startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                year == endYear && month == endMonth ? end.get(Calendar.DAY_OF_MONTH)
                        : date.getActualMaximum(Calendar.DAY_OF_MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
