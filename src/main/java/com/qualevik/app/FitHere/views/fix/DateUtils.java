package com.qualevik.app.FitHere.views.fix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date string conversions for the charts.
 */
public class DateUtils {

    /**
     * Re-formats a date string from one pattern to another, e.g. ("2020-03-07", "yyyy-MM-dd",
     * "MM") gives "03". Returns "" for null or unparseable input.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
        } catch (NullPointerException | ParseException e) {
            return "";
        }
    }
}
