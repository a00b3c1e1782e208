/*
 * Shows one day's heart-rate readings for the connected watch and runs a measurement on request.
 * The text of tv_date is the one source of the shown day: update_View reads it to fetch data for
 * the connected MAC, fills the history list and sets the circle value. The date buttons, the
 * calendar result, onResume and the device UI callback all set or reread that text and then call
 * update_View. A measurement reports through a HeartResultListener, while a one-second Timer posts
 * ticks to mHandlerUi, which counts on the button and gives up after 21 ticks.
 */
package com.qualevik.app.FitHere.wearable.Ly2Fragment;

import android.app.Activity;
import android.content.Intent;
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

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_HeartBldPrs;
import com.selvalio.smart.utils.DatesUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseFragment;
import com.qualevik.app.FitHere.views.Dialog_Progress;
import com.qualevik.app.FitHere.views.HeartrateAdapter;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.evdeno.comm.utils.CDownTimer;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FrmtSub_HeartrateData extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "FrmtSub_HeartrateData";
	public MainActivity mMainActivity;

	private Button btn_heartrate_start;
	private TextView tv_date, tv_circle_heartrate;
	private ImageView iv_circle_a;
	private Animation animation_a;
	private HealthPageFrag HlMainFM;

	/**
	 * Replaced on every connected update_View; holds the last page data fetched for the shown
	 * date.
	 */
	Watch_HeartBldPrs.HeartPageData mHeartData;
	/**
	 * Backing list of madapter, created as a LinkedList in init_View; the cast there relies on
	 * that.
	 */
	private List<HeartrateAdapter.ContentData> mdata = null;
	private HeartrateAdapter madapter = null;
	private ListView listView;

	public FrmtSub_HeartrateData() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.health_sub_heatrate, null);
		init_View(v); return v;
	}
	@Override
	public void onDestroy() { super.onDestroy(); unconfigure_View(); TestTimer.cancel(); mHandlerUi.removeMessages(1); }
	@Override
	public void onResume() {super.onResume();
		// Rereads whatever date is shown, so data synced while the page was away appears on
		// return.
		update_View(tv_date.getText().toString(),true);
	}

	public void init_View(View v){
		mMainActivity = (MainActivity) this.getActivity(); HlMainFM = (HealthPageFrag) this.getParentFragment();

		tv_date = (TextView) v.findViewById(R.id.tv_date);
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);
		v.findViewById(R.id.btn_last).setOnClickListener(this);
		v.findViewById(R.id.btn_next).setOnClickListener(this);

		iv_circle_a = (ImageView) v.findViewById(R.id.iv_circle_a);
		tv_circle_heartrate = (TextView) v.findViewById(R.id.tv_circle_heartrate);
		btn_heartrate_start = (Button) v.findViewById(R.id.btn_heartrate_start);
		btn_heartrate_start.setOnClickListener(this);
		listView = (ListView)v.findViewById(R.id.tv_heartrate_history);  //读取列表
		this.mdata = new LinkedList<HeartrateAdapter.ContentData>(); this.madapter = new HeartrateAdapter((LinkedList<HeartrateAdapter.ContentData>)this.mdata, this.getActivity()); listView.setAdapter(this.madapter);

		animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		iv_circle_a.startAnimation(animation_a);

		this.configure_view(); Watch_HeartBldPrs.InitData();
	}
	public void configure_view(){
		// Registers the callback under the page name "Ui_PageData_Heartrate" and turns it on with
		// 1; unconfigure_View turns it off with 0.
		Dev.SetUpdateUiListener("Ui_PageData_Heartrate", myUpDateUiCb); Dev.EnUpdateUiListener(myUpDateUiCb, 1);
	}
	public void unconfigure_View(){ Dev.EnUpdateUiListener(myUpDateUiCb, 0); }

	Dev.UpdateUiListenerImpl myUpDateUiCb  = new Dev.UpdateUiListenerImpl(){
		@Override public void UpdateUi(final int ErrCode, final String PageName){
			// The device callback may come from another thread, so the refresh is posted to the UI
			// thread.
			FrmtSub_HeartrateData.this.getActivity().runOnUiThread(new Runnable() {
				@Override public void run() { update_View(tv_date.getText().toString(),true); }
			});
		}
	};

	/**
	 * Nothing changes when bFlag is false or no watch is connected, so the previous list and value
	 * stay on screen.
	 */
	public void update_View(String Date, boolean bFlag){

		// Shadows the field mdata; this is the raw record list from the device data, not the
		// adapter's list.
		List<Watch_HeartBldPrs.HrtDiz> mdata=null;
		if (bFlag) {
			String CurMac = L4M.GetConnectedMAC(); if(CurMac==null) return ;
			mHeartData 		= Watch_HeartBldPrs.GetHeart_Data(CurMac,Date);
			tv_circle_heartrate.setText(mHeartData.HeartRate);

			mdata 			= mHeartData.mHrtDiz;
		}
		if(mdata!=null){this.madapter.clear();
			HeartrateAdapter.ContentData mCData;
			HashSet<String> UseTime = new HashSet<String>();
			SimpleDateFormat sdstrsp= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			for(int i=0; i<mdata.size(); i++) {
				Watch_HeartBldPrs.HrtDiz GpsM = mdata.get(i);
				// Compares the four-character year as a string: "2018" passes, while "2017" gives
				// 0 and is dropped, so only records after 2017 are listed.
				if(GpsM.mMsrTime.substring(0, 4).compareTo("2017")>0){
					String tempDate = GpsM.mMsrTime.substring(0, 10);
					// The first 10 characters of the record time are compared with the shown date
					// after it goes through DatesUtils.getDate_1to01, so records from other days
					// are skipped.
					if (!tempDate.equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))) continue;
					if (GpsM.mHrtRate.equals("0") || GpsM.mHrtRate.equals("00")) continue;
					if (!UseTime.contains(GpsM.mMsrTime)) {
						mCData = new HeartrateAdapter.ContentData(GpsM.mMsrTime, "", GpsM.mHrtRate);
						this.madapter.add(mCData);
						try {
							// On a parse failure the exception is printed and the record stays
							// listed, but no earlier seconds are marked.
							long strsp = sdstrsp.parse(GpsM.mMsrTime).getTime();
							strsp = strsp / 1000;
							// skip records within the 3 seconds before this one
							for(int Tmp = -3; Tmp<0; Tmp++){
								// For a record at 10:00:05 this marks 10:00:02, 10:00:03 and
								// 10:00:04; the same time, 10:00:05, is not marked.
								String tmpDate = sdstrsp.format((strsp+Tmp)*1000);
								UseTime.add(tmpDate);
							}
						} catch (Exception e) {	e.printStackTrace();}
				}}
		}}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_heartrate_start:
				// Starts only when isConnected(true) holds.
				if (isConnected(true)) {
					Get_heartrate_Data();
				}
				break;

			case R.id.tv_date: {
				// MainActivity keeps the name and listener so the CalendarView result for request
				// code 0 reaches onFmtRslt.
				mMainActivity.SubfragmentName = "FrmtSub_HeartrateData";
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
				// The two dates go through getDate_1to01 and are compared as strings; the day
				// moves forward only while it is before today.
				if (DatesUtils.getDate_1to01(this.tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
					this.tv_date.setText(DatesUtils.getDTStr_iToday(this.tv_date.getText().toString(), 1));
					update_View(this.tv_date.getText().toString(), true);
				}
				break;
		}
	}


	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
		public void OnFragmentResult(int requestCode, int resultCode, Intent Data) {
			switch (requestCode) {
				case 0: {
					switch (resultCode) {
						case Activity.RESULT_OK: {
							// The calendar sends the date in "date" but the result comes back
							// under "Date".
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

	/**
	 * The Timer thread only posts a tick; timeCount is bumped and read on the UI thread in mHandlerUi.
	 */
	int timeCount = 0;
	Timer TestTimer = new Timer();
	public class MyTimerTask extends TimerTask {
		@Override
		public void run(){
			Message msg=new Message();
			msg.what = 1;
			// Runs on the Timer thread, so it only sends message 1 and the count changes on the
			// handler's thread.
			mHandlerUi.sendMessage(msg);
		}
	}
	private Handler mHandlerUi = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					timeCount++;
					btn_heartrate_start.setText("" + timeCount);
					// The count resets on OpenOK, Close, End, ResultData and Fail; with no reset
					// the 21st tick stops the measurement and shows a toast.
					if (timeCount > 20) { //20秒没有数据，关闭测量
						Watch_HeartBldPrs.ForceEnd_HeartrateMeasure();;  TestTimer.cancel(); timeCount = 0;
						btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
						Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
					}
					break;
			}
		}
	};

	private void Get_heartrate_Data() {
		Watch_HeartBldPrs.Get_HeartrateMeasureResult(new Watch_HeartBldPrs.HeartResultListener() {
			@Override
			public void OnErr(String Stage, String strErr) {
				if(Stage.equals("Start")){
					switch (strErr){
						// Only the listed error codes show a toast; others, and "ConnectLater", do
						// nothing.
						case "NotSuppport": Vw_Toast.makeText(getResources().getString(R.string.strId_watch_hear)).show(); break;
					}
				} else if(Stage.equals("Connect")){
					switch (strErr){
						case "WrongConnection": Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show(); break;
						case "AreSynchronized": Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show(); break;
						case "ConnectLater":
							break;
					}
				}
			}
			@Override
			public void OnOpen(String strState) {
				if(strState.equals("OpenStart")){
					TestTimer.cancel();
					// A cancelled Timer cannot schedule again, so a new one is made before each
					// run.
					TestTimer = new Timer();
					// First tick after 10 ms, then one each 1000 ms.
					TestTimer.schedule(new MyTimerTask(), 10, 1000);
				} else if(strState.equals("OpenOK")){
					TestTimer.cancel(); timeCount = 0;
					btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
					strState = getResources().getString(R.string.strid_meas);
					// If the dialog's countdown ends before a result, the measurement is
					// force-closed through the finish listener.
					Dialog_Progress.Start(getActivity(), strState, 50000, new CDownTimer.OnFinishListener() {
						@Override public void OnEnd() {
							Watch_HeartBldPrs.ForceClose_HeartrateMeasure();
						}
					});
				}
			}
			@Override
			public void OnClose(String strState) {
				if(strState.equals("Close")){
					TestTimer.cancel(); timeCount = 0;
					btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
				} else if(strState.equals("End")){
					TestTimer.cancel(); timeCount = 0;
					btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
				}
			}
			@Override
			public void OnData(String Cmd, String Data) {
				if(Cmd.equals("ResultData")){
					// Reloads the shown day so the new reading joins the list before the dialog is
					// stopped.
					update_View(FrmtSub_HeartrateData.this.tv_date.getText().toString(), true);
					Dialog_Progress.Stop(getActivity(), null); timeCount = 0;
				} else if(Cmd.equals("Fail")){
					Dialog_Progress.Stop(getActivity(), null); timeCount = 0;
				}
			}
		});
	}

}
