/*
 * Shows the connected watch's heart rate for one day and runs a live measurement when asked. The
 * selected day is kept only as the text of tv_date. It starts at today and changes through the
 * previous/next buttons or a calendar activity, whose result comes back through the activity's
 * fragment-result hook. Each change calls update_View, which reads the stored data for the
 * connected address and rebuilds the history list. A device UI-update listener, enabled in
 * init_View and disabled in onDestroy, also triggers that refresh. The start button runs a
 * measurement whose callbacks switch between a one-second counter shown on the button and a
 * progress dialog.
 */
package com.sellero.here.wearable.Ly2Fragment;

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

import androidx.fragment.app.Fragment;

import com.sellero.here.wearable.Ly1Fragment.HealthPageFrag;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.Dialog_Progress;
import com.sellero.views.HeartrateAdapter;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.CalendarView;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_HeartBldPrs;
import com.selvalio.smart.utils.DatesUtils;
import com.evdeno.comm.utils.CDownTimer;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Description :<br>
 * 2 Heartrate 　＃　:　心率数据
 */
public class FrmtSub_HeartrateData extends Fragment implements View.OnClickListener {

    /**
     * Backing list for the history rows; update_View changes the rows only through madapter.clear
     * and madapter.add.
     */
    private List<HeartrateAdapter.ContentData> mdata = null;
    private HeartrateAdapter madapter = null;
    private TextView tv_circle_heartrate;
    private TextView tv_date;
    private ListView listView;
    private HealthPageFrag HlMainFM;
    private Button btn_heartrate_start;
    /**
     * Last result from GetHeart_Data; it is replaced only when a watch is connected, so otherwise
     * it keeps its previous value.
     */
    Watch_HeartBldPrs.HeartPageData mHeartData;


    private static final String TAG = "FrmtSub_HeartrateData";
    private ImageView iv_circle_a;
    private Animation animation_a;    //anim

    public MainActivity mMainActivity; //父界面

    // ////////////////////////////////////////////////////////////////////////////////////
    // life cycle
    // ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.health_sub_heatrate, null);
        init_View(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running tick timer and drops ticks already queued, so mHandlerUi does not
        // change the button after the fragment is gone; the UI listener is then switched off.
        TestTimer.cancel();
        mHandlerUi.removeMessages(1);
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this is today, because init_View set the date text.
        update_View(tv_date.getText().toString(), true);
    }


    // ////////////////////////////////////////////////////////////////////////////////////
    // init view
    // ////////////////////////////////////////////////////////////////////////////////////
    public void init_View(View mView) {
        mMainActivity = (MainActivity) getActivity();    //得到父Activity
        HlMainFM = (HealthPageFrag) getParentFragment();
        tv_date = mView.findViewById(R.id.tv_date);
        // Starts at today; onClick and onFmtRslt rewrite this text and update_View reads it back,
        // so it is the only record of the selected day.
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        mView.findViewById(R.id.btn_last).setOnClickListener(this);
        mView.findViewById(R.id.btn_next).setOnClickListener(this);
        iv_circle_a = mView.findViewById(R.id.iv_circle_a);
        tv_circle_heartrate = mView.findViewById(R.id.tv_circle_heartrate);
        btn_heartrate_start = mView.findViewById(R.id.btn_heartrate_start);
        btn_heartrate_start.setOnClickListener(this);
        listView = mView.findViewById(R.id.tv_heartrate_history);
        mdata = new LinkedList<>();
        madapter = new HeartrateAdapter((LinkedList) mdata, getActivity());
        listView.setAdapter(madapter);

        animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        iv_circle_a.startAnimation(animation_a);


        configure_view();
        Watch_HeartBldPrs.InitData();
    }


    public void configure_view() {
        /* 配置更新 Ui 回调 */
        String TAG = "Ui_PageData_Heartrate";
        // The listener is first registered under its tag and then switched on with mode 1;
        // unconfigure_View switches the same object off with mode 0 but does not unregister it.
        Dev.SetUpdateUiListener(TAG, myUpDateUiCb);
        int Mode = 1;
        Dev.EnUpdateUiListener(myUpDateUiCb, Mode);
    }

    public void unconfigure_View() {
        int Mode = 0;
        Dev.EnUpdateUiListener(myUpDateUiCb, Mode);
    }

    public void update_View(String strDate, boolean status) {

        // Stays null unless status is true and a watch is connected; in that case the list below
        // is left as it was.
        List<Watch_HeartBldPrs.HrtDiz> list_Hrts = null;

        if (status) {
            String macAdr;
            // With no connected address, neither the circle value nor the history list changes.
            macAdr = L4M.GetConnectedMAC();
            if (macAdr != null) {
                mHeartData = Watch_HeartBldPrs.GetHeart_Data(macAdr, strDate);
                tv_circle_heartrate.setText(mHeartData.HeartRate);
                list_Hrts = mHeartData.mHrtDiz;
            }
        }

        // The rows are rebuilt from empty on each call, so repeated refreshes do not duplicate
        // entries.
        if (null != list_Hrts) {
            madapter.clear();
            for (int i = 0; i < list_Hrts.size(); i++) {
                // The year test compares four-character strings, so a time starting "2016" is
                // dropped ("2016".compareTo("2017") is negative) and "2018" passes; the day test
                // matches the first ten characters of the time against the shown date after
                // getDate_1to01.
                Watch_HeartBldPrs.HrtDiz mMsrTime2HrtRate = list_Hrts.get(i);
                // only entries after 2017, on the shown day, with a non-zero rate
                if ((mMsrTime2HrtRate.mMsrTime.substring(0, 4).compareTo("2017") > 0)
                        && (mMsrTime2HrtRate.mMsrTime.substring(0, 10)
                        .equals(DatesUtils.getDate_1to01(tv_date.getText().toString())))
                        && ((!mMsrTime2HrtRate.mHrtRate.equals("0")) && (!mMsrTime2HrtRate.mHrtRate
                        .equals("00")))) {
                        madapter.add(new HeartrateAdapter.ContentData(mMsrTime2HrtRate.mMsrTime , "", mMsrTime2HrtRate.mHrtRate));
                }
            }
        }


    }


    // ////////////////////////////////////////////////////////////////////////////////////
    // Ui 刷新回调
    // ////////////////////////////////////////////////////////////////////////////////////
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int UpdateType, String TAG) {
            // The callback may arrive off the UI thread, so the refresh is posted to the
            // activity's UI thread; UpdateType and TAG are ignored, and every update reloads the
            // shown day.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };


    // ////////////////////////////////////////////////////////////////////////////////////
    // Ui 交互响应
    // ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_last:    //上一天
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_View(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:    //下一天
                // Moves forward only while the shown day, converted by getDate_1to01, sorts before
                // today's converted date; when today is shown the button does nothing.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(
                        DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(), true);
                }

                break;
            case R.id.tv_date:        //点击日期弹出日历
                // The activity is given the fragment name and onFmtRslt before the calendar
                // starts, so it can route the result for request code 0 back here.
                mMainActivity.SubfragmentName = "FrmtSub_HeartrateData";
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent intent2 = new Intent(mMainActivity, CalendarView.class);
                intent2.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent2, 0);
                break;
            case R.id.btn_heartrate_start:
                Get_heartrate_Data();
                break;

        }
    }
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            // Only request code 0 with RESULT_OK is handled, so a cancelled calendar leaves the
            // day unchanged; the picked day is read from the "Date" extra.
            if (requestCode == 0 && resultCode == mMainActivity.RESULT_OK) {
                String date = data.getStringExtra("Date");
                tv_date.setText(date);
                update_View(tv_date.getText().toString(), true);
            }

        }
    };

    private void Get_heartrate_Data() {
        Watch_HeartBldPrs.Get_HeartrateMeasureResult(new Watch_HeartBldPrs.HeartResultListener() {
            @Override
            public void OnOpen(String status) {
                if (status.equals("OpenStart")) {
                    // A cancelled java.util.Timer cannot schedule again, so a new one is built;
                    // the first tick comes after 10 ms and then one every 1000 ms.
                    TestTimer.cancel();
                    TestTimer = new Timer();
                    TestTimer.schedule(new MyTimerTask(), 10, 1000);
                } else if (status.equals("OpenOK")) {
                    // Once the watch reports the measurement open, the counter stops and a
                    // progress dialog takes over; when its 50000 countdown ends, the measurement
                    // is force-closed.
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                    Dialog_Progress.Start(getActivity(), getResources().getString(R.string.strid_meas), 50000, new CDownTimer.OnFinishListener() {
                        @Override
                        public void OnEnd() {
                            Watch_HeartBldPrs.ForceClose_HeartrateMeasure();
                        }
                    });
                }
            }

            @Override
            public void OnClose(String status) {
                // "Close" and "End" both stop the counter and restore the button label the same
                // way.
                if (status.equals("Close")) {
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                } else if (status.equals("End")) {
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                }
            }

            @Override
            public void OnErr(String status, String data) {
                // Toasts appear only for "NotSuppport" under "Start" and for two "Connect"
                // reasons; all other errors are ignored.
                if (status.equals("Start")) {
                    if (data.equals("NotSuppport")) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_watch_hear)).show();
                    }
                } else if (status.equals("Connect")) {
                    switch (data) {
                        case "WrongConnection": {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();

                        }
                        break;
                        case "AreSynchronized": {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                        }
                        break;

                        case "ConnectLater":
                            // no message for this case
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void OnData(String status, String data) {

                // A result reloads the shown day so the new reading appears in the list; both
                // outcomes close the dialog and reset the counter.
                if (status.equals("ResultData")) {
                    update_View(tv_date.getText().toString(), true);
                    Dialog_Progress.Stop(getActivity(), null);
                    timeCount = 0;
                } else if (status.equals("Fail")) {
                    Dialog_Progress.Stop(getActivity(), null);
                    timeCount = 0;
                }
            }


        });
    }

    /**
     * Ticks counted since the watch began opening the measurement, shown on the start button;
     * every end path resets it to 0.
     */
    int timeCount = 0;

    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment; the Timer thread's ticks reach the button through it.
     */
    private Handler mHandlerUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                timeCount++;
                btn_heartrate_start.setText(timeCount + "");
                // Tick 1 arrives at 10 ms and tick 21 at about 20010 ms, so a measurement still
                // not open after about 20 seconds is force-ended and the button is restored.
                if (timeCount > 20) {
                    Watch_HeartBldPrs.ForceEnd_HeartrateMeasure();
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();


                }
            }
        }
    };

    /**
     * Replaced in OnOpen each time a measurement starts; cancel is called on it from several
     * paths, and a second cancel on the same Timer has no further effect.
     */
    Timer TestTimer = new Timer();

    /**
     * Runs on the Timer thread. It only posts a message, and the counting and all view changes
     * happen in mHandlerUi.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            Message msg = new Message();
            msg.what = 1;
            mHandlerUi.sendMessage(msg);
        }
    }
}
