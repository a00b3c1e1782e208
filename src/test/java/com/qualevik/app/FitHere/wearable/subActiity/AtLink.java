package com.qualevik.app.FitHere.wearable.subActiity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.qualevik.app.FitHere.utils.AntiShake;
import com.qualevik.app.FitHere.views.PickerView;
import com.selvalio.smart.L4M;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens' tests: the watch played at the link, the frames sent to it, the screen's pickers. */
class AtLink {

    static final String MAC = "C0:11:22:33:44:55";

    /** The watch connected, the sync after connect over, nothing sent yet. */
    static PlayedWatch Connect() throws Exception {
        Taps();
        PlayedWatch watch = PlayedWatch.Connected(MAC);
        watch.Settle();
        shadowOf(App()).clearBroadcastIntents();
        return watch;
    }

    /** No watch: a new link and settings store for the test's app. */
    static void NoWatch() throws Exception {
        Taps();
        NordicApp.setApp(App());
        PlayedWatch.NewLink();
        Forget(ICC_APPData.class, "mInstance");
        L4M.Init(App());
    }

    /** Drops a store (a static field) an earlier test's app opened. */
    static void Forget(Class<?> owner, String field) throws Exception {
        Static(owner, field).set(null, null);
    }

    /** Forgets earlier tests' taps: the clock starts again with each test. */
    private static void Taps() throws Exception {
        ((Map<?, ?>) Static(AntiShake.class, "lastTimes").get(null)).clear();
    }

    private static Field Static(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f;
    }

    static Application App() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen started as its caller starts it, resumed. */
    static <T extends Activity> T Start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(App(), screen)).setup().get();
    }

    /** The request frame of a command (hex values). */
    static String Frame(String cmd, String param) {
        return BtPP_CH.Build_BrltFramePkg("AB", cmd, "", param);
    }

    /** The frames the app handed the link to write to the watch, in order. */
    static List<String> Sent() {
        List<String> frames = new ArrayList<>();
        for (Intent i : shadowOf(App()).getBroadcastIntents())
            if ("tjdsmart.BT_SendDATA".equals(i.getAction()))
                for (String f : i.getStringArrayExtra("BtSendDat_d0"))
                    frames.add(f);
        return frames;
    }

    /** Sets the open picker dialog's wheels to these values and confirms. */
    static void Pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0, k = 0; i < wheels.getChildCount(); i++)
            if (wheels.getChildAt(i) instanceof NumberPicker)
                ((NumberPicker) wheels.getChildAt(i)).setValue(values[k++]);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        PlayedWatch.Idle();
    }

    /** Drags the wheel up by this many rows and lets go. */
    static void Turn(PickerView wheel, int rows) {
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1000 - rows * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000 - rows * row, 0));
    }
}
