/*
 * A single instance, made on the first getMe, registers a receiver for two in-app broadcasts and
 * binds DevBt_Service. A Connect made before the bind completes is remembered and replayed once
 * the service arrives. The receiver passes raw watch data to BTPP_WKR and turns "Act_MsgSeg0" link
 * messages into connect-flag changes. On a successful GATT link it also saves the address to
 * DevicePara.
 */
package com.evdeno.tjdmain.devices.btv1;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.icentre.ICC_Contents;

/**
 * Binds the link service and keeps the link's state: 0 none, 1 connecting, 2 connected, and
 * whether the user closed the link. Each change of state goes to the screens as ICC_Contents.ToUi
 * ("Connecting", "BT_BLE_Connected", "close"); the watch's data of the hex link (service 18D0)
 * goes to BTPP_WKR.
 */
public class DevBt_Mgr {

    /**
     * The constructor calls NordicApp.getApp(), so NordicApp.setApp must have run before the first
     * getMe.
     */
    private static DevBt_Mgr mMe;

    private DevBt_Service mService;
    private String mAddress;
    /**
     * True when Connect came before the bind; onServiceConnected then calls Connect(mAddress)
     * again.
     */
    private boolean mPendingConnect;
    private int mConnectFlag = 0;
    private boolean mManualDisconn = false;

    public static synchronized DevBt_Mgr getMe() {
        if (mMe == null)
            mMe = new DevBt_Mgr();
        return mMe;
    }

    private DevBt_Mgr() {
        Context context = NordicApp.getApp();
        IntentFilter filter = new IntentFilter("tjdsmart.ACT_MSG");
        filter.addAction("tjdsmart.BT_InDATA");
        // From Android 13 the receiver is registered as not exported, so other apps' broadcasts on
        // these actions do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(mReceiver, filter);
        context.bindService(new Intent(context, DevBt_Service.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /** Connects to the watch at this address (once the service is bound). */
    public void Connect(String address) {
        mManualDisconn = false;
        mAddress = address;
        // This is reset on every call, so a Connect made after the bind clears an earlier pending
        // request.
        mPendingConnect = mService == null;
        if (mService != null)
            mService.connectBLE(address);
    }

    /** manual: the user closes the link, so its end is told as "ManualDisconn". */
    public void Close(boolean manual) {
        mManualDisconn = manual;
        // Cancels a connect still waiting for the bind, so a later bind will not reconnect.
        mPendingConnect = false;
        if (mService != null)
            mService.close_Client();
    }

    public boolean ManualDisconn_Get() {
        return mManualDisconn;
    }

    /** 0 none, 1 connecting, 2 connected. */
    public int ConnectFlag_Get() {
        return mConnectFlag;
    }

    /** null until bound. */
    public DevBt_Service Service_Get() {
        return mService;
    }

    private void SetFlag(int flag, String toUi) {
        // Repeats send nothing to the screens; for example, "start_Connect" followed by
        // "Connecting" broadcasts "Connecting" only once.
        if (flag == mConnectFlag)
            return;
        mConnectFlag = flag;
        ICC_Contents.SendToUi(mAddress, toUi);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other binder is ignored and mService stays null, so Connect keeps waiting.
            if (!(binder instanceof DevBt_Service.LocalBinder))
                return;
            mService = ((DevBt_Service.LocalBinder) binder).getService();
            mService.init_data_ex();
            // init_data_ex runs before the replayed Connect reaches the service.
            if (mPendingConnect)
                Connect(mAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            // Losing the service counts as the link closing, so the screens see "close".
            SetFlag(0, "close");
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("tjdsmart.BT_InDATA".equals(intent.getAction())) {
                String data = intent.getStringExtra("BtIndat_d0");
                // Data is dropped until bound, and also while the service mode is not 1.
                if (data != null && mService != null && mService.getMode() == 1)
                    BTPP_WKR.Rx(data);
                return;
            }
            String act = intent.getStringExtra("Act_MsgSeg0");
            if ("start_Connect".equals(act) || "Connecting".equals(act)) {
                SetFlag(1, "Connecting");
            } else if ("BLE_Gatt_OnOk".equals(act)) {
                // The address is saved only on GATT success, so DevicePara keeps the last watch
                // that actually connected.
                if (mAddress != null)
                    DevicePara.setDeviceAddress(mAddress);
                SetFlag(2, "BT_BLE_Connected");
            } else if ("Disconn".equals(act) || "ManualDisconn".equals(act) || "close".equals(act)) {
                // lets the next connectBLE through
                if (mService != null)
                    mService.en_connect(0);
                // Drops a half-joined frame, so the next link's first notification must start with
                // a frame head.
                BTPP_WKR.Reset();
                SetFlag(0, "close");
            }
        }
    };
}
