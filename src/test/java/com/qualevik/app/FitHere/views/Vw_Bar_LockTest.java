/*
 * Slides the lock bar's thumb with down, move and up events at height 50, starting from x 40, on a
 * bar 500 wide. A slide to 300 opens nothing, one to 490 calls the listener once, and a later
 * slide to 200 opens nothing more.
 */
package com.qualevik.app.FitHere.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Vw_Bar_LockTest {
    private final Vw_Bar_Lock bar =
            new Vw_Bar_Lock(Robolectric.buildActivity(Activity.class).setup().get(), null);
    private int opened;

    /**
     * All three events share down time 0 and are 10 ms apart.
     */
    private void slide(float toX) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void opensOnlyOnAFullSlide() {
        bar.layout(0, 0, 500, 100);
        bar.setOnLockOpenListener(mode -> opened++);

        slide(300);
        assertEquals(0, opened);
        slide(490);
        assertEquals(1, opened);
        // The thumb went back to the start: a short slide from there opens nothing.
        slide(200);
        assertEquals(1, opened);
    }
}
