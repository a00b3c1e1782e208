/*
 * Binds each blood pressure measurement to a list row: the base record adapter holds the list of
 * ContentData and calls bind for each row, which passes the item's time, value and unit on to
 * showRecord.
 */
package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.View;

import java.util.LinkedList;

/** The blood pressure page's measurements: time, "high/low", unit. */
public class BloodPressAdapter extends Vw_RecordAdapter<BloodPressAdapter.ContentData> {

    public BloodPressAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bind(View row, int position, ContentData item) {
        showRecord(row, item.mTime, item.mValue, item.mUnit);
    }

    public static class ContentData {
        /**
         * The value is one string holding both readings, such as "120/80", so they reach the row
         * together.
         */
        final String mTime, mValue, mUnit;

        public ContentData(String time, String value, String unit) {
            mTime = time;
            mValue = value;
            mUnit = unit;
        }
    }
}
