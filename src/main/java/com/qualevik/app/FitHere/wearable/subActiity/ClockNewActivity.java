/*
 * Lets the user edit one watch alarm, identified by the clock_id passed in the launch extras, and
 * send it to the connected watch. On each resume, initData loads the stored values, or defaults
 * when they are empty, into the hour and minute pickers, the weekday checkboxes and the snooze
 * label. Picker and popup callbacks keep the selected values in the Select*_Str fields. Pressing
 * btn_right runs clock_sett, which builds an AlarmClockData, sends it, stores the values in
 * SharedPreferenceUtil and registers a result listener. Only a successful "SetAlarmClock" reply
 * writes the alarm to the database through saveClockData and closes the screen.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvalio.smart.L4M;
import com.selvalio.smart.L4M.BTResultListenr;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchAlarmClock;
import com.selvalio.smart.controller.WatchAlarmClock.AlarmClockData;
import com.selvalio.smart.controller.Watch_Clock;
import com.selvalio.smart.controller.Watch_Clock.ClockPageData;
import com.selvalio.smart.db.database.AlarmClockDaoImpl;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.views.PickerView;
import com.qualevik.app.FitHere.views.RewritePopwindow;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.ErrShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟
 */
public class ClockNewActivity extends BaseActivity implements OnClickListener {

	public static final String TAG = "ClockNewActivity";
	private int clock_id, clock_switch;
	private Button btn_right;
	private TimePicker tpPicker_clock;
	private TextView tp_clock_hour, tp_clock_minute;
	private RelativeLayout lay_clock;
	private TextView tt_right_minute, tt_right_fen;
	/**
	 * Index 0 is Sunday through index 6 Saturday, the same order used by the stored and sent
	 * weekday byte arrays.
	 */
	private CheckBox[] weekDay_CheckG = new CheckBox[7];// 重复天
	private CheckBox check_sunday, check_monday, check_tuesday, check_wednesday, check_thursday, check_friday, check_saturday;
	/**
	 * Always "1" when an alarm is sent; it is stored as the repeat value.
	 */
	private String mRepeat = "1";
	private RewritePopwindow mPopwindow;
	private SharedPreferenceUtil sp;							// 保存数据
	/**
	 * Filled by Get_weekDay_en and read by save_Mid_Data, so Get_weekDay_en must run first.
	 */
	private boolean[] SelectWeekDay_en = new boolean[7];		//-周日--周六-是否选中
	/**
	 * Hold either the picker's two-digit text (such as "07") or the stored string; clock_sett
	 * parses them with Integer.parseInt.
	 */
	private String SelectHour_Str, SelectMinute_Str, SelectInterval_Str;	//-选中的 时  分 间隔
	private Activity mActivity;
	private AlarmClockDaoImpl mClockDaoImpl;
	PickerView minute_pv, second_pv;
	/**
	 * Kept after sending so the result listener stores exactly the bytes that went to the watch.
	 */
	private byte[] weekday_checkValue ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_new);
		// The launching intent must supply extras; clock_id selects which of the five database
		// slots saveClockData writes.
		Bundle bundle = getIntent().getExtras();
		clock_id = bundle.getInt("clock_id");
		clock_switch = bundle.getInt("clock_switch");
		init_View();
		
	}
	@Override
	protected void onDestroy() {
		// Drops the result listener so a late reply does not reach this finished activity.
		L4M.SetResultListener(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so stored values replace any picker choices that were not sent.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			clock_sett();
			break;
		case R.id.lay_clock:
			// The popup's item clicks go to itemsOnClick, which sets the snooze interval.
			mPopwindow = new RewritePopwindow(ClockNewActivity.this, itemsOnClick);
			mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	public void init_View(){
		mActivity=this;
		sp = new SharedPreferenceUtil(this);
		mClockDaoImpl = AlarmClockDaoImpl.getInstance(mActivity);

		findViewById(R.id.btn_left).setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		tpPicker_clock = (TimePicker) findViewById(R.id.tpPicker_clock);
		tp_clock_hour = (TextView) findViewById(R.id.tp_clock_hour);
		tp_clock_minute = (TextView) findViewById(R.id.tp_clock_minute);
		lay_clock = (RelativeLayout) findViewById(R.id.lay_clock);
		tt_right_minute = (TextView) findViewById(R.id.tt_right_minute);
		tt_right_fen = (TextView) findViewById(R.id.tt_right_fen);
		check_sunday = (CheckBox) findViewById(R.id.clock_set_checkbox_sunday);
		check_monday = (CheckBox) findViewById(R.id.clock_set_checkbox_monday);
		check_tuesday = (CheckBox) findViewById(R.id.clock_set_checkbox_tuesday);
		check_wednesday = (CheckBox) findViewById(R.id.clock_set_checkbox_wednesday);
		check_thursday = (CheckBox) findViewById(R.id.clock_set_checkbox_thursday);
		check_friday = (CheckBox) findViewById(R.id.clock_set_checkbox_friday);
		check_saturday = (CheckBox) findViewById(R.id.clock_set_checkbox_saturday);

		weekDay_CheckG[0] = check_sunday;
		weekDay_CheckG[1] = check_monday;
		weekDay_CheckG[2] = check_tuesday;
		weekDay_CheckG[3] = check_wednesday;
		weekDay_CheckG[4] = check_thursday;
		weekDay_CheckG[5] = check_friday;
		weekDay_CheckG[6] = check_saturday;

		btn_right.setOnClickListener(this);
		lay_clock.setOnClickListener(this);
		minute_pv = (PickerView) findViewById(R.id.minute_pv);
		second_pv = (PickerView) findViewById(R.id.second_pv);
		clock_view();
	}
	//--------------------------------时间滑动条-----------------------------------------
		private void clock_view() {
			// Builds "00".."23" for hours and "00".."59" for minutes. Each value sits at the index
			// equal to its number, which lets initData select by parsed value.
			List<String> data = new ArrayList<>();
			List<String> Second = new ArrayList<>();
			for (int i = 0; i < 24; i++) {
				if (i < 10) {
					data.add("0" + i);
				} else {
					data.add("" + i);
				}
			}
			for (int i = 0; i < 60; i++) {
				if (i < 10) {
					Second.add("0" + i);
				} else {
					Second.add("" + i);
				}
			}
			minute_pv.setData(data);
			// minute_pv holds hours and second_pv holds minutes; each selection updates both the
			// label and the string that is sent.
			minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					tp_clock_hour.setText("" + text);
					SelectHour_Str = text;
				}
			});

			second_pv.setData(Second);
			second_pv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					tp_clock_minute.setText("" + text);
					SelectMinute_Str = text;
				}
			});

		}
	//----------------------------间隔时间选择框--------------------------------------------------
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// Closing the popup also resets the window alpha to fully opaque.
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(ClockNewActivity.this, 1f);
			tt_right_fen.setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.lay_cancel:// 取消
				tt_right_minute.setText("0");
				SelectInterval_Str = "0";
				break;
			case R.id.lay_one_time:// 时间10分
				tt_right_minute.setText("10");
				SelectInterval_Str = "10";
				break;
			case R.id.lay_two_time:// 时间20分
				tt_right_minute.setText("20");
				SelectInterval_Str = "20";
				break;
			case R.id.lay_three_time:// 时间30分
				tt_right_minute.setText("30");
				SelectInterval_Str = "30";
				break;
			case R.id.tt_wu_time:// 时间无
				tt_right_minute.setText("\u65e0");
				// No snooze is sent and stored as 0 minutes, a number clock_sett can parse.
				SelectInterval_Str = "0";
				tt_right_fen.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};
	//-------------------------读取保存过的闹钟数据-----没有则用默认值-----------
	private void initData() {
		String mac = L4M.GetConnectedMAC();
		// Values stored for this MAC and clock_id; empty fields fall back to 07:30 with a
		// 10-minute interval.
		ClockPageData cPageData = Watch_Clock.GetTempClockData(mActivity, mac, clock_id);
		SelectHour_Str = cPageData.mHour;
		SelectMinute_Str = cPageData.mMinute;
		SelectInterval_Str = cPageData.mInterval;
		byte wkDays[] = cPageData.mWeeks;

		if (TextUtils.isEmpty(SelectHour_Str))
			SelectHour_Str="7";
		if (TextUtils.isEmpty(SelectMinute_Str))	// 分
			SelectMinute_Str="30";
		if (TextUtils.isEmpty(SelectInterval_Str))
			SelectInterval_Str = "10";

		// Selection is by index. A stored "05" parses to 5, which selects "05" in the list, while
		// the label shows the raw string, so a default "7" appears as "7".
		minute_pv.setSelected(Integer.parseInt(SelectHour_Str));
		second_pv.setSelected(Integer.parseInt(SelectMinute_Str));
		tp_clock_hour.setText(SelectHour_Str);
		tp_clock_minute.setText(SelectMinute_Str);
		tt_right_minute.setText(SelectInterval_Str);

		// When a weekday array is present, it must hold at least seven entries; entry i set to
		// 0x01 checks day i, and any other value clears it.
		if (wkDays != null && wkDays.length > 0) {
			for (int i = 0; i < 7; i++) {
				if (wkDays[i] == 0x01) {
					weekDay_CheckG[i].setChecked(true);
				} else {
					weekDay_CheckG[i].setChecked(false);
				}
			}

		}

	}

	private byte[] Get_weekDay_en() {
		// Eight bytes are returned, but only the first seven are set from the checkboxes; the last
		// stays 0x00.
		byte weekDay_en[] = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		// Reset before scanning so the flag ends at 1 only if at least one day is checked.
		weekdat_check_flg = 0;
		for (int i = 0; i < 7; i++) {
			if (weekDay_CheckG[i].isChecked()) {
				weekDay_en[i] = (byte) 0x01;
				weekdat_check_flg = 1;
				SelectWeekDay_en[i] = true;
			} else {
				SelectWeekDay_en[i] = false;
			}
		}
		return weekDay_en;
	}
	//-------------------中间保存数据------
	private void save_Mid_Data() {
		// The time strings are saved only when all three are non-empty. The weekdays, switch and
		// id below are saved either way.
		if (!(SelectHour_Str == null || SelectHour_Str.length() == 0 || SelectMinute_Str == null || SelectMinute_Str.length() == 0
				|| SelectInterval_Str == null || SelectInterval_Str.length() == 0)) {
			sp.setClockHour_mid(SelectHour_Str);
			sp.setClockMinute_mid(SelectMinute_Str);
			sp.setClockInterval_mid(SelectInterval_Str);

		}

		for (int i = 0; i < 7; i++) {
			sp.setWeek_day_mid(i, clock_id, SelectWeekDay_en[i]);
		}

		sp.setSwitch_mid(clock_switch);
		sp.setClockId_mid(clock_id);

	}

	private int weekdat_check_flg = 0;
	//------设置闹钟，点击发送到手表---发送---
	private void clock_sett() {
		int hours, minutes, interval_minute;
		// Example: with Monday and Friday checked, this returns {0,1,0,0,0,1,0,0} and sets the
		// flag to 1.
		weekday_checkValue = Get_weekDay_en();
		if(weekdat_check_flg==0){
			Vw_Toast.makeText( getResources().getString(R.string.strId_select_cycle)).show();
			return;
		}
		if (SelectHour_Str == null || SelectHour_Str.length() == 0 || SelectMinute_Str == null
				|| SelectMinute_Str.length() == 0 || SelectInterval_Str == null || SelectInterval_Str.length() == 0) {
			return;
		}
		// Saving an alarm always turns it on, so a switched-off alarm is sent as enabled.
		if (clock_switch == 0x00)
			clock_switch = 0x01;
		
		mRepeat = "1";

		// Example: "07", "05" and "10" become 7, 5 and 10. A non-numeric string would throw
		// NumberFormatException here.
		hours = Integer.parseInt(SelectHour_Str);
		minutes = Integer.parseInt(SelectMinute_Str);
		interval_minute = Integer.parseInt(SelectInterval_Str);

		//-------------------开始调用底层去设置闹钟-----------------------------
		AlarmClockData newAlrmColock = new WatchAlarmClock.AlarmClockData();
		newAlrmColock.clockId_int = clock_id;
		newAlrmColock.clock_switch = clock_switch;
		newAlrmColock.interval = interval_minute;
		newAlrmColock.weeks = weekday_checkValue;
		newAlrmColock.hours = hours;
		newAlrmColock.minutes = minutes;
		// "OK" means only that the command was accepted for sending. The watch's confirmation
		// arrives later through the result listener.
		String resultstr = L4Command.AlarmClockSet(newAlrmColock);

		// The SharedPreferenceUtil values are written whether or not the send succeeded.
		save_Mid_Data();
		if (resultstr.equals("OK")) {
			// Registered only after a successful send. Replies other than a successful
			// SetAlarmClock are ignored and leave the screen open.
			L4M.SetResultListener(l4mRstListenr);
		} else {
			ErrShow.BTStMsg(mActivity, resultstr);
		}
	}
	
    private BTResultListenr l4mRstListenr = new BTResultListenr() {
        @Override
        public void On_Result(String tTypeInfo, String tStrDat, Object tObjDat) {
            // The reply may come from a non-UI thread, so the database write and finish are posted
            // to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tTypeInfo.equals("SetAlarmClock") && tStrDat.equals("OK")) {
                    	saveClockData(String.valueOf(clock_id),String.valueOf(clock_switch),mRepeat,SelectInterval_Str,weekday_checkValue,SelectHour_Str,SelectMinute_Str);//---------数据库保存中间值---
                    	mActivity.finish();
            		}
                }
            });
        }
    };
    //-------------数据库保存中间值---保存时间和周期--
    private void saveClockData(String clock_id,String clock_switch,String repeat,String interval,byte[] weeks,String hours,String minutes){
		String mac=L4M.GetConnectedMAC();
    	// The branch uses the field this.clock_id, because the parameter of the same name is a
    	// String. Ids 0 to 4 map to their own DAO method, and any other id saves nothing.
    	if(this.clock_id==0){
			mClockDaoImpl.SaveClock0_Data(mac,clock_id,clock_switch,repeat,interval, weeks, hours, minutes);
		}else if(this.clock_id==1){
			mClockDaoImpl.SaveClock1_Data(mac,clock_id,clock_switch,repeat,interval, weeks, hours, minutes);
		}else if(this.clock_id==2){
			mClockDaoImpl.SaveClock2_Data(mac,clock_id,clock_switch,repeat,interval, weeks, hours, minutes);
		}else if(this.clock_id==3){
			mClockDaoImpl.SaveClock3_Data(mac,clock_id,clock_switch,repeat,interval, weeks, hours, minutes);
		}else if(this.clock_id==4){
			mClockDaoImpl.SaveClock4_Data(mac,clock_id,clock_switch,repeat,interval, weeks, hours, minutes);
		}
    }

}
