package com.evdeno.tjdmain.devices.btv2;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.selvalio.smart.controller.L4Command;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/**
 * A watch the test plays at the GATT link: the app's link dials it, it takes the connection and
 * offers the hex service (notify 2D00, write 2D01), notifies the frames the test hands it, and
 * shows the frames the app writes to it.
 */
public class PlayedWatch {

    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mNotify;
    private final String mMac;
    /** Every frame written to the watch, as hex. */
    private final List<String> mFrames = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The test's app with a new link and settings store and the SDK started, its link connected
     * to this watch at mac, and the sync after connect over (the watch answered none of it).
     */
    public static PlayedWatch Connected(String mac) throws ReflectiveOperationException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NordicApp.setApp(app);
        NewLink();
        Field store = ICC_APPData.class.getDeclaredField("mInstance");
        store.setAccessible(true);
        store.set(null, null); // the app's start (Applct) ran L4M.Init
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            PlayedWatch watch = new PlayedWatch(mac);
            watch.Accept();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            watch.Settle(); // the sync's writer threads are done before the test's own command
            return watch;
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /** The watch got this request frame (hex values). */
    public void Gets(String cmd, String param) throws InterruptedException {
        String frame = BtPP_CH.Build_BrltFramePkg("AB", cmd, "", param);
        assertArrayEquals(Hex.HexChars2Bytes(frame.toCharArray()), Written(frame));
    }

    /** The watch answers this reply frame (hex values). */
    public void Says(String cmd, String values) {
        Notify(BtPP_CH.Build_BrltFramePkg("5A", cmd, "", values));
        Idle();
    }

    /**
     * A new link (DevBt_Mgr) for the test's app, with no data sync under way: an earlier test's
     * sync (the app starts one on each connect) lost its pending steps with that test's looper.
     */
    public static void NewLink() throws ReflectiveOperationException {
        Field me = DevBt_Mgr.class.getDeclaredField("mMe");
        me.setAccessible(true);
        me.set(null, null);
        Field syncing = L4Command.class.getDeclaredField("mSyncing");
        syncing.setAccessible(true);
        syncing.set(null, false);
    }

    /** The app's link dials the watch at mac; it is connecting until Accept. */
    public PlayedWatch(String mac) {
        mMac = mac;
        BTManager.getInstance().connect(mac);
        Idle();
    }

    public void Accept() {
        mGatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mMac)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(Uuid("18D0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mNotify = new BluetoothGattCharacteristic(Uuid("2D00"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        mNotify.addDescriptor(new BluetoothGattDescriptor(Uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(mNotify);
        service.addCharacteristic(new BluetoothGattCharacteristic(Uuid("2D01"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
            @Override
            public boolean setValue(byte[] value) {
                mFrames.add(Hex.Bytes2HexStr_f(value));
                return super.setValue(value);
            }
        });
        shadowOf(mGatt).addDiscoverableService(service);
        mGatt.connect();
        Idle();
    }

    public BluetoothGatt Gatt() {
        return mGatt;
    }

    /** The last frame written, once it is this hex frame or 2 s passed (the link writes on its own thread). */
    public byte[] Written(String hexFrame) throws InterruptedException {
        byte[] expected = Hex.HexChars2Bytes(hexFrame.toCharArray());
        for (int i = 0; i < 100 && !Arrays.equals(expected, shadowOf(mGatt).getLatestWrittenBytes()); i++) {
            Idle();
            Thread.sleep(20);
        }
        return shadowOf(mGatt).getLatestWrittenBytes();
    }

    /** Whether the app wrote this hex frame, among any others, within 2 s. */
    public boolean Wrote(String hexFrame) throws InterruptedException {
        for (int i = 0; i < 100 && !mFrames.contains(hexFrame); i++) {
            Idle();
            Thread.sleep(20);
        }
        return mFrames.contains(hexFrame);
    }

    /** The frames written so far, in their order. */
    public List<String> Frames() {
        return new ArrayList<>(mFrames);
    }

    /** Waits until the link's writer threads have written all they were handed (no new write for 300 ms). */
    public void Settle() throws InterruptedException {
        byte[] last = null;
        for (int quiet = 0, i = 0; quiet < 15 && i < 500; i++) {
            Idle();
            Thread.sleep(20);
            byte[] now = shadowOf(mGatt).getLatestWrittenBytes();
            quiet = Arrays.equals(last, now) ? quiet + 1 : 0;
            last = now;
        }
    }

    /** The watch notifies these bytes (hex). */
    public void Notify(String hex) {
        mNotify.setValue(Hex.HexChars2Bytes(hex.toCharArray()));
        shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, mNotify);
    }

    public static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UUID Uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }
}
