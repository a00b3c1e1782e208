/*
 * Turns a size in dp into pixels by the context's display density: at density 2.0, 10 dp gives 20
 * px.
 */
package com.qualevik.app.FitHere.views.fix;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen unit conversions for the charts.
 */
public class UiUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
