package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.View;

import com.qualevik.app.FitHere.R;

import java.util.List;

/** Base of the health pages' measurement lists: each row a time, a value and a unit or note. */
abstract class Vw_RecordAdapter<T> extends Vw_ListAdapter<T> {

    Vw_RecordAdapter(List<T> data, Context context) {
        super(data, context, R.layout.item_vw_record);
    }

    void showRecord(View row, String time, String value, String extra) {
        setText(row, R.id.tv_record_time, time);
        setText(row, R.id.tv_record_value, value);
        setText(row, R.id.tv_record_extra, extra);
    }
}
