/*
 * After an identified watch goes away, starting auto-connect opens a new GATT connection to the
 * last MAC, no sooner than 2900 ms and by 3000 ms. When the watch comes up again, the SDK reports
 * its MAC as the connecting one.
 */
package com.evdeno.lefun.sdk.device.work.auto;

import static org.junit.Assert.assertEquals;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.PlayedWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {

    @Test
    public void aLostWatchIsConnectedAgainAtItsLastMac() {
        PlayedWatch watch = new PlayedWatch().connected();
        watch.introduce();
        watch.goAway();
        AutoConnect.getInstance().startAutoConnect();
        // Only one GATT is on record 2900 ms after auto-connect starts; a second appears 100 ms
        // later.
        PlayedWatch.later(2900);
        assertEquals(1, watch.gatts().size());
        PlayedWatch.later(100);
        assertEquals(2, watch.gatts().size());
        watch.comeUp();
        assertEquals(PlayedWatch.MAC, LefunSdk.INSTANCE.getConnectingMac());
    }
}
