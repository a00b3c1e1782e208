/*
 * Drives the store and editor screens of the DFU watches against a played watch link and a local
 * HTTP server that serves a 30-byte dial. The overDfu helper is shared by two store screens: it
 * feeds device info, sets a DFU target, runs the page's pick, confirms the download and checks the
 * toast, the closed link and the sync-info flag that clears three seconds later. Another test
 * leaves each of three stores mid-download and expects no confirmation. The round-watch test runs
 * from the connect sync through the main page to the round store and its editor. Because
 * NewSyncHelper registers a second L4M listener, tearDown removes it so later tests' syncs are not
 * stored through it.
 */
package com.qualevik.app.FitHere.wearable.subActiity.ruiyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.qualevik.app.FitHere.ConsentedApplct;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.StartApp;
import com.qualevik.app.FitHere.fix.SyncBleDataHelper;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.subActiity.DialPlay;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The DFU watches' dial screens (opened from the health page), the watch played at the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuiyuDialTest {
    private DialPlay play;

    @Before
    public void setUp() throws Exception {
        play = new DialPlay();
    }

    @Test
    public void theStoreWithPreviewSendsADialOverDfuAndEditOpensTheEditor() throws Exception {
        WallDialActivity screen = DialPlay.Open(WallDialActivity.class);
        // The third argument, 30, equals the length in bytes of the body the server returns.
        overDfu(screen, () -> DialPlay.Page(screen, WallDialActivity.webAppInterface.class).JSTest("dial/face", "dial/face.png", "30", "7"));
        screen.findViewById(R.id.btn_edit).performClick();
        // The edit button starts the square editor, and the assertion reads that editor from the
        // next intent the screen started.
        assertEquals(WallDialEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoreWithoutAStoredScreenSendsADialOverDfu() throws Exception {
        WallDialRtkActivity screen = DialPlay.Open(WallDialRtkActivity.class);
        overDfu(screen, () -> DialPlay.Page(screen, WallDialRtkActivity.webAppInterface.class).JSTest("dial/face", "dial/face.png", "30", "7"));
    }

    @Test
    public void aStoreLeftWhileItsDialDownloadsShowsNoConfirmation() throws Exception {
        HttpServer server = DialPlay.Server("a dial of 30 bytes for a watch".getBytes());
        try {
            WallDialActivity dfu = DialPlay.Open(WallDialActivity.class);
            // LeftWhileDownloading returns false when no confirmation appears after the screen is
            // left during the download; each of the three stores is checked the same way.
            assertFalse(DialPlay.LeftWhileDownloading(dfu, () -> DialPlay.Page(dfu, WallDialActivity.webAppInterface.class).JSTest("dial/face", "dial/face.png", "30", "7"), "face.bin"));
            WallDialRtkActivity rtk = DialPlay.Open(WallDialRtkActivity.class);
            assertFalse(DialPlay.LeftWhileDownloading(rtk, () -> DialPlay.Page(rtk, WallDialRtkActivity.webAppInterface.class).JSTest("dial/face", "dial/face.png", "30", "7"), "face.bin"));
            WallDialCircleActivity round = DialPlay.Open(WallDialCircleActivity.class);
            // The round store is given a path ending in .bin, while the other two stores get the
            // path without the extension.
            assertFalse(DialPlay.LeftWhileDownloading(round, () -> DialPlay.Page(round, WallDialCircleActivity.webAppInterface.class).JSTest("dial/face.bin", "dial/face.png", "30", "7"), "face.bin"));
        } finally {
            server.stop(0);
        }
    }

    /** The picked dial goes over the chip's DFU link; then the link is closed and 3 s later the device info cleared. */
    private void overDfu(Activity screen, Runnable pick) throws Exception {
        play.watch.Says("00", "06" + "80" + "04" + "FE" + "46343301" + "0102" + "1E04" + "544F3031"); // device info
        HttpServer server = DialPlay.Server("a dial of 30 bytes for a watch".getBytes());
        // The adapter's target is set only for this helper, and the finally block resets it to
        // null so later tests see no target.
        GattDfuAdapter.setTarget(new OtaDeviceInfo(0));
        try {
            pick.run();
            // The download must finish before Ok confirms it, so Downloaded comes first.
            Dialog dialog = DialPlay.Downloaded();
            DialPlay.Ok();
            assertEquals(screen.getString(R.string.strId_dial_success), DialPlay.Await(ShadowToast::getTextOfLatestToast));
            assertFalse(dialog.isShowing());
            // After the push the connect flag must no longer read 2.
            assertNotEquals(2, L4M.Get_Connect_flag());
            // Checking the flag before the 3-second idle shows that it is cleared after a delay
            // and not at once.
            assertTrue(Dev.IsSynInfo());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(Dev.IsSynInfo());
        } finally {
            server.stop(0);
            GattDfuAdapter.setTarget(null);
        }
    }

    @Test
    @Config(application = ConsentedApplct.class)
    public void aRoundWatchsMenuOpensTheRoundStoreWhoseEditorPushesAnAlbumPictureOfItsSize() throws Exception {
        // The application class sends this 0x39 request during the sync that follows connecting,
        // before any screen opens.
        assertTrue(play.watch.Wrote(BtPP_CH.Build_BrltFramePkg("AB", "39", "", ""))); // the sync after connecting asks the screen
        // The helper must be wired before the watch replies below, or the screen size and device
        // info would not reach the app's settings.
        NewSyncHelper();
        // 0x0014 is 20, so the round screen is 20 x 20.
        play.watch.Says("39", "02" + "0014" + "0014" + "0001"); // round, 20 x 20
        play.watch.Says("00", "00" + "80" + "00" + "F6" + "4D343301" + "0102" + "1E04" + "544F3031"); // DFU, dials and wallpapers
        MainActivity main = StartApp.Main();
        main.findViewById(R.id.rl_ry_dial_push).performClick();
        Intent round = shadowOf(main).getNextStartedActivity();
        assertEquals(WallDialCircleActivity.class.getName(), round.getComponent().getClassName());
        // The store is built from the intent the main page started, so it receives whatever extras
        // the menu put in it.
        WallDialCircleActivity store = Robolectric.buildActivity(WallDialCircleActivity.class, round).setup().get();
        store.findViewById(R.id.btn_edit).performClick();
        assertEquals(WallDialCircleEditActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The 40 x 40 picture has to come out at the stored 20 x 20 size, because the expected
        // bytes are sized for that.
        play.AlbumPicture(DialPlay.Open(WallDialCircleEditActivity.class), picture);
        play.Ready("2B");
        // 20 x 20 pixels at two bytes each is 800 bytes.
        byte[] want = new byte[20 * 20 * 2];
        // Pure blue in RGB565 is 0x001F, stored low byte first, so only the even bytes hold 0x1F.
        for (int i = 0; i < want.length; i += 2)
            want[i] = 0x1F; // blue: 1F 00
        assertArrayEquals(want, play.Take("2C", -1));
        assertNotNull(play.prefs.getDialImagePath());
        assertFalse(play.prefs.getDialDefaultBg());
    }

    @After
    public void tearDown() {
        L4M.SetResultListener2(null); // the sync helper stays out of later tests' syncs
    }

    /** The app's sync helper as a new process makes it (one is made a process): it stores the watch's replies in this app's settings. */
    private static void NewSyncHelper() throws ReflectiveOperationException {
        // Both fields are private, so reflection replaces the singleton's preference store with
        // one built on this test's application.
        Field prefs = SyncBleDataHelper.class.getDeclaredField("sharedPreferenceUtil");
        prefs.setAccessible(true);
        prefs.set(SyncBleDataHelper.getInstance(), new SharedPreferenceUtil(DialPlay.app()));
        Field listener = SyncBleDataHelper.class.getDeclaredField("mBTResultListenr");
        listener.setAccessible(true);
        // The singleton's own result listener is registered as L4M's second listener, so frames
        // from the watch pass through the app's storing code.
        L4M.SetResultListener2((L4M.OnFixPathCallback) listener.get(SyncBleDataHelper.getInstance()));
    }

    @Test
    public void theDefaultGoesToTheWatchAndShowsTheDateBelow() throws Exception {
        // With this value at 0, the second time image starts hidden; pressing default makes it
        // visible.
        play.prefs.setTimeContentBottom(0);
        WallDialEditActivity screen = DialPlay.Open(WallDialEditActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_time_two).getVisibility());
        screen.findViewById(R.id.btn_default).performClick();
        play.watch.Gets("2E", "01" + "00" + "00" + "01" + "00" + "02" + "00"); // dial 2, its own background
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_time_two).getVisibility());
    }
}
