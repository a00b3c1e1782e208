/*
 * Lets the user pick a sedentary reminder interval, with hours from 00 to 03 and minutes in
 * ten-minute steps, then sends it to the watch through L4Command. init_View binds the views and
 * fills both pickers once, while init_select on every resume restores the pickers and labels from
 * SharedPreferenceUtil or falls back to 01:00. Confirming converts the labels to total minutes and
 * sends them. On an OK send it registers Sed_listener, whose SetSedentary OK reply saves the
 * chosen values and closes the screen.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.here.wearable.ErrShow;
import com.sellero.shere.R;
import com.sellero.views.PickerView;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchSedentarySet;

import java.util.ArrayList;
import java.util.List;

public class SedentaryActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SedentaryActivity";

    /**
     * Minute choices for the second picker; a picker index maps to the value at the same position,
     * so index 3 is 30.
     */
    public static final int[] TARGET_TIME = {0, 10, 20, 30, 40, 50};
    private SharedPreferenceUtil sp;

    /**
     * Hold the last confirmed or restored hour and minute text; Sed_listener saves these, not the
     * picker labels, once the watch accepts the setting.
     */
    private String HourStr = "01";
    private String MinStr = "00";
    Activity mActivity;

    private ImageButton iBtn_left; //返回
    private Button tt_left_cancel;
    private Button tt_right_com;
    PickerView minute_pv;
    PickerView second_pv;

    private TextView tt_right_hour, tt_right_minute;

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
        init_select();
    }

    private void init_select() {
        // Both stored values must be non-empty; otherwise the pickers and labels fall back to
        // 01:00.
        if (!TextUtils.isEmpty(sp.getSedHour()) && !TextUtils.isEmpty(sp.getSedMinute())) {
            HourStr = sp.getSedHour();
            MinStr = sp.getSedMinute();

            tt_right_hour.setText(sp.getSedHour());
            tt_right_minute.setText(sp.getSedMinute());

            // The hour list runs "00" to "03" in order, so the parsed hour is also its picker
            // index; for example, "02" selects index 2.
            minute_pv.setSelected(Integer.parseInt(sp.getSedHour()) + 0);

            // A stored minute that matches none of the six steps leaves the minute picker at its
            // current selection, while the label still shows the stored text.
            if (Integer.parseInt(sp.getSedMinute()) == 0) {
                second_pv.setSelected(0);
            } else if (Integer.parseInt(sp.getSedMinute()) == 10) {
                second_pv.setSelected(1);
            }else if (Integer.parseInt(sp.getSedMinute()) == 20) {
                second_pv.setSelected(2);
            }else if (Integer.parseInt(sp.getSedMinute()) == 30) {
                second_pv.setSelected(3);
            }else if (Integer.parseInt(sp.getSedMinute()) == 40) {
                second_pv.setSelected(4);
            }else if (Integer.parseInt(sp.getSedMinute()) == 50) {
                second_pv.setSelected(5);
            }
        } else {
            minute_pv.setSelected(1);
            second_pv.setSelected(0);
            tt_right_hour.setText("01");
            tt_right_minute.setText("00");
            HourStr = "01";
            MinStr = "00";
        }
    }

    private void Sed_listener() {
        L4Command.SedentaryGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, String TempStr, Object Tempobj) {
                Log.e(TAG, "inTempStr:" + TempStr);
                // A timeout reply is ignored, so the screen stays open and nothing is saved.
                if (tTypeInfo.equals("ERROR")&&TempStr.equals("TIMEOUT")){
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A SetSedentary OK reply confirms the write: the hour and minute are
                            // saved locally, then the screen closes.
                            if (tTypeInfo.equals("SetSedentary") && TempStr.equals("OK")) {
                                sp.setSedHour(HourStr);
                                sp.setSedMinute(MinStr);

                                L4Command.SedentaryGet(null);
                                mActivity.finish();
                            }
                            // A GetSedentary Data reply overwrites the stored hour and minute with
                            // the watch's values, without touching the pickers or labels until the
                            // next resume.
                            if (tTypeInfo.equals("GetSedentary") && TempStr.equals("Data")) {
                                WatchSedentarySet.SedentarySetData sd = (WatchSedentarySet.SedentarySetData) Tempobj;
                                sp.setSedHour(String.valueOf(sd.hour));
                                sp.setSedMinute(String.valueOf(sd.minute));
                            }
                        }
                    });
                }
            }
        });
    }

    public void init_View() {
        mActivity = this;
        sp = new SharedPreferenceUtil(this);


        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_green_title);

        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        tt_left_cancel = (Button) findViewById(R.id.tt_left_cancel);
        tt_right_com = (Button) findViewById(R.id.tt_right_com);
        tt_right_hour = (TextView) findViewById(R.id.tt_right_hour);
        tt_right_minute = (TextView) findViewById(R.id.tt_right_minute);

        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);

        iBtn_left.setOnClickListener(this);
        tt_left_cancel.setOnClickListener(this);
        tt_right_com.setOnClickListener(this);

        sedentary_view();
    }

    private void sedentary_view() {

        List<String> data_Minute = new ArrayList<>();
        List<String> data_Second = new ArrayList<>();

        //小时
        for (int i = 0; i < 4; ++i) {
            // Prefixing "0" gives "00" to "03"; this works only because every hour value here is a
            // single digit.
            data_Minute.add("0" + i);
        }

        //分钟
        for (int t = 0; t < TARGET_TIME.length; ++t) {
            // Only the first entry, 0, needs a leading zero to become "00"; the other entries are
            // already two digits.
            if (t < 1) {
                data_Second.add("0" + TARGET_TIME[t]);//add在集合中添加元素
            } else {
                data_Second.add("" + TARGET_TIME[t]);//add在集合中添加元素
            }
        }

        //小时
        minute_pv.setData(data_Minute);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String min) {
                tt_right_hour.setText("" + min);//选择的小时
            }
        });

        //分钟
        second_pv.setData(data_Second);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String Sec) {
                tt_right_minute.setText("" + Sec);//选择的分钟
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

            case R.id.tt_left_cancel: //取消
                mActivity.finish();
                break;

            case R.id.tt_right_com: //完成
                String Str = tt_right_hour.getText().toString();//小时
                String Str1 = tt_right_minute.getText().toString();//分钟

                HourStr = tt_right_hour.getText().toString();
                MinStr = tt_right_minute.getText().toString();

                // Computes the interval in minutes from the label texts; for example, "01" and
                // "30" give 90, while "00" and "00" give 0, which is below the 10-minute minimum
                // and only shows a warning toast.
                int AllMin = Integer.parseInt(Str) * 60 + Integer.parseInt(Str1);
                if (AllMin >= 10) {
                    WatchSedentarySet.SedentarySetData sed = new WatchSedentarySet.SedentarySetData();
                    sed.allminutes = AllMin;

                    // Sed_listener is registered only when SedentarySet returns "OK"; any other
                    // returned state is shown through ErrShow and the screen stays open.
                    String tBTState = L4Command.SedentarySet(sed);
                    if (tBTState.equals("OK")) {
                        Sed_listener();
                    } else {
                        ErrShow.BTStMsg(this, tBTState);
                    }
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_tixing_time)).show();
                }
                break;
        }
    }
}
