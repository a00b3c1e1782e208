/*
 * Shows one night's sleep for the connected watch: awake, light and deep time in hours and
 * minutes, the total, a rating and a pie chart. The page starts on yesterday. update_View asks
 * Watch_Sleep for the shown date with the fixed window 22:00:00 to 10:00:00 and writes the result
 * into the views. Date buttons, the calendar result, onResume and the device UI callback all
 * change or reread tv_date and then call update_View. Four layout views are also put in static
 * fields, which onDestroyView clears only while they still belong to this fragment's view.
 */
package com.qualevik.app.FitHere.wearable.Ly2Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_Sleep;
import com.selvalio.smart.utils.DatesUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.views.fix.Charts;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.qualevik.app.FitHere.views.fix.CircleSector;
import com.qualevik.app.FitHere.views.fix.Vw_PieChart;

import java.util.ArrayList;

public class FrmtSub_SleepData extends Fragment implements View.OnClickListener {

	private static final String TAG = "FrmtSub_SleepData";
	public MainActivity mMainActivity; private HealthPageFrag HlMainFM;

	public FrmtSub_SleepData() { }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.health_sub_sleep, null);
		init_View(v); return v;
	}
	@Override
	public void onDestroy() { super.onDestroy(); unconfigure_View(); }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		View v = getView();
		// Statics are shared by all instances, so they are cleared only if they still hold this
		// view's ll_date and another instance's inflation has not replaced them; when getView() is
		// null they are left.
		if (v != null && ll_date == v.findViewById(R.id.ll_date)) {
			ll_date = null; rl_sleep = null; rl_sleepData = null; rl_tu = null;
		}
	}
	@Override
	public void onResume() {super.onResume();
		update_View(tv_date.getText().toString(),true);
	}

	/**
	 * Passed to Watch_Sleep.GetSleep_Data with the shown date as the time window for the night.
	 */
	static final String startTime 	= "22:00:00"; static final String endTime 	= "10:00:00";
	private TextView tv_date, tv_circle_Sleep, tv_circle_SleepM, tvId_sleepInfo1, tvId_sleepInfo2, tvId_sleepInfo3, tvId_sleepInfo1m, tvId_sleepInfo2m, tvId_sleepInfo3m, tv_circle_sleeplevel;
	private ImageView iv_circle_a; private Animation animation_a;
	/**
	 * Static, so the latest init_View of any instance overwrites them.
	 */
	public static LinearLayout ll_date;
	public static View rl_sleep;
	public static View rl_sleepData;
	public static View rl_tu;

	/**
	 * Filled in init_View with the stage labels in the same order as the pie slices: sober, light,
	 * deep.
	 */
	protected String[] mParties = new String[3];
	private Vw_PieChart pieChar;

	public void init_View(View v){
		mMainActivity = (MainActivity) this.getActivity(); HlMainFM = (HealthPageFrag) this.getParentFragment();

		tv_date = (TextView) v.findViewById(R.id.tv_date);
		tv_date.setText(DatesUtils.getDate());
		// Sets today, then steps back one day, so the first page shown is the previous night.
		tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
		tv_date.setOnClickListener(this);
		v.findViewById(R.id.btn_last).setOnClickListener(this);
		v.findViewById(R.id.btn_next).setOnClickListener(this);

		iv_circle_a = (ImageView) v.findViewById(R.id.iv_circle_a);
		animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		iv_circle_a.setAnimation(animation_a);

		tv_circle_Sleep 	= (TextView) v.findViewById(R.id.tv_circle_Sleep);//深,浅,清醒时间
		tvId_sleepInfo1 	= (TextView) v.findViewById(R.id.tvId_sleepInfo1);
		tvId_sleepInfo2 	= (TextView) v.findViewById(R.id.tvId_sleepInfo2);
		tvId_sleepInfo3 	= (TextView) v.findViewById(R.id.tvId_sleepInfo3);
		//分钟
		tvId_sleepInfo1m 	= (TextView) v.findViewById(R.id.tvId_sleepInfo1m);
		tvId_sleepInfo2m 	= (TextView) v.findViewById(R.id.tvId_sleepInfo2m);
		tvId_sleepInfo3m 	= (TextView) v.findViewById(R.id.tvId_sleepInfo3m);

		tv_circle_SleepM 	= (TextView) v.findViewById(R.id.tv_circle_SleepM);

		tv_circle_sleeplevel= (TextView)v.findViewById(R.id.tv_circle_sleeplevel); //睡眠等级

		ll_date 			= (LinearLayout) v.findViewById(R.id.ll_date);
		rl_sleep			=  v.findViewById(R.id.rl_sleep);
		rl_sleepData		=  v.findViewById(R.id.rl_sleepData);
		rl_tu				=  v.findViewById(R.id.rl_tu);
		mParties[0] = getResources().getString(R.string.strId_sober);
		mParties[1] = getResources().getString(R.string.strId_light_sleep);
		mParties[2] = getResources().getString(R.string.strId_deep_sleep);
		pieChar = (Vw_PieChart) v.findViewById(R.id.pieChar);
		this.configure_view();
	}
	public void configure_view(){
		// Registers the callback under "Ui_PageData_Sleep" and turns it on with 1;
		// unconfigure_View turns it off with 0 in onDestroy.
		Dev.SetUpdateUiListener("Ui_PageData_Sleep", myUpDateUiCb); Dev.EnUpdateUiListener(myUpDateUiCb, 1);
	}
	public void unconfigure_View(){ Dev.EnUpdateUiListener(myUpDateUiCb, 0); }

	Dev.UpdateUiListenerImpl myUpDateUiCb  = new Dev.UpdateUiListenerImpl(){
		@Override public void UpdateUi(final int ErrCode, final String PageName){
			// The device callback may come from another thread, so the refresh is posted to the UI
			// thread.
			FrmtSub_SleepData.this.getActivity().runOnUiThread(new Runnable() {
				@Override public void run() { update_View(tv_date.getText().toString(),true); }
			});
		}
	};
	/**
	 * Nothing changes when bFlag is false or no watch is connected, so the previous values stay on
	 * screen.
	 */
	public void update_View(String Date, boolean bFlag){
		if (bFlag) {
			String CurMac = L4M.GetConnectedMAC(); if(CurMac==null) return ;
			Watch_Sleep.HealthSleepData mSleepData = Watch_Sleep.GetSleep_Data(CurMac,Date,startTime,endTime);
			tvId_sleepInfo1.setText(mSleepData.awakeHour);
			tvId_sleepInfo1m.setText(mSleepData.awakeMinute);

			tvId_sleepInfo2.setText(mSleepData.lightHour);
			tvId_sleepInfo2m.setText(mSleepData.lightMinute);
			tvId_sleepInfo3.setText(mSleepData.deepHour);
			tvId_sleepInfo3m.setText(mSleepData.deepMinute);

			tv_circle_Sleep.setText(mSleepData.sumHour);
			tv_circle_SleepM.setText(mSleepData.sumMinute);

			// The levels "0" to "3" map to four rating strings; any other value leaves the earlier
			// rating text.
			if (mSleepData.sleelLevel.equals("0")) { tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_cha)); }
			else if (mSleepData.sleelLevel.equals("1")) { tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_liang)); }
			else if (mSleepData.sleelLevel.equals("2")) { tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_you)); }
			else if (mSleepData.sleelLevel.equals("3")) { tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_wu)); }

			// Each stage total is cast to int for its slice, and mSleepData.sum is given to
			// setReports with the list and the value 45.
			ArrayList<CircleSector> datas = new ArrayList<CircleSector>();
			datas.add(new CircleSector((int) mSleepData.Sober, getResources().getString(R.string.strId_sober), Charts.Color(R.color.cl_theme_blue_a0)));
			datas.add(new CircleSector((int) mSleepData.Light, getResources().getString(R.string.strId_light_sleep), Color.parseColor("#9BCD9B")));
			datas.add(new CircleSector((int) mSleepData.Deep, getResources().getString(R.string.strId_deep_sleep), Color.parseColor("#4B3D9F")));
			pieChar.setReports(datas, mSleepData.sum, 45);
			// invalidate makes the chart redraw with the new reports and background.
			pieChar.setChartBgColor(R.color.cl_green_back); pieChar.invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_date: {
				mMainActivity.SubfragmentName = "FrmtSub_SleepData";
				mMainActivity.subfragmentResult = onFmtRslt;
				Intent intent = new Intent(mMainActivity, CalendarView.class);
				intent.putExtra("date", this.tv_date.getText().toString());
				mMainActivity.startActivityForResult(intent, 0);
			}
			break;

			case R.id.btn_last:
				this.tv_date.setText(DatesUtils.getDTStr_iToday(this.tv_date.getText().toString(), -1));
				update_View(this.tv_date.getText().toString(), true);
				break;

			case R.id.btn_next:
				// Same limit as on the heart-rate page: the two dates go through getDate_1to01,
				// are compared as strings, and the day advances only while it is before today.
				if (DatesUtils.getDate_1to01(this.tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
					this.tv_date.setText(DatesUtils.getDTStr_iToday(this.tv_date.getText().toString(), 1));
					update_View(this.tv_date.getText().toString(), true);
				}
				break;
		}
	}

	/**
	 * Takes only request code 0 with RESULT_OK; other results leave the shown date as it is.
	 */
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
		public void OnFragmentResult(int requestCode, int resultCode, Intent Data) {
			switch (requestCode) {
				case 0: {
					switch (resultCode) {
						case Activity.RESULT_OK: {
							String selectedDate = Data.getStringExtra("Date");
							tv_date.setText(selectedDate);
							update_View(tv_date.getText().toString(),true);
						}
						break;
					}
				}
				break;
			}
		}
	};
}
