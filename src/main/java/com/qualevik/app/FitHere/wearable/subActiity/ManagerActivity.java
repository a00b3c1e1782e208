/*
 * Shows the connected device's name, MAC address and hardware and software version codes, with a
 * back button that closes the screen. init_View binds the views once in onCreate, and initData
 * refills them from the current connection on every onResume.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;

public class ManagerActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ManagerActivity";
    private TextView tt_model,tt_mac,tt_version_r,tt_version_y;
    private Activity mActivity;
    /**
     * MAC of the connected device, read again on each resume; null or empty means none is
     * connected.
     */
    private String tempAddr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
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
        // Reading here instead of in onCreate refreshes the info each time the screen returns to
        // the foreground.
        initData();
    }

    public void initData(){
        tempAddr = L4M.GetConnectedMAC();
        // With no connection the views are left as they were, keeping the layout text or the last
        // values read.
        if(tempAddr != null && !TextUtils.isEmpty(tempAddr)) {
            tt_model.setText(L4Command.DevName(tempAddr));
            tt_mac.setText(tempAddr);
            String HWVersion = Dev.get_HWVerCode();
            String SWVersion = Dev.get_SWVerCode();
            // Hardware code goes to the tt_equ_version_y view, software code to tt_equ_version.
            tt_version_y.setText(HWVersion);
            tt_version_r.setText(SWVersion);
        }
    }

    public void init_View() {
        mActivity = this;
        tt_model = (TextView) findViewById(R.id.tt_equ_model);
        tt_mac = (TextView) findViewById(R.id.tt_equ_mac);
        tt_version_r = (TextView) findViewById(R.id.tt_equ_version);
        tt_version_y = (TextView) findViewById(R.id.tt_equ_version_y);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            default:
                break;
        }
    }
}
