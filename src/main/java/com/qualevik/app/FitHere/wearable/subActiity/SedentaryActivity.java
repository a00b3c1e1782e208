/*
 * Lets the user pick a sedentary reminder interval, send it to the watch, and keep it locally once
 * the watch accepts it. The interval is 00–03 hours plus 0–50 minutes in steps of 10. Two
 * PickerViews mirror their selection into two TextViews. On confirm, those texts are turned into
 * total minutes and sent with L4Command.SedentarySet, and the dialog stays up until a result
 * arrives. Only an "OK" result for "SetSedentary" saves the hour and minute strings in
 * SharedPreferenceUtil and closes the screen. onResume restores the pickers from those saved
 * strings, or from a default of 01:00 when either is empty.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchSedentarySet;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.AntiShake;
import com.qualevik.app.FitHere.views.PickerView;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.ErrShow;

import java.util.ArrayList;
import java.util.List;

public class SedentaryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SedentaryActivity";
    Activity mActivity;

    private TextView tt_right_hour, tt_right_minute;

    PickerView minute_pv, second_pv;

    /**
     * Minute choices for second_pv; a value's index here is the picker index that init_select
     * selects. For example, 30 is at index 3.
     */
    public static final int[] TARGET_TIME={
            0,10,20,30,40,50
    };

    /**
     * Default 01:00. These are overwritten from the TextViews on confirm and saved only after the
     * watch answers OK.
     */
    private String HourStr="01";
    private String MinStr="00";
    private SharedPreferenceUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sedentary);
        init_View();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init_View on the first start, because sp and both pickers are created in
        // onCreate.
        init_select();
    }

    //初始化设定数据
    private void init_select(){
        // If either saved part is empty, both fall back to 1 hour 0 minutes; hour index 1 is the
        // entry "01".
        if(TextUtils.isEmpty(sp.getSedHour())||TextUtils.isEmpty(sp.getSedMinute())){
            //默认参数
            minute_pv.setSelected(1);
            second_pv.setSelected(0);
            tt_right_hour.setText("01");
            tt_right_minute.setText("00");
            HourStr="01";
            MinStr="00";
        }else{
            HourStr=sp.getSedHour();
            MinStr=sp.getSedMinute();
            tt_right_hour.setText(sp.getSedHour());
            tt_right_minute.setText(sp.getSedMinute());
            // Hour list entries are "00" to "03", so the index equals the hour value. For example,
            // "02" selects index 2.
            minute_pv.setSelected(Integer.parseInt(sp.getSedHour())+0);
            // A saved minute that is not 0, 10, 20, 30, 40 or 50 matches no branch, so second_pv
            // is not set here.
            if(Integer.parseInt(sp.getSedMinute())==0){
                second_pv.setSelected(0);
            }else if(Integer.parseInt(sp.getSedMinute())==10){
                second_pv.setSelected(1);
            }else if(Integer.parseInt(sp.getSedMinute())==20){
                second_pv.setSelected(2);
            }else if(Integer.parseInt(sp.getSedMinute())==30){
                second_pv.setSelected(3);
            }else if(Integer.parseInt(sp.getSedMinute())==40){
                second_pv.setSelected(4);
            }else if(Integer.parseInt(sp.getSedMinute())==50){
                second_pv.setSelected(5);
            }

        }
    }

    private void Sed_listener(){
        // Passes a result listener through L4Command.SedentaryGet. It handles both the
        // "SetSedentary" answer to a confirm and "GetSedentary" data.
        L4Command.SedentaryGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, String TempStr, Object TempObj) {
                Log.e(TAG,"inTempStr:"+TempStr);
                //如果有超时，则取消转圈
                if (tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")) {
                    cancelLoadingDialog();
                    return;
                }
                // The dialog is closed for every other result, before the UI-thread work below.
                cancelLoadingDialog();
                SedentaryActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (tTypeInfo.equals("SetSedentary")) {
                            if (TempStr.equals("OK")) {
                                // Saves the strings read from the TextViews at confirm time,
                                // keeping a leading zero such as "01".
                                sp.setSedHour(HourStr);
                                sp.setSedMinute(MinStr);
                                L4Command.SedentaryGet(null);
                                mActivity.finish();
                            }
                        }
                        if (tTypeInfo.equals("GetSedentary")) {
                            if (TempStr.equals("Data")) {
                                // Watch data is stored via String.valueOf, so an hour of 1 becomes
                                // "1" rather than "01". init_select parses it to the same picker
                                // index, but the TextView shows "1".
                                WatchSedentarySet.SedentarySetData temp_item = (WatchSedentarySet.SedentarySetData) TempObj;
                                sp.setSedHour(String.valueOf(temp_item.hour));
                                sp.setSedMinute(String.valueOf(temp_item.minute));
                            }
                        }
                    }
                });
            }
        });
    }
    public void init_View() {
        mActivity = SedentaryActivity.this;

        // Must exist before onResume, whose init_select reads it.
        sp = new SharedPreferenceUtil(this);

        tt_right_hour = findViewById(R.id.tt_right_hour);
        tt_right_minute = findViewById(R.id.tt_right_minute);

        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.tt_right_com).setOnClickListener(this);

        sedentary_view();
    }

    private void sedentary_view() {
        List<String> data = new ArrayList<>();

        List<String> data2 = new ArrayList<>();

        // Hour entries "00" to "03".
        for (int i = 0; i < 4; i++) {
            data.add("0" + i);
        }

        for (int i = 0; i < TARGET_TIME.length; i++) {
            // Only the first entry needs a leading zero: 0 becomes "00", while 10 becomes "10".
            if (i < 1) {
                data2.add("0" + TARGET_TIME[i]);
            } else {
                data2.add("" + TARGET_TIME[i]);
            }
        }
        minute_pv.setData(data);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tt_right_hour.setText("" + text);
            }
        });

        second_pv.setData(data2);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tt_right_minute.setText("" + text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click that AntiShake.check reports for this view id is dropped.
        if (AntiShake.check(v.getId())) {  //判断是否多次点击
            return;
        }

        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tt_right_com:
                showLoadingDialog();
                HourStr=tt_right_hour.getText().toString();
                MinStr=tt_right_minute.getText().toString();
                // Total minutes from the two TextViews. For example, "01" and "30" give 90. "00"
                // and "00" give 0 and are rejected below, while "00" and "10" give 10 and are
                // sent.
                int mTotal =Integer.parseInt(HourStr)*60+ Integer.parseInt(MinStr);
                if(mTotal>=10){
                    WatchSedentarySet.SedentarySetData temp_item=new WatchSedentarySet.SedentarySetData();
                    temp_item.allminutes =mTotal;
                    // The result listener is attached only when the send returns "OK". Any other
                    // code is shown by ErrShow and the dialog is closed.
                    String returncode =  L4Command.SedentarySet(temp_item);
                    if(returncode.equals("OK"))
                    {
                        Sed_listener();
                    }
                    else
                    {
                        ErrShow.BTStMsg(this, returncode);
                        cancelLoadingDialog();
                    }
                }else{
                    // Intervals under 10 minutes are not sent; the dialog is closed and a toast is
                    // shown instead.
                    cancelLoadingDialog();
                    Vw_Toast.makeText(getResources().getString(R.string.strId_tixing_time)).show();
                }
                break;
        }
    }

}
