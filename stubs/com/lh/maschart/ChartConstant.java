package com.lh.maschart;

import android.content.Context;
import android.util.TypedValue;

/**
 * Replacement for the chart library's layout constants (the library is not served): the plot's
 * top and bottom margins in pixels, taken from dp on the view's screen.
 */
public class ChartConstant {
    public float margin_top;
    public float margin_bottom;

    public ChartConstant(Context context) {
        margin_top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        margin_bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
    }
}
