package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lh.maschart.ChartConstant;
import com.lh.maschart.ChartType;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the replacement for the chart library's line and flag charts (the library is not
 * served): the plot area, the axes with their labels and the scale that Vw_BKLineChar and
 * Vw_FlagChar share. Values are placed in equal slots from left to right, one slot per x label
 * or value, and scaled between the y axis minimum and maximum. The setters only store; the
 * caller redraws with invalidate().
 */
abstract class AxisChart extends View {

    /**
     * Margins above and below the plot, in pixels. Field initialisers run after super(context),
     * so getContext() is already set here.
     */
    public ChartConstant mConstant = new ChartConstant(getContext());

    ArrayList<String> xLabels = new ArrayList<>();
    ArrayList<Integer> yValues = new ArrayList<>();
    int axisType, lineType;
    int xLabelStep = 1, marginLeft, marginRight, axisWidth = 1;
    int yMin, yMax, yGrid, yDivisions = 4;
    float yK = 1f;
    DecimalFormat yFormat = new DecimalFormat("0");

    final Paint bgPaint = new Paint();
    final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    AxisChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.TRANSPARENT);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(dp(10));
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        pointPaint.setColor(Color.BLUE);
        pointPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.DKGRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(1.5f));
        setWillNotDraw(false);
    }

    /** bgColor is a color resource id; it fills the plot area. */
    public void setChartBgColor(int bgColor) {
        bgPaint.setColor(getContext().getColor(bgColor));
    }

    /** Color resource ids: the fill of the points, and their ring and the line through them. */
    public void setPointColor(int pointColor, int lineColor) {
        pointPaint.setColor(getContext().getColor(pointColor));
        linePaint.setColor(getContext().getColor(lineColor));
        ringPaint.setColor(linePaint.getColor());
    }

    /**
     * labelStep: an x label every labelStep slots (1 = every slot); marginLeft and marginRight:
     * pixels left and right of the plot, the left one holding the y labels; axisWidth: the axis
     * lines' width in pixels (0 draws none).
     */
    public void setXAxis(int labelStep, int marginLeft, int marginRight, int axisWidth) {
        this.xLabelStep = Math.max(1, labelStep);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.axisWidth = axisWidth;
    }

    /**
     * min and max: the values at the bottom and the top of the plot, in the units of the
     * reports; grid: 0 draws no lines across the plot, any other value one at each division;
     * divisions: how many equal steps the labelled y axis has.
     */
    public void setYAxis(int min, int max, int grid, int divisions) {
        this.yMin = min;
        this.yMax = max;
        this.yGrid = grid;
        this.yDivisions = Math.max(1, divisions);
    }

    /** x: the label of each slot; y: the value of each slot. Both lists are copied. */
    public void setReports(ArrayList<String> x, ArrayList<Integer> y) {
        xLabels = x == null ? new ArrayList<String>() : new ArrayList<>(x);
        yValues = y == null ? new ArrayList<Integer>() : new ArrayList<>(y);
    }

    /** One of ChartType.AxisType: how the x labels are shortened. */
    public void setChartStyle(int axisType) {
        this.axisType = axisType;
    }

    /** ChartType.BKLineType.Curvedline joins the points with a curve, any other value straight. */
    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /** Draws the values; x and y are the slot centres and the values' heights in pixels. */
    abstract void drawValues(Canvas canvas, float[] x, float[] y, float baseY);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = marginLeft, right = getWidth() - marginRight;
        float top = mConstant.margin_top, bottom = getHeight() - mConstant.margin_bottom;
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.drawRect(left, top, right, bottom, bgPaint);
        if (axisWidth > 0) {
            axisPaint.setStrokeWidth(axisWidth);
            canvas.drawLine(left, bottom, right, bottom, axisPaint);
            canvas.drawLine(left, top, left, bottom, axisPaint);
        }
        int n = Math.max(xLabels.size(), yValues.size());
        if (n == 0) {
            return;
        }

        // The y labels, right-aligned in the left margin, one at each division.
        float span = yMax > yMin ? yMax - yMin : 1;
        float gap = dp(4);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= yDivisions; i++) {
            float y = bottom - (bottom - top) * i / yDivisions;
            if (yGrid != 0 && i > 0) {
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            canvas.drawText(formatY(yMin + span * i / yDivisions), left - gap,
                    y + textPaint.getTextSize() / 3, textPaint);
        }

        // The x labels, centred under their slots.
        float slot = (right - left) / n;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xLabels.size(); i += xLabelStep) {
            canvas.drawText(shortLabel(xLabels.get(i)), left + slot * (i + 0.5f),
                    bottom + gap + textPaint.getTextSize(), textPaint);
        }

        float[] xs = new float[yValues.size()];
        float[] ys = new float[yValues.size()];
        for (int i = 0; i < xs.length; i++) {
            Integer v = yValues.get(i);
            float h = (bottom - top) * ((v == null ? 0 : v) - yMin) / span;
            xs[i] = left + slot * (i + 0.5f);
            ys[i] = bottom - Math.max(0, Math.min(bottom - top, h));
        }
        drawValues(canvas, xs, ys, bottom);
    }

    /** Joins the points with the line type, then draws each point over the line. */
    void drawLineAndPoints(Canvas canvas, float[] x, float[] y) {
        if (x.length > 1) {
            Path path = new Path();
            path.moveTo(x[0], y[0]);
            for (int i = 1; i < x.length; i++) {
                if (lineType == ChartType.BKLineType.Curvedline) {
                    float mx = (x[i - 1] + x[i]) / 2;
                    path.cubicTo(mx, y[i - 1], mx, y[i], x[i], y[i]);
                } else {
                    path.lineTo(x[i], y[i]);
                }
            }
            canvas.drawPath(path, linePaint);
        }
        float r = dp(3);
        for (int i = 0; i < x.length; i++) {
            canvas.drawCircle(x[i], y[i], r, pointPaint);
            canvas.drawCircle(x[i], y[i], r, ringPaint);
        }
    }

    /** A value in report units as a label: scaled by the factor and formatted by the pattern. */
    String formatY(float value) {
        return yFormat.format(value * yK);
    }

    /** Shortens a label by the axis type; a label that is not in the type's form stays as it is. */
    String shortLabel(String label) {
        String from, to;
        if (axisType == ChartType.AxisType.VALUE) {
            from = "HH:mm";
            to = "HH";
        } else if (axisType == ChartType.AxisType.WEEK) {
            from = "yyyy-MM-dd";
            to = "M/dd";
        } else if (axisType == ChartType.AxisType.MONTH) {
            from = "yyyy-MM-dd";
            to = "dd";
        } else if (axisType == ChartType.AxisType.YEAR) {
            from = "yyyy-MM";
            to = "M";
        } else {
            return label == null ? "" : label;
        }
        try {
            Date date = new SimpleDateFormat(from, Locale.US).parse(label);
            return new SimpleDateFormat(to, Locale.US).format(date);
        } catch (NullPointerException | ParseException e) {
            return label == null ? "" : label;
        }
    }

    float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
