package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

/**
 * Base of the lists of single-value measurements (heart rate, blood oxygen): time, value, and the
 * measurement's note, or the unit when the note is empty.
 */
public abstract class Vw_MeasureAdapter extends Vw_RecordAdapter<Vw_MeasureAdapter.ContentData> {
    private final int mUnitRes;

    Vw_MeasureAdapter(List<ContentData> data, Context context, int unitRes) {
        super(data, context);
        mUnitRes = unitRes;
    }

    @Override
    protected void bind(View row, int position, ContentData item) {
        showRecord(row, item.mTime, item.mValue,
                TextUtils.isEmpty(item.mNote) ? mContext.getString(mUnitRes) : item.mNote);
    }

    public static class ContentData {
        final String mTime, mNote, mValue;

        public ContentData(String time, String note, String value) {
            mTime = time;
            mNote = note;
            mValue = value;
        }
    }
}
