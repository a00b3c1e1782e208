/*
 * Fragment for a workout page: the user starts, pauses, locks and ends a tracked run, and browses
 * saved runs one day at a time. init_View finds the views, routes every click through one
 * MyclickOnCl listener and binds SportService; configure_view then builds the Handler that
 * repaints live values. startSport resets and starts a track in L4M.BTIcc_Sport, starts the
 * service and runs a one-second Timer whose task posts message 1 to that Handler. AskStopOrNot and
 * stopSport end the run, optionally saving it, and bind the service again. update_View loads
 * stored tracks for the connected device and shows the last one that started on the date in
 * tv_date, in metric or imperial units chosen by unitStr.
 */
package com.qualevik.app.FitHere.wearable.Ly1Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunData;
import com.selvalio.smart.services.SportService;
import com.selvalio.smart.utils.DatesUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseFragment;
import com.qualevik.app.FitHere.utils.ConvertUtils;
import com.qualevik.app.FitHere.utils.MobShare;
import com.qualevik.app.FitHere.utils.Timeutils;
import com.qualevik.app.FitHere.views.Dialog_MakeSure;
import com.qualevik.app.FitHere.views.Dialog_trp;
import com.qualevik.app.FitHere.views.HistoryAdapter;
import com.qualevik.app.FitHere.views.Vw_Bar_Lock;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.subActiity.GoogleMapActivity;
import com.qualevik.app.FitHere.wearable.subActiity.SportHistoryActivity;
import com.qualevik.app.FitHere.wearable.subActiity.SportSettingActivity;
import com.lh.maschart.view.Vw_Bar_GpsSignal;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * Page state lives in four UI modes set by UiMode: 0 idle, 1 running, 2 running with
 * rl_sport_Action shown, 3 locked. The same track fields of L4M.BTIcc_Sport feed both the live
 * view and the saved-history view.
 */
public class SportPageFrag extends BaseFragment implements SportService.onGPSAccuracyStatusChange {
    /**
     * A new Timer is made for each run in startSport, because a cancelled java.util.Timer rejects
     * any new schedule call; it is cancelled in stopTimer, stopSport and onDestroy.
     */
    private Timer sportTimer;
    private RelativeLayout mRl_title_a1, mRl_func_b1;
    private RelativeLayout mRl_title_a2, mRl_func_b2;
    /**
     * Shown only in mode 3 (locked); all other mode groups are hidden then.
     */
    private RelativeLayout rl_func_b3;
    private ImageView mIv_sport_setrun, mIv_sport_start, mIv_sport_setstop;
    private TextView tv_date;
    private RelativeLayout rl_sport_map, rl_sport_lock, rl_sport_his;
    private RelativeLayout rl_sport_set;//设置
    private RelativeLayout rl_sport_run;
    private Vw_Bar_Lock rl_sport_lockmove;
    private RelativeLayout rl_sport_Action;
    /**
     * Made visible by startSport and hidden again by stopSport, so it is shown exactly while a run
     * is active.
     */
    private View mask_click = null;//遮罩层
    private MainActivity mMainActivity;
    private TextView tv_sport_set, tv_circle_distance, tv_circle_stepcnt_uint, tv_speed_unit, tv_haiba_unit;
    private TextView tv_circle_distanceName, tvId_TickCount, tvId_energy, tvId_Speed, tvId_height;

    private ImageButton btn_right;
    /**
     * TCount holds elapsed run seconds, written on the Timer thread by MyTimerTask and read on the
     * main thread by mHandler.
     */
    private int TCount = 0, Distance = 0, speedDis = 0;
    /**
     * Created per run in startSport and tied to tvId_TickCount; the pause, resume and stop paths
     * call it, so they expect startSport to have run first.
     */
    Timeutils timeutils;
    /**
     * Set when the binding connects and cleared by stopSport; startSport hands over the track ID
     * and starts the service only while this is non-null.
     */
    private SportService mSportService;
    private String mLon;//一条运动记录中的一个点的经度
    private String mLat;//一条运动记录中的一个点的纬度
    public static final String TAG = "liuxiao";
    private Dialog_trp vw_dlg_trp;
    /**
     * After update_View this is the track ID of the last entry in AE_Info_Diz, whatever its date;
     * the map button passes it on.
     */
    private String inTrackID;
    /**
     * Built in configure_view on the main thread; message what == 1 is the only one it handles.
     */
    private Handler mHandler = null;
    private Vw_Bar_GpsSignal vw_GpsSignal;
    /**
     * Duration of the track being looped over in update_View, as HH:MM:SS.
     */
    private String totalString;
    /**
     * Each track in update_View's loop overwrites this, so afterwards it holds the history of the
     * last track in AE_Info_Diz.
     */
    List<Watch_FunData.TrackInfoHisDiz> AE_His_Diz = null;
    private Watch_FunData.TrackInfoHisDiz mUsrTrackHis_Diz = null;
    /**
     * All tracks stored for the connected device; reloaded only when update_View is called with
     * bRenew true and a device address is present.
     */
    List<Watch_FunData.TrackInfoDiz> AE_Info_Diz = null;
    private Watch_FunData.TrackInfoDiz mTrackInfo_Diz = null;
    private String mAvrgSpeed;
    /**
     * Rows for tracks whose start date matches tv_date, in AE_Info_Diz order; cleared on every
     * update, and its last row feeds the summary views.
     */
    private LinkedList<HistoryAdapter.HistoryData> mData;
    private String language;
    private String unitStr;

    /**
     * All view lookup, listener wiring, service binding and Handler setup happen in init_View
     * here, so every view field is set before onResume uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sports_page, container, false);
        //初始化控件
        init_View(view);
        return view;
    }

    /**
     * Cancelling the Timer and dropping queued tick messages keeps the Handler from writing into
     * views of a destroyed fragment; the service is then unbound and stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sportTimer != null) {
            sportTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page's tag on MainActivity as the current fragment.
        mMainActivity.curFragmentTag = getString(R.string.strid_sport_fg);
        // Read again on every resume, so a unit change made elsewhere shows when the user comes
        // back. update_View below compares it, so it must be set before that call.
        unitStr = L4M.GetUser_Unit();
        if (!TextUtils.isEmpty(unitStr)) {
            // "CM KG" selects metric display; any other non-empty value is treated as imperial. An
            // empty value leaves the labels as they were, but update_View still runs.
            if (unitStr.equals("CM KG")) {
                // Live values are copied only when a current track exists and the string is
                // non-empty, so an idle page keeps its previous text.
                if (L4M.BTIcc_Sport.mTrackInfo != null && !TextUtils.isEmpty(L4M.BTIcc_Sport.mTrackInfo.mSumDist)) {
                    tv_circle_distance.setText(L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                    Log.e(TAG, "公制--当前运动的公里值为---" + L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                }
                tv_circle_stepcnt_uint.setText(R.string.strId_kilometre);
                tv_speed_unit.setText(R.string.strId_kil_minute);
                if (L4M.BTIcc_Sport.mUsrTrackHis != null && !TextUtils.isEmpty(L4M.BTIcc_Sport.mUsrTrackHis.mHeight)) {
                    tvId_height.setText(L4M.BTIcc_Sport.mUsrTrackHis.mHeight);
                }
                tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes));
            } else {
                if (L4M.BTIcc_Sport.mTrackInfo != null && !TextUtils.isEmpty(L4M.BTIcc_Sport.mTrackInfo.mSumDist)) {
                    // The stored distance is parsed, converted with ConvertUtils.getUnit_km and
                    // rounded to 2 decimals by decimalTo2. A non-numeric string throws
                    // NumberFormatException.
                    double value = Double.valueOf(L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                    Log.e(TAG, "英制--当前运动的公里值为---" + value);
                    tv_circle_distance.setText(ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(value), 2) + "");
                    Log.e(TAG, "当前运动的英里值为---" + ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(value), 2));

                }
                tv_circle_stepcnt_uint.setText(R.string.strId_Mile);
                tv_speed_unit.setText(R.string.strId_mile_minute);
                if (L4M.BTIcc_Sport.mUsrTrackHis != null && !TextUtils.isEmpty(L4M.BTIcc_Sport.mUsrTrackHis.mHeight)) {
                    // Height goes through ConvertUtils.getUnit_mile and is rounded to 1 decimal,
                    // unlike distance, which keeps 2.
                    double value = Double.valueOf(L4M.BTIcc_Sport.mUsrTrackHis.mHeight);
                    tvId_height.setText(ConvertUtils.decimalTo2(ConvertUtils.getUnit_mile(value), 1) + "");
                }
                tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes_mile));

            }
        }
        // Reloads the stored tracks for the date currently shown, because bRenew is true.
        update_View(tv_date.getText().toString(), true);
    }

    /**
     * 初始化控件
     */
    public void init_View(View fragment_View) {
        // The cast means this fragment can only be hosted by MainActivity; any other host fails
        // here with ClassCastException.
        mMainActivity = (MainActivity) getActivity();
        mask_click = fragment_View.findViewById(R.id.mask_click);
        // mFragmentManager is a field inherited from BaseFragment.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mRl_title_a1 = (RelativeLayout) fragment_View.findViewById(R.id.rl_title_a1);//控制遮罩层：title，底部三个导航键
        mRl_func_b1 = (RelativeLayout) fragment_View.findViewById(R.id.rl_func_b1);
        rl_sport_his = (RelativeLayout) fragment_View.findViewById(R.id.rl_sport_his);
        mRl_title_a2 = (RelativeLayout) fragment_View.findViewById(R.id.rl_title_a2);
        mRl_func_b2 = (RelativeLayout) fragment_View.findViewById(R.id.rl_func_b2);
        mIv_sport_start = (ImageView) fragment_View.findViewById(R.id.iv_sport_start);
        mIv_sport_setrun = (ImageView) fragment_View.findViewById(R.id.iv_sport_setrun);
        mIv_sport_setstop = (ImageView) fragment_View.findViewById(R.id.iv_sport_setstop);
        rl_sport_map = (RelativeLayout) fragment_View.findViewById(R.id.rl_sport_map);//地图轨迹
        rl_sport_lock = (RelativeLayout) fragment_View.findViewById(R.id.rl_sport_lock);
        rl_func_b3 = (RelativeLayout) fragment_View.findViewById(R.id.rl_func_b3);
        rl_sport_run = (RelativeLayout) fragment_View.findViewById(R.id.rl_sport_run);
        rl_sport_Action = (RelativeLayout) fragment_View.findViewById(R.id.rl_sport_Action);
        rl_sport_set = (RelativeLayout) fragment_View.findViewById(R.id.rl_sport_set);
        rl_sport_lockmove = (Vw_Bar_Lock) fragment_View.findViewById(R.id.rl_sport_lockmove);
        btn_right = (ImageButton) fragment_View.findViewById(R.id.btn_right1);
        // A single listener instance serves every clickable view and dispatches on the view ID.
        MyclickOnCl mL = new MyclickOnCl();
        mIv_sport_start.setOnClickListener(mL);
        mIv_sport_setrun.setOnClickListener(mL);
        mIv_sport_setstop.setOnClickListener(mL);
        rl_sport_map.setOnClickListener(mL);
        rl_sport_lock.setOnClickListener(mL);
        rl_sport_his.setOnClickListener(mL);
        rl_sport_set.setOnClickListener(mL);
        rl_func_b3.setOnClickListener(mL);
        rl_sport_run.setOnClickListener(mL);
        rl_sport_Action.setOnClickListener(mL);
        btn_right.setOnClickListener(mL);
        tv_date = (TextView) fragment_View.findViewById(R.id.tv_date);
        // Starts on today's date; this text is the query key used by update_View and by the
        // previous-day and next-day buttons.
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(mL);
        fragment_View.findViewById(R.id.btn_last).setOnClickListener(mL);
        fragment_View.findViewById(R.id.btn_next).setOnClickListener(mL);
        Intent intent = new Intent(getActivity(), SportService.class);
        // BIND_AUTO_CREATE creates the service if needed, but mSportService arrives later through
        // conn.onServiceConnected, so it can still be null if a run starts at once.
        getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        /*下面是控件初始化：如距离，步数，速度等*/
        tv_circle_distanceName = (TextView) fragment_View.findViewById(R.id.tv_circle_distanceName);
        tv_circle_distance = (TextView) fragment_View.findViewById(R.id.tv_circle_distance);
        tv_circle_stepcnt_uint = (TextView) fragment_View.findViewById(R.id.tv_circle_stepcnt_uint);
        tv_speed_unit = (TextView) fragment_View.findViewById(R.id.tv_speed_unit);
        tv_haiba_unit = (TextView) fragment_View.findViewById(R.id.tv_haiba_unit);
        tvId_TickCount = (TextView) fragment_View.findViewById(R.id.tvId_TickCount);
        tvId_Speed = (TextView) fragment_View.findViewById(R.id.tvId_Speed);
        tvId_energy = (TextView) fragment_View.findViewById(R.id.tvId_energy);
        tvId_height = (TextView) fragment_View.findViewById(R.id.tvId_height);
        vw_GpsSignal = (Vw_Bar_GpsSignal) fragment_View.findViewById(R.id.vw_GpsSignal);
        // Sets "GPS" as the label of the signal bar that the Handler updates with
        // L4M.BTIcc_Sport.mSignelLevl.
        vw_GpsSignal.SetBarName("GPS");
        tv_sport_set = (TextView) fragment_View.findViewById(R.id.tv_sport_set);
        tv_sport_set.setOnClickListener(mL);
        //启动配置
        configure_view();
        language = this.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 配置一些功能，如定时器
     */
    public void configure_view() {
        // A Handler built without a Looper uses the current thread's looper; since this runs from
        // onCreateView on the main thread, handleMessage may touch views, which the Timer thread
        // cannot.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Splits TCount into hours and minutes: 3725 s gives HTick 1 and MTick (3725 -
                    // 3600) / 60 = 2.
                    int HTick = TCount / 3600;
                    int MTick = (TCount - HTick * 3600) / 60;
                    int STick = (TCount);
                    DecimalFormat df = new DecimalFormat("00");
                    // Only mTrackInfo is null-checked; mUsrTrackHis is dereferenced below, so it
                    // must be non-null whenever mTrackInfo is.
                    if (L4M.BTIcc_Sport.mTrackInfo != null) {
                        if (unitStr.equals("CM KG")) {
                            tv_circle_distance.setText(L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                            tv_circle_stepcnt_uint.setText(R.string.strId_kilometre);
                            tv_speed_unit.setText(R.string.strId_kil_minute);
                            tvId_height.setText(L4M.BTIcc_Sport.mUsrTrackHis.mHeight);
                            tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes));
                            Log.e(TAG, "公制--当前运动的公里值为---" + L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                        } else {
                            double value = Double.valueOf(L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                            Log.e(TAG, "英制--当前运动的公里值为---" + value);
                            tv_circle_distance.setText(ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(value), 2) + "");
                            Log.e(TAG, "当前运动的英里值为---" + ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(value), 2));
                            tv_circle_stepcnt_uint.setText(R.string.strId_Mile);
                            tv_speed_unit.setText(R.string.strId_mile_minute);
                            double Height = Double.valueOf(L4M.BTIcc_Sport.mUsrTrackHis.mHeight);
                            tvId_height.setText(ConvertUtils.decimalTo2(ConvertUtils.getUnit_mile(Height), 1) + "");
                            tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes_mile));

                        }
                        float ttSpp;
                        // Speed strings may use a comma as the decimal mark, which
                        // Float.parseFloat does not accept, so "3,5" becomes "3.5" and then 3.5f.
                        if (L4M.BTIcc_Sport.mUsrTrackHis.mSpeed.contains(",")) {
                            String ss = L4M.BTIcc_Sport.mUsrTrackHis.mSpeed.replace(",", ".");
                            ttSpp = Float.parseFloat(ss);
                        } else {
                            ttSpp = Float.parseFloat(L4M.BTIcc_Sport.mUsrTrackHis.mSpeed);
                        }
                        // The parsed float is formatted by SpeedToKMSpeepT and shown as it
                        // returns.
                        tvId_Speed.setText(L4M.BTIcc_Sport.SpeedToKMSpeepT(ttSpp));
                        tvId_energy.setText(L4M.BTIcc_Sport.mTrackInfo.mSumEnergy);
                        // Updates the GPS bar from the shared signal level on each tick.
                        vw_GpsSignal.SetValue(L4M.BTIcc_Sport.mSignelLevl, 2);
                    }
                }
            }
        };
        // Sliding the lock bar open is the only way shown to leave mode 3; it returns the page to
        // running mode 1.
        rl_sport_lockmove.setOnLockOpenListener(new Vw_Bar_Lock.OnLockOpenListener() {
            @Override
            public void OnLockOpen(int lock_mode) {
                UiMode(1);
            }
        });
    }

    /**
     * 解绑并停止运动服务
     */
    public void unconfigure_View() {
        // Both calls sit in one try: unbindService throws IllegalArgumentException for a
        // connection that is no longer registered, and the catch swallows it. (stopSport binds
        // again, so the unbind in onDestroy ends that newer binding.)
        try {
            getActivity().unbindService(conn);
            getActivity().stopService(new Intent(getActivity(), SportService.class));
            Log.e(TAG, "stopSport--->unconfigure_View----stopService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询数据
     */
    public void update_View(String strQueryDate, boolean bRenew) {
        Log.e("liuxiaocalendar", "当前更新运动数据的日期为dateStr-----=====>:" + strQueryDate);
        Log.e("liuxiaocalendar", "date=====>:" + DatesUtils.getDate_1to01(strQueryDate));
        // When bRenew is false, or no device address is available, the previously loaded
        // AE_Info_Diz is reused as it is.
        if (bRenew) {
            String strDevAddr = L4M.GetConnectedMAC();
            Log.e(TAG, "SportPageFrag---update_View---deviceAddr:" + strDevAddr);
            //从数据库去查询
            if (strDevAddr != null)
                AE_Info_Diz = Watch_FunData.userInList(strDevAddr);
        }
        // With no stored tracks at all, the displayed values are left untouched and only a log
        // line is written.
        if (AE_Info_Diz != null && AE_Info_Diz.size() > 0) {
            if (mData == null)
                mData = new LinkedList<>();
            mData.clear();
            // mTrackInfo_Diz, inTrackID and mAvrgSpeed are overwritten on each pass, so after the
            // loop they describe the last track in the list, not the last one shown.
            for (int j = 0; j < AE_Info_Diz.size(); j++) {
                mTrackInfo_Diz = AE_Info_Diz.get(j);
                inTrackID = mTrackInfo_Diz.mTrackID;
                mAvrgSpeed = mTrackInfo_Diz.mAvrgSpeed;
                Log.e(TAG, "AE_DevCode---->:" + mTrackInfo_Diz.mAE_DevCode);
                Log.e(TAG, "AvrgHeight---->:" + mTrackInfo_Diz.mAvrgHeight);
                Log.e(TAG, "AvrgSpeed---->:" + mTrackInfo_Diz.mAvrgSpeed);
                Log.e(TAG, "AmiID---->:" + mTrackInfo_Diz.miID);
                Log.e(TAG, "ASumDist---->:" + mTrackInfo_Diz.mSumDist);
                Log.e(TAG, "ASumEnergy---->:" + mTrackInfo_Diz.mSumEnergy);
                Log.e(TAG, "ATotalPoint---->:" + mTrackInfo_Diz.mTotalPoint);
                Log.e(TAG, "ATrackID---->:" + mTrackInfo_Diz.mTrackID);
                Log.e(TAG, "ATrackName---->:" + mTrackInfo_Diz.mTrackName);
                Log.e(TAG, "ATrEndTim---->:" + mTrackInfo_Diz.mTrEndTim);
                Log.e(TAG, "ATrStartTim---->:" + mTrackInfo_Diz.mTrStartTim);
                // The difference from getLongTime is treated as milliseconds and turned into
                // seconds. For LDiff = 3725: hours 1, minutes (3725 - 3600) / 60 = 2, seconds 3725
                // % 60 = 5, giving "01:02:05".
                Long LDiff = DatesUtils.getLongTime(mTrackInfo_Diz.mTrStartTim, mTrackInfo_Diz.mTrEndTim) / 1000;
                long nHour1 = (LDiff / 3600);
                long nMinute1 = ((LDiff - nHour1 * 3600) / 60);
                long nSecond1 = (LDiff % 60);
                totalString = String.format("%02d", nHour1) + ":" + String.format("%02d", nMinute1)
                        + ":" + String.format("%02d", nSecond1);
                String queryDate;
                String strDate = tv_date.getText().toString();
                queryDate = DatesUtils.getDate_1to01(strDate);
                // The first 10 characters of the start time are taken as its date and compared
                // with tv_date as normalized by getDate_1to01. A start time shorter than 10
                // characters throws StringIndexOutOfBoundsException.
                String str_today_date = mTrackInfo_Diz.mTrStartTim.substring(0, 10);
                if (str_today_date.equals(queryDate)) {
                    // Track names containing "@NULL" get a fixed Chinese literal label instead of
                    // the R.string.strId_run resource.
                    if (mTrackInfo_Diz.mTrackName.contains("@NULL")) {
                        mData.add(new HistoryAdapter.HistoryData(
                                mTrackInfo_Diz.mTrStartTim,
                                "未同步",
                                getResources().getString(R.string.strId_long),
                                getResources().getString(R.string.strId_distance),
                                getResources().getString(R.string.strId_on_consume),
                                totalString,
                                mTrackInfo_Diz.mSumDist,
                                mTrackInfo_Diz.mSumEnergy));
                    } else {
                        mData.add(new HistoryAdapter.HistoryData(
                                mTrackInfo_Diz.mTrStartTim,
                                getResources().getString(R.string.strId_run),
                                getResources().getString(R.string.strId_long),
                                getResources().getString(R.string.strId_distance),
                                getResources().getString(R.string.strId_on_consume),
                                totalString,
                                mTrackInfo_Diz.mSumDist,
                                mTrackInfo_Diz.mSumEnergy));
                    }
                }
                // A history query for each track, whether or not it matched the date; only the
                // last result is kept.
                AE_His_Diz = Watch_FunData.inList(inTrackID);
            }
            // The summary shows the row added last, so its order follows AE_Info_Diz.
            if (mData.size() > 0) {
                //显示最后一条数据
                HistoryAdapter.HistoryData historyData = mData.get(mData.size() - 1);
                if (unitStr.equals("CM KG")) {
                    tv_circle_distance.setText(historyData.getTradeDistanceSt());
                    tv_circle_stepcnt_uint.setText(R.string.strId_kilometre);
                    tv_speed_unit.setText(R.string.strId_kil_minute);
                    tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes));
                } else {
                    // Imperial mode parses the stored distance string, so a non-numeric value
                    // throws NumberFormatException here.
                    double value = Double.valueOf(historyData.getTradeDistanceSt());
                    Log.e(TAG, "英制--当前运动的公里值为---" + value);
                    tv_circle_distance.setText(ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(value), 2) + "");
                    Log.e(TAG, "当前运动的英里值为---" + ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(value), 2));
                    tv_circle_stepcnt_uint.setText(R.string.strId_Mile);
                    tv_speed_unit.setText(R.string.strId_mile_minute);
                    tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes_mile));
                }
                tvId_energy.setText(historyData.getTradeNum());
                tvId_TickCount.setText(historyData.getTradeHourTime());
            } else {
                if (unitStr.equals("CM KG")) {
                    tv_circle_stepcnt_uint.setText(R.string.strId_kilometre);
                    tv_speed_unit.setText(R.string.strId_kil_minute);
                    tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes));
                } else {
                    tv_circle_stepcnt_uint.setText(R.string.strId_Mile);
                    tv_speed_unit.setText(R.string.strId_mile_minute);
                    tv_haiba_unit.setText(getResources().getString(R.string.strId_elevation_changes_mile));
                }
                tv_circle_distance.setText("0.0");
                tvId_energy.setText("0");
                tvId_TickCount.setText("00:00:00");
                tvId_height.setText("0");
            }
        } else {
            Log.e(TAG, "SportPageFrag------update_View---当前没有运动数据");
        }
    }

    /**
     * 点击开始滑动开始之后的操作
     */
    private void startSport() {
        // Switches to running mode first, so the controls change even before the service is
        // reached.
        UiMode(1);
        mask_click.setVisibility(View.VISIBLE);
        // Reset then StartTrack(null) creates a fresh current track; its mTrackID is what the
        // service receives below.
        L4M.BTIcc_Sport.Reset();
        L4M.BTIcc_Sport.StartTrack(null);
        // Pairs with BTClearLockPage in stopSport; both take this page's tag string.
        L4M.BTSetLockPage(getString(R.string.strid_sport_fg));
        if (null != mSportService) {
            mSportService.setmTrackID(L4M.BTIcc_Sport.mTrackInfo.mTrackID);
            Intent intent = new Intent(getActivity(), SportService.class);
            getActivity().startService(intent);
        }
        timeutils = new Timeutils(tvId_TickCount);
        sportTimer = new Timer();
        // First tick after 10 ms, then one every 1000 ms.
        sportTimer.schedule(new MyTimerTask(), 10, 1000);
        timeutils.startTimer();
    }

    /**
     * Runs on the Timer's own thread, so it only computes TCount and posts message 1; all view
     * updates happen in mHandler on the main thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Update() is divided by 1000 as milliseconds and truncated by the int cast: 65400
            // gives 65 seconds.
            TCount = (int) (L4M.BTIcc_Sport.mVtUpMTick.Update() / 1000);
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }
    /*点击，根据不同的模式进行不同的操作
     */

    private class MyclickOnCl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One Intent is shared by the navigation cases; the date case replaces it with a new
            // one.
            Intent it = new Intent();
            switch (v.getId()) {
                // The run does not start on the click itself; startSport runs only when the
                // Dialog_trp end callback fires, and its int argument is ignored.
                case R.id.iv_sport_start://运动模式-----点击开始
                    vw_dlg_trp = new Dialog_trp(getActivity());
                    vw_dlg_trp.show();
                    vw_dlg_trp.set_EndCB(new Dialog_trp.Itf_EndCB() {
                        @Override
                        public void endcbFunc(int value) {
                            startSport();
                        }
                    });
                    break;
                // Both this case and rl_sport_run call timeutils.puseTimer; they differ only in
                // the UI mode chosen, 1 here and 2 there.
                case R.id.iv_sport_setrun://运动模式-----开始之后暂停与继续状态
                    UiMode(1);
                    timeutils.puseTimer();
                    break;
                case R.id.iv_sport_setstop://运动模式-----点击结束
                    AskStopOrNot();
                    break;
                case R.id.rl_sport_run://运动模式-----开始-----点击文字继续开始
                    UiMode(2);
                    timeutils.puseTimer();
                    break;
                // Mode 3 hides everything except rl_func_b3 and the second title; only the lock
                // bar callback leaves it.
                case R.id.rl_sport_lock://运动模式-----点击“锁”,锁定
                    UiMode(3);
                    break;
                case R.id.rl_sport_Action:
                    break;
                // The map screen gets "HisGMap" set to "GM", the stored longitude and latitude,
                // and the track ID from the last update_View.
                case R.id.rl_sport_map://运动模式-----启动记录开始之后，点击地图运动轨迹
                    it.setClass(mMainActivity, GoogleMapActivity.class);
                    it.putExtra("HisGMap", "GM");//当前轨迹
                    it.putExtra("mLon", mLon);
                    it.putExtra("mLat", mLat);
                    it.putExtra("inTrackID", inTrackID);
                    startActivity(it);
                    break;
                case R.id.rl_sport_his://运动记录历史总
                    it.setClass(mMainActivity, SportHistoryActivity.class);
                    startActivity(it);
                    break;
                case R.id.rl_sport_set://运动开始设置
                    it.setClass(mMainActivity, SportSettingActivity.class);
                    startActivity(it);
                    break;
                case R.id.tv_sport_set://运动开始设置
                    it.setClass(mMainActivity, SportSettingActivity.class);
                    startActivity(it);
                    break;
                // MainActivity receives the calendar result because startActivityForResult is
                // called on it; onFmtRslt is registered first so the result is passed back here,
                // matched on request code 0.
                case R.id.tv_date:
                    mMainActivity.SubfragmentName = "SportPage_Frag";
                    mMainActivity.subfragmentResult = onFmtRslt;
                    it = new Intent(mMainActivity, CalendarView.class);
                    it.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(it, 0);
                    break;
                // Clears the shown values, moves tv_date back one day and reloads from the
                // database.
                case R.id.btn_last:
                    resetDataShow();
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                    update_View(tv_date.getText().toString(), true);
                    break;
                case R.id.btn_next:    //下一天-----控制查询的日期
                    resetDataShow();
                    // Moves forward only while the shown date is before today. The normalized
                    // strings are compared with compareTo, which relies on their text order
                    // matching date order.
                    if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                        tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;
                // Sharing needs storage read and write permission; MobShare.showShare runs only
                // when the request is granted, and a refusal does nothing.
                case R.id.btn_right1:
                    TJDPermissionInfo info = createPermissionStencilInfo();
                    info.setMessage(getResources().getString(R.string.storage_permision_for_share));
                    info.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    basePermissionService.setTjdPermissionInfo(info);

                    FragmentPermissionManager.requestPermission(basePermissionService, SportPageFrag.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean result) {
                            if (result) {
                                MobShare.showShare(getActivity());
                            }
                        }

                        @Override
                        public void onDisagree() {

                        }
                    });
                    break;
            }
        }
    }

    /**
     * 运动中询问是否结束
     */
    public void AskStopOrNot() {
        // The shown distance text decides the path: above zero asks for confirmation and saves;
        // zero or less discards the run without saving. The text must parse as a float, so "0.00"
        // gives 0.
        if (Float.parseFloat(tv_circle_distance.getText().toString()) > 0.0f) {
            // Only the OK button is wired; dismissing the dialog any other way leaves the run
            // going.
            Dialog_MakeSure md = new Dialog_MakeSure(mMainActivity, R.string.Str_NUll, getResources().getString(R.string.strId_end_run));
            md.setOnOKClickListener(new Dialog_MakeSure.OnOKClickListener() {
                @Override
                public void click() {
                    stopSport(true);
                }
            });
            md.show();
        } else {
            // A run with no distance is cleared, reported by toast and ended with isSave false, so
            // nothing is stored.
            resetDataShow();
            Vw_Toast.makeText(getResources().getString(R.string.strId_no_dis)).show();
            UiMode(0);
            stopTimer();
            stopSport(false);
        }
    }

    /**
     * 停止计时器与计秒器
     */
    public void stopTimer() {
        // timeutils is dereferenced without a check, so this expects startSport to have created
        // it.
        if (sportTimer != null) {
            sportTimer.cancel();
        }
        timeutils.stopTimer();
        tvId_TickCount.setText("00:00:00");
    }

    /**
     * 停止本次运动(isSave：是否保存本次运动记录)
     */
    public void stopSport(boolean isSave) {
        // Order matters: the track info is updated before it may be saved, and FinishTrack comes
        // after the save.
        UiMode(0);
        mask_click.setVisibility(View.GONE);
        if (sportTimer != null) {
            sportTimer.cancel();
        }
        timeutils.stopTimer();
        L4M.BTIcc_Sport.UpdateTrackInfo();
        if (isSave)//允许保存
            L4M.BTIcc_Sport.SaveTrackInfo();
        L4M.BTIcc_Sport.FinishTrack();
        L4M.BTClearLockPage();
        // This also ends the service binding and stops the service. A new one is bound at once,
        // so the next run hands its track ID to a live service, not to the stopped one.
        unconfigure_View();
        // Clearing the reference means a run started before the new binding connects skips
        // setmTrackID and startService.
        mSportService = null;
        getActivity().bindService(new Intent(getActivity(), SportService.class), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 显示Ui
     */
    private void UiMode(int mode) {
        // Modes 1 and 2 differ only in showing rl_sport_run versus rl_sport_Action. Mode 0 calls
        // Hide_BtmNavBar(1) and the others call it with 0; any other mode value changes nothing.
        if (mode == 0) {
            mRl_title_a1.setVisibility(View.VISIBLE);
            mRl_func_b1.setVisibility(View.VISIBLE);
            mRl_title_a2.setVisibility(View.GONE);
            mRl_func_b2.setVisibility(View.GONE);
            rl_sport_run.setVisibility(View.GONE);
            rl_sport_Action.setVisibility(View.GONE);
            rl_func_b3.setVisibility(View.GONE);
            mMainActivity.Hide_BtmNavBar(1);
        } else if (mode == 1) {
            mRl_title_a1.setVisibility(View.GONE);
            mRl_func_b1.setVisibility(View.GONE);
            mRl_title_a2.setVisibility(View.VISIBLE);
            mRl_func_b2.setVisibility(View.VISIBLE);
            rl_sport_run.setVisibility(View.VISIBLE);
            rl_sport_Action.setVisibility(View.GONE);
            rl_func_b3.setVisibility(View.GONE);
            mMainActivity.Hide_BtmNavBar(0);
        } else if (mode == 2) {
            mRl_title_a1.setVisibility(View.GONE);
            mRl_func_b1.setVisibility(View.GONE);
            mRl_title_a2.setVisibility(View.VISIBLE);
            mRl_func_b2.setVisibility(View.VISIBLE);
            rl_sport_run.setVisibility(View.GONE);
            rl_sport_Action.setVisibility(View.VISIBLE);
            rl_func_b3.setVisibility(View.GONE);
            mMainActivity.Hide_BtmNavBar(0);
        } else if (mode == 3) {
            mRl_title_a1.setVisibility(View.GONE);
            mRl_func_b1.setVisibility(View.GONE);
            mRl_title_a2.setVisibility(View.VISIBLE);
            mRl_func_b2.setVisibility(View.GONE);
            rl_sport_run.setVisibility(View.GONE);
            rl_sport_Action.setVisibility(View.GONE);
            rl_func_b3.setVisibility(View.VISIBLE);
            mMainActivity.Hide_BtmNavBar(0);
        }
    }


    /**
     * 清空数据------
     */
    private void resetDataShow() {
        // Placeholder text shown while the date changes or after a run with no distance is
        // dropped.
        tv_circle_distance.setText("0.00");
        tvId_Speed.setText("00'00\"");
        tvId_TickCount.setText("00:00:00");
        tvId_energy.setText("0.0");
        tvId_height.setText("+0");
    }

    //服务
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to SportService.MyBinder works only for a service running in the same
            // process, which returns its own instance from getService.
            SportService.MyBinder binder = (SportService.MyBinder) service;
            mSportService = binder.getService();
        }
    };

    @Override
    public void onChange(int pw) {

    }

    /**
     * Handles only request code 0 with RESULT_OK: it reads the chosen date from the "Date" extra,
     * shows it, and reloads that day's tracks from the database.
     */
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    String strSelDate = data.getStringExtra("Date");
                    tv_date.setText(strSelDate);
                    update_View(tv_date.getText().toString(), true);
                }
            }
        }
    };
}
