package com.qualevik.app.FitHere.views;

import android.app.Activity;

/** Asks before the picked contacts are sent to the watch, then shows the push's progress. */
public class VwDialogContacts extends Vw_Dialog_Push {
    public VwDialogContacts(Activity context, String title) {
        super(context, title);
    }
}
