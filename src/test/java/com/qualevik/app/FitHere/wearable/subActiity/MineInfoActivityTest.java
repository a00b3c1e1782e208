package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.R;
import com.selvalio.smart.L4M;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen against a watch played at the link: shown in the stored units, picked values sent. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {

    private static void profile(String unit) {
        L4M.SaveUser_Unit(unit);
        L4M.SaveUser_TimeMode("24");
        L4M.SaveUser_Gender("1");
        L4M.SaveUser_Height_Fix("170.0");
        L4M.SaveUser_Weight_Fix("60.0");
        L4M.SaveUser_Birthday_Fix("2000-05-01");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** UserParaSet's frame: male, age, height cm, weight kg. */
    private static String userPara(int birthYear, int cm, int kg) {
        int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
        return AtLink.Frame("06", String.format("0100%02X%02X%02X", age, cm, kg));
    }

    private static String last(List<String> frames) {
        return frames.get(frames.size() - 1);
    }

    @Test
    public void metricShownAndHeightAndBirthdaySent() throws Exception {
        PlayedWatch watch = AtLink.Connect();
        profile("CM KG");
        MineInfoActivity a = AtLink.Start(MineInfoActivity.class, new Intent());
        assertEquals("170CM 60KG CM KG 24-hour 2000-05-01", text(a, R.id.tv_height) + " " + text(a, R.id.tv_weight)
                + " " + text(a, R.id.tv_unit) + " " + text(a, R.id.tv_time) + " " + text(a, R.id.tv_birthday));
        a.findViewById(R.id.rl_height).performClick();
        AtLink.Pick(145); // 180 cm
        assertEquals("180.0", L4M.GetUser_Height_Fix());
        assertEquals(userPara(2000, 180, 60), last(AtLink.Sent()));
        a.findViewById(R.id.rl_birthday).performClick();
        AtLink.Pick(1990, Calendar.MAY, 1);
        assertEquals("1990-05-01", L4M.GetUser_Birthday_Fix());
        assertEquals(userPara(1990, 180, 60), last(AtLink.Sent()));
        watch.Says("06", "0101");
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the spinner closed on SetUserPara OK
    }

    @Test
    public void imperialShownPickedInFeetAndUnitsSentAndSavedOnOk() throws Exception {
        PlayedWatch watch = AtLink.Connect();
        profile("IN LB");
        MineInfoActivity a = AtLink.Start(MineInfoActivity.class, new Intent());
        assertEquals("5'6\"ft-in 132LB IN LB", text(a, R.id.tv_height) + " " + text(a, R.id.tv_weight) + " " + text(a, R.id.tv_unit));
        a.findViewById(R.id.rl_height).performClick();
        AtLink.Pick(4, 6); // 5 ft 6 in
        assertEquals("167.64", L4M.GetUser_Height_Fix());
        assertEquals(userPara(2000, 167, 60), last(AtLink.Sent()));
        a.findViewById(R.id.rl_unit).performClick();
        AtLink.Pick(0); // CM KG
        assertEquals(AtLink.Frame("02", "01000000"), last(AtLink.Sent()));
        assertEquals("IN LB", L4M.GetUser_Unit()); // saved only on the watch's OK
        watch.Says("02", "0101");
        assertEquals("CM KG", L4M.GetUser_Unit());
        assertEquals("167CM", text(a, R.id.tv_height));
    }

    @Test
    public void withoutTheWatchNoPickerOpensAndARefusedSendClosesTheSpinner() throws Exception {
        AtLink.NoWatch();
        profile("CM KG");
        MineInfoActivity a = AtLink.Start(MineInfoActivity.class, new Intent());
        a.findViewById(R.id.rl_height).performClick();
        assertEquals(a.getString(R.string.strId_not_conn), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.rl_gender).performClick(); // the gender picker needs no watch, its send does
        AtLink.Pick(1);
        assertEquals("0", L4M.GetUser_Gender());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
