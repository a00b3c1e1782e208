/*
 * Keeps one app-wide helper that follows the watch link and drives a data sync that ends by
 * sending weather to the watch. Connection states arrive as broadcasts in onStateReceiver, which
 * turns them into ObjObserver events and shows or hides the sync loading of the current
 * BaseActivity. Command replies and progress reports arrive in mBTResultListenr. A progress value
 * of 255, or a matching frame, schedules syncWeather, which pushes the cached weather and then
 * marks the sync ended through onDataSyncFinish. One Handler queue holds these delayed steps, and
 * each step that posts clears it first, so only the latest pending step survives.
 */
package com.qualevik.app.FitHere.fix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.BracltWeatherSet;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchBatLevel;
import com.selvalio.smart.controller.WatchLangSet;
import com.selvalio.smart.contrs.RefreshWeather;
import com.google.gson.Gson;
import com.qualevik.app.FitHere.Applct;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.ctrl.IMain_Ctr;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.evdeno.nordic.BleUtil;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import libs.tjd_module_base.log.core.TJDLog;

public class SyncBleDataHelper {
    private static final String TAG = "SyncBleDataHelper";

    /**
     * Created eagerly when the class loads, so every instance field below is built at that moment
     * on the thread that first touches the class.
     */
    private static final SyncBleDataHelper instance = new SyncBleDataHelper();

    public static SyncBleDataHelper getInstance() {
        return instance;
    }

    private SyncBleDataHelper() {
        // Instance field initializers run before this body, so mBTResultListenr already exists
        // when it is handed to L4M; the private constructor makes this a single registration.
        L4M.SetResultListener2(mBTResultListenr);
    }

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * singleton, so delayed sync steps run there; a thread without a Looper throws here.
     */
    private Handler handler = new Handler();
    /**
     * Only one activity is held at a time; every use is null-checked, so sync events before
     * setBaseActivity simply skip the loading UI.
     */
    private BaseActivity baseActivity = null;

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void cancelSyncLoading() {
        if (baseActivity != null) {
            baseActivity.cancelSyncLoading();
        }
    }

    public void showSyncLoading() {
        if (baseActivity != null) {
            baseActivity.showSyncLoading();
        }
    }

    private L4M.BTStReceiver onStateReceiver = new L4M.BTStReceiver() {
        public void OnRec(String InfType, String Info) {
            try {
                // The sport history's "Update_GPS_His_View" comes on the same broadcast; it is no
                // state of the link, so it must not count as a disconnect below.
                if (TextUtils.isEmpty(Info) || Info.contains("Update_GPS_His_View")) {
                    return;
                }
                TJDLog.log("OnRec:InfType = " + InfType + ",Info = " + Info);

                // Any state broadcast resets both flags, including connect and disconnect. An empty
                // Info or the sport history's update returns before this and leaves them untouched.
                isSyncDataEnd = false;
                isTipSyncSuccess = false;

                // Checked in this order: Info containing "Connecting" is a connect attempt, one
                // containing "BT_BLE_Connected" starts the sync UI, and every other non-empty Info
                // is handled as a disconnect.
                if (Info.contains("Connecting")) {
                    ObjObserver.getInstance().notifyObj(ObjType.BLE_CONNING);
                } else if (Info.contains("BT_BLE_Connected")) {
                    TJDLog.log("连接上了，可以同步数据");
                    ObjObserver.getInstance().notifyObj(ObjType.BLE_CONNECTED);

                    ObjObserver.getInstance().notifyObj(ObjType.START_SYNC_DATA);


                    showSyncLoading();

                } else {
                    // A disconnect also ends any running sync for observers and removes both the
                    // sync loading and the general loading dialog.
                    ObjObserver.getInstance().notifyObj(ObjType.BLE_DISCONNECT);
                    ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);
                    cancelSyncLoading();
                    if (baseActivity != null) {
                        baseActivity.cancelLoadingDialog();
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by syncWeather when the watch accepts the weather, read once by the SetTjdWeather reply
     * to show the success toast, and cleared by state broadcasts and startSyncData.
     */
    public boolean isTipSyncSuccess = false;

    /**
     * Installed by requestWeather; it fills lastWeather and newWeatherBeanList, and syncWeather
     * and refreshWeather later send lastWeather.
     */
    RefreshWeather.Weather weather = new RefreshWeather.Weather() {
        @Override
        public void onFail(String s) {
            // Only the exact string "ERROR" produces the toast; any other failure text is ignored.
            if (s.equals("ERROR")) {
                Vw_Toast.makeText(Applct.getInstance().getResources().getString(R.string.strId_net_gps)).show();
            }
        }

        @Override
        public void onWeather(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onGetWeatherInfo(BracltWeatherSet.WeatherSetData weatherSetData, List<RefreshWeather.NewWeatherBean> list) {
            TJDLog.log("天气数据:" + new Gson().toJson(weatherSetData));

            // GET_WEATHER goes out twice per result, first with the WeatherSetData and then with
            // the OldNewWeather wrapper, so observers must tell them apart by payload type.
            ObjObserver.getInstance().notifyObj(ObjType.GET_WEATHER, weatherSetData);
            lastWeather = weatherSetData;

            TJDLog.log("得到天气数据:" + new Gson().toJson(lastWeather));
            // refreshWeather compares against this time to decide whether the cache is under an
            // hour old.
            sharedPreferenceUtil.setLastSyncWeatherTime();
            lastWeather = weatherSetData;
            // The list is refilled in place and oldNewWeather below holds this same list object,
            // so a later result also changes contents an observer received earlier.
            newWeatherBeanList.clear();
            newWeatherBeanList.addAll(list);

            RefreshWeather.OldNewWeather oldNewWeather = new RefreshWeather.OldNewWeather();
            oldNewWeather.newWeatherBeanList = newWeatherBeanList;
            oldNewWeather.weatherSetData = weatherSetData;

            ObjObserver.getInstance().notifyObj(ObjType.GET_WEATHER, oldNewWeather);

            TJDLog.log("得到天气数据:" + new Gson().toJson(lastWeather));

            TJDLog.log("得到7天天气数据:" + new Gson().toJson(newWeatherBeanList));

            // Because the time was just stored and lastWeather just set, refreshWeather takes its
            // cache branch and sends this data without a new request; during a sync, progress
            // reports keep the flag false and nothing is sent here.
            if (isSyncDataEnd) {
                TJDLog.log("如果数据同步完成了，在收到天气回调厚，可以发送天气数据");
                refreshWeather();
            }
        }


    };
    private List<RefreshWeather.NewWeatherBean> newWeatherBeanList = new ArrayList<>();


    /**
     * Null until the first weather result; while null, syncWeather finishes without sending and
     * refreshWeather always requests from the network.
     */
    private BracltWeatherSet.WeatherSetData lastWeather = null;

    public void startListen(Context context) {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ICC_Contents.ToUi);
        // onStateReceiver only hears intents carrying the ICC_Contents.ToUi action.
        context.registerReceiver(onStateReceiver, mIntentFilter);
        IntentFilter intentFilter = new IntentFilter();
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    public void stopListen(Context context) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch prints and swallows it.
            context.unregisterReceiver(onStateReceiver);
            context.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both flags, drops every pending Handler step, including a queued weather push or
     * finish, and asks the watch for today's data 2000 ms later; a second call within that time
     * restarts the wait.
     */
    public void startSyncData() {
        isSyncDataEnd = false;
        isTipSyncSuccess = false;
        ObjObserver.getInstance().notifyObj(ObjType.START_SYNC_DATA);
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                L4Command.GetToday();
            }
        }, 2000);
    }

    private SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(Applct.getInstance());
    /**
     * Registered in the constructor; On_Result handles replies to single commands, and Pro handles
     * progress reports that decide when the sync is over.
     */
    L4M.OnFixPathCallback mBTResultListenr = new L4M.OnFixPathCallback() {
        @Override
        public void On_Result(String CMD, String strA, Object objB) {

            TJDLog.log("mBTResultListenr->On_Result:" + CMD + "_$_" + strA + "_$_" + objB);
            // Most branches match both the command name and the status string; a known command
            // with any other status falls through and is ignored.
            if (CMD.equals("SetDateTime") && strA.equals("OK")) {
                TJDLog.log("---同步---同步时间成功");
            } else if (CMD.equals("SetUserPara") && strA.equals("OK")) {
                TJDLog.log("---同步---设置用户信息成功");
            } else if (CMD.equals("GetUserPara") && strA.equals("Data")) {

                TJDLog.log("---同步---获取用户信息成功");

                TJDLog.log(new Gson().toJson(objB));

            } else if (CMD.equals("SetLanguage") && strA.equals("OK")) {
                TJDLog.log("---同步---设置语言成功");
            } else if (CMD.equals("GetBatLevel") && strA.equals("Data")) {
                WatchBatLevel.BatLevel batLevel = (WatchBatLevel.BatLevel) objB;
                // The level is saved as text, e.g. batlevel 80 is stored as "80", before observers
                // receive the BatLevel object.
                L4M.SaveBatvalue(String.valueOf(batLevel.batlevel));
                ObjObserver.getInstance().notifyObj(ObjType.GET_BATTERY, batLevel);
                TJDLog.log("---同步---获取到电量成功:" + batLevel.batlevel);
            } else if (CMD.equals("GetLANG") && strA.equals("Data")) {

                TJDLog.log("---同步---获取到公英制");

                WatchLangSet.LangSetData langSetData = (WatchLangSet.LangSetData) objB;
                TJDLog.log("读取的时间，公英制参数:" + new Gson().toJson(langSetData));
                int mTimeUnit = langSetData.mTimeUnit;
                int mDisUnit = langSetData.mDisUnit;
                // Zero means metric and 24-hour; any other value selects the other option, e.g.
                // mDisUnit 1 and mTimeUnit 0 store "IN LB" and "24".
                if (mDisUnit == 0) {
                    L4M.SaveUser_Unit("CM KG");
                } else {
                    L4M.SaveUser_Unit("IN LB");
                }
                if (mTimeUnit == 0) {
                    L4M.SaveUser_TimeMode("24");
                } else {
                    L4M.SaveUser_TimeMode("12");
                }
                ObjObserver.getInstance().notifyObj(ObjType.UPDATE_UNIT);
            } else if (CMD.equals("SetStepData") && strA.equals("OK")) {
                //获取到了计步信息
                TJDLog.log("---同步---获取到计步");
                BaseContents.DevSleep = true;
            } else if (CMD.equals("GetSleepData") && strA.equals("OK")) {
                //获取到了睡眠信息
                TJDLog.log("---同步---获取到睡眠数据");
                TJDLog.log("Sleep Data Ok");
            } else if (CMD.equals("SetTjdWeather") && strA.equals("OK")) {
                TJDLog.log("---同步---同步天气成功");
                // After a successful syncWeather, observers can see END_SYNC_DATA twice: on this
                // reply and again from onDataSyncFinish 2000 ms later.
                ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);

                if (isTipSyncSuccess) {
                    ObjObserver.getInstance().notifyObj(ObjType.SUCCESS_SYNC_WEATHER);
                    Vw_Toast.makeText(Applct.getInstance().getResources().getString(R.string.strId_tongbu_weather)).show();
                    // Cleared after use, so a repeated OK reply shows no second toast.
                    isTipSyncSuccess = false;
                }


            } else if (CMD.equals("GetMacAdress")) {
                TJDLog.log("---同步---获取3.0mac地址成功");
                TJDLog.log("GetMac Ok:" + strA);
            } else if (CMD.equals("DEVICE_SIZE")) {
                TJDLog.log("---同步---获取到屏幕0x39的数据");
                Map checkMap = (Map) objB;
                TJDLog.log("设备的分辨率，或者宽高" + new Gson().toJson(objB));
                // With type 3, width 240, height 280 and size 1 this stores
                // "type3-dpi240x280-size1"; the casts below need Integer values in the map.
                sharedPreferenceUtil.setPullWatchDimen("type" + checkMap.get("type") + "-dpi" + checkMap.get("width") + "x" + checkMap.get("height") + "-size" + checkMap.get("size"));
                sharedPreferenceUtil.setDeviceType((Integer) checkMap.get("type"));
                sharedPreferenceUtil.setDeviceHeight((Integer) checkMap.get("height"));
                sharedPreferenceUtil.setDeviceWidth((Integer) checkMap.get("width"));
            } else if (CMD.equals("DEVICE_DIMENSION") && strA.equals("OK")) {
                TJDLog.log("---同步---获取到屏幕0x45的数据");
                Map checkMap = (Map) objB;
                // Same pattern with the dimension, e.g. type 3, dimension 200, size 1 gives
                // "type3-dpi200-size1".
                sharedPreferenceUtil.setDeviceDimension("type" + checkMap.get("type") + "-dpi" + checkMap.get("dimension") + "-size" + checkMap.get("size"));

                TJDLog.log("屏幕尺寸->DEVICE_DIMENSION:" + new Gson().toJson(objB));

            }
        }

        public void Pro(int iparaA, int iparaB, String iStrDat) {
            super.Pro(iparaA, iparaB, iStrDat);
            TJDLog.log("iparaA = " + iparaA + " , iparaB = " + iparaB + " , iStrDat = " + iStrDat);
            // Every progress report clears isSyncDataEnd, so a weather result arriving mid-sync is
            // cached but not pushed by onGetWeatherInfo.
            isSyncDataEnd = false;


            // For kind 3, iparaB 255 schedules the weather push instead of being reported as
            // progress; any other value goes to observers as progress.
            if (iparaA == 3) {
                if (iparaB == 255) {
                    delaySyncWeather();
                } else {
                    ObjObserver.getInstance().notifyObj(ObjType.SYNC_PROGRESS, iparaB);
                }
            }
            if (iparaA == 2) {

                if (!TextUtils.isEmpty(iStrDat)) {

                    // substring(4) skips the first two bytes of the hex text; when bytes 4 and 5
                    // compare equal after byte2IntLR, the HR/BO/BP refresh is reported as ended.
                    if (iStrDat.length() > 12 && iStrDat.substring(4).startsWith("110")) {
                        TJDLog.log("心率，血压，血氧数据正在同步接收");
                        byte[] bs = BleUtil.hexStr2Byte(iStrDat);
                        if (BleUtil.byte2IntLR(bs[4]) == BleUtil.byte2IntLR(bs[5])) {
                            ObjObserver.getInstance().notifyObj(ObjType.HR_BO_BP_REFRESH_END);
                        }
                    }
                }

                BTPP_WKR.PP_TW_Def nowDef = BTPP_WKR.Now_TW;
                if (nowDef != null && nowDef instanceof BTPP_WKR.TASK_GET_STEP_SLEEP_HR_BP_BO) {
                    nowDef.getTotal();
                    nowDef.getIndex();
                }
            }

            // A frame with this prefix whose bytes 4 and 5 are equal also schedules the weather
            // push; since delaySyncWeather clears the queue, both triggers together still push
            // once.
            if (!TextUtils.isEmpty(iStrDat) && iStrDat.startsWith("5A0E1104") && iStrDat.length() > 8) {
                byte[] iDesData = BleUtil.hexStr2Byte(iStrDat);
                if (iDesData[4] == iDesData[5]) {
                    delaySyncWeather();
                }
            }


        }
    };

    void requestLowPower() {
        BTManager.getInstance().requestLowPower();
    }

    /**
     * True only between onDataSyncFinish and the next state broadcast, progress report or
     * startSyncData.
     */
    private boolean isSyncDataEnd = false;

    private void onDataSyncFinish() {
        TJDLog.log("数据同步完成======>");
        isSyncDataEnd = true;

        ObjObserver.getInstance().notifyObj(ObjType.END_SYNC_DATA);
        cancelSyncLoading();
    }

    /**
     * Clears the queue first, so no earlier GetToday or finish runs after this. An "OK" answer
     * arms the success toast and delays the finish by 2000 ms; any other answer, or no cached
     * weather, finishes at once.
     */
    private void syncWeather() {
        handler.removeCallbacksAndMessages(null);
        if (lastWeather != null) {
            String syncWeatherResult = L4Command.SynTjdWeatherSet(lastWeather);
            TJDLog.log("同步天气数据结果--->:" + syncWeatherResult);
            if (syncWeatherResult.equals("OK")) {
                isTipSyncSuccess = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDataSyncFinish();
                    }
                }, 2000);
            }else {
                onDataSyncFinish();
            }
        } else {
            onDataSyncFinish();
        }

    }

    public void checkFirmware(){
    }

    /**
     * Does nothing while the main service is absent, so no weather callback is installed then.
     */
    public void requestWeather() {
        if (IMain_Ctr.getMe().mIMainService != null) {
            TJDLog.log("开始请求天气");
            IMain_Ctr.getMe().mIMainService.loopWeather(true);
            RefreshWeather.setWeaCallBack(weather);
        }
    }

    /**
     * Each call removes the previous post, e.g. calls at 0 ms and 150 ms leave a single
     * syncWeather at 350 ms.
     */
    private void delaySyncWeather() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncWeather();
            }
        }, 200);
    }

    public void refreshWeather() {
        long notSyncTime = sharedPreferenceUtil.getLastSyncWeatherTime();
        long difTime = System.currentTimeMillis() - notSyncTime;
        boolean isNeedRequestNet = false;
        // Whole seconds must exceed 3600: a sync 90 minutes ago gives 5400 and forces a request,
        // exactly 60 minutes gives 3600 and keeps the cache.
        if (difTime / 1000 > 60 * 60) {
            isNeedRequestNet = true;
        }
        TJDLog.log("isNeedRequestNet = " + isNeedRequestNet);
        if (lastWeather != null && !isNeedRequestNet) {
            TJDLog.log("有天气缓存数据，取缓存");
            // The cache is sent directly rather than through syncWeather, so no flag, finish event
            // or toast follows.
            String serSyncResult = L4Command.SynTjdWeatherSet(lastWeather);
            TJDLog.log("同步天气数据结果--->:" + serSyncResult);
        } else {
            TJDLog.log("没有天气数据，开始请求");
            requestWeather();
        }
    }

}
