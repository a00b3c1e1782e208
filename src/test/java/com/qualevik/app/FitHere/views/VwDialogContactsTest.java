/*
 * Taps OK on VwDialogContacts, which must run its listener once and hide the button row, then
 * reports progress. A value of 25 sent from another thread shows "25%" after the main looper runs,
 * and 100 closes the dialog.
 */
package com.qualevik.app.FitHere.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VwDialogContactsTest {

    @Test
    public void okStartsThePushWhoseProgressClosesTheDialogAt100() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VwDialogContacts dialog = new VwDialogContacts(activity, "Contacts");
        final int[] started = {0};
        dialog.setOnOKClickListener(() -> started[0]++);
        dialog.show();
        dialog.findViewById(R.id.btn_dlg_ok).performClick();
        assertEquals(1, started[0]);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_dlg_buttons).getVisibility());

        // The push reports from its own thread.
        Thread push = new Thread(() -> dialog.setProgress(25.0f));
        push.start();
        push.join();
        // Runs the main looper so an update posted there from the other thread is applied before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25%", ((TextView) dialog.findViewById(R.id.tv_dlg_percent)).getText().toString());
        assertTrue(dialog.isShowing());

        // Called on the test's own thread, and the dialog is closed with no looper idling.
        dialog.setProgress(100f);
        assertFalse(dialog.isShowing());
    }
}
