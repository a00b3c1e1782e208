/*
 * Runs the same startup chain as Applct: it sets the static instance, calls the library
 * initializers and turns off logging. Unlike Applct, it starts crash reporting unconditionally
 * inside the try block, with no privacy check, locale receiver or BLE sync listener.
 * attachBaseContext installs MultiDex before onCreate runs, so the initializers can load classes
 * from secondary dex files.
 */
package com.qualevik.app.FitHere;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.selvalio.smart.L4M;
import com.selvalio.smart.utils.FileUtils;
import com.qualevik.app.FitHere.ctrl.IMain_Ctr;
import com.qualevik.app.FitHere.utils.MobShare;
import com.qualevik.app.FitHere.utils.PermissionUtil;
import com.qualevik.app.FitHere.views.fix.Charts;
import com.linj.fix.FixFileUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class IApplication extends Application {
    private static final String TAG = "IApplication";

    private static IApplication meInstance;

    private boolean isShow;
    private Context context;
    private List<Activity> activities = new ArrayList<>();

    public class UIMGR {
        public int UiInitFlg = 0;
    }

    public UIMGR UiMgr = new UIMGR();

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any initializer runs, so getInstance and getMe already return this object
        // during startup.
        meInstance = this;

        context = getApplicationContext();

        // An exception from any step skips the rest, including the log switches and crash
        // reporting, and is only printed.
        try {
            FixFileUtils.init(this, "fithere"); // 初始化热修复工具
            ICC_Contents.initAppContext(this);
            Charts.init(this);
            Init_data();

            L4M.LLog_ENABLE(false);
            TJDLog.setEnableLog(false);// 关闭消息log
            // bugly 初始化
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            TJDLog.log("获取默认保存的 unit 数据:" + L4M.GetUser_Unit());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Context getContext() {
        return context;
    }

    public static IApplication getInstance() {
        return meInstance;
    }

    public static IApplication getMe() {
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

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing here makes classes in secondary
        // dex files available to every initializer that onCreate calls.
        MultiDex.install(this);
    }

    /**
     * A flag that callers set and read; this class never changes it on its own.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
