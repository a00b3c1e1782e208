package com.qualevik.app.FitHere.views;

import android.content.Context;

import com.qualevik.app.FitHere.R;

import java.util.LinkedList;

/** The heart rate page's measurements: time, beats per minute. */
public class HeartrateAdapter extends Vw_MeasureAdapter {

    public HeartrateAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context, R.string.vw_unit_bpm);
    }
}
