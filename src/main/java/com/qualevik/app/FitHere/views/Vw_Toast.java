package com.qualevik.app.FitHere.views;

import android.widget.Toast;

import com.qualevik.app.FitHere.Applct;

public class Vw_Toast {

    /**
     * A short toast on the application's context, so callers need no Context of their own.
     */
    public static Toast makeText(String text) {
        return Toast.makeText(Applct.getInstance(), text, Toast.LENGTH_SHORT);
    }
}
