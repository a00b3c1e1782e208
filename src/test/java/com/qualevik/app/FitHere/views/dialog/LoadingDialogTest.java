/*
 * Shows a LoadingDialog and sets its text, checks that the spinner's animation runs and the text
 * shows, then checks that back does not close the dialog and dismiss does.
 */
package com.qualevik.app.FitHere.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsSpinningAndBlocksUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.showDialog();
        dialog.updateText("Syncing");

        assertTrue(dialog.isShowing());
        ImageView spinner = dialog.findViewById(R.id.iv_dlg_progress);
        // The spinner is the ImageView's background, which must be an AnimationDrawable that is
        // already running.
        assertTrue(((AnimationDrawable) spinner.getBackground()).isRunning());
        assertEquals("Syncing", ((TextView) dialog.findViewById(R.id.tv_dlg_progress)).getText().toString());

        dialog.onBackPressed();
        // Back is swallowed, so only dismiss closes the dialog.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
