/*
 * Covers connecting by MAC through LefunSdk. A scan result for the watch's MAC, added to
 * Robolectric's shadow scanner, leads to a connection, while with no result the scan stops after
 * 10 seconds.
 */
package com.evdeno.lefun.sdk.device.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.device.work.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A watch picked by its MAC is looked for by a scan, then connected. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    @Test
    public void theWatchFoundByTheScanIsConnected() {
        PlayedWatch watch = new PlayedWatch();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(adapter.getRemoteDevice(PlayedWatch.MAC), null, -60, 0));
        LefunSdk.INSTANCE.connectDevice(PlayedWatch.MAC);
        PlayedWatch.idle();
        // Once the watch comes up, the SDK reports the watch's MAC as the connecting one.
        watch.comeUp();
        assertEquals(PlayedWatch.MAC, LefunSdk.INSTANCE.getConnectingMac());
    }

    @Test
    public void theScanGivesUpAfter10Seconds() {
        PlayedWatch watch = new PlayedWatch();
        LefunSdk.INSTANCE.connectDevice(PlayedWatch.MAC);
        // No scan result was added, so after 10000 ms the SDK gives up: it raises a
        // TYPE_DEVICE_STATE event with code 0 and an empty string, and it leaves no scan callback
        // registered.
        PlayedWatch.later(10000);
        assertEquals("", watch.event(EventType.TYPE_DEVICE_STATE, 0));
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
    }
}
