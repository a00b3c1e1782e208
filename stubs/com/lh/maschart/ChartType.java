package com.lh.maschart;

/**
 * Replacement for the chart library's chart type constants (the library is not served): the
 * x axis types and the line types the line and flag charts take.
 */
public class ChartType {

    /**
     * What the x labels of setChartStyle are: VALUE times ("HH:mm", shown as the hour), WEEK
     * and MONTH days ("yyyy-MM-dd", shown as "M/dd" and "dd"), YEAR months ("yyyy-MM", shown as
     * "M"). Any other value shows the labels as given.
     */
    public static class AxisType {
        public static final int VALUE = 1;
        public static final int WEEK = 2;
        public static final int MONTH = 3;
        public static final int YEAR = 4;
    }

    /**
     * How setLineType joins the points: Curvedline with a smooth curve, any other value with
     * straight lines.
     */
    public static class BKLineType {
        public static final int Curvedline = 1;
    }
}
