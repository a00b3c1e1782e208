/*
 * Starts the main screen with a connected watch, opens the sport tab, starts a run and feeds
 * location fixes straight into the bound SportService. It checks the live distance, the run's map
 * track growing after new fixes, the distance and fix count saved when the run ends, and that a
 * second run uses a newly bound service. Run must come before Fix, because Run sets service.
 */
package com.qualevik.app.FitHere.wearable.Ly1Fragment;

import static com.qualevik.app.FitHere.StartApp.Text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.ConsentedApplct;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.StartApp;
import com.qualevik.app.FitHere.wearable.subActiity.GoogleMapActivity;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunData;
import com.selvalio.smart.services.SportService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The sport tab: a run records the phone's location fixes into a track, shown on its map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApplct.class)
public class SportPageFragTest {

    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Filled by Run's binding and read by Fix, and null until the first Run.
     */
    private SportService service;
    private MainActivity main;

    @After
    public void done() {
        // Clears the property set in the test, so later tests in the same JVM do not bind real
        // services.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void aRunRecordsItsFixesIntoATrackShownOnItsMapAndTheNextRunHasALiveService() throws Exception {
        PlayedWatch.Connected(MAC);
        System.setProperty("robolectric.bindRealServices", "true"); // the page binds the service
        main = StartApp.Main();
        main.findViewById(R.id.Sport_layout).performClick();
        StartApp.Idle(1);
        Run();
        // Four fixes spaced 111 m apart leave three gaps, 333 m, shown as 0.33 km.
        for (int i = 0; i < 4; i++)
            Fix(i);
        Thread.sleep(1200); // the page's clock ticks once
        StartApp.Idle(1);
        assertEquals("0.33", Text(main.getWindow().getDecorView(), R.id.tv_circle_distance));
        main.findViewById(R.id.rl_sport_map).performClick(); // the run's map, growing on resume
        ActivityController<GoogleMapActivity> map = Robolectric.buildActivity(GoogleMapActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The map's first polyline holds one point per fix recorded so far.
        assertEquals(4, ((MapView) map.get().findViewById(R.id.map_view)).getMap().getPolylines().get(0).getPoints().size());
        Fix(4);
        Fix(5);
        // Pausing and resuming the map lets it pick up fixes 4 and 5, six points in all.
        map.pause().resume();
        assertEquals(6, ((MapView) map.get().findViewById(R.id.map_view)).getMap().getPolylines().get(0).getPoints().size());
        // The track ID is read before stopping, to find this run's points afterwards and to
        // compare it with the second run.
        String track = L4M.BTIcc_Sport.mTrackInfo.mTrackID;
        main.findViewById(R.id.iv_sport_setstop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick(); // end and save
        StartApp.Idle(1);
        List<Watch_FunData.TrackInfoDiz> tracks = Watch_FunData.userInList(MAC);
        // Six fixes leave five gaps, about 555 m, saved as 0.56 km on the user's latest track.
        assertEquals("0.56", tracks.get(tracks.size() - 1).mSumDist);
        assertEquals(6, Watch_FunData.inList(track).size());

        Run(); // a second run's track goes to the service bound after the first
        assertNotEquals(track, service.getmTrackID());
        assertEquals(L4M.BTIcc_Sport.mTrackInfo.mTrackID, service.getmTrackID());
    }

    /** The phone's fix i, 0.001 degree of latitude (111 m) north of fix i - 1. */
    private void Fix(int i) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.5 + i * 0.001);
        fix.setLongitude(114.0);
        fix.setLocationType(1);
        // Calls the service's location callback directly, so service must already be set by Run.
        service.onLocationChanged(fix);
    }

    /** Start, the countdown, and the sport service the run goes to. */
    private void Run() {
        main.findViewById(R.id.iv_sport_start).performClick();
        // Idle(5) follows the start click, letting the countdown run out before the service is
        // bound.
        StartApp.Idle(5);
        // Binds a connection of the test's own to SportService so the test holds the running
        // instance, and Idle(0) then lets onServiceConnected run.
        main.bindService(new Intent(main, SportService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((SportService.MyBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        StartApp.Idle(0);
    }
}
