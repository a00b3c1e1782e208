/*
 * Shows the workout tracks recorded on one chosen date as list rows and opens a map screen for a
 * tapped row. update_View pulls the track list for the connected device's address. It keeps the
 * tracks whose start time falls on the shown date in mDayTracks and in the adapter, in the same
 * order, and copies track-point values into fields that the row click later forwards. The date
 * changes through the previous and next buttons or through a calendar opened with request code 0.
 * Each date change, each resume and each broadcast containing Update_GPS_His_View reruns
 * update_View; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Sport_Track;
import com.selvalio.smart.controller.Watch_FunData;
import com.selvalio.smart.controller.Watch_FunData.TrackInfoDiz;
import com.selvalio.smart.controller.Watch_FunData.TrackInfoHisDiz;
import com.selvalio.smart.utils.DatesUtils;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.MobShare;
import com.qualevik.app.FitHere.views.HistoryAdapter;
import com.qualevik.app.FitHere.views.HistoryAdapter.HistoryData;
import com.qualevik.app.FitHere.views.calendar.CalendarView;

import java.util.LinkedList;
import java.util.List;

public class SportHistoryActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "devtag";
	private ListView listView_sport_history;
	private ImageButton iBtn_left, btn_right_share;
	private TextView tv_date, tv_sport_tip;
	private List<HistoryData> mdata = null;
	private HistoryAdapter madapter = null;
	List<TrackInfoDiz> AE_Info_Diz = null;// 获取用户运动的全部数据
	List<TrackInfoHisDiz> AE_His_Diz = null;
	private final List<TrackInfoDiz> mDayTracks = new LinkedList<TrackInfoDiz>();// the date's tracks, one a list row
	private TrackInfoDiz mTrackInfo_Diz = null;// 用户运动的单条数据
	private TrackInfoHisDiz mUsrTrackHis_Diz = null;// 用户运动历史点的单条数据
	private String totalString;
	private String inTrackID;
	private String mAvrgSpeed;// 运动该段时间内的速度

	/**
	 * Values of the last point read by update_View; every row click forwards these same values,
	 * whichever row was tapped.
	 */
	private String mRcdTime;
	private String mLon;
	private String mLat;
	private String mSpeed;
	private String mHeight;
	private String mAngle;
	private String mStarNum;
	private String mSumDist;
	private String mSumEnergy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_history);
		init_View();
		initReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unReceiver();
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
		// Reloads from the device each time the screen comes to the foreground, using the date
		// already shown, which init_View sets to today on first start.
		update_View(tv_date.getText().toString(), true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the calendar request, code 0, are handled.
		if (requestCode == 0)
			doReseult(requestCode, resultCode, data);
	}

	public void init_View() {
		iBtn_left = (ImageButton) findViewById(R.id.btn_left);
		listView_sport_history = (ListView) findViewById(R.id.tv_sport_history);
		mdata = new LinkedList<HistoryData>();
		madapter = new HistoryAdapter((LinkedList<HistoryData>) mdata, SportHistoryActivity.this);
		listView_sport_history.setAdapter(madapter);
		listView_sport_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Duration, distance and energy are read back from the tapped row's own text
				// views, so they reach the map exactly as displayed.
				View item_View = view;
				TextView tt_hour_time = (TextView) (item_View.findViewById(R.id.tt_hour_time));
				TextView tt_distance_st = (TextView) (item_View.findViewById(R.id.tt_distance_st));
				TextView tt_num = (TextView) (item_View.findViewById(R.id.tt_num));
				totalString = tt_hour_time.getText().toString();
				mSumDist = tt_distance_st.getText().toString();
				mSumEnergy = tt_num.getText().toString();

				// The row's own track and speed: the rows are the date's tracks. The map reads the
				// track's points itself.
				mTrackInfo_Diz = mDayTracks.get(position);
				// This lookup relies on update_View adding each matching track to mDayTracks and
				// exactly one row to the adapter, so row position equals list index.
				mAvrgSpeed = mTrackInfo_Diz.mAvrgSpeed;
				Intent mIntent = new Intent();
				mIntent.setClass(SportHistoryActivity.this, GoogleMapActivity.class);
				mIntent.putExtra("mSumEnergy", mSumEnergy);
				mIntent.putExtra("mAvrgSpeed", mAvrgSpeed);
				mIntent.putExtra("mSumDist", mSumDist);
				mIntent.putExtra("totalString", totalString);
				mIntent.putExtra("mRcdTime", mRcdTime);
				mIntent.putExtra("mLon", mLon);
				mIntent.putExtra("mLat", mLat);
				mIntent.putExtra("mSpeed", mSpeed);
				mIntent.putExtra("mHeight", mHeight);
				mIntent.putExtra("mAngle", mAngle);
				mIntent.putExtra("mStarNum", mStarNum);
				mIntent.putExtra("inTrackID", mTrackInfo_Diz.mTrackID);
				mIntent.putExtra("inHis", "S");
				// For an unsynced track, whose name contains @NULL, the tap asks the library to
				// sync that track's GPS history instead of opening the map; the rows reload
				// whenever the receiver gets an Update_GPS_His_View message.
				if (mTrackInfo_Diz.mTrackName.contains("@NULL")) {
					Sport_Track.SynchGpsHisData(mTrackInfo_Diz.mTrackID);
					return;
				} else {
					startActivity(mIntent);
				}
			}
		});
		iBtn_left.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_sport_tip = (TextView) findViewById(R.id.tv_sport_tip);
		btn_right_share = (ImageButton) findViewById(R.id.btn_right);

		// The date text is the single source for which day update_View shows.
		tv_date.setText(DatesUtils.getDate());

		tv_date.setOnClickListener(this);
		btn_right_share.setOnClickListener(this);
		findViewById(R.id.btn_last).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	// 由onActivityResult调用
	public void doReseult(int requestCode, int resultCode, Intent data) {
		// A cancelled calendar result leaves the shown date unchanged; on OK the Date extra
		// replaces it and the list reloads.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String Date = data.getStringExtra("Date");
			tv_date.setText(Date);
			update_View(tv_date.getText().toString(), true);
		}
	}

	/**
	 * Rebuilds the rows for the shown day; the day filter reads tv_date rather than the date
	 * argument, and with ReSynch false the previous track list is reused.
	 */
	public void update_View(String date, boolean ReSynch) {
		DatesUtils.getDate_1to01(date);

		if (ReSynch) {
			String deviceAddr = L4M.GetConnectedMAC();
			Log.e(TAG, "SportHistoryActivity---deviceAddr:" + deviceAddr);
			// With no connected device, AE_Info_Diz keeps the previous call's list, which may be
			// null.
			if (deviceAddr != null) {
				AE_Info_Diz = Watch_FunData.userInList(deviceAddr);// 获取用户运动的全部数据
			}
		}

		// With no tracks, the current rows are left untouched and only a log line is written.
		if (AE_Info_Diz != null && AE_Info_Diz.size() > 0) {
			madapter.clear();
			// mDayTracks is cleared together with the adapter so the two stay index-aligned.
			mDayTracks.clear();
			for (int i = 0; i < AE_Info_Diz.size(); i++) {
				mTrackInfo_Diz = AE_Info_Diz.get(i);
				inTrackID = mTrackInfo_Diz.mTrackID;
				mAvrgSpeed = mTrackInfo_Diz.mAvrgSpeed;
				int total_Sec = 0;
				long different = DatesUtils.getLongTime(mTrackInfo_Diz.mTrStartTim, mTrackInfo_Diz.mTrEndTim);
				// The time difference is divided by 1000 to get seconds and then split; for
				// example, 3725 s gives 1 h, (3725-3600)/60 = 2 min and 3725 % 60 = 5 s, shown as
				// 01:02:05.
				total_Sec = (int) (different / 1000);
				int total_hour = total_Sec / (3600);
				int total_min = (total_Sec - total_hour * 3600) / 60;
				int total_sec = total_Sec % 60;
				totalString = String.format("%02d", total_hour) + ":" + String.format("%02d", total_min) + ":" + String.format("%02d", total_sec);
				// A track belongs to the day when the first ten characters of its start time equal
				// the shown date after getDate_1to01; a start time shorter than ten characters
				// throws here.
				if (mTrackInfo_Diz.mTrStartTim.substring(0, 10).equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))) {
					mDayTracks.add(mTrackInfo_Diz);
					// Both branches add one row and differ only in the label: run for synced
					// tracks, unsynced for names containing @NULL.
					if (!mTrackInfo_Diz.mTrackName.contains("@NULL")) {
						madapter.add(new HistoryData(mTrackInfo_Diz.mTrStartTim, getResources().getString(R.string.strId_run), getResources().getString(R.string.strId_long),
								getResources().getString(R.string.strId_distance), getResources().getString(R.string.strId_on_consume), totalString, mTrackInfo_Diz.mSumDist,
								mTrackInfo_Diz.mSumEnergy));
					} else {
						madapter.add(new HistoryData(mTrackInfo_Diz.mTrStartTim, getResources().getString(R.string.strId_unsynced), getResources().getString(R.string.strId_long),
								getResources().getString(R.string.strId_distance), getResources().getString(R.string.strId_on_consume), totalString, mTrackInfo_Diz.mSumDist,
								mTrackInfo_Diz.mSumEnergy));
					}
				}
				// This runs for every track, not only the matching ones, so after the loop
				// AE_His_Diz holds the points of the list's last track.
				AE_His_Diz = Watch_FunData.inList(inTrackID);
			}
		} else {
			Log.e(TAG, "SportHistoryActivity------update_View---当前没有运动数据");
		}

		// Each point overwrites the fields, so the values of the final point remain; when no track
		// data came back, the earlier AE_His_Diz and fields stay.
		if (AE_His_Diz != null) {
			if (AE_His_Diz.size() > 0) {
				for (int i = 0; i < AE_His_Diz.size(); i++) {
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
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			SportHistoryActivity.this.finish();
			break;
		case R.id.btn_right:
			MobShare.showShare(SportHistoryActivity.this);
			break;
		case R.id.btn_last: {
			// Steps back one day with no lower limit; the adapter is cleared first because
			// update_View leaves rows in place when there are no tracks.
			tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
			if (madapter != null) {
				madapter.clear();
			}
			update_View(tv_date.getText().toString(), true);
		}
			break;
		case R.id.btn_next:
			// Next only moves while the shown date sorts before today once both pass through
			// getDate_1to01, so the view never goes past today.
			if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), +1));
				if (madapter != null) {
					madapter.clear();
				}
				update_View(tv_date.getText().toString(), true);
			}
			break;
		case R.id.tv_date:
			// The chosen date comes back through onActivityResult with request code 0.
			Intent intent = new Intent(SportHistoryActivity.this, CalendarView.class);
			intent.putExtra("date", tv_date.getText().toString());

			startActivityForResult(intent, 0);
			break;
		}
	}

	/***** L4M api start *****/
	private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
		@Override
		public void OnRec(String Action, String FullInfo) {
			// Null messages are ignored; only messages containing Update_GPS_His_View trigger a
			// full reload for the shown date.
			if (FullInfo == null)
				return;
			try {
				if (FullInfo != null) {
					if (FullInfo.contains("Update_GPS_His_View")) {
						update_View(tv_date.getText().toString(), true);
					}
				}
			} catch (ArrayIndexOutOfBoundsException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initReceiver() {
		L4M.registerBTStReceiver(this, DataReceiver);
	}

	private void unReceiver() {
		L4M.unregisterBTStReceiver(this, DataReceiver);
	}

	/***** L4M api stop *****/
}
