/*
 * Launch screen that first checks whether the launcher has relaunched an app that is already
 * running, and closes itself if so. Otherwise it shows a full-screen layout and, one second later,
 * either moves on at once or first shows a privacy dialog when the stored privacy flag is false.
 * Moving on starts MainActivity, finishes this screen and sends an open record for the stored user
 * id, while declining the dialog just finishes. All delayed work goes through mHandler, which is
 * cleared before posting and again in onDestroy.
 */
package com.sellero.shere;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.sellero.here.ctrl.IUserAction;
import com.sellero.here.wearable.BaseActivity;
import com.sellero.views.Vw_Dialog_Privacy;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.lib.tjd.log.core.TJDLog;

public class LoadingActivity extends BaseActivity {

    private LoadingActivity mContext;
    private SharedPreferenceUtil sharedPreferenceUtil;
    protected static final int MSG_INIT_OK = 0x00;
    public static final String TAG = "LoadingActivity";
    public Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root and holds a MAIN/LAUNCHER intent, the task
        // already has activities. Finishing here returns the user to them instead of stacking a
        // second launch screen on top.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            if(intent!=null){
                String action = intent.getAction();
                if(intent.hasCategory(Intent.CATEGORY_LAUNCHER)&&Intent.ACTION_MAIN.equals(action)){
                    finish();
                    return;
                }
            }
        }
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);

        mContext = this;

        sharedPreferenceUtil = new SharedPreferenceUtil(mContext);

        // Clearing earlier posts leaves exactly one delayed action pending.
        mHandler.removeCallbacksAndMessages(null);
        if (!sharedPreferenceUtil.getPrivacyEnable()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Vw_Dialog_Privacy dialog_privacy = new Vw_Dialog_Privacy(LoadingActivity.this);
                    dialog_privacy.setOnCancelClickListener(new Vw_Dialog_Privacy.OnCancelClickListener() {
                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
                    dialog_privacy.setOnOKClickListener(new Vw_Dialog_Privacy.OnOKClickListener() {
                        @Override
                        public void click() {
                            jump2AdPage();
                        }
                    });
                    dialog_privacy.show();
                    // Neither outside touches nor Back dismiss the dialog, so only its two buttons
                    // can end it.
                    dialog_privacy.setCanceledOnTouchOutside(false);
                    dialog_privacy.setCancelable(false);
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


    /**
     * 跳转到主页面
     */
    private void jump2AdPage() {
        // finish() only schedules destruction, so addOpenRecord and the transition below still
        // run. overridePendingTransition must directly follow startActivity or finish to take
        // effect.
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, MainActivity.class);
        startActivity(mIntent);
        finish();
        addOpenRecord();
        overridePendingTransition(R.anim.anim_push_bottom_in, R.anim.anim_push_bottom_out);
    }

    /**
     * 添加打开记录
     */
    private void addOpenRecord() {
        String mAppUserId = sharedPreferenceUtil.getAppUserID();
        TJDLog.log("mAppUserId:" + mAppUserId);
        // A null or empty id skips the record.
        if (TextUtils.isEmpty(mAppUserId)) {
            return;
        }
        IUserAction.OperatRecord(mAppUserId);
    }


    @Override
    protected void onDestroy() {
        // Drops the pending one-second post, so backing out early neither shows the dialog nor
        // starts MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
