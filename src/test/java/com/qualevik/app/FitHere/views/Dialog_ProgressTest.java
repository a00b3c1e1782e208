/*
 * Starts Dialog_Progress with a 50000 timeout and an end callback that counts into ended, then
 * moves the main looper's clock. The dialog still shows at 49 seconds and is gone at 50, so the
 * timeout is in milliseconds.
 */
package com.qualevik.app.FitHere.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Dialog_ProgressTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity and a count of zero.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int ended;

    private Dialog start() {
        Dialog_Progress.Start(activity, "Measuring", 50000, () -> ended++);
        return ShadowDialog.getLatestDialog();
    }

    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void stopsItselfAtItsTimeout() {
        Dialog dialog = start();
        assertEquals("Measuring", ((TextView) dialog.findViewById(R.id.tv_dlg_progress)).getText().toString());
        wait(49);
        assertTrue(dialog.isShowing());
        wait(1);
        assertFalse(dialog.isShowing());
        assertEquals(1, ended);
    }

    @Test
    public void aResultStopsItBeforeTheTimeout() {
        Dialog dialog = start();
        // Stop is called on Vw_Dialog_Progress, not Dialog_Progress, and still closes the dialog
        // Start showed.
        Vw_Dialog_Progress.Stop(activity, null);
        assertFalse(dialog.isShowing());
        // Sixty seconds is past the 50-second timeout, so a timer left running would have called
        // the callback.
        wait(60);
        assertEquals(0, ended);
    }
}
