/*
 * Application subclass that runs once per process start. onCreate stores the instance in a static
 * field, which getInstance and getMe both return, and then sets up the chart, file, share, L4M,
 * controller and permission helpers with this application. It also passes false to two log
 * switches. The class keeps an activity list and a shown flag that other code sets and reads.
 */
package com.sellero.shere;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sellero.here.ctrl.IMain_Ctr;
import com.sellero.here.utils.MobShare;
import com.sellero.here.utils.PermissionUtil;
import com.sellero.views.fix.Charts;
import com.selvalio.smart.L4M;
import com.selvalio.smart.utils.FileUtils;
import com.lib.tjd.log.core.TJDLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class IApplication extends Application {
    private static final String TAG = "IApplication";
    private List<Activity> activities = new ArrayList<>();
    private static IApplication meInstance;
    private Context context;
    private boolean isShow;

    public UIMGR	UiMgr	 = new UIMGR();

    public class UIMGR{
        public int UiInitFlg = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static accessors return null until this line runs, so it comes before all of the
        // setup below.
        meInstance = this;
        context = getApplicationContext();
        Charts.init(this);
        com.lh.maschart.Charts.init(this);
        Init_data();
        L4M.LLog_ENABLE(false);
        TJDLog.setEnableLog(false);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public Context getContext() {
        return context;
    }

    public static IApplication getInstance() {
        return meInstance;
    }

    public static IApplication getMe(){
        return meInstance;
    }

    private void Init_data() {
        FileUtils.init(this);
        MobShare.init(this);
        L4M.Init(this);
        L4M.InitData(this);
        // The IMain_Ctr singleton gets this application only after L4M.Init and L4M.InitData have
        // run.
        IMain_Ctr.getMe().SetApplication(this);
        Charts.init(this);
        PermissionUtil.SetOn_NotiLisenner(this);
    }

    /**
     * Duplicates are kept, and removeActivity drops only the first entry equal to its argument.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow(){
        return isShow;
    }
}
