/*
 * Lets the user pick a daily step target from a fixed list of 4000 to 20000 and send it to the
 * watch. onResume selects the stored target in the picker, first storing 8000 if none is saved.
 * The picker's select listener keeps step_num current, and confirming sends step_num through
 * L4Command. The target is saved and the screen closed only when the command answers OK; any other
 * answer is shown as an error and the screen stays open.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.selvalio.smart.controller.L4Command;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.views.PickerView;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.ErrShow;

import java.util.ArrayList;
import java.util.List;

public class TargetActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "TargetActivity";
	private ImageButton IBtn_left;
	private Button right_com;
	PickerView Target_step_pv;
	private Activity mActivity;
	/**
	 * Thirty-three targets in steps of 500; a picker position is an index into this array.
	 */
	public static final int[] TargetData = { 4000, 4500, 5000, 5500, 6000, 6500, 7000, 7500, 8000, 8500, 9000, 9500, 10000, 10500, 11000, 11500, 12000, 12500, 13000, 13500,
			14000, 14500, 15000, 15500, 16000, 16500, 17000, 17500, 18000, 18500, 19000, 19500, 20000 };

	private String step_num;

	private SharedPreferenceUtil sharedPreferenceUtil;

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
		// sharedPreferenceUtil is created in init_View during onCreate, before this first runs
		// from onResume.
		String step = sharedPreferenceUtil.getTargetStep();
		if (!TextUtils.isEmpty(step)) {
			step_num = step;

		} else {
			step_num = "8000";
			sharedPreferenceUtil.setTargetStep("8000");

		}
		if (!TextUtils.isEmpty(step)) {
			for (int i = 0; i < TargetData.length; i++) {
				// A stored value missing from the table leaves the picker position unchanged while
				// step_num still holds that value; non-numeric stored text makes parseInt throw.
				if (Integer.parseInt(step) == TargetData[i]) {
					Target_step_pv.setSelected(i);
				}
			}
		} else {
			// Index 8 of TargetData is 8000, matching the default just saved.
			Target_step_pv.setSelected(8);
		}
	}

	public void init_View() {
		mActivity = this;

		sharedPreferenceUtil = new SharedPreferenceUtil(this);
		IBtn_left = (ImageButton) findViewById(R.id.Ibtn_left);
		Target_step_pv = (PickerView) findViewById(R.id.step_pv);
		right_com = (Button) findViewById(R.id.right_com);

		findViewById(R.id.Ibtn_left).setOnClickListener(this);
		right_com.setOnClickListener(this);
		IBtn_left.setOnClickListener(this);
		Target_step_view();

	}

	public void Target_step_view() {

		List<String> data = new ArrayList<String>();
		for (int i = 0; i < TargetData.length; i++) {
			data.add(TargetData[i] + "");
		}
		Target_step_pv.setData(data);
		Target_step_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {

				// Picker text comes from TargetData, so it always parses as an integer on confirm.
				step_num = text;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Ibtn_left:
			mActivity.finish();
			break;
		case R.id.right_com:
			// step_num is the stored value or the last picker choice, and it is saved only after
			// the device command returns OK.
			String ret = L4Command.TargetStepSet(Integer.parseInt(step_num));
			if (ret.equals("OK")) {
				sharedPreferenceUtil.setTargetStep(step_num);
				mActivity.finish();
			} else {
				ErrShow.BTStMsg(mActivity, ret);
			}
			break;
		default:
			break;
		}
	}

}
