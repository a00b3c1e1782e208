package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.Intent;

/**
 * The broadcast that tells the app's screens of link states ("Connecting", "BT_BLE_Connected",
 * "close") and watch events: ToUi_D0 carries the watch's address, ToUi_D1 the state or event.
 * It stays inside the app (setPackage).
 */
public class ICC_Contents {

    public static final String ToUi = "com.evdeno.tjdmain.icentre.ToUi";
    public static final String ToUi_D0 = "ToUi_D0";
    public static final String ToUi_D1 = "ToUi_D1";

    private static Context mContext;

    public static void initAppContext(Context context) {
        mContext = context.getApplicationContext();
    }

    static Context AppContext() {
        return mContext;
    }

    public static void SendToUi(String d0, String d1) {
        Intent intent = new Intent(ToUi);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(ToUi_D0, d0);
        intent.putExtra(ToUi_D1, d1);
        mContext.sendBroadcast(intent);
    }
}
