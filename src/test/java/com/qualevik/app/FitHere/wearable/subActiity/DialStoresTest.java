/*
 * Drives the dial store screens through Robolectric against a local HTTP server that answers every
 * request with one fixed 30-byte dial, and against a watch played at the Bluetooth link by
 * DialPlay. Each test opens a store screen and calls its JavaScript bridge directly. It then
 * checks the download and its confirmation, the push frames, or the toast. setUp builds the
 * DialPlay (connected watch, storage, permissions) before Server, which points Constants at the
 * new port so the screens fetch from it. tearDown stops the server after each test.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dial stores (opened from the health page): their server on this machine, the watch at the link. */
@RunWith(RobolectricTestRunner.class)
public class DialStoresTest {
    /**
     * Its length is 30 bytes, the same value passed as "30" in every JSTest call below.
     */
    private final byte[] bin = "a dial of 30 bytes for a watch".getBytes();
    private DialPlay play;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        play = new DialPlay();
        // Server binds port 0, so the system picks a free port, and Constants.EXTRANET and
        // USER_DIAL_PUSH are rewritten to it.
        server = DialPlay.Server(bin);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void aStoreDialIsDownloadedAndPushed() {
        WallActivity screen = DialPlay.Open(WallActivity.class);
        // Calls the screen's "Android" bridge the way the page's script would, with the dial file,
        // its preview and the values "30" and "7".
        DialPlay.Page(screen, WallActivity.webAppInterface.class).JSTest("dial/face.bin", "dial/face.png", "30", "7");
        Dialog dialog = DialPlay.Downloaded();
        DialPlay.Ok();
        // Ready reads the push size from the 0x28 frame and answers 01. Take with n = -1 never
        // meets i != n, so it runs until all 30 bytes are in; 30 / 249 gives chunk 0 only.
        play.Ready("28");
        assertArrayEquals(bin, play.Take("29", -1));
        // Runs the looper so the dismissal posted after the last chunk lands before the dialog is
        // checked.
        PlayedWatch.Idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aStoreLeftWhileItsDialDownloadsShowsNoConfirmation() {
        WallActivity screen = DialPlay.Open(WallActivity.class);
        // Both stores are finished before face.bin lands; LeftWhileDownloading then waits for the
        // file, gives the main looper 200 ms and idles before looking for a VwDialogDial.
        assertFalse(DialPlay.LeftWhileDownloading(screen, () -> DialPlay.Page(screen, WallActivity.webAppInterface.class).JSTest("dial/face.bin", "dial/face.png", "30", "7"), "face.bin"));
        WallDialActivity store = DialPlay.Open(WallDialActivity.class);
        assertFalse(DialPlay.LeftWhileDownloading(store, () -> DialPlay.Page(store, WallDialActivity.webAppInterface.class).JSTest("dial/face.bin", "dial/face.png", "30", "7"), "face.bin"));
    }

    @Test
    public void withoutTheWatchNothingIsDownloaded() {
        WallActivity screen = DialPlay.Open(WallActivity.class);
        // Drops the link and lets it settle, so the pick must stop at the not-connected toast and
        // never reach the server.
        BTManager.getInstance().close_force();
        PlayedWatch.Idle();
        DialPlay.Page(screen, WallActivity.webAppInterface.class).JSTest("dial/face.bin", "dial/face.png", "30", "7");
        assertEquals(screen.getString(R.string.strId_not_conn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoresPreviewShowsTheStoredDialAndEditOpensTheEditor() {
        // The stored values are set before Open because the preview is built during setup; with
        // them the top slot shows the green heart icon and the second slot is hidden.
        play.prefs.setContentColor(8);
        play.prefs.setTimeContentTop(3);
        play.prefs.setTimeContentBottom(0);
        WallDialActivity screen = DialPlay.Open(WallDialActivity.class);
        ImageView above = screen.findViewById(R.id.iv_time_one);
        assertEquals(R.drawable.icon_dial_hrt_green, shadowOf(above.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_time_two).getVisibility());
        screen.findViewById(R.id.btn_edit).performClick();
        assertEquals(WallpaperEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
