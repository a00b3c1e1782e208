/*
 * Drives BTManager against the btv2 PlayedWatch on Robolectric's Bluetooth: connecting, writing
 * frames, joining notified packets and closing. setUp gives each test a fresh DevBt_Mgr link. It
 * also records the ToUi_D1 state of each ToUi broadcast in toUi, which the tests compare with the
 * states they expect. The connect helper dials the watch and accepts the connection.
 */
package com.evdeno.tjdmain.devices.btv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
    /**
     * Filled by the receiver that setUp registers, in the order the broadcasts arrive.
     */
    private final List<String> toUi = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Makes the app's services bind as on a device. tearDown clears it so it does not reach
        // other tests.
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        NordicApp.setApp(app);
        ICC_Contents.initAppContext(app);
        PlayedWatch.NewLink(); // a new link for each test's app
        // Not exported, so only the app's own ToUi broadcasts reach it.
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
        PlayedWatch watch = new PlayedWatch(MAC);
        // Dialing alone sets the connect flag to 1, connecting.
        assertEquals(1, DevBt_Mgr.getMe().ConnectFlag_Get());
        watch.Accept();
        // After Accept the flag is 2, connected.
        assertEquals(2, DevBt_Mgr.getMe().ConnectFlag_Get());
        assertEquals(Arrays.asList("Connecting", "BT_BLE_Connected"), toUi);
        assertEquals(MAC, BTManager.GetConnectedAddr());
    }

    @Test
    public void OCmdFrameIsWrittenToTheWatch() throws Exception {
        PlayedWatch watch = connect();
        String frame = BtPP_CH.Build_BrltFramePkg("AB", "12", "", "00");
        // OCmd returns 0 on taking the frame. Written waits up to 2 s for it, since the link
        // writes on its own thread.
        assertEquals(0, BTManager.getInstance().OCmd(0, "", new String[]{frame}, 3000));
        assertArrayEquals(Hex.HexChars2Bytes(frame.toCharArray()), watch.Written(frame));
    }

    @Test
    public void framesHandedInOneAfterAnotherAreWrittenInThatOrder() throws Exception {
        PlayedWatch watch = connect();
        List<String> sent = new ArrayList<>();
        // Parameters 00 to 27 in hex make each of the 40 frames different, so any change of order
        // shows.
        for (int i = 0; i < 40; i++) {
            sent.add(BtPP_CH.Build_BrltFramePkg("AB", "12", "", String.format("%02X", i)));
            BTManager.getInstance().OCmd(0, "", new String[]{sent.get(i)}, 3000);
        }
        PlayedWatch.Idle(); // the link's sender takes them
        watch.Settle();
        List<String> written = watch.Frames(); // after the requests of the app's sync on connecting
        // The sent list must equal the tail of the written frames exactly, in the same order.
        assertEquals(sent, written.subList(written.size() - sent.size(), written.size()));
    }

    @Test
    public void watchPacketsComeOutAsOneFrame() {
        PlayedWatch watch = connect();
        List<String> frames = new ArrayList<>();
        BTManager.getInstance().SetOnIOCallback(0, null, frames::add);
        // Builds a 23-byte frame of 46 hex digits: start, length, command, 19 parameter bytes and
        // CRC.
        String frame = BtPP_CH.Build_BrltFramePkg("5A", "13", "", "000100010A0B0C0D0E0F101112131415161718");
        // The watch sends it as 20 bytes and then 3, and the callback must get them joined as one
        // frame.
        watch.Notify(frame.substring(0, 40));
        watch.Notify(frame.substring(40));
        PlayedWatch.Idle();
        assertEquals(Collections.singletonList(frame), frames);
        // The callback is cleared so later tests' frames don't land in this list.
        BTManager.getInstance().SetOnIOCallback(0, null, null);
    }

    @Test
    public void manualDisconnectTellsClose() {
        connect();
        BTManager.getInstance().close();
        PlayedWatch.Idle();
        // After close the connect flag is back to 0, and the manual-disconnect flag is set.
        assertEquals(0, DevBt_Mgr.getMe().ConnectFlag_Get());
        assertTrue(DevBt_Mgr.getMe().ManualDisconn_Get());
        assertEquals("close", toUi.get(toUi.size() - 1));
        boolean told = false; // the watch's disconnect came through before the gatt was closed
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            told |= "ManualDisconn".equals(intent.getStringExtra("Act_MsgSeg0"));
        assertTrue(told);
    }

    private static PlayedWatch connect() {
        PlayedWatch watch = new PlayedWatch(MAC);
        watch.Accept();
        return watch;
    }
}
