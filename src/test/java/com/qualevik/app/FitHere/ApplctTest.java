/*
 * Checks what Applct starts depending on the stored privacy consent. With consent it starts crash
 * reporting bound to the app, a receiver for locale changes, and the sync listener that relays a
 * "Connecting" state to ObjObserver as BLE_CONNING. Tests marked with ConsentedApplct start with
 * consent stored; the test without it starts as on a first run and must find none of them. The
 * locale test connects a PlayedWatch, changes the default locale and expects the language frame to
 * be written to the watch.
 */
package com.qualevik.app.FitHere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ApplctTest {

    /**
     * Holds the default locale from when the test instance is made. It is put back after each test
     * because the locale test sets French.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    @Config(application = ConsentedApplct.class)
    public void startWithStoredConsentStartsCrashReportLocaleReceiverAndSync() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, CrashReport.getContext());
        // Exactly one receiver must answer a locale change.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_LOCALE_CHANGED)).size());
        assertEquals(List.of(ObjType.BLE_CONNING), relayedOfConnecting(app));
    }

    @Test
    public void startWithoutConsentLeavesThemOff() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotSame(app, CrashReport.getContext());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_LOCALE_CHANGED)).isEmpty());
        assertTrue(relayedOfConnecting(app).isEmpty());
    }

    @Test
    @Config(application = ConsentedApplct.class)
    public void localeChangeSendsTheLanguageToTheWatch() throws Exception {
        PlayedWatch watch = PlayedWatch.Connected("C0:11:22:33:44:66");
        // Waits until no write is pending, so the latest write the watch shows can be the language
        // frame.
        watch.Settle();
        Locale.setDefault(Locale.FRENCH);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Expects command 21 carrying "fr" as hex UTF-8.
        watch.Gets("21", Hex.SUcs2toHexStrUTF8("fr"));
    }

    /** What the sync listener relays of a "Connecting" state. */
    private static List<ObjType> relayedOfConnecting(Application app) {
        List<ObjType> got = new ArrayList<>();
        // Records only the type of each relayed object.
        ObjObserver.ObjCallback callback = (type, obj) -> got.add(type);
        ObjObserver.getInstance().registerCallback(callback);
        app.sendBroadcast(new Intent(ICC_Contents.ToUi).putExtra(ICC_Contents.ToUi_D1, "Connecting"));
        // Runs the broadcast's receivers on the main looper before the callback is removed.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered so the callback and its list do not outlive this call.
        ObjObserver.getInstance().unRegisterCallback(callback);
        return got;
    }
}
