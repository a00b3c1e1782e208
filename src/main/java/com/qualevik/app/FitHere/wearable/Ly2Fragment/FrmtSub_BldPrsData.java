/*
 * Shows one day's blood-pressure readings from the connected watch and lets the user start a new
 * measurement. The date text in tv_date is the shared key: init_View sets it to today, the
 * previous/next buttons and the calendar result change it, and each change calls update_View,
 * which loads that MAC and date's data and rebuilds the history list. Starting a measurement
 * registers a listener whose callbacks drive a one-second counter timer, a progress dialog and a
 * final refresh. A device UI listener, enabled in configure_view and disabled on destroy, also
 * triggers refreshes.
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
import com.qualevik.app.FitHere.views.BloodPressAdapter;
import com.qualevik.app.FitHere.views.Dialog_Progress;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.evdeno.comm.utils.CDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 血压
 */
public class FrmtSub_BldPrsData extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "FrmtSub_BldPrsData";

	private HealthPageFrag HlMainFM;
	public MainActivity mMainActivity;

	TextView tv_date, tv_circle_bloodpress;
	Button btn_bloodpress_start;
    private ListView listView;
	private List<BloodPressAdapter.ContentData> mdata = null;
	private BloodPressAdapter madapter = null;
	/**
	 * Seconds counted by MyTimerTask while waiting for the measurement to open; reset to 0 on
	 * open, close, result, failure or timeout.
	 */
	int timeCount=0;
	/**
	 * A cancelled Timer cannot be scheduled again, so OnOpen replaces this one with a new instance
	 * before each run.
	 */
	Timer TestTimer = new Timer();

	private ImageView iv_circle_a;
	private Animation animation_a;

	Watch_HeartBldPrs.BloodPrsData mBldPrsData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.health_sub_bldprs,null);
		init_View(root);

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer and drops queued tick messages so the handler does not touch the button
		// after the fragment is gone.
		TestTimer.cancel();
		mHandlerUi.removeMessages(1);
		unconfigure_View();
	}
@Override
public void onResume() {
	super.onResume();
	// Reloads on every resume for the date currently shown, so readings that arrived meanwhile
	// appear.
	update_View(tv_date.getText().toString(),true);

    }

	public void init_View(View root) {
		mMainActivity = (MainActivity) getActivity();
		HlMainFM = (HealthPageFrag) getParentFragment();

		// 1.date
		tv_date = (TextView) root.findViewById(R.id.tv_date);
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);

		root.findViewById(R.id.btn_last).setOnClickListener(this);
		root.findViewById(R.id.btn_next).setOnClickListener(this);

		// 2.result
		tv_circle_bloodpress = (TextView) root.findViewById(R.id.tv_circle_bloodpress);

		// 3.start/measure button
		btn_bloodpress_start = (Button) root.findViewById(R.id.btn_bloodpress_start);
		btn_bloodpress_start.setOnClickListener(this);

		//4.history
        listView = (ListView) root.findViewById(R.id.tv_heartrate_history);
		mdata = new LinkedList<>();
		// The cast holds because mdata was created as a LinkedList on the line above; the adapter
		// and this fragment share the same list.
		madapter = new BloodPressAdapter((LinkedList<BloodPressAdapter.ContentData>) mdata, getActivity());
		listView.setAdapter(madapter);

		//5.loading Amination
		iv_circle_a = (ImageView)root.findViewById(R.id.iv_circle_a);
		animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		iv_circle_a.startAnimation(animation_a);

		configure_view();
		Watch_HeartBldPrs.InitBPData();
	}

	public void configure_view() {
		Dev.SetUpdateUiListener("Ui_PageData_Bloodpress",myUpDateUiCb);
		Dev.EnUpdateUiListener(myUpDateUiCb,1);
	}

	public void unconfigure_View() {
		Dev.EnUpdateUiListener(myUpDateUiCb,0);
	}

	/**
	 * TG is the shown date text. With bRefreshCntFM false, or when no MAC is connected, mBldPrsDiz
	 * stays null and the list is left unchanged.
	 */
	public void update_View(String TG, boolean bRefreshCntFM) {
		List<Watch_HeartBldPrs.BldPrsDiz> mBldPrsDiz = null;

		if(bRefreshCntFM==true){
			String MAC = L4M.GetConnectedMAC();
			if(MAC != null){
				mBldPrsData = Watch_HeartBldPrs.GetBloodPrs_Data(MAC, TG);
				tv_circle_bloodpress.setText(mBldPrsData.BloodPrs);
				mBldPrsDiz = mBldPrsData.mBldPrsDiz;
			}
		}

		if (mBldPrsDiz != null)
		{
			// The list is cleared only when fresh data was loaded, so a failed load keeps the old
			// rows.
			madapter.clear();

			// measurement times already shown, plus the three seconds before each, to skip near-duplicates
			Set<String> hsData = new HashSet<String>();
			String sformat = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(sformat,Locale.US);

			for(int i=0;i<mBldPrsDiz.size(); i++){
				Watch_HeartBldPrs.BldPrsDiz mBldPrs = mBldPrsDiz.get(i);
				// String comparison of the four-digit year keeps only readings from 2018 onwards.
				if (mBldPrs.mMsrTime.substring(0, 4).compareTo("2017") > 0) {
					// The first ten characters of the time (yyyy-MM-dd) must equal the shown date
					// after getDate_1to01 normalises it.
					if (mBldPrs.mMsrTime.substring(0,10).equals(DatesUtils.getDate_1to01(tv_date.
							getText()
							.toString())) == true)
					{
						// Readings with either pressure equal to "0" are not listed.
						if(!mBldPrs.mHPress.equals("0")&&!mBldPrs.mLPress.equals("0")){
							if (hsData.contains(mBldPrs.mMsrTime)== false){
								madapter.add(new BloodPressAdapter.ContentData(mBldPrs.mMsrTime, mBldPrs.mHPress + "/" + mBldPrs.mLPress, getResources().getString(R.string.strId_mmhg)));
								try{

									Date date = sdf.parse(mBldPrs.mMsrTime);
									long alarmTime = date.getTime()/1000;
									String newtime;
									// For a reading at 10:00:05 this adds 10:00:02, 10:00:03 and
									// 10:00:04; a later entry timed at 10:00:03 is then skipped.
									// The reading's own second is not added, and only entries that
									// come later in the list are affected.
									for (int j = -3; j < 0; j++) {

										newtime =sdf.format((alarmTime + j) * 1000);
										hsData.add(newtime);
									}
								}catch(Exception e){
								e.printStackTrace();
							}
							}

						}
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_date:
				// MainActivity uses these two fields to route the calendar result back to
				// onFmtRslt, so they must be set before the activity is started.
				mMainActivity.SubfragmentName = "FrmtSub_BldPrsData";
				mMainActivity.subfragmentResult = onFmtRslt;
				Intent inttDate = new Intent(mMainActivity, CalendarView.class);
				inttDate.putExtra("date", tv_date.getText().toString());
				mMainActivity.startActivityForResult(inttDate, 0);// 0--It is a  requestCode, and will be recalled in the onActivityResult.
				break;
			case R.id.btn_last:
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),-1));
				update_View(tv_date.getText().toString(), true);
				break;
			case R.id.btn_next:
				// Moves forward only while the shown date is earlier than today, comparing both
				// after the same normalisation.
				if(DatesUtils.getDate_1to01(tv_date.getText().toString()).
						compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate()))
						< 0){
					tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),1));
					update_View(tv_date.getText().toString(), true);
				}
				break;

			case R.id.btn_bloodpress_start:
				// Measuring needs an active connection and a non-zero remote version; otherwise
				// the click does nothing further.
				if(isConnected(true)){
					if(L4M.GetRemoteVer()==0) return;
				}
				 else
					 return;
				Get_Bloodpress_Data();
				break;
			default:
				break;
		}
	}

	private void Get_Bloodpress_Data(){

		Watch_HeartBldPrs.Get_BldPrsMeasureResult(new Watch_HeartBldPrs.BldPrsResultListener() {
			@Override
			public void OnErr(String Stage, String Reason) {

				if (Stage.equals("Start")) {
					if (Reason.equals("NotSuppport")) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_watch_bloodpress)).show();
					}
				} else if (Stage.equals("Connect")) {
					switch (Reason){
						case "WrongConnection":
							Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
							break;
						case "AreSynchronized":
							Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
							break;
						case "ConnectLater":
							// No message is shown for this reason.
							break;
					}
				}
			}
			@Override
			public void OnOpen(String Stage) {

				if (Stage.equals("OpenStart")) {
					// The previous timer is cancelled first so two tick tasks never run at once;
					// ticks start after 10 ms and repeat every 1000 ms.
					TestTimer.cancel();
					TestTimer = new Timer();
					TestTimer.schedule(new MyTimerTask(), 10, 1000);


				} else if (Stage.equals("OpenOK")) {
					// Once open, the counter stops, the button label is restored and a progress
					// dialog runs; if the dialog's countdown ends first, the measurement is
					// force-closed.
					TestTimer.cancel();
					timeCount=0;
					btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
					Dialog_Progress.Start(getActivity(),getResources().getString( R.string.strid_meas), 50000,new CDownTimer.OnFinishListener() {
						@Override
						public void OnEnd() {
							Watch_HeartBldPrs.ForceClose_BldPrsMeasure();
						}
					});


				}
			}
			@Override
			public void OnClose(String Stage) {

				if (Stage.equals("Close")) {
					TestTimer.cancel();
					timeCount=0;
					btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));

				} else if (Stage.equals("End")) {
					TestTimer.cancel();
					timeCount=0;
					btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
				}
			}
			@Override
			public void OnData(String Stage, String Data) {

				if (Stage.equals("ResultData")) {
					// The new reading is pulled in through update_View before the progress dialog
					// is dismissed.
					update_View(tv_date.getText().toString(), true);
					Dialog_Progress.Stop(getActivity(),null);
					timeCount=0;

				} else if (Stage.equals("Fail")) {
					Dialog_Progress.Stop(getActivity(),null);
					timeCount=0;

				}
			}
		});
	}

	public class MyTimerTask extends TimerTask
	{
		@Override
		public void run(){
			// Runs on the Timer thread, so the button update is handed to mHandlerUi as message 1.
			timeCount++;
			Message message = new Message();
			message.what = 1;
			mHandlerUi.sendMessage(message);
		}
	}

	private Handler mHandlerUi = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					btn_bloodpress_start.setText(timeCount+"");
					// After 21 ticks without the measurement opening, it is force-ended, the
					// counter resets and a toast is shown.
					if (timeCount>20){
						Watch_HeartBldPrs.ForceEnd_BldPrsMeasure();
						TestTimer.cancel();
						timeCount=0;
						btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
						Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
					}
					break;
			}
		}
	};


	Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
		@Override
		public void UpdateUi(int command, String s) {
			// The device callback is not assumed to be on the main thread, so the refresh is
			// posted to it.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					update_View(tv_date.getText().toString(),true);
				}

			});

		}
	};

  MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			// requestCode 0 matches the calendar request sent from onClick; the picked date comes
			// back under the key "Date", while the request sent it under "date".
			if (requestCode == 0 && resultCode == Activity.RESULT_OK){
				String sDt = data.getStringExtra("Date");
				tv_date.setText(sDt);
				update_View(tv_date.getText().toString(),true);
			}

		}
	};
}
