/*
 * Sport settings screen. The vibration and light rows only flip their label between the open and
 * close strings. The goal and countdown rows open dialogs whose results are written to
 * SharedPreferenceUtil and shown in their labels. onResume refills those two labels from the
 * stored values, so they survive leaving and reopening the screen.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.shere.R;
import com.sellero.views.Dialog_Input;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.sellero.views.wheel.Dialog_Two;

public class SportSettingActivity extends Activity implements View.OnClickListener{
	public static final String TAG = "SportSettingActivity";

	private	ImageButton	iBtn_left ;
	private ImageView iv_set_vib;
	private ImageView iv_set_light;

	private TextView tv_set_vib_st;
	private TextView tv_set_light_st;

	private RelativeLayout rl_sport_goal;
	private RelativeLayout rl_sport_downcount;

	private TextView tv_sport_goal_set;
	private TextView tv_sport_downcount_set;

	private Activity mActivity;
	/**
	 * The initial value is replaced by the stored target every time the goal dialog opens.
	 */
	private String targetStr = "2000";
	/**
	 * Holds the goal dialog most recently shown.
	 */
	private Dialog mCurDialog = null;

	private SharedPreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_setting);
		sp = new SharedPreferenceUtil(this);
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
		if (!TextUtils.isEmpty(sp.getReciprocal())){
			// The countdown is stored as a bare number and shown with "s" appended;
			// showDialog_inputDwCount strips that suffix again.
			tv_sport_downcount_set.setText(sp.getReciprocal() + "s");
		}
		if (!TextUtils.isEmpty(sp.getMovTarget())){
			tv_sport_goal_set.setText(sp.getMovTarget());
		}
	}

	public	void	init_View(){
		mActivity = this;

		StatusBarUtils.setWindowStatusBarColor(this,R.color.cl_green_title);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_set_vib:
			// Any label text other than the close string, including whatever the layout starts
			// with, switches to close.
			if (tv_set_vib_st.getText().toString().equals(getResources().getString(R.string.strId_close))){
				tv_set_vib_st.setText(getResources().getString(R.string.strId_open));
			}else {
				tv_set_vib_st.setText(getResources().getString(R.string.strId_close));
			}
			break;
		case R.id.iv_set_light:
			if (tv_set_light_st.getText().toString().equals(getResources().getString(R.string.strId_close))){
				tv_set_light_st.setText(getResources().getString(R.string.strId_open));
			}else {
				tv_set_light_st.setText(getResources().getString(R.string.strId_close));
			}
			break;
		case R.id.rl_sport_goal:
			showDialog_inputSport_goal();
			break;
		case R.id.rl_sport_downcount:
			showDialog_inputDwCount();
			break;
		}
	}

	private void showDialog_inputSport_goal() {
		// The dialog is prefilled with the stored target, which may be empty if none was ever
		// saved.
		targetStr = sp.getMovTarget();
		Dialog_Input dialog = new Dialog_Input(mActivity,
				R.string.Str_NUll, targetStr, "target");
		dialog.setOnOKClickListener(new Dialog_Input.OnOKClickListener() {

			@Override
			public void click(String str) {
				// Null or empty input is ignored, so both the stored target and the label keep
				// their previous values.
				if (str == null)
					return;
				if (str.isEmpty())
					return;

				sp.setMovTarget(str);
				tv_sport_goal_set.setText(str);
			}
		});
		dialog.show();
		mCurDialog = dialog;
	}
	private void showDialog_inputDwCount(){
		// This requires the label to hold a number once "s" is removed; the layout's initial text
		// is used if onResume found no stored countdown.
		int indexOn = Integer.valueOf(tv_sport_downcount_set.getText().toString().replace("s",""));

		Dialog_Two dialog = new Dialog_Two(mActivity,getResources().getString(R.string.strId_bottom_sett)
				, -1, 1, 10, 0,0,indexOn-1,0,new String[]{"s"});
		dialog.setOnOKClickListener	(new Dialog_Two.OnOKClickListener(){
			@Override
			public	void	click(int value, String unit){
				// The chosen value updates the label and the stored countdown together.
				tv_sport_downcount_set.setText(value + "s");
				sp.setReciprocal(String.valueOf(value));
			}
		});

		dialog.show();
	}

}
