/*
 * Checks that a Bluetooth LE scan reports only the adverts whose names pass the scan filters, and
 * that the scan stops when its timeout runs out. The shadow scanner is loaded with two adverts
 * built by advert, and the callback records each reported MAC and any error code into seen. The
 * BLE feature and the adapter have to be switched on first, or the scan has no scanner to use.
 */
package com.selvalio.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevTest {

    private final List<String> seen = new ArrayList<>();
    private boolean stopped;

    @Test
    public void scanGivesTheWatchesTheNameFiltersLetThrough() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the BLE system feature and an enabled adapter the shadow gives no usable
        // scanner.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // "F1-A1" starts with "F1" from the filter list, so it should pass; "Phone" matches
        // neither filter.
        shadowOf(scanner).addScanResult(advert(adapter, "C0:11:22:33:44:55", "F1-A1"));
        shadowOf(scanner).addScanResult(advert(adapter, "C0:11:22:33:44:66", "Phone"));
        Dev.SetScanFilterLi(0, new String[]{"F1", "F2"});
        Dev.SetScanFilter(1, "TJDR");
        Dev.StartScan(app, new Dev.BTScanCB() {
            public void onLeScan(BluetoothDevice device, int rssi, byte[] record, String mac) {
                seen.add(mac);
            }

            public void onScanErr(int errCode) {
                seen.add("error " + errCode);
            }

            public void onStartedScan() {
            }

            public void onStoppedScan() {
                stopped = true;
            }
        }, 10000);
        // The assertion runs before any idling, so the match has to be reported during StartScan
        // itself; an error would show up in the list as "error" plus its code.
        assertEquals(Collections.singletonList("C0:11:22:33:44:55"), seen);
        // The scan was started with a 10000 ms limit, so idling 10 s reaches it and onStoppedScan
        // sets stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(stopped);
    }

    /** A watch's advertisement with its complete local name (AD type 0x09). */
    public static ScanResult advert(BluetoothAdapter adapter, String mac, String name) {
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        // An AD structure is a length byte, then the type byte and the data; the length counts the
        // type byte and the data. For "F1-A1" that gives 7 bytes, with adv[0] set to 6.
        byte[] adv = new byte[text.length + 2];
        adv[0] = (byte) (text.length + 1);
        adv[1] = 0x09;
        System.arraycopy(text, 0, adv, 2, text.length);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // The RSSI is -60 and the timestamp is 0.
        return new ScanResult(device, ScanRecord.parseFromBytes(adv), -60, 0);
    }
}
