/*
 * Shows Vw_Dialog_Privacy with listeners that append their names to called, then taps disagree.
 * The dialog must close, only the cancel listener may run, and no privacy consent may be stored.
 */
package com.qualevik.app.FitHere.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Vw_Dialog_PrivacyTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * An array so the listener lambdas can append to it; the joined text also shows the order of
     * calls.
     */
    private final String[] called = {""};

    private Vw_Dialog_Privacy show() {
        Vw_Dialog_Privacy dialog = new Vw_Dialog_Privacy(activity);
        dialog.setOnOKClickListener(() -> called[0] += "ok");
        dialog.setOnCancelClickListener(() -> called[0] += "cancel");
        dialog.show();
        return dialog;
    }

    @Test
    public void disagreeStoresNothing() {
        Vw_Dialog_Privacy dialog = show();
        dialog.findViewById(R.id.btn_dlg_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cancel", called[0]);
        assertFalse(new SharedPreferenceUtil(activity).getPrivacyEnable());
    }
}
