/*
 * Runs SportService under Robolectric on a freshly started track and feeds it four GPS fixes in a
 * line due north. It then checks that the running distance, the newest saved track for the device
 * and the stored points all agree.
 */
package com.selvalio.smart.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportServiceTest {

    private static final String MAC = "C0:11:22:33:44:55";

    @Test
    public void gpsFixesBecomeTheTrackAndItsStoredPoints() {
        Application app = RuntimeEnvironment.getApplication();
        NordicApp.setApp(app);
        ICC_Contents.initAppContext(app);
        // The device address is set before the track starts because the saved tracks are read back
        // by this same address at the end.
        DevicePara.setDeviceAddress(MAC);
        L4M.BTIcc_Sport.Reset();
        L4M.BTIcc_Sport.StartTrack(null);
        SportService service = Robolectric.buildService(SportService.class).create().startCommand(0, 1).get();
        // The service gets the current track id so that the points it records are stored under the
        // id the last assertion reads.
        service.setmTrackID(IC_Sport.mTrackInfo.mTrackID);
        for (int i = 0; i < 4; i++) { // 0.001 degree of latitude apart: 111 m
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(22.5 + i * 0.001);
            fix.setLongitude(114.0);
            fix.setLocationType(1);
            service.onLocationChanged(fix);
        }
        // Four fixes leave three gaps of about 111 m each, about 333 m in all, which the track
        // shows as 0.33.
        assertEquals("0.33", IC_Sport.mTrackInfo.mSumDist);
        // The track info is updated before it is saved, and only the last entry in the device's
        // list is checked.
        L4M.BTIcc_Sport.UpdateTrackInfo();
        L4M.BTIcc_Sport.SaveTrackInfo();
        List<Watch_FunData.TrackInfoDiz> tracks = Watch_FunData.userInList(MAC);
        assertEquals("0.33", tracks.get(tracks.size() - 1).mSumDist);
        assertEquals(4, Watch_FunData.inList(IC_Sport.mTrackInfo.mTrackID).size());
    }
}
