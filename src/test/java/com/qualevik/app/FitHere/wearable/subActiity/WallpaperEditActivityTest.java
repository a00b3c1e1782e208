/*
 * Drives the square watch's custom-dial screen against a played watch link, starting from a watch
 * screen of 24 x 30 stored in the preferences. The first test crops an album picture to that size
 * and checks the RGB565 bytes pushed over 0x2C. The second shows that nothing is sent when the
 * stored size string is empty. The third checks the 0x2E frame carrying colour and time position.
 * Each test builds a fresh DialPlay in setUp, so preferences and the watch link start anew.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The square watch's custom dial (opened from the health page), the watch played at the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEditActivityTest {
    private DialPlay play;

    @Before
    public void setUp() throws Exception {
        play = new DialPlay();
        // as the sync stored the watch's screen (0x39): 24 x 30, 2 units of room
        play.prefs.setDeviceWidth(24);
        play.prefs.setDeviceHeight(30);
        // The second test empties this string, and the screen then pushes nothing, so this stored
        // value is what allows a push.
        play.prefs.setPullWatchDimen("type1-dpi24x30-size2");
    }

    @Test
    public void anAlbumPictureIsCroppedToTheWatchAndPushedAsRgb565() throws Exception {
        WallpaperEditActivity screen = DialPlay.Open(WallpaperEditActivity.class);
        play.watch.Gets("39", ""); // asks the screen's size
        // A 90 x 50 picture does not match the 24 x 30 screen, so the pushed bytes can only match
        // if the screen crops and scales it.
        Bitmap picture = Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Dialog dialog = play.AlbumPicture(screen, picture);
        play.Ready("2B");
        play.Take("2C", 1);
        // One chunk of six is 1/6, about 16.7%, which the dialog shows rounded as 17%.
        assertEquals("17%", ((TextView) dialog.findViewById(R.id.tv_dlg_percent)).getText().toString()); // 1 of 6
        // 24 x 30 pixels at two bytes each is 1440 bytes.
        byte[] want = new byte[24 * 30 * 2];
        // Pure red in RGB565 is 0xF800, stored low byte first, so only the odd bytes hold 0xF8 and
        // the even bytes stay zero.
        for (int i = 1; i < want.length; i += 2)
            want[i] = (byte) 0xF8; // red: 00 F8
        // The returned array must equal the whole 1440-byte image, including the chunk already
        // taken.
        assertArrayEquals(want, play.Take("2C", -1));
        // A finished push closes the progress dialog, saves the picture's path and clears the
        // default-background flag.
        assertFalse(dialog.isShowing());
        assertNotNull(play.prefs.getDialImagePath());
        assertFalse(play.prefs.getDialDefaultBackGround());
    }

    @Test
    public void withoutTheWatchsRoomNothingIsSent() throws Exception {
        play.prefs.setPullWatchDimen("");
        WallpaperEditActivity screen = DialPlay.Open(WallpaperEditActivity.class);
        play.watch.Gets("39", "");
        screen.findViewById(R.id.btn_select).performClick();
        DialPlay.PickAndCrop(screen, Bitmap.createBitmap(24, 30, Bitmap.Config.ARGB_8888));
        play.watch.Settle();
        // After the pick and crop, the only frame expected is another size request, and no
        // progress dialog has opened.
        play.watch.Gets("39", "");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void colourAndPositionGoToTheWatch() throws Exception {
        WallpaperEditActivity screen = DialPlay.Open(WallpaperEditActivity.class);
        screen.findViewById(R.id.rbtn_push5).performClick();
        play.watch.Gets("2E", "01" + "00" + "00" + "01" + "05" + "00" + "01"); // above, off, date, purple
        screen.findViewById(R.id.rl_time_position).performClick();
        DialPlay.PickLast();
        // Only the second parameter byte changes, from 00 to 01, when the last position in the
        // list is picked; the other six bytes match the frame before.
        play.watch.Gets("2E", "01" + "01" + "00" + "01" + "05" + "00" + "01"); // below
    }
}
