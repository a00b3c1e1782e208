/*
 * Lets the user choose which eight items the connected band shows and sends that choice to it.
 * Each resume hides the heart-rate and blood-pressure rows when synced device info says they are
 * unsupported, then asks the device for its current settings and applies the reply to the eight
 * switches on the UI thread. One checked-change listener mirrors each switch into a 0/1 field, and
 * the right button turns those fields into a WatchUISet.UISetData, sends it, and closes only when
 * the send returns "OK". The back key is consumed, so the left button is the way out without
 * saving.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchUISet;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.wearable.ErrShow;

public class  BractletActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BractletActivity";
    Activity mActivity;
    private ImageButton iBtn_left;
    private Button btn_qnuser;

    private Switch sw_step, sw_dis, sw_kal, sw_hear, sw_pree, sw_find, sw_mac, sw_shut;
    private RelativeLayout lay_hrt, lay_bldprs;
    /**
     * Eight 0/1 flags, one per switch, written only by the checked-change listener and read when
     * settings are sent.
     */
    private int step = 0;
    private int dis = 0;
    private int kal = 0;
    private int hear = 0;
    private int press = 0;
    private int find = 0;
    private int mac = 0;
    private int shut = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bractlet_sett);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen re-reads the device settings and can
        // overwrite switch changes that were not sent.
        HrtBldPrs();
        switch_listener();
    }

    private void HrtBldPrs() {
        // Without synced device info both rows keep their layout visibility.
        if (Dev.IsSynInfo()) {
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) {
                lay_hrt.setVisibility(View.VISIBLE);
            } else {
                lay_hrt.setVisibility(View.GONE);
            }
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
                lay_bldprs.setVisibility(View.VISIBLE);
            } else {
                lay_bldprs.setVisibility(View.GONE);
            }
        }
    }

    public void switch_listener() {
        // Switch updates are posted through runOnUiThread below, so they reach the main thread
        // whichever thread delivers the result.
        L4Command.BractletGetUI(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, String inTempStr, Object inTempObj) {
                Log.e(TAG, "inTempStr:" + inTempStr);
                // A timeout leaves the switches untouched; other results fall through and act only
                // if they match a case below.
                if (tTypeInfo.equals("ERROR") && inTempStr.equals("TIMEOUT")) {
                    return;
                }
                // Copied into final locals so the anonymous Runnable can capture them.
                final String tTypeInfo_F = tTypeInfo;
                final String inTempStr_F = inTempStr;
                final Object inTempObj_F = inTempObj;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*
                         * Get the value
                         * */
                        if (tTypeInfo_F.equals("SetUI") && inTempStr_F.equals("OK")) {
                            // After a successful set, the settings are requested again, this time
                            // with no listener.
                            L4Command.BractletGetUI(null);
                        }
                        if (tTypeInfo_F.equals("GetUI") && inTempStr_F.equals("Data")) {
                            // A "GetUI" reply with "Data" carries a WatchUISet.UISetData in
                            // inTempObj.
                            WatchUISet.UISetData tUIValue = (WatchUISet.UISetData) inTempObj_F;
                            // setChecked calls the checked-change listener when it changes a
                            // switch's state, so the flags follow the device values; a switch
                            // already in that state keeps its flag.
                            sw_step.setChecked(tUIValue.mSW_step);
                            sw_dis.setChecked(tUIValue.mSW_dis);
                            sw_kal.setChecked(tUIValue.mSW_kal);
                            sw_hear.setChecked(tUIValue.mSW_hear);
                            sw_pree.setChecked(tUIValue.mSW_pree);
                            sw_find.setChecked(tUIValue.mSW_find);
                            sw_mac.setChecked(tUIValue.mSW_mac);
                            sw_shut.setChecked(tUIValue.mSW_shut);
                            return;
                        }

                    }
                });
            }
        });

    }

    public void init_View() {
        mActivity = this;
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_qnuser = (Button) findViewById(R.id.btn_right);

        // cb_call_reminder1 to 8 map in order to sw_step through sw_shut, and the listener writes
        // the matching field, with sw_pree writing press.
        sw_step = (Switch) findViewById(R.id.cb_call_reminder1);
        sw_dis = (Switch) findViewById(R.id.cb_call_reminder2);
        sw_kal = (Switch) findViewById(R.id.cb_call_reminder3);
        sw_hear = (Switch) findViewById(R.id.cb_call_reminder4);
        sw_pree = (Switch) findViewById(R.id.cb_call_reminder5);
        sw_find = (Switch) findViewById(R.id.cb_call_reminder6);
        sw_mac = (Switch) findViewById(R.id.cb_call_reminder7);
        sw_shut = (Switch) findViewById(R.id.cb_call_reminder8);

        lay_hrt = (RelativeLayout) findViewById(R.id.lay_hrt);
        lay_bldprs = (RelativeLayout) findViewById(R.id.lay_bldprs);

        iBtn_left.setOnClickListener(this);
        btn_qnuser.setOnClickListener(this);
        // Listeners are attached in onCreate, before the first onResume loads device values, so
        // those loads also reach the flags.
        configure_view();
    }

    public void configure_view() {
        // One listener serves all eight switches and tells them apart by view id; other ids are
        // ignored.
        CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_call_reminder1:
                        if (isChecked)
                            step = 1;
                        else
                            step = 0;
                        break;
                    case R.id.cb_call_reminder2:
                        if (isChecked)
                            dis = 1;
                        else
                            dis = 0;
                        break;
                    case R.id.cb_call_reminder3:
                        if (isChecked)
                            kal = 1;
                        else
                            kal = 0;
                        break;
                    case R.id.cb_call_reminder4:
                        if (isChecked)
                            hear = 1;
                        else
                            hear = 0;
                        break;
                    case R.id.cb_call_reminder5:
                        if (isChecked)
                            press = 1;
                        else
                            press = 0;
                        break;
                    case R.id.cb_call_reminder6:
                        if (isChecked)
                            find = 1;
                        else
                            find = 0;
                        break;
                    case R.id.cb_call_reminder7:
                        if (isChecked)
                            mac = 1;
                        else
                            mac = 0;
                        break;
                    case R.id.cb_call_reminder8:
                        if (isChecked)
                            shut = 1;
                        else
                            shut = 0;
                        break;
                }
            }
        };

        sw_step.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_dis.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_kal.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_hear.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_pree.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_find.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_mac.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_shut.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_right:
                // Each flag becomes true only when it is exactly 1.
                WatchUISet.UISetData mUIData = new WatchUISet.UISetData();

                mUIData.mSW_step = step==1;
                mUIData.mSW_dis = dis==1;
                mUIData.mSW_kal = kal==1;
                mUIData.mSW_hear = hear==1;
                mUIData.mSW_pree = press==1;
                mUIData.mSW_find = find==1;
                mUIData.mSW_mac = mac==1;
                mUIData.mSW_shut = shut==1;

                // The returned status decides the outcome: "OK" closes the screen, anything else
                // goes to ErrShow.BTStMsg and the screen stays open.
                String tRet = L4Command.BractletSetUI(mUIData);

                if (tRet.equals("OK")) {
                    mActivity.finish();
                } else {
                    ErrShow.BTStMsg(mActivity, tRet);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does not close the screen; other keys return
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
