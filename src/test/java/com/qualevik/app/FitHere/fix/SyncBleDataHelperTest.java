/*
 * Follows the sync helper through one watch link, with an observer recording every ObjType notice
 * in order. Accepting the link must relay BLE_CONNING, BLE_CONNECTED and START_SYNC_DATA and show
 * a dialog. Ten seconds of looper time must end the sync and close that dialog. A dropped GATT
 * connection must relay BLE_DISCONNECT followed by END_SYNC_DATA. tearDown undoes the observer,
 * the result listener and the property, all of them global, so later tests start without them.
 */
package com.qualevik.app.FitHere.fix;

import static com.qualevik.app.FitHere.fix.observers.ObjType.BLE_CONNECTED;
import static com.qualevik.app.FitHere.fix.observers.ObjType.BLE_CONNING;
import static com.qualevik.app.FitHere.fix.observers.ObjType.BLE_DISCONNECT;
import static com.qualevik.app.FitHere.fix.observers.ObjType.END_SYNC_DATA;
import static com.qualevik.app.FitHere.fix.observers.ObjType.START_SYNC_DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.qualevik.app.FitHere.ConsentedApplct;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.selvalio.smart.L4M;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApplct.class)
public class SyncBleDataHelperTest {

    /**
     * Compared as whole lists, so both the order and the count of notices matter.
     */
    private final List<ObjType> relayed = new ArrayList<>();
    private final ObjObserver.ObjCallback observer = (type, obj) -> relayed.add(type);

    @After
    public void tearDown() {
        ObjObserver.getInstance().unRegisterCallback(observer);
        L4M.SetResultListener2(null); // the helper stays out of later tests' syncs
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void relaysTheLinkStatesAndClosesItsDialogAtTheEndOfTheSync() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        PlayedWatch.NewLink();
        // the helper's result listener, as it set it when it was made (an earlier test may have
        // set another)
        L4M.SetResultListener2(SyncBleDataHelper.getInstance().mBTResultListenr);
        Robolectric.buildActivity(BaseActivity.class).setup();
        ObjObserver.getInstance().registerCallback(observer);

        PlayedWatch watch = new PlayedWatch("C0:11:22:33:44:77");
        watch.Accept();
        // An exact list means no other notice may come before, between or after these three.
        assertEquals(List.of(BLE_CONNING, BLE_CONNECTED, START_SYNC_DATA), relayed);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The sync started on connect ends within these ten seconds, and its END_SYNC_DATA must be
        // the latest notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the sync on connect ends
        assertEquals(END_SYNC_DATA, relayed.get(relayed.size() - 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Cleared so the final list holds only what the broadcast and the disconnect relay.
        relayed.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ICC_Contents.ToUi).putExtra(ICC_Contents.ToUi_D1, "Update_GPS_His_View"));
        // Calls the GATT callback directly with status 0 and STATE_DISCONNECTED, as the platform
        // does when the link drops.
        shadowOf(watch.Gatt()).getGattCallback().onConnectionStateChange(watch.Gatt(), 0, BluetoothProfile.STATE_DISCONNECTED);
        PlayedWatch.Idle();
        // The broadcast added no notice of its own; the disconnect gives BLE_DISCONNECT and then
        // END_SYNC_DATA.
        assertEquals(List.of(BLE_DISCONNECT, END_SYNC_DATA), relayed);
    }
}
