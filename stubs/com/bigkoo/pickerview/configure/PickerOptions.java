package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Replacement for the pickerview library's settings holder (not served): what a builder collects
 * and its picker dialog shows. Colours are ARGB ints; a null or empty label shows no label.
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentTitle = "";
    public String textContentCancel;
    public String textContentConfirm;

    public int bgColorTitle = 0xFFF5F5F5;
    public int textColorTitle = Color.BLACK;
    public int textColorCancel = 0xFF057DFF;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCenter = Color.BLACK;

    /** Labels after the option columns. */
    public String label1, label2, label3;
    /** Labels after the year, month and day columns. */
    public String labelYear, labelMonth, labelDay;

    /** The first and last day a TimePickerView offers; null means 1900-01-01 and 2100-12-31. */
    public Calendar startDate, endDate;

    public PickerOptions(Context context) {
        this.context = context;
        textContentCancel = context.getString(android.R.string.cancel);
        textContentConfirm = context.getString(android.R.string.ok);
    }
}
