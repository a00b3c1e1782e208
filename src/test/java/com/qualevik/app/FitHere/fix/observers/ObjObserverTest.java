/*
 * Checks the ObjObserver singleton with plain JUnit: a registered callback gets notices from any
 * thread, with or without an object, and gets none once it is unregistered.
 */
package com.qualevik.app.FitHere.fix.observers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ObjObserverTest {

    @Test
    public void pagesGetTheNoticesWhileRegisteredOnly() throws Exception {
        List<Object> got = new ArrayList<>();
        ObjObserver.ObjCallback page = (type, obj) -> got.add(type + "=" + obj);
        ObjObserver.getInstance().registerCallback(page);

        // The one-argument notify passes a null object, hence "BLE_CONNECTED=null".
        ObjObserver.getInstance().notifyObj(ObjType.BLE_CONNECTED);
        // The link sends from its own thread.
        Thread ble = new Thread(() -> ObjObserver.getInstance().notifyObj(ObjType.SYNC_PROGRESS, 40));
        ble.start();
        ble.join();
        ObjObserver.getInstance().unRegisterCallback(page);
        // Sent after unregistering, so it must not reach the list.
        ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);

        assertEquals(List.of("BLE_CONNECTED=null", "SYNC_PROGRESS=40"), got);
    }
}
