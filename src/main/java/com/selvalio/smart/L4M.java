package com.selvalio.smart;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.selvalio.smart.controller.Health_Tempt;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.Watch_HeartBldPrs;
import com.selvalio.smart.controller.Watch_Sleep;
import com.selvalio.smart.controller.Watch_TodayPedo;
import com.selvalio.smart.db.database.HealthDaoImpl;

import java.util.Locale;

/**
 * The screens' handle on the watch SDK: its start, the link's state and the bound watch, the
 * listeners the watch's replies go to (on the main looper), the wearer's profile and units, the
 * weather last sent, the tab locked during a sport track and the live track.
 *
 * Replies: a page's listener (SetResultListener, one at a time) and the sync helper's
 * (SetResultListener2) both get On_Result(type, status, data) and Pro(what, value, hex):
 * Pro(2, 0, hex) for each frame from the watch, Pro(3, 255, null) when a sync ends. Decoders
 * hand their results to PostResult and PostPro.
 */
public class L4M {

    private static final String TAG = "L4M";
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static boolean mLog = true;
    private static boolean mDecoderAdded = false;
    private static BTResultListenr mListener;
    private static OnFixPathCallback mListener2;

    public abstract static class BTResultListenr {
        /** type: the reply ("GetSedentary", "SetUI", ... or "ERROR"), status "OK", "Fail", "Data" or "TIMEOUT". */
        public abstract void On_Result(String type, String status, Object data);

        public void Pro(int what, int value, String rawHex) {
        }
    }

    /** The sync helper's listener, kept while pages change theirs. */
    public abstract static class OnFixPathCallback extends BTResultListenr {
    }

    /**
     * Gets the link's states of the ICC_Contents.ToUi broadcasts ("Connecting", "BT_BLE_Connected",
     * "close") and the sport history's "Update_GPS_His_View", with the watch's address. The
     * watch's other events there (find phone, camera) are MainActivity's: the screens here take
     * any info for a change of the link.
     */
    public abstract static class BTStReceiver extends BroadcastReceiver {
        public abstract void OnRec(String infType, String info);

        @Override
        public void onReceive(Context context, Intent intent) {
            String info = intent.getStringExtra(ICC_Contents.ToUi_D1);
            if ("Connecting".equals(info) || "BT_BLE_Connected".equals(info) || "close".equals(info)
                    || "Update_GPS_His_View".equals(info))
                OnRec(intent.getStringExtra(ICC_Contents.ToUi_D0), info);
        }
    }

    /** The GPS track the phone records: IC_Sport's, under the name the sport page uses. */
    public static class BTIcc_Sport extends IC_Sport {
    }

    /** Starts the SDK: the link's context, the reply decoder, and a sync on each connect. */
    public static void Init(Context context) {
        Context app = context.getApplicationContext();
        if (NordicApp.getApp() == null)
            NordicApp.setApp((Application) app);
        ICC_Contents.initAppContext(app);
        if (!mDecoderAdded) {
            BTPP_WKR.AddDecoder(L4Command::Decode);
            BTPP_WKR.AddDecoder(Watch_TodayPedo::Decode);
            BTPP_WKR.AddDecoder(Watch_Sleep::Decode);
            BTPP_WKR.AddDecoder(Watch_HeartBldPrs::Decode);
            BTPP_WKR.AddDecoder(Health_Tempt::Decode);
            mDecoderAdded = true;
        }
        registerBTStReceiver(app, mLinkReceiver);
    }

    /** The profile's defaults where nothing is stored; the last watch's device info. */
    public static void InitData(Context context) {
        if (TextUtils.isEmpty(GetUser_Unit()))
            SaveUser_Unit("CM KG");
        if (TextUtils.isEmpty(GetUser_TimeMode()))
            SaveUser_TimeMode("24");
        if (TextUtils.isEmpty(GetUser_Gender()))
            SaveUser_Gender("1");
        Dev.Restore();
    }

    public static void LLog_ENABLE(boolean enable) {
        mLog = enable;
    }

    private static final BTStReceiver mLinkReceiver = new BTStReceiver() {
        @Override
        public void OnRec(String infType, String info) {
            // the device info and today's data; a watch that can't sync ends its sync at once
            if ("BT_BLE_Connected".equals(info) && L4Command.GetToday() != 0)
                PostPro(3, 255, null);
        }
    };

    // ------------------------------------------------------------------ link

    /** 0 none, 1 connecting, 2 connected. */
    public static int Get_Connect_flag() {
        return DevBt_Mgr.getMe().ConnectFlag_Get();
    }

    /** The bound watch, kept while it is away; null when none was ever bound. */
    public static String GetConnectedMAC() {
        return DevicePara.getDeviceAddress();
    }

    /** The bound watch's name, "" when unknown. */
    public static String GetConnecteddName() {
        return Data().getStringData("BindName");
    }

    /** 1 when connected to a watch of this protocol's frames. */
    public static int GetRemoteType() {
        return BTManager.getInstance().GetRemoteType();
    }

    /** The watch's software major version, 0 until its device info came. */
    public static int GetRemoteVer() {
        return Dev.SWMajor();
    }

    // ------------------------------------------------------------------ listeners

    /** The page's listener; null clears it. */
    public static void SetResultListener(BTResultListenr listener) {
        mListener = listener;
    }

    public static void SetResultListener2(OnFixPathCallback listener) {
        mListener2 = listener;
    }

    /** Gives a reply to the listeners on the main looper. */
    public static void PostResult(final String type, final String status, final Object data) {
        if (mLog)
            Log.d(TAG, "On_Result " + type + " " + status);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BTResultListenr listener = mListener;
                OnFixPathCallback listener2 = mListener2;
                if (listener != null)
                    listener.On_Result(type, status, data);
                if (listener2 != null && listener2 != listener)
                    listener2.On_Result(type, status, data);
            }
        });
    }

    /** Gives a frame (what 2) or the sync's progress (what 3, 255 = done) to the listeners. */
    public static void PostPro(final int what, final int value, final String hex) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BTResultListenr listener = mListener;
                OnFixPathCallback listener2 = mListener2;
                if (listener != null)
                    listener.Pro(what, value, hex);
                if (listener2 != null && listener2 != listener)
                    listener2.Pro(what, value, hex);
            }
        });
    }

    public static void registerBTStReceiver(Context context, BTStReceiver receiver) {
        IntentFilter filter = new IntentFilter(ICC_Contents.ToUi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    /** A receiver never registered is let be. */
    public static void unregisterBTStReceiver(Context context, BTStReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver was not registered");
        }
    }

    // ------------------------------------------------------------------ profile ("" when unset)

    public static String GetUserName() {
        return Data().getStringData("User_Name");
    }

    public static void SaveUserName(String name) {
        Data().setStringData("User_Name", name);
    }

    /** "1" male, "0" female. */
    public static String GetUser_Gender() {
        return Data().getStringData("User_Gender");
    }

    public static void SaveUser_Gender(String gender) {
        Data().setStringData("User_Gender", gender);
    }

    /** "yyyy-MM-dd". */
    public static String GetUser_Birthday_Fix() {
        return Data().getStringData("User_Birthday_Fix");
    }

    public static void SaveUser_Birthday_Fix(String birthday) {
        Data().setStringData("User_Birthday_Fix", birthday);
    }

    /** cm, e.g. "170.0"; the same store BData_Ext reads. */
    public static String GetUser_Height_Fix() {
        return Data().getStringData("User_Height_Fix");
    }

    public static void SaveUser_Height_Fix(String cm) {
        Data().setStringData("User_Height_Fix", cm);
    }

    /** kg, e.g. "60.0". */
    public static String GetUser_Weight_Fix() {
        return Data().getStringData("User_Weight_Fix");
    }

    public static void SaveUser_Weight_Fix(String kg) {
        Data().setStringData("User_Weight_Fix", kg);
    }

    /** "CM KG" or "IN LB". */
    public static String GetUser_Unit() {
        return Data().getStringData("User_Unit");
    }

    public static void SaveUser_Unit(String unit) {
        Data().setStringData("User_Unit", unit);
    }

    /** "24" or "12". */
    public static String GetUser_TimeMode() {
        return Data().getStringData("User_TimeMode");
    }

    public static void SaveUser_TimeMode(String mode) {
        Data().setStringData("User_TimeMode", mode);
    }

    /** The watch's battery, percent. */
    public static void SaveBatvalue(String percent) {
        Data().setStringData("Batvalue", percent);
    }

    // ------------------------------------------------------------------ weather last sent (L4Command.SynTjdWeatherSet)

    public static String GetWeather_type() {
        return Data().getStringData("Weather_type");
    }

    public static String GetWeather_current() {
        return Data().getStringData("Weather_current");
    }

    public static String GetWeather_min() {
        return Data().getStringData("Weather_min");
    }

    public static String GetWeather_max() {
        return Data().getStringData("Weather_max");
    }

    // ------------------------------------------------------------------ tab locked during a sport track (AppIC.GetLockPage)

    public static void BTSetLockPage(String tag) {
        Data().setStringData("LockPage", tag);
    }

    public static void BTClearLockPage() {
        Data().setStringData("LockPage", "");
    }

    // ------------------------------------------------------------------ values

    /** dflt when v is null or empty. */
    public static String getCrtValStr(String v, String dflt) {
        return TextUtils.isEmpty(v) ? dflt : v;
    }

    /**
     * "average steps@@@most steps@@@average km" (km with 3 decimals) of the watch's days with
     * steps stored.
     */
    public static String getTidyStepSt(String mac) {
        long steps = 0;
        long metres = 0;
        int max = 0;
        int days = 0;
        try (Cursor c = HealthDaoImpl.getInstance().Query("SELECT date FROM StepDay WHERE mac=? UNION SELECT date FROM StepHour WHERE mac=?", mac, mac)) {
            while (c.moveToNext()) {
                int[] day = Watch_TodayPedo.DayTotals(mac, c.getString(0));
                if (day[0] == 0)
                    continue;
                days++;
                steps += day[0];
                metres += day[1];
                max = Math.max(max, day[0]);
            }
        }
        days = Math.max(days, 1);
        return steps / days + "@@@" + max + "@@@" + String.format(Locale.US, "%.3f", metres / 1000.0 / days);
    }

    /** The number v gives (its whole part), 0 when none. */
    public static int getCrtValInt(String v) {
        try {
            return (int) Float.parseFloat(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static ICC_APPData Data() {
        return ICC_APPData.GetInstance();
    }
}
