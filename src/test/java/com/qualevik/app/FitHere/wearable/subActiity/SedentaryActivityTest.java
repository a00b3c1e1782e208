package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.PickerView;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sedentary and drink reminder intervals against a watch played at the link. */
@RunWith(RobolectricTestRunner.class)
public class SedentaryActivityTest {

    /** 1 h 30 min picked and saved: the set (90 minutes, then a read) goes out, the watch says OK. */
    private static Activity interval(Class<? extends Activity> screen, String cmd) throws Exception {
        PlayedWatch watch = AtLink.Connect();
        Activity a = AtLink.Start(screen, new Intent());
        AtLink.Turn((PickerView) a.findViewById(R.id.second_pv), 3); // 00 -> 30
        a.findViewById(R.id.tt_right_com).performClick();
        assertEquals(AtLink.Frame(cmd, "015A"), AtLink.Sent().get(0));
        assertFalse(a.isFinishing());
        watch.Says(cmd, "0101");
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void sedentaryIntervalSentAndSavedOnTheWatchsOk() throws Exception {
        SharedPreferenceUtil sp = new SharedPreferenceUtil(interval(SedentaryActivity.class, "0B"));
        assertEquals("01:30", sp.getSedHour() + ":" + sp.getSedMinute());
    }

    @Test
    public void drinkIntervalSentAndSavedOnTheWatchsOk() throws Exception {
        SharedPreferenceUtil sp = new SharedPreferenceUtil(interval(DrinkWaterActivity.class, "0C"));
        assertEquals("01:30", sp.getDrinkHour() + ":" + sp.getDrinkMinute());
    }

    @Test
    public void underTenMinutesIsRefusedAndTheSpinnerCloses() throws Exception {
        AtLink.Connect();
        SedentaryActivity a = AtLink.Start(SedentaryActivity.class, new Intent());
        AtLink.Turn((PickerView) a.findViewById(R.id.minute_pv), -1); // 01 -> 00 h
        a.findViewById(R.id.tt_right_com).performClick();
        assertEquals(a.getString(R.string.strId_tixing_time), ShadowToast.getTextOfLatestToast());
        assertTrue(AtLink.Sent().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
