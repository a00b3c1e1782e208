/*
 * Each call builds a new picker from the bigkoo pickerview library, fills its columns, selects the
 * starting item and shows it. The user's choice goes to the caller's listener, which gets the
 * selected indexes into the lists passed in.
 */
package com.qualevik.app.FitHere.views.picker;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.List;

/**
 * Shows the profile screen's bottom pickers: one column of choices (with a unit label or not),
 * two columns with a label each (feet and inches), and the birthday.
 */
public class PickerBuilderUtils {

    public static void showPicker(Context context, String title, int index, List<String> items,
                                  OnOptionsSelectListener listener) {
        // A null label leaves the single column without a unit label.
        showPicker(context, title, index, items, null, listener);
    }

    public static void showPicker(Context context, String title, int index, List<String> items,
                                  String label, OnOptionsSelectListener listener) {
        OptionsPickerView<String> picker = new OptionsPickerBuilder(context, listener)
                .setTitleText(title)
                .setLabels(label, null, null)
                .build();
        // The items go in first, because the start index selects among them.
        picker.setPicker(items);
        picker.setSelectOptions(index);
        picker.show();
    }

    public static void showPicker(Context context, String title, int index1, List<String> items1,
                                  int index2, List<String> items2, String label1, String label2,
                                  OnOptionsSelectListener listener) {
        OptionsPickerView<String> picker = new OptionsPickerBuilder(context, listener)
                .setTitleText(title)
                .setLabels(label1, label2, null)
                .build();
        // These columns are set with setNPicker, so they do not depend on each other: picking feet
        // leaves the inch list the same. The third column is null, so only two are shown.
        picker.setNPicker(items1, items2, null);
        picker.setSelectOptions(index1, index2);
        picker.show();
    }

    /** A date from 1900-01-01 to today, starting on the given day (today when it is null). */
    public static void showBirthdayPicker(Context context, OnTimeSelectListener listener,
                                          Calendar selected) {
        // Without clear(), the current time of day would carry into the start date. Clearing
        // zeroes the hour, minute, second and millisecond, so the range begins at midnight on 1
        // January 1900.
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(1900, Calendar.JANUARY, 1);
        // The end of the range is now, so no birthday later than today can be picked.
        TimePickerView picker = new TimePickerBuilder(context, listener)
                .setRangDate(start, Calendar.getInstance())
                .build();
        picker.setDate(selected);
        picker.show();
    }
}
