package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.R;
import com.selvalio.smart.controller.Watch_Clock;
import com.selvalio.smart.db.database.AlarmClockDaoImpl;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The alarm list and the alarm editor against a watch played at the link. */
@RunWith(RobolectricTestRunner.class)
public class ClockDataActivityTest {

    @Before
    public void newStore() throws Exception {
        AtLink.Forget(AlarmClockDaoImpl.class, "mInstance");
    }

    private static void press(Switch s) {
        s.setPressed(true);
        s.performClick();
    }

    @Test
    public void aSwitchSetsTheAlarmWithItsDefaultsAndARowOpensTheEditor() throws Exception {
        PlayedWatch watch = AtLink.Connect();
        ClockDataActivity a = AtLink.Start(ClockDataActivity.class, new Intent());
        press((Switch) a.findViewById(R.id.cb_clock2));
        // alarm 2 on at 0:00, snooze 10 min, Monday to Saturday
        assertEquals(Arrays.asList(AtLink.Frame("05", "010201" + "0000" + "0A" + "7E")), AtLink.Sent());
        watch.Says("05", "0101");
        assertTrue(Watch_Clock.GetTempClockAllData(a, AtLink.MAC).mSW2);
        a.findViewById(R.id.clock_lay_three).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals("2 1", editor.getIntExtra("clock_id", -1) + " " + editor.getIntExtra("clock_switch", -1));
    }

    @Test
    public void theEditorSetsTimeWeekdaysAndNoSnooze() throws Exception {
        PlayedWatch watch = AtLink.Connect();
        ClockNewActivity a = AtLink.Start(ClockNewActivity.class,
                new Intent().putExtra("clock_id", 1).putExtra("clock_switch", 0));
        a.findViewById(R.id.clock_set_checkbox_monday).performClick();
        a.findViewById(R.id.clock_set_checkbox_friday).performClick();
        a.findViewById(R.id.lay_clock).performClick();
        shadowOf(AtLink.App()).getLatestPopupWindow().getContentView().findViewById(R.id.tt_wu_time).performClick();
        a.findViewById(R.id.btn_right).performClick();
        // alarm 1 on at 7:30 (the default), no snooze, Monday and Friday
        assertEquals(Arrays.asList(AtLink.Frame("05", "010101" + "071E" + "00" + "22")), AtLink.Sent());
        assertFalse(a.isFinishing());
        watch.Says("05", "0101");
        assertTrue(a.isFinishing());
        Watch_Clock.ClockPageData saved = Watch_Clock.GetTempClockData(a, AtLink.MAC, 1);
        assertEquals("7:30 0", saved.mHour + ":" + saved.mMinute + " " + saved.mInterval);
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 1, 0, 0}, saved.mWeeks);
    }

    @Test
    public void withoutTheWatchTheSwitchGoesBackAndNoDayIsRefused() throws Exception {
        AtLink.NoWatch();
        ClockDataActivity list = AtLink.Start(ClockDataActivity.class, new Intent());
        Switch s = (Switch) list.findViewById(R.id.cb_clock0);
        press(s);
        assertEquals(list.getString(R.string.strId_ble_bnormal), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isChecked());
        ClockNewActivity editor = AtLink.Start(ClockNewActivity.class, new Intent().putExtra("clock_id", 0));
        editor.findViewById(R.id.btn_right).performClick();
        assertEquals(editor.getString(R.string.strId_select_cycle), ShadowToast.getTextOfLatestToast());
    }
}
