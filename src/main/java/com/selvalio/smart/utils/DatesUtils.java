package com.selvalio.smart.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the pages show and query them: "yyyy-MM-dd" (a day written "yyyy-M-d" is read too).
 */
public class DatesUtils {

    /** Today. */
    public static String getDate() {
        return Format("yyyy-MM-dd", new Date());
    }

    /** The day dDays after date (before, when negative); date itself when it is no day. */
    public static String getDTStr_iToday(String date, int dDays) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(Parse("yyyy-M-d", date));
            day.add(Calendar.DAY_OF_MONTH, dDays);
            return Format("yyyy-MM-dd", day.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /** The day with two-digit month and day ("2024-3-5" gives "2024-03-05"). */
    public static String getDate_1to01(String date) {
        return getDTStr_iToday(date, 0);
    }

    /** ms from start to end ("yyyy-MM-dd HH:mm:ss"); 0 when either is no time. */
    public static long getLongTime(String start, String end) {
        try {
            return Parse("yyyy-MM-dd HH:mm:ss", end).getTime() - Parse("yyyy-MM-dd HH:mm:ss", start).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    static String Format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date Parse(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }
}
