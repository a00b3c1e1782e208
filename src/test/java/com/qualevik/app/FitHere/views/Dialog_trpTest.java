/*
 * Stores a countdown of "2" through SharedPreferenceUtil, shows Dialog_trp and steps the main
 * looper a second at a time. The count reads 2, then 1, and after the second step the dialog
 * closes and calls its end callback with 0.
 */
package com.qualevik.app.FitHere.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Dialog_trpTest {

    @Test
    public void countsDownTheSecondsSetInSportSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SharedPreferenceUtil(activity).setReciprocal("2");
        // -1 marks that the end callback has not run; the array lets the lambda write to it.
        final int[] ended = {-1};
        Dialog_trp dialog = new Dialog_trp(activity);
        dialog.show();
        // Set after show but before any looper time passes, so the callback is in place before the
        // count ends.
        dialog.set_EndCB(value -> ended[0] = value);
        TextView count = dialog.findViewById(R.id.tv_dlg_count);
        assertEquals("2", count.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", count.getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(-1, ended[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(0, ended[0]);
    }
}
