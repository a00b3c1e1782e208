/*
 * Shows the tracks that the connected watch recorded on the day shown in tv_date, and opens a map
 * view when a track is tapped. update_View rebuilds the adapter rows and mShown_Diz from that
 * date. It is called from onResume, the previous and next day buttons, the calendar result and the
 * "Update_GPS_His_View" broadcast. A row click reads the totals back out of the row's views and
 * sends them, together with the point fields last set by update_View, to GoogleMapActivity. For an
 * unsynced track it requests a GPS sync instead. The broadcast receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellero.here.utils.MobShare;
import com.sellero.here.utils.StatusBarUtils;
import com.sellero.shere.R;
import com.sellero.views.HistoryAdapter;
import com.sellero.views.calendar.CalendarView;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Sport_Track;
import com.selvalio.smart.controller.Watch_FunData;
import com.selvalio.smart.utils.DatesUtils;

import java.util.LinkedList;
import java.util.List;

public class SportHistoryActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "SportHistoryActivity";

	private	ImageButton	iBtn_left;

	private TextView tv_sport_tip;

	private ImageButton btn_right_share;

	private ListView listView_sport_history;

	private TextView tv_date;

	/**
	 * Typed as List but created as a LinkedList in init_View, because the adapter constructor is
	 * given that type.
	 */
	private	List<HistoryAdapter.HistoryData> mdata = null;
	private	HistoryAdapter madapter = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_history);

		// Views are bound before the receiver is registered, because the receiver's callback reads
		// tv_date.
		init_View();
		initReceiver();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the callback stops once the activity is
		// gone.
		unReceiver();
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
		// On first start tv_date already holds today's date, set in init_View, so the list opens
		// on today.
		String date = tv_date.getText().toString();
		update_View(date, true);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0, the calendar started from the tv_date click, is handled here.
		if(requestCode == 0) {
			doReseult(requestCode, resultCode, intent);
		}
	}

	public	void	init_View(){
		iBtn_left = (ImageButton) findViewById(R.id.btn_left);

		StatusBarUtils.setWindowStatusBarColor(this,R.color.cl_green_title);
		listView_sport_history = (ListView) findViewById(R.id.tv_sport_history);
		mdata    = new LinkedList<HistoryAdapter.HistoryData>();
		// The cast is needed because mdata is declared as a plain List.
		madapter = new HistoryAdapter((LinkedList<HistoryAdapter.HistoryData>)mdata, this);
		listView_sport_history.setAdapter(madapter);
		listView_sport_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// the clicked row itself; getChildAt() only indexes visible rows
				View clickView = view;

				// The ids are looked up inside the clicked row, so the values read belong to that
				// row.
				TextView tv_hour_time = (TextView)clickView.findViewById(R.id.tt_hour_time);
				TextView tv_distance_st = (TextView)clickView.findViewById(R.id.tt_distance_st);
				TextView tv_kilocalorie_st = (TextView)clickView.findViewById(R.id.tt_num);

				// These are the strings exactly as shown: the formatted duration, the distance and
				// the energy.
				totalString = tv_hour_time.getText().toString();
				mSumDist = tv_distance_st.getText().toString();
				mSumEnergy = tv_kilocalorie_st.getText().toString();

				// If no shown track matches the position, mTrackInfo_Diz keeps the last track
				// update_View iterated over.
				if (i < mShown_Diz.size()) {
					// Row positions match mShown_Diz indexes because update_View adds to both in
					// the same step for each track on the shown date.
					mTrackInfo_Diz = mShown_Diz.get(i);
				}
				Intent intent = new Intent();
				intent.setClass(SportHistoryActivity.this,GoogleMapActivity.class);
				intent.putExtra("mSumEnergy", mSumEnergy);
				intent.putExtra("mAvrgSpeed", mAvrgSpeed);
				intent.putExtra("mSumDist", mSumDist);
				intent.putExtra("totalString", totalString);

				intent.putExtra("mRcdTime", mRcdTime);
				intent.putExtra("mLon", mLon);
				intent.putExtra("mLat", mLat);
				intent.putExtra("mSpeed", mSpeed);
				intent.putExtra("mHeight",mHeight);
				intent.putExtra("mAngle", mAngle);
				intent.putExtra("mStarNum", mStarNum);

				intent.putExtra("inTrackID", mTrackInfo_Diz.mTrackID);

				intent.putExtra("inHis", "S");

				// Tracks whose name contains "@NULL" are the rows labelled as unsynced, so tapping
				// one starts a sync rather than opening the map.
				if (mTrackInfo_Diz.mTrackName.contains("@NULL")) {
					Sport_Track.SynchGpsHisData(mTrackInfo_Diz.mTrackID);
				}else {
					startActivity(intent);
				}
			}
		});
		iBtn_left.setOnClickListener(this);

		tv_date = (TextView) findViewById(R.id.tv_date);

		tv_sport_tip = (TextView) findViewById(R.id.tv_sport_tip);
		btn_right_share = (ImageButton) findViewById(R.id.btn_right);

		tv_date.setText(DatesUtils.getDate());

		tv_date.setOnClickListener(this);
		btn_right_share.setOnClickListener(this);

		findViewById(R.id.btn_last).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	/**
	 * Kept between calls, so when no device is connected update_View reuses the last list it
	 * fetched.
	 */
	List<Watch_FunData.TrackInfoDiz> AE_Info_Diz = null;
	List<Watch_FunData.TrackInfoHisDiz> AE_His_Diz = null;
	/**
	 * Holds the tracks shown for the current date, in row order; the click handler resolves
	 * positions against it.
	 */
	private final List<Watch_FunData.TrackInfoDiz> mShown_Diz = new LinkedList<Watch_FunData.TrackInfoDiz>();

	private Watch_FunData.TrackInfoDiz mTrackInfo_Diz = null;
	private Watch_FunData.TrackInfoHisDiz mUsrTrackHis_Diz = null;

	private String inTrackID = null;
	private String mAvrgSpeed = null;
	private String totalString = null;
	private String mSumDist = null;
	private String mSumEnergy = null;


	private String mRcdTime = null;
	private String mLon = null;
	private String mLat = null;
	private String mSpeed = null;
	private String mHeight = null;
	private String mAngle = null;
	private String mStarNum = null;

	/**
	 * The picked date is written into tv_date before the reload, because update_View filters on
	 * tv_date's text.
	 */
	public	void	doReseult(int requestCode, int resultCode, Intent intent){
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String date = intent.getStringExtra("Date");
				tv_date.setText	(date);
				date = tv_date.getText().toString();
				update_View(date, true);
			}
		}
	}

	/**
	 * Rows are matched against tv_date's text rather than the date argument, so callers update
	 * tv_date first. With sysnc false the cached AE_Info_Diz is reused; every caller here passes
	 * true.
	 */
	public	void	update_View(String date, boolean sysnc) {
		DatesUtils.getDate_1to01(date);
		if (sysnc) {
			String mac = L4M.GetConnectedMAC();
			// With no connected device AE_Info_Diz keeps its previous value, which may still be
			// null on the first call.
			if (null != mac) {
				AE_Info_Diz = Watch_FunData.userInList(mac);
			}
		}

		if (null != AE_Info_Diz) {
			// Both lists are cleared only when a track list exists, so a null list leaves the old
			// rows in place.
			madapter.clear();
			mShown_Diz.clear();
			for (int i = 0; i < AE_Info_Diz.size(); i++) {
				mTrackInfo_Diz =AE_Info_Diz.get(i);
				inTrackID = mTrackInfo_Diz.mTrackID;
				mAvrgSpeed = mTrackInfo_Diz.mAvrgSpeed;
				// The duration is divided by 1000 to get seconds. For example, 3725 s gives hour
				// 1, minute (3725 - 3600) / 60 = 2 and second 3725 % 60 = 5, which formats as
				// "01:02:05".
				long longtime = DatesUtils.getLongTime(mTrackInfo_Diz.mTrStartTim,mTrackInfo_Diz.mTrEndTim) / 1000;

				int hour = (int) (longtime / 3600);
				int minute = (int) ((longtime - hour * 3600) / 60);
				int second = (int) (longtime % 60);
				totalString = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
				// The first ten characters of the start time are compared with the shown date
				// after getDate_1to01 normalises it.
				String otherDate = mTrackInfo_Diz.mTrStartTim.substring(0,10);
				if (otherDate.equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))){
					mShown_Diz.add(mTrackInfo_Diz);
					if (!mTrackInfo_Diz.mTrackName.contains("@NULL")){
						madapter.add(new HistoryAdapter.HistoryData(mTrackInfo_Diz.mTrStartTim,getResources().getString(R.string.strId_run),
								getResources().getString(R.string.strId_long),getResources().getString(R.string.strId_distance),
								getResources().getString(R.string.strId_on_consume),totalString,mTrackInfo_Diz.mSumDist,mTrackInfo_Diz.mSumEnergy));

					}else {
						madapter.add(new HistoryAdapter.HistoryData(mTrackInfo_Diz.mTrStartTim,"未同步",
								getResources().getString(R.string.strId_long),getResources().getString(R.string.strId_distance),
								getResources().getString(R.string.strId_on_consume),totalString,mTrackInfo_Diz.mSumDist,mTrackInfo_Diz.mSumEnergy));

					}
				}

				// This runs for every track, whatever its date, and overwrites AE_His_Diz each
				// pass, so only the last track's history remains.
				AE_His_Diz = Watch_FunData.inList(inTrackID);

			}
		}

		// Each pass overwrites the point fields, so they end up holding the last record of that
		// history. Those values go out with every row click.
		if (null != AE_His_Diz && AE_His_Diz.size() >0) {
			for (int i = 0 ; i < AE_His_Diz.size(); i++) {
				mUsrTrackHis_Diz = AE_His_Diz.get(i);
				mRcdTime = mUsrTrackHis_Diz.mRcdTime;
				mLon = mUsrTrackHis_Diz.mLon;
				mLat = mUsrTrackHis_Diz.mLat;
				mSpeed = mUsrTrackHis_Diz.mSpeed;
				mHeight = mUsrTrackHis_Diz.mHeight;
				mAngle = mUsrTrackHis_Diz.mAngle;
				mStarNum = mUsrTrackHis_Diz.mStarNum;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_right:
				MobShare.showShare(this);
				break;
			case  R.id.btn_last:
				// Steps the shown date back one day through getDTStr_iToday with an offset of -1.
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
				String date = tv_date.getText().toString();
				// The adapter gets a single null entry before the reload only when a track list
				// exists, so update_View clears it again.
				if (null != madapter && null != AE_Info_Diz) {
					madapter.clear();
					madapter.add(null);
				}
				update_View(date, true);
				break;
			case  R.id.btn_next:
				// Both dates pass through getDate_1to01 and are compared as strings, so the next
				// button stops moving once the shown date reaches today.
				String cur_date = DatesUtils.getDate_1to01(tv_date.getText().toString());
				String curDate = DatesUtils.getDate_1to01(DatesUtils.getDate());
				if (cur_date.compareTo(curDate) < 0) {
					tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
					date = tv_date.getText().toString();

					if (null != madapter && null != AE_Info_Diz) {
						madapter.clear();
						madapter.add(null);
					}
					update_View(date, true);
				}
				break;
			case R.id.tv_date:
				Intent intent = new Intent(this, CalendarView.class);
				intent.putExtra("date" , tv_date.getText().toString());
				// Request code 0 routes the calendar's answer to doReseult through
				// onActivityResult.
				startActivityForResult(intent,0);
				break;
		}
	}

	private	void	initReceiver() {
		L4M.registerBTStReceiver(this, DataReceiver);
	}
	private	void	unReceiver() {
		L4M.unregisterBTStReceiver(this, DataReceiver);
	}
	
	private		L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
		@Override
		public void OnRec(String mode, String msg) {
			if (null == msg) {
				return;
			}

			try {
				// Any message containing this marker reloads the list for the date currently
				// shown.
				if (null != msg  && msg.contains("Update_GPS_His_View")) {
					update_View(tv_date.getText().toString(), true);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}
