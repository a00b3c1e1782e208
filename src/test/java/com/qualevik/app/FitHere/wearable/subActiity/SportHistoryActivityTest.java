/*
 * Checks that the sport history lists only today's tracks of the bound watch and that tapping one
 * opens the map with its data. Tracks are written straight into the IC_Sport database before the
 * screen starts. The intent the list starts is then used to build GoogleMapActivity, and the map's
 * first polyline is read. newStore runs before and after each test and closes the static database
 * handle. Each test's app therefore opens its own store.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.qualevik.app.FitHere.R;
import com.selvalio.smart.utils.DatesUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sport history of the bound watch: the day's tracks listed, a tapped one shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryActivityTest {

    private static final String MAC = "C0:11:22:33:44:55";

    /** The track store of this test's app: none open before, and closed after it. */
    @Before
    @After
    public void newStore() throws Exception {
        // mDb is static, so an open handle would otherwise outlive the test's app; it is closed
        // and set to null.
        Field db = IC_Sport.class.getDeclaredField("mDb");
        db.setAccessible(true);
        if (db.get(null) != null)
            ((SQLiteDatabase) db.get(null)).close();
        db.set(null, null);
    }

    /** A stored track from start to end with one point at lat, lon. */
    private static void track(String id, String start, String end, double lat, double lon) {
        // AvrgSpeed is built from the id, so the extra checked later shows which track was opened.
        IC_Sport.Db().execSQL("INSERT INTO TrackInfo (TrackID, TrackName, TrStartTim, TrEndTim, AvrgSpeed, AE_DevCode)"
                + " VALUES (?, 'Run', ?, ?, ?, ?)", new Object[]{id, start, end, id + " km/h", MAC});
        IC_Sport.Db().execSQL("INSERT INTO TrackHis (TrackID, Lat, Lon) VALUES (?, ?, ?)", new Object[]{id, "" + lat, "" + lon});
    }

    @Test
    public void theDaysTracksAreListedAndTheTappedOneOpensOnTheMap() {
        // Tracks are stored with this AE_DevCode, and the device address is set to match it.
        DevicePara.setDeviceAddress(MAC);
        String today = DatesUtils.getDate();
        track("T1", "2024-01-01 08:00:00", "2024-01-01 08:30:00", 10, 20);
        track("T2", today + " 00:00:01", today + " 00:20:00", 30, 40);
        track("T3", today + " 00:30:00", today + " 01:32:03", 22.5, 113.9);
        SportHistoryActivity a = Robolectric.setupActivity(SportHistoryActivity.class);
        ListView list = (ListView) a.findViewById(R.id.tv_sport_history);
        // T1 starts on another day, so only T2 and T3 are listed.
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is T3, the second of today's tracks.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent shown = shadowOf(a).getNextStartedActivity();
        // The total is end minus start: 01:32:03 - 00:30:00 = 01:02:03.
        assertEquals("T3 T3 km/h 01:02:03", shown.getStringExtra("inTrackID") + " "
                + shown.getStringExtra("mAvrgSpeed") + " " + shown.getStringExtra("totalString"));
        MapView map = (MapView) Robolectric.buildActivity(GoogleMapActivity.class, shown).setup().get().findViewById(R.id.map_view);
        List<LatLng> line = map.getMap().getPolylines().get(0).getPoints();
        // The single stored point becomes a one-point polyline at 22.5, 113.9.
        assertEquals("1 22.5 113.9", line.size() + " " + line.get(0).latitude + " " + line.get(0).longitude);
    }
}
