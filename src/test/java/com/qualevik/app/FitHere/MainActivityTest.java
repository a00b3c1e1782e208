/*
 * Runs the app's main screen under Robolectric, reached each time through StartApp.Main(), which
 * passes the splash and builds the MainActivity it starts. Each test first sets the watch link
 * through PlayedWatch, either no watch or one connected watch. It then taps views or has the watch
 * send a pair of codes. It checks the visible page, the started screens, the frame written back to
 * the watch, the latest toast or a saved picture. Tab() and Icon() read state back from the
 * activity.
 */
package com.qualevik.app.FitHere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.MinePageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.SportPageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.TrendPageFrag;
import com.qualevik.app.FitHere.wearable.subActiity.CameraActivity;
import com.qualevik.app.FitHere.wearable.subActiity.FindPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, and the watch's find-phone ring and camera button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApplct.class)
public class MainActivityTest {

    @Before
    public void realServices() {
        System.setProperty("robolectric.bindRealServices", "true"); // the sport page binds its service
    }

    @After
    public void done() {
        // System properties are global to the JVM, so the flag is cleared after each test to keep
        // it from staying set for other test classes.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void eachTabOpensItsPageAndMarksItsIcon() throws Exception {
        PlayedWatch.NewLink(); // no watch
        MainActivity main = StartApp.Main();
        assertTrue(Tab(main, R.id.Sport_layout, R.string.strid_sport_fg) instanceof SportPageFrag);
        assertTrue(Tab(main, R.id.Trend_layout, R.string.strid_trend_fg) instanceof TrendPageFrag);
        assertTrue(Tab(main, R.id.Mine_layout, R.string.strid_mine_fg) instanceof MinePageFrag);
        main.findViewById(R.id.rl_rankinglist).performClick(); // no ranking screen: nothing opens
        // Robolectric returns null here only if the click queued no start intent on the
        // application.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertTrue(Tab(main, R.id.Health_layout, R.string.strid_health_fg) instanceof HealthPageFrag);
        main.healthmainFragment.onRefresh(); // no watch to refresh from
        assertEquals(main.getString(R.string.strId_not_conn), ShadowToast.getTextOfLatestToast());
        // Health was tapped last, so its icon must be the home_health_per drawable, while the mine
        // icon, tapped before it, must be back to home_me_nor.
        assertEquals(R.drawable.home_health_per, Icon(main, R.id.health_image));
        assertEquals(R.drawable.home_me_nor, Icon(main, R.id.mine_image));
    }

    @Test
    public void theWatchsFindPhoneRingOpensTheFindPhoneScreen() throws Exception {
        PlayedWatch watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        MainActivity main = StartApp.Main();
        // No looper idling follows, so the start of the find-phone screen must already be recorded
        // when Says returns.
        watch.Says("0A", "01");
        ShadowActivity.IntentForResult find = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FindPhoneActivity.class.getName(), find.intent.getComponent().getClassName());
        assertEquals(201, find.requestCode);
    }

    @Test
    public void theWatchsCameraButtonOpensOneCameraScreenThatTakesItsShutter() throws Exception {
        PlayedWatch watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        MainActivity main = StartApp.Main();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        watch.Says("0D", "02");
        Intent camera = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertTrue(watch.Wrote(BtPP_CH.Build_BrltFramePkg("AB", "0D", "", "01"))); // the watch told the camera is on
        // Built from the very intent the main screen started, so the camera screen gets the extras
        // it was given.
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        watch.Says("0E", "01");
        // Exactly one file in the app's Pictures directory shows that one message from the watch
        // saved one picture.
        assertEquals(1, screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles().length);
    }

    private static int Icon(MainActivity main, int id) {
        // getCreatedFromResId gives the drawable resource the image was inflated from, so icons
        // compare as R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The page a tab tap shows. */
    private static Fragment Tab(MainActivity main, int tab, int tag) {
        main.findViewById(tab).performClick();
        // One second of main-looper time lets the tab's fragment transaction run before the
        // lookup.
        StartApp.Idle(1);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(main.getString(tag));
        // Throws a NullPointerException if no fragment carries the tag, and fails the assertion if
        // the fragment was added but is hidden.
        assertTrue(page.isVisible());
        return page;
    }
}
