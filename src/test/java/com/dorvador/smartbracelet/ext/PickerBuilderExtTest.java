/*
 * Shows the app's two default picker dialogs under Robolectric and reads their widgets in layout
 * order. The options picker's title bar and chosen option are checked. The time picker's year
 * wheel must run from the given start year to three years later. collect walks the views
 * depth-first, so the first three TextViews are cancel, title and confirm, and the wheels come
 * after them.
 */
package com.dorvador.smartbracelet.ext;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorvador.smartbracelet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerBuilderExtTest {

    @Test
    public void pickersShowTheirTitleButtonsAndRange() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.Theme_SmartBracelet);
        AppCompatActivity activity = host.setup().get();
        int[] chosen = {-1};
        OptionsPickerView<String> options = OptionsPickerBuilderExtKt.generateDefaultStyleOptionsPickerView(
                activity, Arrays.asList("10min", "20min", "30min"), (o1, o2, o3, v) -> chosen[0] = o1,
                R.string.device_longsit_amind, R.string.mine_cancel, R.string.mine_confirm);
        // Preselects index 2 ("30min"), so tapping confirm must hand 2 to the listener as its
        // first option.
        options.setSelectOptions(2);
        options.show();
        List<View> bar = new ArrayList<>();   // cancel, title, confirm, then the wheels
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bar);
        assertEquals("Cancel Sedentary reminder OK", texts(bar));
        bar.get(2).performClick();
        assertEquals(2, chosen[0]);

        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -3);
        // The listener is null and the title is -1. The time picker's title text is then empty,
        // which gives the double space in "Cancel  OK".
        TimePickerBuilderExtKt.generateDefaultStyleTimePickerView(activity, null, -1,
                R.string.mine_cancel, R.string.mine_confirm, start).show();
        bar.clear();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bar);
        assertEquals("Cancel  OK", texts(bar));
        // The first wheel after the three bar texts, which here is the year.
        NumberPicker year = (NumberPicker) bar.get(3);
        assertEquals(start.get(Calendar.YEAR), year.getMinValue());
        // start is three years before now, so the largest year on the wheel is the current year.
        assertEquals(start.get(Calendar.YEAR) + 3, year.getMaxValue());
    }

    /**
     * Walks depth-first in child order. A NumberPicker or TextView is kept whole and not entered,
     * even though NumberPicker is itself a ViewGroup.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof NumberPicker || view instanceof TextView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String texts(List<View> bar) {
        return ((TextView) bar.get(0)).getText() + " " + ((TextView) bar.get(1)).getText() + " "
                + ((TextView) bar.get(2)).getText();
    }
}
