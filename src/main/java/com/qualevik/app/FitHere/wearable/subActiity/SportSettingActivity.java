/*
 * Lets the user edit a sport goal and a countdown length, both kept in SharedPreferenceUtil and
 * copied back to their labels in onResume, plus vibration and light switches. The goal comes from
 * a free-text input dialog and the countdown from a wheel dialog. Each dialog's OK handler saves
 * the value and updates its label at once. Tapping vibration or light only flips its label between
 * the open and close strings, and nothing here stores those two.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.views.Dialog_Input;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.views.wheel.Dialog_Two;

public class SportSettingActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "SportSettingActivity";

	private RelativeLayout rl_sport_goal, rl_sport_downcount;
	private TextView tv_set_vib_st, tv_set_light_st, tv_sport_goal_set, tv_sport_downcount_set;
	private ImageView iv_set_vib, iv_set_light;
	private ImageButton iBtn_left;
	private Dialog mCurDialog;
	private Activity mActivity;
	/**
	 * Default goal text, replaced by the stored goal each time the goal dialog opens.
	 */
	private String targetStr = "2000";
	private SharedPreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_setting);
		sp = new SharedPreferenceUtil(this);
		init_View();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The countdown is stored as a bare number and displayed with an s suffix, so a stored 5
		// shows as 5s; an empty stored value leaves the layout's text.
		if (!TextUtils.isEmpty(sp.getReciprocal())) {
			tv_sport_downcount_set.setText(sp.getReciprocal() + "s");
		}
		if (!TextUtils.isEmpty(sp.getMovTarget())) {
			tv_sport_goal_set.setText(sp.getMovTarget());
		}
	}

	public void init_View() {
		mActivity = this;
		iBtn_left = (ImageButton) findViewById(R.id.btn_left);
		iBtn_left.setOnClickListener(this);

		iv_set_vib = (ImageView) findViewById(R.id.iv_set_vib);
		iv_set_light = (ImageView) findViewById(R.id.iv_set_light);
		iv_set_vib.setOnClickListener(this);
		iv_set_light.setOnClickListener(this);
		tv_set_vib_st = (TextView) findViewById(R.id.tv_set_vib_st);
		tv_set_light_st = (TextView) findViewById(R.id.tv_set_light_st);

		rl_sport_goal = (RelativeLayout) findViewById(R.id.rl_sport_goal);
		rl_sport_downcount = (RelativeLayout) findViewById(R.id.rl_sport_downcount);
		rl_sport_goal.setOnClickListener(this);
		rl_sport_downcount.setOnClickListener(this);

		tv_sport_goal_set = (TextView) findViewById(R.id.tv_sport_goal_set);
		tv_sport_downcount_set = (TextView) findViewById(R.id.tv_sport_downcount_set);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_set_vib:
			// The state lives only in the label: a close label becomes open, and any other text
			// becomes close.
			if (tv_set_vib_st.getText().toString().equals(getResources().getString(R.string.strId_close))) {
				tv_set_vib_st.setText(getResources().getString(R.string.strId_open));
			} else {
				tv_set_vib_st.setText(getResources().getString(R.string.strId_close));
			}
			break;
		case R.id.iv_set_light:
			if (tv_set_light_st.getText().toString().equals(getResources().getString(R.string.strId_close))) {
				tv_set_light_st.setText(getResources().getString(R.string.strId_open));
			} else {
				tv_set_light_st.setText(getResources().getString(R.string.strId_close));
			}

			break;
		case R.id.rl_sport_downcount:
			showDialog_inputDwCount();
			break;
		case R.id.rl_sport_goal:
			showDialog_inputSport_goal();
			break;
		default:
			break;
		}

	}

	private void showDialog_inputSport_goal() {
		// The dialog starts from the stored goal rather than from the label.
		targetStr = sp.getMovTarget();
		final Dialog_Input inputDialog = new Dialog_Input(this, R.string.Str_NUll, targetStr, "target");
		inputDialog.setOnOKClickListener(new Dialog_Input.OnOKClickListener() {
			@Override
			public void click(String value) {

				// Null or empty input is ignored, so the stored goal and the label keep their old
				// values.
				if (value == null)
					return;
				if (value.isEmpty())
					return;
				sp.setMovTarget(value);
				tv_sport_goal_set.setText(value);
			}
		});
		inputDialog.show();
		mCurDialog = inputDialog;
	}

	/********* 倒计时 ********/
	private void showDialog_inputDwCount() {
		String title = getResources().getString(R.string.strId_bottom_sett);

		// The label must hold a number with an optional s suffix, or Integer.valueOf throws; for
		// example, 3s parses to 3, and the step passed to the dialog is one less, 2.
		int currentStep = Integer.valueOf(tv_sport_downcount_set.getText().toString().replace("s", ""));
		currentStep = currentStep - 1;
		final Dialog_Two bottomDialog = new Dialog_Two(this, title, -1, 1, 10, 0, 0, currentStep, 0, new String[] { "s" });
		bottomDialog.setOnOKClickListener(new Dialog_Two.OnOKClickListener() {

			@Override
			public void click(int value, String key) {
				// The value is shown with the s suffix but saved without it, matching how onResume
				// and the parse above read it back.
				tv_sport_downcount_set.setText(value + "s");
				sp.setReciprocal(String.valueOf(value));
			}
		});
		bottomDialog.show();
	}



}
