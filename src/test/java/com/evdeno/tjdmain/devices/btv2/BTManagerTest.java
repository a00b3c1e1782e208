package com.evdeno.tjdmain.devices.btv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The link to the watch, from BTManager down to DevBt_Service on the host's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class BTManagerTest {

    private static final String MAC = "C0:11:22:33:44:55";
    private final List<String> toUi = new ArrayList<>();
    private Application app;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic watchNotify;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        NordicApp.setApp(app);
        ICC_Contents.initAppContext(app);
        Field me = DevBt_Mgr.class.getDeclaredField("mMe"); // a new link for each test's app
        me.setAccessible(true);
        me.set(null, null);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toUi.add(intent.getStringExtra(ICC_Contents.ToUi_D1));
            }
        }, new IntentFilter(ICC_Contents.ToUi), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void connectGoesConnectingThenConnected() {
        BTManager.getInstance().connect(MAC);
        idle();
        assertEquals(1, DevBt_Mgr.getMe().ConnectFlag_Get());
        watchAccepts();
        assertEquals(2, DevBt_Mgr.getMe().ConnectFlag_Get());
        assertEquals(Arrays.asList("Connecting", "BT_BLE_Connected"), toUi);
        assertEquals(MAC, BTManager.GetConnectedAddr());
    }

    @Test
    public void OCmdFrameIsWrittenToTheWatch() throws Exception {
        connect();
        String frame = BtPP_CH.Build_BrltFramePkg("AB", "12", "", "00");
        assertEquals(0, BTManager.getInstance().OCmd(0, "", new String[]{frame}, 3000));
        idle();
        byte[] expected = Hex.HexChars2Bytes(frame.toCharArray());
        for (int i = 0; i < 100 && !Arrays.equals(expected, shadowOf(gatt).getLatestWrittenBytes()); i++)
            Thread.sleep(20); // the service writes on a thread of its own
        assertArrayEquals(expected, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void watchPacketsComeOutAsOneFrame() {
        connect();
        List<String> frames = new ArrayList<>();
        BTManager.getInstance().SetOnIOCallback(0, null, frames::add);
        String frame = BtPP_CH.Build_BrltFramePkg("5A", "13", "", "000100010A0B0C0D0E0F101112131415161718");
        notifyWatch(frame.substring(0, 40));
        notifyWatch(frame.substring(40));
        idle();
        assertEquals(Collections.singletonList(frame), frames);
        BTManager.getInstance().SetOnIOCallback(0, null, null);
    }

    @Test
    public void manualDisconnectTellsClose() {
        connect();
        BTManager.getInstance().close();
        idle();
        assertEquals(0, DevBt_Mgr.getMe().ConnectFlag_Get());
        assertTrue(DevBt_Mgr.getMe().ManualDisconn_Get());
        assertEquals("close", toUi.get(toUi.size() - 1));
        boolean told = false; // the watch's disconnect came through before the gatt was closed
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            told |= "ManualDisconn".equals(intent.getStringExtra("Act_MsgSeg0"));
        assertTrue(told);
    }

    private void connect() {
        BTManager.getInstance().connect(MAC);
        idle();
        watchAccepts();
    }

    /** The watch takes the connection and offers its service (notify 2D00, write 2D01). */
    private void watchAccepts() {
        gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(uuid("18D0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        watchNotify = new BluetoothGattCharacteristic(uuid("2D00"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        watchNotify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(watchNotify);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("2D01"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(service);
        gatt.connect();
        idle();
    }

    private void notifyWatch(String hex) {
        watchNotify.setValue(Hex.HexChars2Bytes(hex.toCharArray()));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, watchNotify);
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
