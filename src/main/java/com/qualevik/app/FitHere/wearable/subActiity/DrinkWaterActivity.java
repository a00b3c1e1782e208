/*
 * Lets the user pick a drink-water reminder interval of 00 to 03 hours and 00 to 50 minutes in
 * steps of ten, and sends it to the connected watch. onCreate builds the two pickers, and onResume
 * restores the last stored value from SharedPreferenceUtil. Each picker's select listener copies
 * the choice into its right-hand label. Confirming reads those labels, converts them to total
 * minutes and calls L4Command.DrinkSet. The watch's reply arrives through Drink_listener, which
 * saves the value and closes the screen.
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
import com.selvalio.smart.controller.WatchDrinkSet;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.AntiShake;
import com.qualevik.app.FitHere.views.PickerView;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.ErrShow;

import java.util.ArrayList;
import java.util.List;

public class DrinkWaterActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "DrinkWaterActivity";
    /**
     * Minute options for the second picker; sedentary_view turns them into labels, and init_select
     * maps a saved minute back to its index in this array.
     */
    public static final int[] TARGET_TIME = new int[]{0, 10, 20, 30, 40, 50};

    PickerView minute_pv, second_pv;
    Activity mActivity;
    private TextView tt_right_hour;
    private TextView tt_right_minute;
    /**
     * HourStr and MinStr hold the value being submitted; onClick fills them from the labels, and
     * Drink_listener saves them once the watch answers SetDrink with OK.
     */
    private String HourStr = "01";
    private String MinStr = "00";
    private SharedPreferenceUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_water);
        init_View();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the screen puts the stored value back over
        // whatever the pickers showed.
        init_select();
    }

    /**
     * Restores pickers and labels from preferences only when both hour and minute are stored,
     * otherwise it falls back to 01:00. The parsed hour is used directly as the picker index, so a
     * stored "2" selects the third entry, "02".
     */
    private void init_select() {
        if ((!TextUtils.isEmpty(sp.getDrinkHour())) && (!TextUtils.isEmpty(sp.getDrinkMinute()))) {
            HourStr = sp.getDrinkHour();
            MinStr = sp.getDrinkMinute();
            tt_right_hour.setText(sp.getDrinkHour());
            tt_right_minute.setText(sp.getDrinkMinute());
            minute_pv.setSelected(Integer.parseInt(sp.getDrinkHour()) + 0);
            // Maps the stored minute to its TARGET_TIME index, e.g. "30" gives index 3. A minute
            // outside the six options leaves the minute picker where it was, while the label still
            // shows the stored text.
            if (Integer.parseInt(sp.getDrinkMinute()) == 0) {
                second_pv.setSelected(0);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 10) {
                second_pv.setSelected(1);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 20) {
                second_pv.setSelected(2);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 30) {
                second_pv.setSelected(3);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 40) {
                second_pv.setSelected(4);
            } else if (Integer.parseInt(sp.getDrinkMinute()) == 50) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy()-------->");
    }

    /**
     * Registers the callback for the watch's reply once DrinkSet has been accepted; the loading
     * dialog is dismissed on every reply, a timeout included.
     */
    private void Drink_listener() {
        L4Command.DrinkGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(final String tTypeInfo, final String TempStr, Object TempObj) {
                Log.e(TAG, "inTempStr:" + TempStr);
                if (tTypeInfo.equals("ERROR") && (TempStr.equals("TIMEOUT"))) {
                    cancelLoadingDialog();
                } else {
                    cancelLoadingDialog();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Only SetDrink with OK saves the submitted value, passes null to
                            // DrinkGet and closes the screen.
                            if (tTypeInfo.equals("SetDrink") && (TempStr.equals("OK"))) {
                                sp.setDrinkHour(HourStr);
                                sp.setDrinkMinute(MinStr);
                                L4Command.DrinkGet(null);
                                mActivity.finish();
                            }
                            // A GetDrink reply stores the watch's own hour and minute as plain
                            // numbers, e.g. 1 becomes "1" rather than "01"; init_select takes
                            // either form because it parses them.
                            if (tTypeInfo.equals("GetDrink") && (TempStr.equals("Data"))) {
                                WatchDrinkSet.DrinkSetData mBT_DrinkSetData =
                                        (WatchDrinkSet.DrinkSetData) TempObj;
                                sp.setDrinkHour(String.valueOf(mBT_DrinkSetData.hour));
                                sp.setDrinkMinute(String.valueOf(mBT_DrinkSetData.minute));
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
        tt_right_hour = (TextView) findViewById(R.id.tt_right_hour);
        tt_right_minute = (TextView) findViewById(R.id.tt_right_minute);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.tt_right_com).setOnClickListener(this);

        sedentary_view();
    }

    /**
     * Fills the hour picker with "00" to "03" and the minute picker with "00", "10" up to "50",
     * and keeps each label in step with its picker's selection.
     */
    private void sedentary_view() {

        List<String> hourData = new ArrayList<>();
        List<String> minuteData = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            hourData.add("0" + i);
        }

        for (int i = 0; i < TARGET_TIME.length; i++) {
            // Only the first option, 0, is a single digit, so it alone gets the leading zero that
            // makes it read "00".
            if (i < 1) {
                minuteData.add("0" + TARGET_TIME[i]);
            } else {
                minuteData.add(TARGET_TIME[i] + "");
            }
        }

        minute_pv.setData(hourData);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tt_right_hour.setText(text + "");
            }
        });
        second_pv.setData(minuteData);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tt_right_minute.setText(text + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When AntiShake.check returns true for this view id, the click ends with no action.
        if (AntiShake.check(v.getId())) return;
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tt_right_com:
                showLoadingDialog();

                HourStr = tt_right_hour.getText().toString();
                MinStr = tt_right_minute.getText().toString();
                // Total interval in minutes, e.g. "01" and "30" give 90. With picker values, the
                // only total under 10 is 00:00, which is refused with a toast.
                int time = Integer.parseInt(HourStr) * 60 + Integer.parseInt(MinStr);
                if (time >= 10) {
                    WatchDrinkSet.DrinkSetData mBT_DrinkData = new WatchDrinkSet.DrinkSetData();
                    mBT_DrinkData.allminutes = time;
                    String ret = L4Command.DrinkSet(mBT_DrinkData);

                    // An OK return only means the command was accepted for sending; the loading
                    // dialog stays up until Drink_listener gets the watch's reply.
                    if (ret.equals("OK")) {
                        Drink_listener();
                    } else {
                        ErrShow.BTStMsg(this, ret);
                        cancelLoadingDialog();
                    }
                } else {
                    cancelLoadingDialog();
                    Vw_Toast.makeText(getResources().getString(R.string.strId_tixing_time)).show();
                }
                break;

            default:
                break;
        }
    }
}
