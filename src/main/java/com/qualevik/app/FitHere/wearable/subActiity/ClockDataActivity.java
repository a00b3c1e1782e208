/*
 * Shows five alarm slots of the connected watch, lets the user switch each one on or off, and
 * opens an editor screen for a tapped slot. On each resume the slots are filled from stored clock
 * data keyed by the connected device's MAC address. A user toggle fills any missing fields with
 * defaults, builds an alarm record and sends it through L4Command.AlarmClockSet. If the send is
 * accepted, a result listener waits for a "SetAlarmClock" reply of "OK" and then saves the slot to
 * the database; if it is rejected, an error is shown and the switch goes back to its stored state.
 * The clock0 to clock4 fields carry each slot's chosen state from the toggle to that later save.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchAlarmClock;
import com.selvalio.smart.controller.Watch_Clock;
import com.selvalio.smart.db.database.AlarmClockDaoImpl;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.ErrShow;

/**
 * Screen for the watch alarm list; its views are looked up once in onCreate and refreshed from
 * storage in every onResume.
 */
public class ClockDataActivity extends BaseActivity implements View.OnClickListener {
	//闹钟
	public static final String TAG = "ClockDataActivity";

	/**
	 * Set to this activity in init_View and used as the Context for storage, the DAO and error
	 * display.
	 */
	Activity mActivity ;
	private AlarmClockDaoImpl mClockDaoImpl;
	/**
	 * Week flags of the slot last sent by OpenClock, taken from storage or from the eight-byte
	 * default there.
	 */
	byte[] weekday_checkValue;

	private ImageButton iBtn_left;
	private ImageView img_add_clock;
	private LinearLayout clock_lay_one,clock_lay_two,clock_lay_three, clock_lay_four,clock_lay_five;
	private TextView clock_tv_hour0, clock_tv_minute0,clock_tv_hour1, clock_tv_minute1,
			clock_tv_hour2, clock_tv_minute2,clock_tv_hour3, clock_tv_minute3,
			clock_tv_hour4, clock_tv_minute4;
	private TextView tv_timeMode0, tv_timeMode1, 	tv_timeMode2, 	tv_timeMode3, 	tv_timeMode4;
	private Switch cb_clock0,cb_clock1,cb_clock2,cb_clock3,cb_clock4;
	/**
	 * Slot-indexed views so code holding an index 0 to 4 can reach the matching switch, hour text
	 * or minute text.
	 */
	private Switch[] switchs = new Switch[5];
	private TextView[] clock_tv_hourG = new TextView[5];
	private TextView[] clock_tv_minuteG = new TextView[5];
	private SharedPreferenceUtil sp;
	public int switch_Set_Flag=0,switch_Set_Index=0xFF,switch_Set_St=0xFF;
	private String timeStr = "24";
	/**
	 * Last user-chosen state per slot, 1 for on and 0 for off; the result callback in OpenClock
	 * reads these when it saves, so they must be set before OpenClock is called.
	 */
	private int clock0=0,clock1=0,clock2=0,clock3=0,clock4=0;
	private String tempAddr;

	/**
	 * Starting values only; OpenClock overwrites all four from stored slot data before each send.
	 */
	String tempHour_Str = "7";
	String tempMinute_Str = "30";
	String tempRepeat_Str = "1";
	String tempInterval_Str = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_data);
		init_View();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GetClockData();
	}

	/**
	 * Must run after init_View, because it writes into the views that init_View looked up.
	 */
	private void GetClockData(){
		tempAddr = L4M.GetConnectedMAC();
		timeStr = L4M.GetUser_TimeMode();
		
		//总
		Watch_Clock.ClockAllData tempClockData = Watch_Clock.GetTempClockAllData(mActivity, tempAddr);
		
		// These setChecked calls do not reach OpenClock, because the checked-change listener
		// ignores changes the user did not press.
		clock_tv_hour0.setText(tempClockData.mHour0);
		clock_tv_minute0.setText(tempClockData.mMinute0);
		cb_clock0.setChecked(tempClockData.mSW0);
		
		clock_tv_hour1.setText(tempClockData.mHour1);
		clock_tv_minute1.setText(tempClockData.mMinute1);
		cb_clock1.setChecked(tempClockData.mSW1);

		clock_tv_hour2.setText(tempClockData.mHour2);
		clock_tv_minute2.setText(tempClockData.mMinute2);
		cb_clock2.setChecked(tempClockData.mSW2);

		clock_tv_hour3.setText(tempClockData.mHour3);
		clock_tv_minute3.setText(tempClockData.mMinute3);
		cb_clock3.setChecked(tempClockData.mSW3);

		clock_tv_hour4.setText(tempClockData.mHour4);
		clock_tv_minute4.setText(tempClockData.mMinute4);
		cb_clock4.setChecked(tempClockData.mSW4);
		
		// Runs on every resume and attaches a new listener each time, replacing the previous one
		// on each switch.
		configure_view();
	}
	
	
	/**
	 * switch ON/OFF Init
	 */
	private void clock_switch_init() {
		// Each stored id is read as hexadecimal to pick a switch, so id "2" gives index 2 and sets
		// switchs[2] from the stored enable flag for that index.
		for (int i = 0; i < 5; i++) {
			String mid = sp.getClockId(i);
			int index = Integer.parseInt(mid, 16);
			if (mid != null) {
				if (sp.getSwitchEnable(index)) {
					switchs[index].setChecked(true);
				} else {
					switchs[index].setChecked(false);
				}
			}
		}
	}

	public void init_View() {
		mActivity = this;
		sp = new SharedPreferenceUtil(this);

		iBtn_left = (ImageButton) this.findViewById(R.id.btn_left);
		img_add_clock = (ImageView) this.findViewById(R.id.img_add_clock);
		
		// DAO used by the result callback in OpenClock to save a slot once the watch confirms it.
		mClockDaoImpl = AlarmClockDaoImpl.getInstance(mActivity);
		
		clock_lay_one = (LinearLayout) this.findViewById(R.id.clock_lay_one);
		clock_lay_two = (LinearLayout) this.findViewById(R.id.clock_lay_two);
		clock_lay_three = (LinearLayout) this.findViewById(R.id.clock_lay_three);
		clock_lay_four = (LinearLayout) this.findViewById(R.id.clock_lay_four);
		clock_lay_five = (LinearLayout) this.findViewById(R.id.clock_lay_five);		
		
		clock_tv_hour0 = (TextView) this.findViewById(R.id.clock_tv_hour0);
		clock_tv_minute0 = (TextView) this.findViewById(R.id.clock_tv_minute0);
		clock_tv_hour1 = (TextView) this.findViewById(R.id.clock_tv_hour1);
		clock_tv_minute1 = (TextView) this.findViewById(R.id.clock_tv_minute1);
		clock_tv_hour2 = (TextView) this.findViewById(R.id.clock_tv_hour2);
		clock_tv_minute2 = (TextView) this.findViewById(R.id.clock_tv_minute2);
		clock_tv_hour3 = (TextView) this.findViewById(R.id.clock_tv_hour3);
		clock_tv_minute3 = (TextView) this.findViewById(R.id.clock_tv_minute3);
		clock_tv_hour4 = (TextView) this.findViewById(R.id.clock_tv_hour4);
		clock_tv_minute4 = (TextView) this.findViewById(R.id.clock_tv_minute4);
		
		tv_timeMode0 = (TextView) this.findViewById(R.id.tv_timeMode0);
		tv_timeMode1 = (TextView) this.findViewById(R.id.tv_timeMode1);
		tv_timeMode2 = (TextView) this.findViewById(R.id.tv_timeMode2);
		tv_timeMode3 = (TextView) this.findViewById(R.id.tv_timeMode3);
		tv_timeMode4 = (TextView) this.findViewById(R.id.tv_timeMode4);
				
		cb_clock0 = (Switch) this.findViewById(R.id.cb_clock0);
		cb_clock1 = (Switch) this.findViewById(R.id.cb_clock1);
		cb_clock2 = (Switch) this.findViewById(R.id.cb_clock2);
		cb_clock3 = (Switch) this.findViewById(R.id.cb_clock3);
		cb_clock4 = (Switch) this.findViewById(R.id.cb_clock4);

		// Array position matches the slot number used in the layout ids, so switchs[3] is
		// cb_clock3.
		switchs[0] = cb_clock0;
		switchs[1] = cb_clock1;
		switchs[2] = cb_clock2;
		switchs[3] = cb_clock3;
		switchs[4] = cb_clock4;

		clock_tv_hourG[0] = clock_tv_hour0;
		clock_tv_hourG[1] = clock_tv_hour1;
		clock_tv_hourG[2] = clock_tv_hour2;
		clock_tv_hourG[3] = clock_tv_hour3;
		clock_tv_hourG[4] = clock_tv_hour4;

		clock_tv_minuteG[0] = clock_tv_minute0;
		clock_tv_minuteG[1] = clock_tv_minute1;
		clock_tv_minuteG[2] = clock_tv_minute2;
		clock_tv_minuteG[3] = clock_tv_minute3;
		clock_tv_minuteG[4] = clock_tv_minute4;

		img_add_clock.setOnClickListener(this);
		iBtn_left.setOnClickListener(this);
		clock_lay_one.setOnClickListener(this);
		clock_lay_two.setOnClickListener(this);
		clock_lay_three.setOnClickListener(this);
		clock_lay_four.setOnClickListener(this);
		clock_lay_five.setOnClickListener(this);		

		// Reset on each creation; only init_View writes these values.
		switch_Set_Flag=0;
		switch_Set_Index=0xFF;
		

	}

	public void configure_view() {
		CompoundButton.OnCheckedChangeListener clock_checkListent = new CompoundButton.OnCheckedChangeListener() {			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Filters out programmatic setChecked calls, such as the loading in GetClockData
				// and the revert in OpenClock, so only real taps send a command.
				if (!buttonView.isPressed()) {// It is not the user
						return;
				}
				// Each case records the new state in that slot's field before sending, since the
				// save after a confirmed send reads the field and not isChecked.
				switch (buttonView.getId()) {
				case R.id.cb_clock0:
					if(isChecked){
						clock0 = 1;
					} else {
						clock0 = 0;
					}
					Log.i(TAG, "clock0--->:" + clock_tv_hour0.getText().toString());
					OpenClock(0, clock0);
					break;

				case R.id.cb_clock1:
					if(isChecked){
						clock1 = 1;
					} else {
						clock1 = 0;
					}
					Log.i(TAG, "clock1--->:" + clock_tv_hour1.getText().toString());
					OpenClock(1, clock1);
					break;

				case R.id.cb_clock2:
					if(isChecked){
						clock2 = 1;
					} else {
						clock2 = 0;
					}
					Log.i(TAG, "clock2--->:" + clock_tv_hour2.getText().toString());
					OpenClock(2, clock2);
					break;

				case R.id.cb_clock3:
					if(isChecked){
						clock3 = 1;
					} else {
						clock3 = 0;
					}
					Log.i(TAG, "clock3--->:" + clock_tv_hour3.getText().toString());
					OpenClock(3, clock3);
					break;

				case R.id.cb_clock4:
					if(isChecked){
						clock4 = 1;
					} else {
						clock4 = 0;
					}
					Log.i(TAG, "clock4--->:" + clock_tv_hour4.getText().toString());
					OpenClock(4, clock4);
					break;
				default:
					break;
				}
			}
		};
		// One listener instance serves all five switches and tells them apart by view id.
		cb_clock0.setOnCheckedChangeListener(clock_checkListent);
		cb_clock1.setOnCheckedChangeListener(clock_checkListent);
		cb_clock2.setOnCheckedChangeListener(clock_checkListent);
		cb_clock3.setOnCheckedChangeListener(clock_checkListent);
		cb_clock4.setOnCheckedChangeListener(clock_checkListent);		
	}
	
	//switch 闹钟off on 设置
	private void OpenClock(final int clock_id,int clock_switch) {
		// The command always carries the slot's stored time, repeat, interval and week flags; only
		// the on or off state comes from the tap.
		Watch_Clock.ClockPageData tempCPData = Watch_Clock.GetTempClockData(mActivity, tempAddr, clock_id);
		tempHour_Str = tempCPData.mHour;
		tempMinute_Str = tempCPData.mMinute;
		tempRepeat_Str = tempCPData.mRepeat;
		tempInterval_Str = tempCPData.mInterval;
		weekday_checkValue = tempCPData.mWeeks;
		
		// Empty stored values fall back to fixed defaults, so a slot never saved is sent as 0:00
		// with interval 10 and repeat "1".
		if(TextUtils.isEmpty(tempRepeat_Str)) 			tempRepeat_Str = "1";

		if(TextUtils.isEmpty(tempHour_Str)) 			tempHour_Str = "0";
		if(TextUtils.isEmpty(tempMinute_Str)) 			tempMinute_Str = "0";
		if(TextUtils.isEmpty(tempInterval_Str)) 		tempInterval_Str = "10";
		if(weekday_checkValue == null)  				weekday_checkValue = new byte[]{0, 1, 1, 1, 1, 1, 1, 0};
		// Final copies let the result callback save exactly the values that were sent, even if the
		// fields change before the reply arrives.
		final String repeatStr = tempRepeat_Str, intervalStr = tempInterval_Str, hourStr = tempHour_Str, minuteStr = tempMinute_Str;
		final byte[] weeks = weekday_checkValue;
		
		
		// Integer.parseInt throws NumberFormatException for a non-empty value that is not a whole
		// number, and nothing here catches it.
		final int hour = Integer.parseInt(tempHour_Str);
		final int minute = Integer.parseInt(tempMinute_Str);
		final int interval = Integer.parseInt(tempInterval_Str);
		
		// The repeat value is not part of this record; it is only written to the database after
		// the reply.
		WatchAlarmClock.AlarmClockData localAlarmClockData = new WatchAlarmClock.AlarmClockData();
		localAlarmClockData.clockId_int = clock_id;
		localAlarmClockData.clock_switch = clock_switch;
		localAlarmClockData.interval = interval;
		localAlarmClockData.weeks = weekday_checkValue;
		localAlarmClockData.hours = hour;
		localAlarmClockData.minutes = minute;
	    			
    	// "OK" here means the command was accepted for sending, not that the watch applied it;
    	// that comes later through the result listener.
    	String btSendResult = L4Command.AlarmClockSet(localAlarmClockData);
    	if(btSendResult.equals("OK")){

				// Replaces whatever listener L4M held before, so only the reply that arrives after
				// this call is handled here.
				L4M.SetResultListener(new L4M.BTResultListenr(){
					public void On_Result(String tTypeInfo, String tStrDat, Object tCompareObj) {
						final String tempTT = tTypeInfo;
						final String tempSt = tStrDat;

						// runOnUiThread posts the toast and the save onto the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								// Replies of other types, and a "SetAlarmClock" reply that is not
								// "OK", change nothing, so the switch keeps its new position
								// without a save.
								if(tempTT.equals("SetAlarmClock")){
									if(tempSt.equals("OK")){
										Vw_Toast.makeText(getResources().getString(R.string.strId_success)). show();

										// The slot id picks which save method runs, and the saved
										// state is that slot's clockN field at the time the reply
										// is handled.
										if(clock_id == 0)
											mClockDaoImpl.SaveClock0_Data(tempAddr, String.valueOf(clock_id),String.valueOf(clock0), repeatStr, intervalStr, weeks, hourStr, minuteStr);
										else if(clock_id == 1)
											mClockDaoImpl.SaveClock1_Data(tempAddr, String.valueOf(clock_id),String.valueOf(clock1), repeatStr, intervalStr, weeks, hourStr, minuteStr);
										else if(clock_id == 2)
											mClockDaoImpl.SaveClock2_Data(tempAddr, String.valueOf(clock_id),String.valueOf(clock2), repeatStr, intervalStr, weeks, hourStr, minuteStr);
										else if(clock_id == 3)
											mClockDaoImpl.SaveClock3_Data(tempAddr, String.valueOf(clock_id),String.valueOf(clock3), repeatStr, intervalStr, weeks, hourStr, minuteStr);
										else if(clock_id == 4)
											mClockDaoImpl.SaveClock4_Data(tempAddr, String.valueOf(clock_id),String.valueOf(clock4), repeatStr, intervalStr, weeks, hourStr, minuteStr);
									}
								}
							}
						});
					};
				});
    	}else{			
			// On a rejected send, the switch is set back from storage; because this setChecked is
			// not a press, it does not start another send.
			ErrShow.BTStMsg(mActivity, btSendResult);
    		//switch 状态恢复
    		Watch_Clock.ClockAllData tempClockData = Watch_Clock.GetTempClockAllData(mActivity, tempAddr);
    		if(clock_id == 0) 				cb_clock0.setChecked(tempClockData.mSW0);
    		else if(clock_id == 1) 			cb_clock1.setChecked(tempClockData.mSW1);
    		else if(clock_id == 2) 			cb_clock2.setChecked(tempClockData.mSW2);
    		else if(clock_id == 3) 			cb_clock3.setChecked(tempClockData.mSW3);
    		else if(clock_id == 4) 			cb_clock4.setChecked(tempClockData.mSW4);
    	}
	}	

	/**
	 * Tells the editor the slot number and whether its switch is on right now, as 1 or 0;
	 * intentClock1 to intentClock4 do the same for their slots.
	 */
	private void intentClock0() {
		Intent intent = new Intent(this, ClockNewActivity.class);
		intent.putExtra("clock_id", 0);
		if (cb_clock0.isChecked()) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		startActivity(intent);
	}
	private void intentClock1() {
		Intent intent = new Intent(this, ClockNewActivity.class);
		intent.putExtra("clock_id", 1);
		if (cb_clock1.isChecked()) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		startActivity(intent);
	}
	
	private void intentClock2() {
		Intent intent = new Intent(this, ClockNewActivity.class);
		intent.putExtra("clock_id", 2);
		if (cb_clock2.isChecked()) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		startActivity(intent);
	}
	
	private void intentClock3() {
		Intent intent = new Intent(this, ClockNewActivity.class);
		intent.putExtra("clock_id", 3);
		if (cb_clock3.isChecked()) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		startActivity(intent);
	}
	
	private void intentClock4() {
		Intent intent = new Intent(this, ClockNewActivity.class);
		intent.putExtra("clock_id", 4);
		if (cb_clock4.isChecked()) {
			intent.putExtra("clock_switch", 1);
		} else {
			intent.putExtra("clock_switch", 0);
		}
		startActivity(intent);
	}

	/**
	 * Handles the back button and the five slot rows; the rows map in order to slots 0 to 4.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Closes the screen without changing any stored alarm.
		case R.id.btn_left:
			this.finish();
			break;

		case R.id.clock_lay_one:
			intentClock0();
			break;
		case R.id.clock_lay_two:
			intentClock1();
			break;
		case R.id.clock_lay_three:
			intentClock2();
			break;
		case R.id.clock_lay_four:
			intentClock3();
			break;
		case R.id.clock_lay_five:
			intentClock4();
			break;
		}
	}
}
