/*
 * Displays details of the connected device: its model name, MAC address and two version codes.
 * onCreate binds the text views and back button through init_View, and initData runs from
 * onResume. This order means the views exist before they are filled, and the values refresh each
 * time the screen returns to the foreground.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.shere.R;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;

public class ManagerActivity extends Activity
        implements View.OnClickListener{

    public ManagerActivity(){}

    public static final String TAG = "ManagerActivity";

    private TextView tt_model,tt_mac,tt_version_r,tt_version_y;

    private Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        init_View();
    }

    @Override
    public void  onDestroy() {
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
        initData();
    }

    private String tempAddr;

    public void initData() {

        tempAddr = L4M.GetConnectedMAC();

        // With no connected device the address is null or empty, and every text view keeps its
        // previous or layout-defined text.
        if (tempAddr != null && !TextUtils.isEmpty(tempAddr)) {
            // The model shown is whatever name L4Command.DevName returns for the connected
            // address.
            String model = L4Command.DevName(tempAddr);
            tt_model.setText(model);
            tt_mac.setText(tempAddr);
            // The hardware version code goes to tt_version_y and the software version code to
            // tt_version_r.
            String sw = Dev.get_HWVerCode();
            String r =  Dev.get_SWVerCode();
            tt_version_y.setText(sw);
            tt_version_r.setText(r);
        }

    }

    public void init_View() {
        mActivity = ManagerActivity.this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_green_title);
        tt_model = (TextView) findViewById(R.id.tt_equ_model);
        tt_mac = (TextView) findViewById(R.id.tt_equ_mac);
        tt_version_r = (TextView) findViewById(R.id.tt_equ_version);
        tt_version_y = (TextView) findViewById(R.id.tt_equ_version_y);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the screen, and other clicks are ignored.
            case R.id.btn_left:
                mActivity.finish();
                break;
            default:
                break;
        }
    }



}
