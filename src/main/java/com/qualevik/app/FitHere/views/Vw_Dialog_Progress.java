package com.qualevik.app.FitHere.views;

import android.content.Context;

/**
 * The blood oxygen page's name for the measuring dialog: its Start and Stop are Dialog_Progress's,
 * so one measuring dialog shows at a time whichever page started it.
 */
public class Vw_Dialog_Progress extends Dialog_Progress {

    private Vw_Dialog_Progress(Context context) {
        super(context);
    }
}
