/*
 * Static helpers that measure text with a Paint and reshape date strings. The date getters hand
 * parsing and formatting to DateUtils.formatDate with fixed input and output patterns.
 */
package com.qualevik.app.FitHere.views.fix;

import android.graphics.Paint;
import android.graphics.Rect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DrawUtils {
    /**
     * @param text  文本
     * @param paint 画笔
     * @return 文本的高度
     */
    public static float getTextHeight(String text, Paint paint) {
        return getTextBounds(text, paint).height();
    }

    /**
     * @param text  文本
     * @param paint 画笔
     * @return 文本的宽度
     */
    public static float getTextWidth(String text, Paint paint) {
        return getTextBounds(text, paint).width();
    }

    /**
     * Measures the whole string's bounding box, and as a side effect turns on anti-aliasing on the
     * caller's paint.
     */
    private static Rect getTextBounds(final String text, final Paint paint) {
        Rect mbounds = new Rect();
        paint.setAntiAlias(true);
        final int len = text.length();
        paint.getTextBounds(text, 0, len, mbounds);
        return mbounds;
    }

    /**
     * Parses an HH:mm time and returns only the hour as two digits, so 9:05 gives 09. Null or
     * unparseable input yields an empty string.
     */
    public static String getHour(String timeStr) {
        String hour = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH", Locale.getDefault());
            Date date1 = sdf1.parse(timeStr);


            hour = sdf2.format(date1);
            return hour;
        } catch (NullPointerException | ParseException e) {

        }
        return hour;
    }

    public static String getDateDay(String strDate) {
        return DateUtils.formatDate(strDate, "yyyy-MM-dd", "dd");
    }

    public static String getDateMonth(String strDate) {
        return DateUtils.formatDate(strDate, "yyyy-MM-dd", "MM");
    }

    public static String getDateMonth2(String strDate) {
        return DateUtils.formatDate(strDate, "yyyy-MM", "MM");
    }

    public static String getDateYear(String strDate) {
        return DateUtils.formatDate(strDate, "yyyy-MM", "yyyy");
    }

    /**
     * Builds M/dd from a yyyy-MM-dd string by dropping the month's leading zero, so month 03 with
     * day 07 gives 3/07. The day keeps its zero.
     */
    public static String reFormatDateWithMonth(String strDate) {
        String month = getDateMonth(strDate);
        String day = getDateDay(strDate);
        if(Integer.valueOf(month)<10){
            month=month.substring(1);
        }
        return month+"/"+day;
    }
    /**
     * Works the same way on a yyyy-MM string and gives yyyy/M.
     */
    public static String reFormatDate_YM(String strDate) {
        String year = getDateYear(strDate);
        String month = getDateMonth2(strDate);
        if(Integer.valueOf(month)<10)
            month=month.substring(1);
        return year+"/"+month;
    }

}
