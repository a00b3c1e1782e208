/*
 * Tests the rectangular watch's wallpaper screen against a watch played at the link through
 * DialPlay, run with native graphics so bitmaps render. Tests press a bundled background, the
 * default button, the time position wheel or the album button. They then read what the watch was
 * written with Gets, or step a push through Ready and Take. Pushes send a size frame 0x2B and then
 * data chunks 0x2C, and the push dialog closes when the push ends or the link drops. setUp stores
 * content colour 3, and that value comes back as the 03 byte in the 2E frames.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RadioButton;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The rectangular watch's wallpaper (opened from the health page), the watch played at the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallPushActivityTest {
    private DialPlay play;

    @Before
    public void setUp() throws Exception {
        play = new DialPlay();
        // Stored before any screen opens, so the settings frames carry 03.
        play.prefs.setContentColor(3);
    }

    /** The bundled background behind this view is confirmed; the watch is ready for it. */
    private Dialog background(int view) {
        // The view's click opens the push dialog and Ok confirms it; Ready then takes the 2B size
        // frame and answers 01, so Take can run next.
        DialPlay.Open(WallPushActivity.class).findViewById(view).performClick();
        Dialog dialog = DialPlay.Ok();
        play.Ready("2B");
        return dialog;
    }

    @Test
    public void openingSendsNothingAndTheTimePositionGoesToTheWatch() throws Exception {
        play.watch.Settle();
        // The latest write after settling is the baseline, so an unchanged value after opening
        // shows the screen wrote nothing.
        byte[] before = shadowOf(play.watch.Gatt()).getLatestWrittenBytes();
        WallPushActivity screen = DialPlay.Open(WallPushActivity.class);
        play.watch.Settle();
        assertArrayEquals(before, shadowOf(play.watch.Gatt()).getLatestWrittenBytes());
        assertTrue(((RadioButton) screen.findViewById(R.id.rbtn_push3)).isChecked());
        screen.findViewById(R.id.rl_time_position).performClick();
        // The wheel's last row is "below", which turns the second byte of the 2E frame into 01.
        DialPlay.PickLast();
        play.watch.Gets("2E", "01" + "01" + "00" + "00" + "03" + "03" + "01"); // below, orange
    }

    @Test
    public void afterTheDefaultTheTimePositionGoesWithWhite() throws Exception {
        WallPushActivity screen = DialPlay.Open(WallPushActivity.class);
        screen.findViewById(R.id.btn_default).performClick();
        // The default sends content colour 00, white, and 00 for the built-in background, so the
        // later time position keeps white.
        play.watch.Gets("2E", "01" + "00" + "00" + "00" + "00" + "03" + "00"); // above, white, built-in background
        screen.findViewById(R.id.rl_time_position).performClick();
        DialPlay.PickLast();
        play.watch.Gets("2E", "01" + "01" + "00" + "00" + "00" + "03" + "01"); // below, white
    }

    @Test
    public void aBundledBackgroundIsPushed() throws Exception {
        Dialog dialog = background(R.id.iv_two);
        byte[] got = play.Take("2C", -1);
        // 80 x 160 pixels at 2 bytes each give 25600 bytes, taken in 249-byte chunks, 103 in all.
        assertEquals(80 * 160 * 2, got.length);
        // 0x308850 in RGB565 is 6<<11 | 34<<5 | 10 = 0x344A, sent low byte first.
        for (int i = 0; i < got.length; i += 2) // #308850: 4A 34
            assertEquals(0x344A, (got[i] & 0xFF) | (got[i + 1] & 0xFF) << 8);
        PlayedWatch.Idle();
        assertFalse(dialog.isShowing());
        // Only after the push are background 2 and the default dial flag stored.
        assertEquals(2, play.prefs.getWallperDefault());
        assertTrue(play.prefs.getDialDefault());
    }

    @Test
    public void aBundledBackgroundAfterAFailedPictureIsStored() throws Exception {
        WallPushActivity screen = DialPlay.Open(WallPushActivity.class);
        play.AlbumPicture(screen, Bitmap.createBitmap(80, 160, Bitmap.Config.ARGB_8888));
        play.Ready("2B");
        // Status 00 refuses chunk 0, which ends the picture's push, so the bundled background can
        // be pushed next.
        play.watch.Says("2C", "0000" + "00"); // the first chunk refused
        screen.findViewById(R.id.iv_two).performClick();
        DialPlay.Ok();
        play.Ready("2B");
        play.Take("2C", -1);
        PlayedWatch.Idle();
        assertEquals(2, play.prefs.getWallperDefault());
        assertTrue(play.prefs.getDialDefault());
    }

    @Test
    public void aPictureWithNoFileOfItsOwnGoesToTheCrop() throws Exception {
        WallPushActivity screen = DialPlay.Open(WallPushActivity.class);
        screen.findViewById(R.id.btn_select).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        Uri cloud = Uri.parse("content://cloud.photos/1"); // a provider that tells no file path
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cloud));
        // Without a file path, the picked Uri itself is handed to the crop screen.
        assertEquals(cloud, shadow.getNextStartedActivityForResult().intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE")); // the crop screen opens on it
    }

    @Test
    public void aDisconnectDuringAPushClosesTheDialog() throws Exception {
        Dialog dialog = background(R.id.iv_one);
        // After two chunks the push is still running, so the dialog must still be showing when the
        // link drops.
        play.Take("2C", 2);
        assertTrue(dialog.isShowing());
        BluetoothGatt gatt = play.watch.Gatt();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        PlayedWatch.Idle();
        assertFalse(dialog.isShowing());
    }
}
