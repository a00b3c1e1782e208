package com.qualevik.app.FitHere.views;

import android.content.Context;

import com.qualevik.app.FitHere.R;

import java.util.LinkedList;

/** The blood oxygen page's measurements: time, saturation in percent. */
public class Vw_BldOxyGeneAdapter extends Vw_MeasureAdapter {

    public Vw_BldOxyGeneAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context, R.string.vw_unit_percent);
    }
}
