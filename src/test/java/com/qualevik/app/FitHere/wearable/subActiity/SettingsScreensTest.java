/*
 * Starts the profile, step goal, reminder and alarm screens with Robolectric and presses their
 * views and wheels. Each test first calls connect (a played watch, its sync settled) or noWatch.
 * Frames are read back from the application's tjdsmart.BT_SendDATA broadcasts and compared with
 * frames built by BtPP_CH.Build_BrltFramePkg, so expected and sent frames share one format. The
 * watch's answers go in through watch.Says. Before each test, newStores uses reflection to empty
 * two static stores, which otherwise carry state from an earlier test into the next one.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.utils.AntiShake;
import com.qualevik.app.FitHere.views.PickerView;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_Clock;
import com.selvalio.smart.db.database.AlarmClockDaoImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile, step goal, reminder and alarm screens, started as their callers start them, against
 * a watch played at the link (or none); checked by the frames they hand the link and what they keep.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The same address is used to read saved alarm data back, so it has to match the connected
     * watch.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    private PlayedWatch watch;

    @Before
    public void newStores() throws Exception {
        // Static fields outlive each test's Application, so the alarm DAO singleton is dropped and
        // the AntiShake lastTimes map is emptied; otherwise a first tap could be held back by an
        // earlier test's tap time.
        Static(AlarmClockDaoImpl.class, "mInstance").set(null, null); // an earlier test's app opened it
        ((Map<?, ?>) Static(AntiShake.class, "lastTimes").get(null)).clear(); // the clock starts anew
    }

    /** The watch connected, its sync over, nothing sent since. */
    private void connect() throws Exception {
        // Settle lets the connection sync finish; the broadcasts are then cleared so that sent(),
        // last() and sent().get(0) see only frames caused by the test itself.
        watch = PlayedWatch.Connected(MAC);
        watch.Settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    /** No watch: a new link and store for the test's app (whose start ran L4M.Init). */
    private static void noWatch() throws Exception {
        // Points NordicApp at this test's Application and starts a new link with no watch, then
        // drops the ICC_APPData singleton so it is rebuilt for this app.
        NordicApp.setApp(RuntimeEnvironment.getApplication());
        PlayedWatch.NewLink();
        Static(ICC_APPData.class, "mInstance").set(null, null);
    }

    /**
     * Returns the declared field made accessible; callers pass null as the receiver because each
     * field read here is static.
     */
    private static Field Static(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * setClass is applied to the given intent, so extras from an intent another screen started
     * (the alarm editor's) are kept while the target class is forced.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String frame(String cmd, String param) {
        return BtPP_CH.Build_BrltFramePkg("AB", cmd, "", param);
    }

    /** The frames the app handed the link for the watch, in order. */
    private static List<String> sent() {
        // Frames from every matching broadcast are joined in broadcast order, and one broadcast
        // may carry several frames.
        List<String> frames = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("tjdsmart.BT_SendDATA".equals(i.getAction()))
                for (String f : i.getStringArrayExtra("BtSendDat_d0"))
                    frames.add(f);
        return frames;
    }

    /**
     * If nothing was sent, get(-1) throws and the test fails at this point.
     */
    private static String last() {
        List<String> frames = sent();
        return frames.get(frames.size() - 1);
    }

    /** Sets the open picker dialog's wheels to these values and confirms. */
    private static void pick(int... values) {
        // The dialog content's first child holds a bar at index 0, whose third child is the
        // confirm button, and the wheel row at index 1. Values go to the NumberPickers in order,
        // and other children use no value, so values needs at least one entry per picker.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0, k = 0; i < wheels.getChildCount(); i++)
            if (wheels.getChildAt(i) instanceof NumberPicker)
                ((NumberPicker) wheels.getChildAt(i)).setValue(values[k++]);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // Runs the looper so the send posted by the confirm is broadcast before the caller
        // asserts.
        PlayedWatch.Idle();
    }

    /** Drags the wheel up by this many rows and lets go. */
    private static void turn(Activity a, int wheelId, int rows) {
        PickerView wheel = (PickerView) a.findViewById(wheelId);
        // Each row is 40 dp. At density 1, rows = 4 moves the finger from y = 1000 to y = 840, an
        // upward drag; a negative count gives a downward drag.
        float y = 1000 - rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The events go straight to onTouchEvent, so down, move and up reach the wheel in that
        // order without view dispatch.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y, 0));
    }

    /**
     * Texts are joined by single spaces and trimmed, so an empty last view adds no trailing space
     * to the compared string.
     */
    private static String shown(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids)
            s.append(((TextView) a.findViewById(id)).getText()).append(' ');
        return s.toString().trim();
    }

    /** The last frame sent is UserParaSet's: male, age, height cm, weight kg. */
    private static void sentUserPara(int birthYear, int cm, int kg) {
        // Age is the current year minus the birth year. Each of age, cm and kg is written as two
        // hex digits, for example 180 cm as B4 and 60 kg as 3C.
        int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
        assertEquals(frame("06", String.format("0100%02X%02X%02X", age, cm, kg)), last());
    }

    /** As a finger does: the alarm list sends only what the user switched. */
    private static Switch press(Activity a, int id) {
        // The switch is marked pressed before the click because the list sends only what the user
        // switched; press returns the switch so callers can check its state afterwards.
        Switch s = (Switch) a.findViewById(id);
        s.setPressed(true);
        s.performClick();
        return s;
    }

    @Test
    public void profileShownInMetricThenImperialAndEachPickSent() throws Exception {
        connect();
        // The values are saved before the screen starts so it shows them in setup.
        L4M.SaveUser_Height_Fix("170.0");
        L4M.SaveUser_Weight_Fix("60.0");
        L4M.SaveUser_Birthday_Fix("2000-05-01");
        MineInfoActivity a = start(MineInfoActivity.class, new Intent());
        assertEquals("170CM 60KG CM KG 24-hour 2000-05-01", shown(a, R.id.tv_height, R.id.tv_weight, R.id.tv_unit, R.id.tv_time, R.id.tv_birthday));
        a.findViewById(R.id.rl_height).performClick();
        pick(145); // 180 cm
        sentUserPara(2000, 180, 60);
        a.findViewById(R.id.rl_birthday).performClick();
        pick(1990, Calendar.MAY, 1);
        sentUserPara(1990, 180, 60);
        // The watch's OK for the 06 frame closes the waiting dialog.
        watch.Says("06", "0101");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.rl_unit).performClick();
        pick(1); // IN LB, kept once the watch says OK
        // The unit frame has gone out, but L4M still holds CM KG until the watch agrees.
        assertEquals(frame("02", "01000001") + " CM KG", last() + " " + L4M.GetUser_Unit());
        watch.Says("02", "0101");
        // After the OK, 180 cm is shown as 5'10" (70.9 in, inches truncated) and 60 kg as 132 LB
        // (132.3 truncated).
        assertEquals("5'10\"ft-in 132LB IN LB", shown(a, R.id.tv_height, R.id.tv_weight, R.id.tv_unit));
        a.findViewById(R.id.rl_weight).performClick();
        pick(110); // 154 lb
        // 154 lb is sent as 69 kg, since 154 / 2.2046 = 69.85 is truncated.
        sentUserPara(1990, 180, 69);
    }

    @Test
    public void theWatchRefusingTheUnitClosesTheWait() throws Exception {
        connect();
        MineInfoActivity a = start(MineInfoActivity.class, new Intent());
        a.findViewById(R.id.rl_unit).performClick();
        pick(1); // IN LB
        // A 00 status refuses the change: the wait closes and the unit shown stays CM KG.
        watch.Says("02", "0100");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("CM KG", shown(a, R.id.tv_unit));
    }

    @Test
    public void thePickedStepGoalIsSentAndKept() throws Exception {
        connect();
        TargetActivity a = start(TargetActivity.class, new Intent());
        // Four rows raise the goal by 2000, 500 steps per row.
        turn(a, R.id.step_pv, 4); // 8000 -> 10000
        a.findViewById(R.id.right_com).performClick();
        // 0x2710 is 10000. The goal is saved and the screen closes without waiting for the watch.
        assertEquals(frame("25", "0100002710"), last());
        assertEquals("10000", new SharedPreferenceUtil(a).getTargetStep());
        assertTrue(a.isFinishing());
    }

    /** 1 h 30 min picked: the set (90 minutes) goes out, the screen keeps it and closes on the watch's OK. */
    private SharedPreferenceUtil interval(Class<? extends Activity> screen, String cmd) {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        SystemClock.sleep(1000); // past the tap guard of the screen before
        Activity a = start(screen, new Intent());
        // Three rows move the minutes by 30, 10 per row, and the hours stay at their default of 1.
        turn(a, R.id.second_pv, 3); // 00 -> 30
        a.findViewById(R.id.tt_right_com).performClick();
        // 0x5A is 90 minutes. This is the first frame since the clear at the top of interval.
        assertEquals(frame(cmd, "015A"), sent().get(0));
        assertFalse(a.isFinishing());
        watch.Says(cmd, "0101");
        assertTrue(a.isFinishing());
        return new SharedPreferenceUtil(a);
    }

    @Test
    public void sedentaryAndDrinkIntervalsSentAndSavedOnTheWatchsOk() throws Exception {
        connect();
        SharedPreferenceUtil sp = interval(SedentaryActivity.class, "0B");
        assertEquals("01:30", sp.getSedHour() + ":" + sp.getSedMinute());
        sp = interval(DrinkWaterActivity.class, "0C");
        assertEquals("01:30", sp.getDrinkHour() + ":" + sp.getDrinkMinute());
    }

    @Test
    public void anAlarmSetFromTheListWithItsDefaultsAndFromTheEditorWithItsWeekdays() throws Exception {
        connect();
        ClockDataActivity list = start(ClockDataActivity.class, new Intent());
        // In the weekday byte 0x7E, bits 1 to 6 are set, so bit 0 is left for Sunday; 0x0A is the
        // 10-minute snooze.
        press(list, R.id.cb_clock2);
        // alarm 2 on at 0:00, snooze 10 min, Monday to Saturday
        assertEquals(frame("05", "010201" + "0000" + "0A" + "7E"), last());
        watch.Says("05", "0101");
        assertTrue(Watch_Clock.GetTempClockAllData(list, MAC).mSW2);
        list.findViewById(R.id.clock_lay_two).performClick();
        // The editor is started from the intent the list started, so the chosen alarm's extras go
        // with it.
        ClockNewActivity a = start(ClockNewActivity.class, shadowOf(list).getNextStartedActivity());
        // one title bar, the screen's own, and each weekday's label whole on a 320 dp phone
        assertNull(a.getSupportActionBar());
        assertEquals(1, ((TextView) a.findViewById(R.id.clock_set_checkbox_sunday)).getLineCount());
        a.findViewById(R.id.clock_set_checkbox_monday).performClick();
        a.findViewById(R.id.clock_set_checkbox_friday).performClick();
        a.findViewById(R.id.lay_clock).performClick();
        // lay_clock opens a popup, and picking its tt_wu_time item gives the 00 snooze byte in the
        // frame below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tt_wu_time).performClick();
        a.findViewById(R.id.btn_right).performClick();
        // alarm 1 on at 7:30 (the default), no snooze, Monday and Friday
        assertEquals(frame("05", "010101" + "071E" + "00" + "22"), last());
        watch.Says("05", "0101");
        assertTrue(a.isFinishing());
        Watch_Clock.ClockPageData saved = Watch_Clock.GetTempClockData(a, MAC, 1);
        assertEquals("7:30 0", saved.mHour + ":" + saved.mMinute + " " + saved.mInterval);
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 1, 0, 0}, saved.mWeeks);
    }

    @Test
    public void withoutTheWatchNothingIsSetAndTheScreenSaysSo() throws Exception {
        noWatch();
        MineInfoActivity info = start(MineInfoActivity.class, new Intent());
        info.findViewById(R.id.rl_height).performClick();
        // Without a watch, the height picker is refused up front with a toast and no dialog opens.
        assertEquals(info.getString(R.string.strId_not_conn), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        info.findViewById(R.id.rl_gender).performClick(); // the gender picker needs no watch, its send does
        pick(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Sends that are tried without a link give a different message than the not-connected
        // toast.
        String noLink = info.getString(R.string.strId_ble_bnormal);
        TargetActivity target = start(TargetActivity.class, new Intent());
        target.findViewById(R.id.right_com).performClick();
        assertEquals(noLink, ShadowToast.getTextOfLatestToast());
        assertFalse(target.isFinishing());
        // The refused switch is left unchecked.
        assertFalse(press(start(ClockDataActivity.class, new Intent()), R.id.cb_clock0).isChecked());
        assertEquals(noLink, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIntervalUnderTenMinutesAndAnAlarmWithNoDayAreRefused() throws Exception {
        noWatch();
        SedentaryActivity sed = start(SedentaryActivity.class, new Intent());
        // Dragging down one row takes the default 1 h to 0 h, with 00 minutes.
        turn(sed, R.id.minute_pv, -1); // 01 -> 00 h
        sed.findViewById(R.id.tt_right_com).performClick();
        // Under ten minutes the screen only toasts, and any dialog it showed is already closed.
        assertEquals(sed.getString(R.string.strId_tixing_time), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Alarm 0 saved with no weekday picked is refused with its own message.
        start(ClockNewActivity.class, new Intent().putExtra("clock_id", 0)).findViewById(R.id.btn_right).performClick();
        assertEquals(sed.getString(R.string.strId_select_cycle), ShadowToast.getTextOfLatestToast());
    }
}
