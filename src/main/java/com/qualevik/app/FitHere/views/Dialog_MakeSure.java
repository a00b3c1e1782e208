package com.qualevik.app.FitHere.views;

import android.content.Context;

/**
 * The sport page's question dialog (asked before a run is saved): the same dialog, listener
 * included, as Vw_Dialog_MakeSure.
 */
public class Dialog_MakeSure extends Vw_Dialog_MakeSure {

    public Dialog_MakeSure(Context context, int titleRes, String msg) {
        super(context, titleRes, msg);
    }
}
