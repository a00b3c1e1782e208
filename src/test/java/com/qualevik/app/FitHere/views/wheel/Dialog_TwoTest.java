/*
 * Opens a single-wheel picker dialog, drags its wheel up one row with touch events, and checks the
 * value and unit handed to the OK listener.
 */
package com.qualevik.app.FitHere.views.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Dialog_TwoTest {

    @Test
    public void dragsTheWheelOneRowAndHandsTheValueOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sport settings' countdown: 1 to 10 s, now 3 s (index 2).
        Dialog_Two dialog = new Dialog_Two(activity, "Countdown", -1, 1, 10, 0, 0, 2, 0, new String[]{"s"});
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        final String[] picked = {null};
        dialog.setOnOKClickListener((value, key) -> picked[0] = value + key);
        dialog.show();

        PickerView wheel = dialog.findViewById(R.id.pv_dlg_first);
        // One row is 40 dp, converted to pixels with the display density so the drag moves exactly
        // one step.
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        // Down, a move up by one row, and up at the same point form the drag, and moving up one
        // row advances the selection by one, so 3 becomes 4.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200 - row, 0));
        dialog.findViewById(R.id.btn_dlg_ok).performClick();

        assertEquals("4s", picked[0]);
    }
}
