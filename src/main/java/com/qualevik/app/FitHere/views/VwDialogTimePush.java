package com.qualevik.app.FitHere.views;

import android.app.Activity;

import com.qualevik.app.FitHere.R;

/**
 * Picks where the time sits on the wallpaper dial: 0 above, 1 below. OK hands the position and
 * its label to the OK listener.
 */
public class VwDialogTimePush extends VwDialogTime {

    public VwDialogTimePush(Activity context, int currentPosition) {
        super(context, context.getString(R.string.vw_title_time_position),
                new int[]{R.string.vw_position_above, R.string.vw_position_below}, currentPosition);
    }
}
