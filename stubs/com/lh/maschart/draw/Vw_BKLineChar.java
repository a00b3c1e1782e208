package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.text.DecimalFormat;

/**
 * Replacement for the chart library's line chart (the library is not served): the values of
 * setReports as points joined by a straight or curved line over the plot background, with the
 * axes and labels of AxisChart.
 */
public class Vw_BKLineChar extends AxisChart {

    public Vw_BKLineChar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The y labels show value × factor formatted by pattern (a DecimalFormat pattern), e.g.
     * (0.1f, "0.0") shows a report of 123 as "12.3".
     */
    public void SetYK(float factor, String pattern) {
        yK = factor;
        yFormat = new DecimalFormat(pattern);
    }

    @Override
    void drawValues(Canvas canvas, float[] x, float[] y, float baseY) {
        drawLineAndPoints(canvas, x, y);
    }
}
