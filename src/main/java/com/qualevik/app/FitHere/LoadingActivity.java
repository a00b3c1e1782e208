/*
 * Launch screen that, after a one-second delay, either asks for privacy consent or goes straight
 * to MainActivity. If consent has not been stored, the dialog's cancel button finishes the screen
 * and exits the process. Its OK button starts Applct's third-party services and then continues.
 * Both paths that continue end in jump2AdPage, which marks AMap privacy as shown and agreed, opens
 * MainActivity, finishes this screen and logs an open record. Pending callbacks are cleared in
 * onCreate and onDestroy, so a delayed jump never fires on a destroyed activity.
 */
package com.qualevik.app.FitHere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.maps.MapsInitializer;
import com.qualevik.app.FitHere.ctrl.IUserAction;
import com.qualevik.app.FitHere.views.Vw_Dialog_Privacy;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

import libs.tjd_module_base.log.core.TJDLog;

public class LoadingActivity extends Activity {
    public static final String TAG = "LoadingActivity";

    private LoadingActivity mContext;
    public Handler mHandler = new Handler();

    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app already has a task and the launcher intent arrives again, finishing returns
        // the user to the existing task instead of stacking a new splash and MainActivity on top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Window features must be requested before setContentView, so these calls stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);
        mContext = this;
        sharedPreferenceUtil = new SharedPreferenceUtil(mContext);
        mHandler.removeCallbacksAndMessages(null);
        //当sdk使用的时候，增加是否同意隐私协议

        boolean privacyEnable = sharedPreferenceUtil.getPrivacyEnable();
        if (!privacyEnable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Vw_Dialog_Privacy vw_dialog_privacy = new Vw_Dialog_Privacy(LoadingActivity.this);
                    vw_dialog_privacy.setOnCancelClickListener(new Vw_Dialog_Privacy.OnCancelClickListener() {
                        @Override
                        public void cancel() {
                            finish();
                            try {
                                // Ends the whole process, so declining leaves no part of the app
                                // running.
                                System.exit(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    vw_dialog_privacy.setOnOKClickListener(new Vw_Dialog_Privacy.OnOKClickListener() {
                        @Override
                        public void click() {
                            //在调用地图sdk之前
                            Applct.getMe().initThird();
                            jump2AdPage();
                        }
                    });
                    vw_dialog_privacy.show();
                    // Neither an outside touch nor the back key closes the dialog, so the flow
                    // continues only through OK or cancel.
                    vw_dialog_privacy.setCanceledOnTouchOutside(false);
                    vw_dialog_privacy.setCancelable(false);
                }
            }, 1000);

        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jump2AdPage();
                }
            }, 1000);
        }
    }

    private void jump2AdPage() {
        // The AMap privacy-compliance calls have to come before the map SDK is used, so they run
        // here before MainActivity starts.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        startActivity(intent);
        finish();
        // finish only schedules the teardown, so the record and the transition below still run in
        // this call.
        addOpenRecord();
        overridePendingTransition(R.anim.anim_push_bottom_in, R.anim.anim_push_bottom_out);
    }

    private void addOpenRecord() {
        String mAppUserId = sharedPreferenceUtil.getAppUserID();
        TJDLog.log("mAppUserId:" + mAppUserId);
        // TextUtils.isEmpty covers both null and empty, so no record is sent until a user ID is
        // stored.
        if (!TextUtils.isEmpty(mAppUserId)) {
            IUserAction.OperatRecord(mAppUserId);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
