/*
 * Sets up the app process: onCreate stores this object as the static instance, passes it to the
 * file, sharing, L4M, controller, chart and notification-permission initializers, and then turns
 * off L4M and TJDLog logging. Crash reporting, a locale-change receiver and BLE data sync
 * listening start in initThird. onCreate calls initThird only when the stored privacy flag is
 * already true; otherwise LoadingActivity calls it after the user accepts the privacy dialog.
 * getInstance and getMe both return the same static field, which stays null until onCreate runs.
 */
package com.qualevik.app.FitHere;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.utils.FileUtils;
import com.qualevik.app.FitHere.ctrl.IMain_Ctr;
import com.qualevik.app.FitHere.fix.SyncBleDataHelper;
import com.qualevik.app.FitHere.utils.LanguageUtils;
import com.qualevik.app.FitHere.utils.MobShare;
import com.qualevik.app.FitHere.utils.PermissionUtil;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.views.fix.Charts;
import com.linj.fix.FixFileUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class Applct extends Application {
    private static final String TAG = "IApplication";

    private static Applct meInstance;

    private boolean isShow;
    private Context context;
    private List<Activity> activities = new ArrayList<>();

    public class UIMGR {
        public int UiInitFlg = 0;
    }

    public UIMGR UiMgr    = new UIMGR();

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that getInstance and getMe return this object; initThird and register
        // reach the app through that static field.
        meInstance = this;
        NordicApp.setApp(this);

        context = getApplicationContext();

        // An exception from any step skips the rest of this block, so an early failure can leave
        // logging switched on; it is only printed, and startup continues.
        try {
            FixFileUtils.init(this, "fithere"); // 初始化热修复工具
            ICC_Contents.initAppContext(this);
            Charts.init(this);
            Init_data();

            L4M.LLog_ENABLE(false);
            TJDLog.setEnableLog(false);// 关闭消息log

            TJDLog.log("获取默认保存的 unit 数据:" + L4M.GetUser_Unit());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read outside the try block, so third-party startup still depends on the stored consent
        // even if an initializer failed.
        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
        boolean privacyEnable = sharedPreferenceUtil.getPrivacyEnable();
        if (privacyEnable) {
            initThird();
        }
    }


    public Context getContext() {
        return context;
    }

    public static Applct getInstance() {
        return meInstance;
    }

    public static Applct getMe() {
        return meInstance;
    }

    private void Init_data() {
        FileUtils.init(this);

        MobShare.init(this);
        L4M.Init(this);
        L4M.InitData(this);

        IMain_Ctr.getMe().SetApplication(this);

        Charts.init(this);

        PermissionUtil.SetOn_NotiLisenner(this);
    }

    public void addActivity(Activity act) {
        activities.add(act);
    }

    public void removeActivity(Activity act) {
        activities.remove(act);
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    public void initThird() {
        // bugly 初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 注册广播
        register();
        // 数据同步
        SyncBleDataHelper.getInstance().startListen(getInstance());
    }

    /**
     * On each locale change, passes the language from LanguageUtils to L4Command.SynLanguage so
     * the synced language follows the new setting.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TJDLog.log("监听到语言变化");
            L4Command.SynLanguage(LanguageUtils.getLanguage());
        }
    };

    /**
     * Registered on the application object, so the receiver lasts for the process rather than for
     * one activity; registration errors are printed and ignored.
     */
    void register() {
        try {
            IntentFilter filter = new IntentFilter();
            //当语言改变后会执行此动作
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            getInstance().registerReceiver(broadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
