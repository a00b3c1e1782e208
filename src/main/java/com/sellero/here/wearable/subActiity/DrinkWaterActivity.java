/*
 * Lets the user set the watch's drink reminder interval as hours 00 to 03 plus minutes in steps of
 * ten, and keeps the last value in SharedPreferenceUtil. onResume restores the pickers from the
 * saved strings. The confirm button sends the total minutes with L4Command.DrinkSet, and when that
 * returns OK, Drink_listener waits for the watch's reply. Only a SetDrink OK reply saves HourStr
 * and MinStr and closes the screen.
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
import com.selvalio.smart.controller.WatchDrinkSet;

import java.util.ArrayList;
import java.util.List;

public class DrinkWaterActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "DrinkWaterActivity";
	private ImageButton iBtn_left;
	private Button tt_left_cancel, tt_right_com;
	private TextView tt_right_hour, tt_right_minute;
	PickerView minute_pv, second_pv;
	Activity mActivity;
	/**
	 * Last chosen hour and minute strings; these are the values saved on a SetDrink OK reply, so
	 * they must be set before Drink_listener runs.
	 */
	private String HourStr="01";
	private String MinStr="00";

	private SharedPreferenceUtil sp;

	/**
	 * Minute choices offered by second_pv, in picker order; init_select maps a saved minute back
	 * to its index in this table.
	 */
	public static final int[] TARGET_TIME = {0, 10, 20, 30, 40, 50};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drink_water);
		init_View();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init_select();
	}

	private void init_select() {
		// Both saved strings must be non-empty to restore, otherwise the pickers fall back to
		// 01:00. The hour picker index is the hour itself, since its entries run 00 to 03 in
		// order. A saved minute of 30 selects index 3, and a minute not in TARGET_TIME leaves
		// second_pv as it was.
		if (!TextUtils.isEmpty(sp.getDrinkHour())&& !TextUtils.isEmpty(sp.getDrinkMinute())){
			HourStr=sp.getDrinkHour();
			MinStr=sp.getDrinkMinute();
			tt_right_hour.setText(sp.getDrinkHour());
			tt_right_minute.setText(sp.getDrinkMinute());
			minute_pv.setSelected(Integer.parseInt(sp.getDrinkHour() + ""));
			if (Integer.parseInt(sp.getDrinkMinute() + "") == 0) {
				second_pv.setSelected(0);
			}
			else if (Integer.parseInt(sp.getDrinkMinute() + "") == 10){
				second_pv.setSelected(1);
			}
			else if (Integer.parseInt(sp.getDrinkMinute() + "") == 20){
				second_pv.setSelected(2);
			}
			else if (Integer.parseInt(sp.getDrinkMinute() + "") == 30) {
				second_pv.setSelected(3);
			}
			else if (Integer.parseInt(sp.getDrinkMinute() + "") == 40) {
				second_pv.setSelected(4);
			}
			else if (Integer.parseInt(sp.getDrinkMinute() + "") == 50) {
				second_pv.setSelected(5);
			}
		}
		else{
			minute_pv.setSelected(1);
			second_pv.setSelected(0);
			tt_right_hour.setText( "01");
			tt_right_minute.setText("00");
			HourStr="01";
			MinStr="00";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy()-------->");
	}

 	private void Drink_listener() {
		L4Command.DrinkGet(new L4M.BTResultListenr() {
			@Override
			public void On_Result(final String tTypeInfo, final String TempStr, final Object TempObj) {
				Log.e(TAG, "inTempStr:" + TempStr);
				// A timeout error is dropped; every other reply is handled on the UI thread.
				if (tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT"))
					return;
				runOnUiThread(new Runnable() {
					public void run() {
						// The watch confirmed the setting, so the picked values are saved, the
						// listener is cleared with DrinkGet(null) and the screen closes.
						if (tTypeInfo.equals("SetDrink") && TempStr.equals("OK")) {
							sp.setDrinkHour(HourStr);
							sp.setDrinkMinute(MinStr);
							L4Command.DrinkGet(null);
							mActivity.finish();
						}
						// A reply carrying settings stores them; String.valueOf gives unpadded
						// text, so an hour of 1 is saved as 1 rather than 01, which init_select
						// still parses.
						if (tTypeInfo.equals("GetDrink") && TempStr.equals("Data")) {
							WatchDrinkSet.DrinkSetData mDrink = (WatchDrinkSet.DrinkSetData) TempObj;
							sp.setDrinkHour(String.valueOf(mDrink.hour));
							sp.setDrinkMinute(String.valueOf(mDrink.minute));
						}
					}
				});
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
		tt_left_cancel.setOnClickListener(this);
		iBtn_left.setOnClickListener(this);
		tt_right_com.setOnClickListener(this);

		sedentary_view();
	}

	private void sedentary_view() {
		List<String> minutes = new ArrayList<String>();
		List<String> seconds = new ArrayList<String>();
		// Hour entries 00 to 03, so each entry's index equals its hour.
		for (int i = 0; i < 4; i++) {
			minutes.add("0" + i);
		}
		for (int i = 0; i < TARGET_TIME.length; i++) {
			// Only the first entry needs a leading zero, giving 00, 10, 20, 30, 40, 50.
			if (i < 1)
				seconds.add("0" + TARGET_TIME[i]);
			else
				seconds.add("" + TARGET_TIME[i]);
		}
		minute_pv.setData(minutes);
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				tt_right_hour.setText("" + text);
			}
		});
		second_pv.setData(seconds);
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				tt_right_minute.setText("" + text);
			}
		});
	}

	//事件点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tt_left_cancel:
				mActivity.finish();
				break;
			case R.id.tt_right_com:
				 HourStr = tt_right_hour.getText().toString();
				MinStr = tt_right_minute.getText().toString();
				// The labels hold the picked values, so 01 and 30 give 90 minutes. Only 00 with 00
				// comes to less than 10, and that shows a toast instead of sending.
				int allminutes = Integer.parseInt(HourStr) * 60 + Integer.parseInt(MinStr);
				if (allminutes >= 10) {
					WatchDrinkSet.DrinkSetData setData = new WatchDrinkSet.DrinkSetData();
					setData.allminutes = allminutes;
					String drinkRet = L4Command.DrinkSet(setData);
					// Any result other than OK is shown through ErrShow.BTStMsg, and no reply
					// listener is set.
					if (drinkRet.equals("OK"))
						Drink_listener();
					else
						ErrShow.BTStMsg(this, drinkRet);
				} else
					Vw_Toast.makeText(getResources().getString(R.string.strId_tixing_time)).show();
				break;
			default:
				break;
		}
	}
}
