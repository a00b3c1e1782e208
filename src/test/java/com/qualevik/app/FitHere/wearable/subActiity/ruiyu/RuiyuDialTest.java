package com.qualevik.app.FitHere.wearable.subActiity.ruiyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.wearable.subActiity.DialPlay;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        overDfu(screen, () -> DialPlay.Page(screen, WallDialActivity.webAppInterface.class).JSTest("dial/face", "dial/face.png", "30", "7"));
        screen.findViewById(R.id.btn_edit).performClick();
        assertEquals(WallDialEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoreWithoutAStoredScreenSendsADialOverDfu() throws Exception {
        WallDialRtkActivity screen = DialPlay.Open(WallDialRtkActivity.class);
        overDfu(screen, () -> DialPlay.Page(screen, WallDialRtkActivity.webAppInterface.class).JSTest("dial/face", "dial/face.png", "30", "7"));
    }

    /** The picked dial goes over the chip's DFU link; then the link is closed and 3 s later the device info cleared. */
    private void overDfu(Activity screen, Runnable pick) throws Exception {
        play.watch.Says("00", "06" + "80" + "04" + "FE" + "46343301" + "0102" + "1E04" + "544F3031"); // device info
        HttpServer server = DialPlay.Server("a dial of 30 bytes for a watch".getBytes());
        GattDfuAdapter.setTarget(new OtaDeviceInfo(0));
        try {
            pick.run();
            Dialog dialog = DialPlay.Downloaded();
            DialPlay.Ok();
            assertEquals(screen.getString(R.string.strId_dial_success), DialPlay.Await(ShadowToast::getTextOfLatestToast));
            assertFalse(dialog.isShowing());
            assertNotEquals(2, L4M.Get_Connect_flag());
            assertTrue(Dev.IsSynInfo());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(Dev.IsSynInfo());
        } finally {
            server.stop(0);
            GattDfuAdapter.setTarget(null);
        }
    }

    @Test
    public void theRoundStoresEditorPushesAnAlbumPicture() throws Exception {
        play.prefs.setDeviceWidth(20);
        play.prefs.setDeviceHeight(20);
        WallDialCircleActivity store = DialPlay.Open(WallDialCircleActivity.class);
        store.findViewById(R.id.btn_edit).performClick();
        assertEquals(WallDialCircleEditActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        play.AlbumPicture(DialPlay.Open(WallDialCircleEditActivity.class), picture);
        play.Ready("2B");
        byte[] want = new byte[20 * 20 * 2];
        for (int i = 0; i < want.length; i += 2)
            want[i] = 0x1F; // blue: 1F 00
        assertArrayEquals(want, play.Take("2C", -1));
        assertNotNull(play.prefs.getDialImagePath());
        assertFalse(play.prefs.getDialDefaultBg());
    }

    @Test
    public void theDefaultGoesToTheWatchAndShowsTheDateBelow() throws Exception {
        play.prefs.setTimeContentBottom(0);
        WallDialEditActivity screen = DialPlay.Open(WallDialEditActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_time_two).getVisibility());
        screen.findViewById(R.id.btn_default).performClick();
        play.watch.Gets("2E", "01" + "00" + "00" + "01" + "00" + "02" + "00"); // dial 2, its own background
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_time_two).getVisibility());
    }
}
