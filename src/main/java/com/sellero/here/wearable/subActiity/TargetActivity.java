/*
 * Lets the user pick a daily step target from a fixed table. The table is shown in a PickerView,
 * and onResume preselects the stored target, or stores and preselects 8000 when none is saved.
 * Each scroll updates step_num. Confirming sends step_num to the watch through
 * L4Command.TargetStepSet, and only an "OK" reply stores it and closes the screen.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.shere.R;
import com.sellero.views.PickerView;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.controller.L4Command;

import java.util.ArrayList;
import java.util.List;

public class TargetActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "TargetActivity";

    private Activity mActivity;
    private ImageButton IBtn_left;
    private Button left_cancel;
    private Button right_com;

    PickerView Target_step_pv;
    /**
     * Holds the value that will be sent on confirm. It is set in onResume before any click, then
     * replaced on each picker selection.
     */
    private String step_num;
    private SharedPreferenceUtil sharedPreferenceUtil;

    /**
     * 33 values from 4000 to 20000 in steps of 500; index i holds 4000 + 500 * i, so index 8 is
     * 8000.
     */
    public final static int[] TargetData = {
            4000,  4500,  5000,  5500, 6000, 6500, 7000, 7500,
            8000,  8500,  9000,  9500, 10000, 10500, 11000, 11500,
            12000, 12500, 13000, 13500, 14000, 14500, 15000, 15500,
            16000, 16500, 17000, 17500, 18000, 18500, 19000, 19500,
            20000
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        init_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        step_select();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void step_select() {
        String targetStep = sharedPreferenceUtil.getTargetStep();
        if (!TextUtils.isEmpty(targetStep)) {
            step_num = targetStep;
        } else {
            step_num = "8000";
            sharedPreferenceUtil.setTargetStep("8000");
        }
        // A stored value that is not in the table leaves the picker's selection unset, but
        // step_num still holds that stored value.
        if (!TextUtils.isEmpty(targetStep)) {
            for (int i = 0; i < TargetData.length; i++) {
                // The stored target must parse as an integer, or parseInt throws here.
                if (Integer.parseInt(targetStep) == TargetData[i])
                    Target_step_pv.setSelected(i);
            }
        } else {
            // Index 8 is 8000, matching the default stored above.
            Target_step_pv.setSelected(8);
        }

    }

    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_green_title);

        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        IBtn_left = (ImageButton) findViewById(R.id.Ibtn_left);
        Target_step_pv = (PickerView) findViewById(R.id.step_pv);
        left_cancel = (Button) findViewById(R.id.left_cancel);
        right_com = (Button) findViewById(R.id.right_com);

        left_cancel.setOnClickListener(this);
        right_com.setOnClickListener(this);
        IBtn_left.setOnClickListener(this);
        Target_step_view();
    }


    public void Target_step_view() {
        List<String> Target_data = new ArrayList<String>();
        for (int i = 0; i < TargetData.length; i++) {
            // Entries are the plain decimal strings, so the text passed to onSelect parses
            // straight back in the confirm handler.
            Target_data.add(TargetData[i] + "");
        }
        Target_step_pv.setData(Target_data);
        Target_step_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                step_num = text;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_cancel:
            // Cancel and the back button both close the screen without sending or storing
            // anything.
            case R.id.Ibtn_left:
                mActivity.finish();
                break;
            case R.id.right_com:
                String state = L4Command.TargetStepSet(Integer.parseInt(step_num));

                // Any reply other than "OK" leaves the screen open and the stored target
                // unchanged.
                if (state.equals("OK")) {
                    sharedPreferenceUtil.setTargetStep(step_num);
                    mActivity.finish();
                }
                break;
        }
    }
}
