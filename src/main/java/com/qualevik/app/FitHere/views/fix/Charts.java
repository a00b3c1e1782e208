/*
 * Static holder for one Context. Call init before Color, or before a ColorPaint constructor that
 * takes a colour, because both resolve colour resource ids through it.
 */
package com.qualevik.app.FitHere.views.fix;

import android.content.Context;

public class Charts {
    static public Context applicationContext;

    static public Context getApplicationContext() {
        return applicationContext;
    }

    static public void init(Context Mcontext) {
        applicationContext = Mcontext;
    }

    static public int Color(int colorId) {
        return getApplicationContext().getResources().getColor(colorId);
    }
}
