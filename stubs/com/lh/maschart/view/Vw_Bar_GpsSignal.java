package com.lh.maschart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Replacement for the chart library's signal bar (the library is not served): a name followed by
 * max bars of rising height, the first level of them filled, like a phone's signal meter.
 * Each setter redraws the view.
 */
public class Vw_Bar_GpsSignal extends View {

    private String name = "";
    private int level, max;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Vw_Bar_GpsSignal(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(dp(12));
        onPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        offPaint.setColor(Color.LTGRAY);
        setWillNotDraw(false);
    }

    public void SetBarName(String name) {
        this.name = name == null ? "" : name;
        invalidate();
    }

    /** level of max bars are filled; level is kept within 0..max. */
    public void SetValue(int level, int max) {
        this.max = Math.max(0, max);
        this.level = Math.max(0, Math.min(this.max, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float x = getPaddingLeft();
        float bottom = h - getPaddingBottom();
        float top = getPaddingTop();
        canvas.drawText(name, x, (top + bottom) / 2 + textPaint.getTextSize() / 3, textPaint);
        x += textPaint.measureText(name) + dp(4);

        float barW = dp(4), space = dp(2);
        for (int i = 0; i < max; i++) {
            float barTop = bottom - (bottom - top) * (i + 1) / max;
            canvas.drawRect(x, barTop, x + barW, bottom, i < level ? onPaint : offPaint);
            x += barW + space;
        }
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
