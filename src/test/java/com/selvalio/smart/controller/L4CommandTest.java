/*
 * Drives settings requests through L4Command against a played watch and checks what reaches the
 * result listener: the data read back, an immediate "OK" for a set, a timeout, the error keys
 * given with no watch or during a sync, and the device info parsed on connect. setUp resets the
 * state shared between tests: a new link, the ICC_APPData singleton, and both L4M listeners.
 * watchGets checks the request frame the watch received (header AB), and watchSays notifies a
 * reply frame (header 5A) and runs the main looper so the reply is handled. Every test that talks
 * to the watch connects and idles 10 s first, so the sync after connecting has ended.
 */
package com.selvalio.smart.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings round trips through L4Command, with the test playing the watch at the GATT link. */
@RunWith(RobolectricTestRunner.class)
public class L4CommandTest {

    private static final String MAC = "C0:11:22:33:44:55";
    private final List<String> results = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private PlayedWatch watch;

    private final L4M.BTResultListenr listener = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String type, String status, Object obj) {
            results.add(type + "/" + status);
            data.add(obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        // tearDown clears this property again, so it applies only to this class's tests.
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        NordicApp.setApp(app);
        PlayedWatch.NewLink(); // a new link and store for each test's app
        Field store = ICC_APPData.class.getDeclaredField("mInstance");
        store.setAccessible(true);
        store.set(null, null); // the app's start (Applct) ran L4M.Init: a second one would sync twice
        // Listeners are static, so one left from an earlier test would receive this test's
        // results.
        L4M.SetResultListener(null);
        L4M.SetResultListener2(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void sedentaryGetGivesTheWatchsInterval() throws Exception {
        connect();
        idleFor(10); // the sync after connect ends
        watch.Settle();
        L4Command.SedentaryGet(listener);
        watchGets("0B", "00");
        // 0x005A is 90 minutes, which the app reads as 1 hour 30 minutes.
        watchSays("0B", "005A");
        assertEquals(Collections.singletonList("GetSedentary/Data"), results);
        WatchSedentarySet.SedentarySetData sed = (WatchSedentarySet.SedentarySetData) data.get(0);
        assertEquals(1, sed.hour);
        assertEquals(30, sed.minute);
    }

    @Test
    public void setSaysOkAtOnceAndTheReplyComesLater() throws Exception {
        connect();
        idleFor(10);
        watch.Settle();
        WatchSedentarySet.SedentarySetData sed = new WatchSedentarySet.SedentarySetData();
        sed.allminutes = 90;
        // The set answers "OK" before the watch has replied; its reply arrives later through the
        // global listener.
        assertEquals("OK", L4Command.SedentarySet(sed));
        watchGets("0B", "015A");
        // The listener is registered only after the write, so the watch's reply, rather than the
        // call, is what produces the result.
        L4M.SetResultListener(listener);
        watchSays("0B", "0101");
        assertEquals(Collections.singletonList("SetSedentary/OK"), results);
    }

    @Test
    public void noReplyGivesTimeout() throws Exception {
        connect();
        idleFor(10);
        watch.Settle();
        L4Command.DrinkGet(listener);
        // Idling exactly the timeout with no reply yields a single timeout result.
        idleFor(L4Command.TIMEOUT_MS / 1000);
        assertEquals(Collections.singletonList("ERROR/TIMEOUT"), results);
    }

    @Test
    public void withoutAWatchCommandsGiveTheErrorKey() {
        // With no connection, a set returns the error key and GetToday returns -3.
        assertEquals("ConnectionUnnormal", L4Command.SedentarySet(new WatchSedentarySet.SedentarySetData()));
        assertEquals(-3, L4Command.GetToday());
    }

    @Test
    public void connectAsksTheDeviceInfoAndTheSyncEndsWithPro255() {
        List<Integer> progress = new ArrayList<>();
        L4M.SetResultListener2(new L4M.OnFixPathCallback() {
            @Override
            public void On_Result(String type, String status, Object obj) {
            }

            @Override
            public void Pro(int what, int value, String hex) {
                if (what == 3)
                    progress.add(value);
            }
        });
        connect();
        // Right after connecting, the sync is still running, so commands are refused with
        // "AreSynchronized".
        assertEquals("AreSynchronized", L4Command.SedentarySet(new WatchSedentarySet.SedentarySetData()));
        // heart rate and steps; dial push; temperature; only blood oxygen of the functions;
        // type, hardware 1.2, software 30.4, vendor
        watchSays("00", "06" + "80" + "04" + "FE" + "46343301" + "0102" + "1E04" + "544F3031");
        assertTrue(Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate));
        assertFalse(Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP));
        assertTrue(Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push));
        assertTrue(Dev.IsFunction(1) && !Dev.IsFunction(4) && Dev.IsFunction_Branch(2));
        assertEquals(Arrays.asList("46343301", "1.2", "30.4", "544F3031"),
                Arrays.asList(Dev.get_TypeCode(), Dev.get_HWVerCode(), Dev.get_SWVerCode(), Dev.get_VendorCode()));
        // After the sync has ended, the progress listener has seen only 255.
        idleFor(10);
        assertEquals(Collections.singletonList(255), progress);
    }

    private void connect() {
        watch = new PlayedWatch(MAC);
        watch.Accept();
    }

    /** The watch receives this request. */
    private void watchGets(String cmd, String param) throws InterruptedException {
        String frame = BtPP_CH.Build_BrltFramePkg("AB", cmd, "", param);
        // Written returns the bytes the watch received for this frame, and they must equal the
        // frame decoded from its hex text.
        assertArrayEquals(Hex.HexChars2Bytes(frame.toCharArray()), watch.Written(frame));
    }

    /** The watch notifies this reply. */
    private void watchSays(String cmd, String values) {
        watch.Notify(BtPP_CH.Build_BrltFramePkg("5A", cmd, "", values));
        // Idling for zero seconds runs the tasks already posted, so the reply is handled before
        // the caller asserts.
        idleFor(0);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
