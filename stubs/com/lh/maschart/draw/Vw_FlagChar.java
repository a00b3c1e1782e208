package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Replacement for the chart library's flag chart (the library is not served): each value above
 * 0 of setReports as a pole from the x axis with a flag and the value at its top; the tops are
 * joined by a straight or curved line. A 0 is a slot without a measurement and is left empty.
 * Axes and labels as in AxisChart.
 */
public class Vw_FlagChar extends AxisChart {

    public Vw_FlagChar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void drawValues(Canvas canvas, float[] x, float[] y, float baseY) {
        int n = 0;
        for (Integer v : yValues) {
            if (v != null && v > 0) {
                n++;
            }
        }
        float[] fx = new float[n];
        float[] fy = new float[n];
        int[] fv = new int[n];
        for (int i = 0, j = 0; i < x.length; i++) {
            Integer v = yValues.get(i);
            if (v != null && v > 0) {
                fx[j] = x[i];
                fy[j] = y[i];
                fv[j++] = v;
            }
        }

        float flagW = dp(8), flagH = dp(6);
        Path flag = new Path();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            canvas.drawLine(fx[i], baseY, fx[i], fy[i], ringPaint);
            flag.reset();
            flag.moveTo(fx[i], fy[i]);
            flag.lineTo(fx[i] + flagW, fy[i] + flagH / 2);
            flag.lineTo(fx[i], fy[i] + flagH);
            flag.close();
            canvas.drawPath(flag, pointPaint);
            canvas.drawText(formatY(fv[i]), fx[i], fy[i] - dp(5), textPaint);
        }
        drawLineAndPoints(canvas, fx, fy);
    }
}
