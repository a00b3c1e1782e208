package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.PickerView;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The daily step goal against a watch played at the link. */
@RunWith(RobolectricTestRunner.class)
public class TargetActivityTest {

    @Test
    public void pickedGoalIsSentAndKept() throws Exception {
        AtLink.Connect();
        TargetActivity a = AtLink.Start(TargetActivity.class, new Intent());
        AtLink.Turn((PickerView) a.findViewById(R.id.step_pv), 4); // 8000 -> 10000
        a.findViewById(R.id.right_com).performClick();
        assertEquals(Arrays.asList(AtLink.Frame("25", "0100002710")), AtLink.Sent());
        assertEquals("10000", new SharedPreferenceUtil(a).getTargetStep());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutTheWatchItSaysSoAndStays() throws Exception {
        AtLink.NoWatch();
        TargetActivity a = AtLink.Start(TargetActivity.class, new Intent());
        a.findViewById(R.id.right_com).performClick();
        assertEquals(a.getString(R.string.strId_ble_bnormal), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
