package com.evdeno.tjdmain.devices.btv2;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;

/**
 * The app's handle on the watch link: connect, close, send frames (as the tjdsmart.BT_SendDATA
 * broadcast the link service writes out) and the reply callbacks of the push screens.
 */
public class BTManager {

    private static final BTManager mInstance = new BTManager();
    private final SparseArray<BTPP_WKR.FrameListener> mIOCallbacks = new SparseArray<>();

    public static BTManager getInstance() {
        return mInstance;
    }

    /** The watch last connected, null if none. */
    public static String GetConnectedAddr() {
        return DevicePara.getDeviceAddress();
    }

    public void connect(String mac) {
        DevBt_Mgr.getMe().Connect(mac);
    }

    /** The user closes the link. */
    public void close() {
        DevBt_Mgr.getMe().Close(true);
    }

    /** Closes the link for the app (e.g. the watch restarts after a dial install). */
    public void close_force() {
        DevBt_Mgr.getMe().Close(false);
    }

    /** Asks the link for its low-power connection interval. */
    public void requestLowPower() {
        DevBt_Service service = DevBt_Mgr.getMe().Service_Get();
        BluetoothGatt gatt = service != null ? service.getGatt() : null;
        if (gatt != null)
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER);
    }

    /** 1 when connected to a watch of the hex frames (service 18D0), else 0. */
    public int GetRemoteType() {
        DevBt_Service service = DevBt_Mgr.getMe().Service_Get();
        return service != null && DevBt_Mgr.getMe().ConnectFlag_Get() == 2 ? service.getMode() : 0;
    }

    /**
     * Sends the frames (hex text), 2 s apart; 0 when sent, -1 when no watch is connected.
     * channel and timeoutMs keep the callers' form: replies and their time-outs are the command
     * layer's.
     */
    public int OCmd(int channel, String tag, String[] frames, int timeoutMs) {
        if (DevBt_Mgr.getMe().ConnectFlag_Get() != 2)
            return -1;
        Context context = NordicApp.getApp();
        Intent intent = new Intent("tjdsmart.BT_SendDATA");
        intent.setPackage(context.getPackageName());
        intent.putExtra("BtSendDat_d0", frames);
        context.sendBroadcast(intent);
        return 0;
    }

    /** Gives each reply frame to callback (null clears the slot); tag names the caller. */
    public void SetOnIOCallback(int slot, String tag, BTPP_WKR.FrameListener callback) {
        BTPP_WKR.RemoveFrameListener(mIOCallbacks.get(slot));
        mIOCallbacks.put(slot, callback);
        if (callback != null)
            BTPP_WKR.AddFrameListener(callback);
    }
}
