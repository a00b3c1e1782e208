/*
 * Displays one day of body temperature readings, head and wrist, from the connected wearable and
 * lets the user step through dates. The text in tv_date is the shared state: the previous/next
 * buttons, the calendar result listener, the data broadcast and onResume all pass it to
 * update_View, which clears the list and refills it from Health_Tempt for the connected device.
 * The broadcast receiver is registered when the views are built and removed in onDestroy. A Timer
 * task counts ticks off the UI thread and a Handler shows the count on the start button, stopping
 * after it passes 20.
 */
package com.sellero.here.wearable.Ly2Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sellero.here.wearable.Ly1Fragment.HealthPageFrag;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.Vw_TemptAdapter;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.CalendarView;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Health_Tempt;
import com.selvalio.smart.contrs.Health_HeartBldPrs;
import com.selvalio.smart.utils.L4DateUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 测体温
 */
public class HealthSubFrmt_Tempt extends Fragment {
	
	private static final String TAG = "HealthSubFrmt_Tempt";
	public MainActivity mMainActivity;
	private HealthPageFrag 		HlMainFM;
	private ImageView iv_circle_a;    	//动画a
	private Animation animation_a;   	//动画效果a
	private TextView tv_unit,tv_tempt_notify;    		//显示单位
	private TextView tv_temptHead,tv_temptWrist;    		//测头环体温
	private Button btn_tempt_start;		//开始测试按钮
	private TextView tv_date;			//显示日期
	private ListView listView;			//数据视图
	private List<Vw_TemptAdapter.ContentData> mdata = null;
	private Vw_TemptAdapter madapter = null;

	/**
	 * Tick counter written by MyTimerTask on the Timer thread and read and reset by mHandlerUi on
	 * the UI thread.
	 */
	int timeCount=0;
	Timer TestTimer	= new Timer();
	/**
	 * Created with the no-argument constructor, so it delivers messages on the looper of the
	 * thread that builds the fragment; views are touched here, never in the timer task.
	 */
	private Handler mHandlerUi = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				btn_tempt_start.setText(timeCount+"");
				// Runs on the 21st tick (count 21): ends the measurement, cancels the Timer,
				// resets the count to 0 and restores the button label.
				if(timeCount>20){
					Health_HeartBldPrs.ForceEnd_HeartrateMeasure();
					// A cancelled java.util.Timer rejects further scheduling, so starting another
					// count needs a new Timer.
					TestTimer.cancel();
					timeCount=0;
					btn_tempt_start.setText(getResources().getString(R.string.strId_start_survey));
					Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
				}
			}
		};
	};
	
	/**
	 * Handed to MainActivity when the date label is tapped; request code 0 matches the
	 * startActivityForResult call there, and the picked date comes back in the "Date" extra.
	 */
	MainActivity.OnFragmentResultListener onFmtRslt=new MainActivity.OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			if(requestCode==0 && resultCode == MainActivity.RESULT_OK){
		        //获取日期
		        String Getdata=data.getStringExtra("Date");
		        tv_date.setText(Getdata);
		        update_View(tv_date.getText().toString(),true);
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container, savedInstanceState);
		View v = inflater.inflate(R.layout.health_sub_tempt, null);
		init_View(v);
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops broadcast refreshes before the views go away, then stops the tick timer.
		unconfigure_View();
		TestTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads for the date already on screen each time the fragment returns to the foreground.
		update_View(tv_date.getText().toString(),true);
	}
	// ================================================================================
	public void init_View(View v) {
		mMainActivity=(MainActivity) getActivity();
		// Changes the default locale for the whole process, not only this fragment, so later
		// locale-dependent formatting anywhere uses US rules.
		Locale.setDefault(Locale.US);
		HlMainFM =(HealthPageFrag)this.getParentFragment();
		MyclickOnCl mcl = new MyclickOnCl();

		tv_date = (TextView) v.findViewById(R.id.tv_date);
		tv_date.setText(L4DateUtils.getDate());
		tv_date.setOnClickListener(mcl);	//跳转到日期选择界面

		tv_unit = (TextView) v.findViewById(R.id.tv_unit);
		tv_tempt_notify = (TextView) v.findViewById(R.id.tv_tempt_notify);

		v.findViewById(R.id.btn_last).setOnClickListener(mcl);
		v.findViewById(R.id.btn_next).setOnClickListener(mcl);
		
		iv_circle_a = (ImageView) v.findViewById(R.id.iv_circle_a);
		tv_temptHead = (TextView) v.findViewById(R.id.tv_temptHead);
		tv_temptWrist = (TextView) v.findViewById(R.id.tv_temptWrist);
		btn_tempt_start = (Button) v.findViewById(R.id.btn_tempt_start);
		btn_tempt_start.setOnClickListener(mcl);
		animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);    	
		iv_circle_a.startAnimation(animation_a);  // 启动动画效果a
		
		listView = (ListView) v.findViewById(R.id.list_temp);
		mdata = new LinkedList<Vw_TemptAdapter.ContentData>();
		madapter = new Vw_TemptAdapter((LinkedList<Vw_TemptAdapter.ContentData>) mdata, mMainActivity);
		listView.setAdapter(madapter);
		// Registered last, after tv_date and madapter exist, because the receiver's refresh reads
		// both.
		configure_view();
	}
	
	// ================================================================================
	public void configure_view() {
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("Ui_PageData_Tempt");
		mMainActivity.registerReceiver(DataReceiver, mfilter);
	}
	
	// ================================================================================
	public void unconfigure_View() {
		// unregisterReceiver throws when the receiver is not registered; the exception is
		// swallowed so onDestroy still goes on to cancel the Timer.
		try {
			mMainActivity.unregisterReceiver(DataReceiver);	// 取消广播接收
		} catch (Exception e) {
		}
	}
	
	// ================================================================================
	public void update_View(String Date ,boolean ISBluetooth) {
		// Cleared first, so every early return below leaves an empty list while the head, wrist
		// and unit labels keep their previous text.
		madapter.clear();
		if(ISBluetooth){
			String MAC= L4M.GetConnectedMAC();
			if(null==MAC){return ;}
			String date_to2=Date;
			Health_Tempt.TemptPageData data = Health_Tempt.GetTemptPageData(mMainActivity,MAC,date_to2);
			List<Health_Tempt.TemptDiz> temptDiz= data.mTemptDiz;
			// The current-temperature labels change only when the day has records.
			if(null == temptDiz || temptDiz.size() <= 0){return;}
			tv_temptHead.setText(data.currentTempHead);
			tv_temptWrist.setText(data.currentTempWrist);
			// Unit code 0 is Celsius and 1 is Fahrenheit; any other code leaves the unit label and
			// prompt unchanged.
			if(data.unit==0){
				tv_unit.setText(" ℃");
				tv_tempt_notify.setText(getResources().getString(R.string.strid_prompt_tempt_c)+" ℃");
			}else if(data.unit==1){
				tv_unit.setText(" ℉");
				tv_tempt_notify.setText(getResources().getString(R.string.strid_prompt_tempt_f)+" ℉");
			}
			// Keeps only records whose date equals the on-screen date after getDate_1to01; the
			// filter reads tv_date, not the Date argument, and the two match because every caller
			// passes tv_date's text.
			for (int i=0;i<temptDiz.size();i++){
				Health_Tempt.TemptDiz tempt= temptDiz.get(i);
				String date_to1= L4DateUtils.getDate_1to01(tv_date.getText().toString());
				String temptDate=tempt.mDate;
				if(temptDate.equals(date_to1)){
					// A row is skipped only when both values are "00": head "00" with wrist "36.5"
					// is shown, both "00" is not.
					if(!tempt.mTemptHeadData.equals("00")||!tempt.mTemptWristData.equals("00")){
						madapter.add(new Vw_TemptAdapter.ContentData(tempt.mMsrTime, tempt.mTemptHeadData,tempt.mTemptWristData,data.unit));
					}
				}
			}
		}
	}
	
	// ================================================================================
	// 广播接收器，收到体温数据更新时刷新界面
	private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				// Any exception thrown while refreshing is printed and dropped, so onReceive never
				// throws.
				if (intent.getAction().equals("Ui_PageData_Tempt")) {
					update_View(tv_date.getText().toString(),true);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	// ================================================================================
	// 实现监听方法
	private class MyclickOnCl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_last:
					// Moves one day back, with no lower limit.
					tv_date.setText(L4DateUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
					update_View(tv_date.getText().toString(),true);
					break;
				case R.id.btn_next:
					String T0 = L4DateUtils.getDate_1to01(tv_date.getText().toString());
					String T1 = L4DateUtils.getDate_1to01(L4DateUtils.getDate());
					// Moves forward only while the normalised shown date compares as a smaller
					// string than today's, so the view stops at today.
					if (T0.compareTo(T1) < 0) {
						tv_date.setText(L4DateUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
						update_View(tv_date.getText().toString(),true);
					}
					break;
				case R.id.tv_date:
					//选择日期
					mMainActivity.SubfragmentName="HealthSubFrmt_Tempt";
					mMainActivity.subfragmentResult=onFmtRslt;
					Intent intent = new Intent();
					intent.setClass(mMainActivity, CalendarView.class);
					intent.putExtra("date", tv_date.getText().toString());
					mMainActivity.startActivityForResult(intent, 0);
					break;
				case R.id.btn_tempt_start:
					Get_tempt_Data();
					break;
			}
		}
	}
	
	private void Get_tempt_Data() {
	}

	// ================================================================================
	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only bumps the counter and posts what=1 for the
			// Handler to update the button.
			timeCount = timeCount + 1;
			Message message = new Message();
			message.what = 1;
			mHandlerUi.sendMessage(message);
		}
	}

	
}
