package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.qualevik.app.FitHere.R;
import com.selvalio.smart.utils.DatesUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sport history of the bound watch: the day's tracks listed, a tapped one shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryActivityTest {

    private static void track(String id, String start, String end, String speed, double... latLon) {
        IC_Sport.Db().execSQL("INSERT INTO TrackInfo (TrackID, TrackName, TrStartTim, TrEndTim, AvrgSpeed, AE_DevCode)"
                + " VALUES (?, 'Run', ?, ?, ?, ?)", new Object[]{id, start, end, speed, AtLink.MAC});
        for (int i = 0; i < latLon.length; i += 2)
            IC_Sport.Db().execSQL("INSERT INTO TrackHis (TrackID, Lat, Lon) VALUES (?, ?, ?)",
                    new Object[]{id, String.valueOf(latLon[i]), String.valueOf(latLon[i + 1])});
    }

    @Test
    public void theDaysTracksAreListedAndTheTappedOneOpensOnTheMap() throws Exception {
        AtLink.NoWatch();
        AtLink.Forget(IC_Sport.class, "mDb");
        DevicePara.setDeviceAddress(AtLink.MAC);
        String today = DatesUtils.getDate();
        track("T1", "2024-01-01 08:00:00", "2024-01-01 08:30:00", "5.00", 10, 20, 10.1, 20.1);
        track("T2", today + " 07:00:00", today + " 07:20:00", "6.00", 30, 40, 30.1, 40.1);
        track("T3", today + " 18:00:00", today + " 19:02:03", "7.25", 22.5, 113.9, 22.6, 114.0);
        SportHistoryActivity a = AtLink.Start(SportHistoryActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.tv_sport_history);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals("T3 7.25 01:02:03", shown.getStringExtra("inTrackID") + " "
                + shown.getStringExtra("mAvrgSpeed") + " " + shown.getStringExtra("totalString"));
        GoogleMapActivity map = AtLink.Start(GoogleMapActivity.class, shown);
        List<LatLng> line = ((MapView) map.findViewById(R.id.map_view)).getMap().getPolylines().get(0).getPoints();
        assertEquals(2, line.size());
        assertEquals(22.6, line.get(1).latitude, 1e-9);
        assertEquals(114.0, line.get(1).longitude, 1e-9);
    }
}
