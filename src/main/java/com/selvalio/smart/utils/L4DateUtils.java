package com.selvalio.smart.utils;

import java.util.Date;

/**
 * The dates of the health sub-pages, the same as DatesUtils's, and this year.
 */
public class L4DateUtils {

    public static String getDate() {
        return DatesUtils.getDate();
    }

    public static String getDTStr_iToday(String date, int dDays) {
        return DatesUtils.getDTStr_iToday(date, dDays);
    }

    public static String getDate_1to01(String date) {
        return DatesUtils.getDate_1to01(date);
    }

    /** "yyyy". */
    public static String getYear() {
        return DatesUtils.Format("yyyy", new Date());
    }
}
