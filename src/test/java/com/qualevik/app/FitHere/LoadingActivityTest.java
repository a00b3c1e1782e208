/*
 * Checks LoadingActivity, the launcher's splash, through StartApp. On a first start it shows the
 * Vw_Dialog_Privacy question and starts nothing until OK is clicked; the click stores the consent
 * and opens MainActivity. With consent stored by ConsentedApplct, it reaches MainActivity with no
 * dialog and the health tab showing. A splash taken down before it moves on opens no main screen.
 */
package com.qualevik.app.FitHere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.qualevik.app.FitHere.views.Vw_Dialog_Privacy;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's splash: the consent question on the first start, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void theFirstStartAsksConsentAndOkStoresItAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        LoadingActivity splash = StartApp.Splash(2);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof Vw_Dialog_Privacy && consent.isShowing());
        // No activity is started while the question is open.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The click stores the consent, starts MainActivity and finishes the splash, as the next
        // three checks show.
        consent.findViewById(R.id.btn_dlg_ok).performClick();
        assertTrue(new SharedPreferenceUtil(app).getPrivacyEnable());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(application = ConsentedApplct.class)
    public void withConsentStoredTheSplashGoesStraightToTheHealthTab() {
        MainActivity main = StartApp.Main();
        assertNull(ShadowDialog.getLatestDialog());
        // The health tab is found by the fragment tag held in strid_health_fg.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.strid_health_fg)) instanceof HealthPageFrag);
        // The main screen stays up.
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(application = ConsentedApplct.class)
    public void leavingTheSplashOpensNoMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash is launched from the manifest's launcher intent, then at once paused, stopped
        // and destroyed.
        Robolectric.buildActivity(LoadingActivity.class, launch).setup().pause().stop().destroy();
        StartApp.Idle(2);
        // Nothing was started after the splash was destroyed, so its move to the main screen does
        // not happen once it is gone.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
