package com.qualevik.app.FitHere.views.picker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The choices of the profile screen's pickers. The callers rely on the order: sex male first,
 * time format 24h first, units metric first. Numbers are whole numbers as text; the centimetre
 * list starts at 35 so that index 135, the profile's fallback, is 170 cm.
 */
public class PickerDataUtils {

    public static List<String> getSexItems() {
        return Arrays.asList("Male", "Female");
    }

    public static List<String> getTimeFormatShowItems() {
        return Arrays.asList("24h", "12h");
    }

    public static List<String> getUnitItems() {
        return Arrays.asList("CM KG", "IN LB");
    }

    public static List<String> getHeightCMShowItems() {
        return numbers(35, 250);
    }

    public static List<String> getHeightFtShowItems() {
        return numbers(1, 8);
    }

    public static List<String> getHeightInShowItems() {
        return numbers(0, 11);
    }

    /** Kilograms from 20 to 255, or pounds from 44 to 562. */
    public static List<String> getWeightShowItems(boolean metric) {
        return metric ? numbers(20, 255) : numbers(44, 562);
    }

    private static List<String> numbers(int from, int to) {
        List<String> items = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }
}
