/*
 * Shows one day's sleep summary for the connected watch: awake, light and deep hours and minutes,
 * a total, a quality rating and a three-sector pie chart. The selected day is kept as the text of
 * tv_date. It starts at yesterday and changes through the previous/next buttons or a calendar
 * activity, whose result returns through the activity's fragment-result hook. Each change,
 * onResume and each device UI-update callback call update_View, which asks Watch_Sleep for that
 * day's data within fixed time bounds. Four layout views are held in static fields shared across
 * instances and are cleared when this fragment's view is destroyed.
 */
package com.sellero.here.wearable.Ly2Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sellero.here.wearable.Ly1Fragment.HealthPageFrag;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.calendar.CalendarView;
import com.sellero.views.fix.Charts;
import com.sellero.views.fix.CircleSector;
import com.sellero.views.fix.Vw_PieChart;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_Sleep;
import com.selvalio.smart.utils.DatesUtils;

import java.util.ArrayList;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Description :<br>
 * 2 Sleep
 */
public class FrmtSub_SleepData extends Fragment implements View.OnClickListener {

    private static final String TAG = "FrmtSub_SleepData";
    /**
     * Static, so the value outlives this instance and is shared by every instance; onDestroyView
     * clears it together with the three static views below.
     */
    public static LinearLayout ll_date;
    private TextView tv_date,tv_circle_Sleep,tv_circle_SleepM,tv_circle_sleeplevel;
    private TextView tvId_sleepInfo1,tvId_sleepInfo2,tvId_sleepInfo3,
            tvId_sleepInfo1m,tvId_sleepInfo2m,tvId_sleepInfo3m;
    public static View rl_sleep,rl_sleepData,rl_tu;
    private Vw_PieChart pieChar;
    protected String[] mParties = new String[3];
    private ImageView iv_circle_a;
    private Animation animation_a;    //anim

    public MainActivity mMainActivity;//父界面类
    private HealthPageFrag HlMainFM;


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

        View rootView = inflater.inflate(R.layout.health_sub_sleep, null);
        init_View(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only switches the UI listener off with mode 0; it stays registered under its tag.
        unconfigure_View();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static fields are cleared only if ll_date still points into this fragment's view; if
        // a newer instance has already stored its own views, those are kept.
        View v = getView();
        if (v != null && ll_date == v.findViewById(R.id.ll_date)) {
            ll_date = null;
            rl_sleep = null;
            rl_sleepData = null;
            rl_tu = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the shown day, which is yesterday on first display.
        update_View(tv_date.getText().toString(), true);
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // init view
    // ////////////////////////////////////////////////////////////////////////////////////
    public void init_View(View v) {
        mMainActivity = (MainActivity) getActivity();    //得到父Activity
        HlMainFM =(HealthPageFrag)getParentFragment();

        tv_date = v.findViewById(R.id.tv_date);
        tv_date.setText(DatesUtils.getDate());
        // Opens on the day before today: getDate gives today and getDTStr_iToday steps it back by
        // one.
        tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
        tv_date.setOnClickListener(this);
        v.findViewById(R.id.btn_last).setOnClickListener(this);
        v.findViewById(R.id.btn_next).setOnClickListener(this);
        iv_circle_a = v.findViewById(R.id.iv_circle_a);
        animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        iv_circle_a.setAnimation(animation_a);
        tv_circle_Sleep = v.findViewById(R.id.tv_circle_Sleep);
        tvId_sleepInfo1 = v.findViewById(R.id.tvId_sleepInfo1);
        tvId_sleepInfo2 = v.findViewById(R.id.tvId_sleepInfo2);
        tvId_sleepInfo3 = v.findViewById(R.id.tvId_sleepInfo3);
        tvId_sleepInfo1m = v.findViewById(R.id.tvId_sleepInfo1m);
        tvId_sleepInfo2m = v.findViewById(R.id.tvId_sleepInfo2m);
        tvId_sleepInfo3m = v.findViewById(R.id.tvId_sleepInfo3m);
        tv_circle_SleepM = v.findViewById(R.id.tv_circle_SleepM);
        tv_circle_sleeplevel = v.findViewById(R.id.tv_circle_sleeplevel);
        // These four views are written to static fields, so the most recently created view
        // replaces any earlier one.
        ll_date = v.findViewById(R.id.ll_date);
        rl_sleep = v.findViewById(R.id.rl_sleep);
        rl_sleepData = v.findViewById(R.id.rl_sleepData);
        rl_tu = v.findViewById(R.id.rl_tu);

        mParties[0] = getResources().getString(R.string.strId_sober);
        mParties[1]= getResources().getString(R.string.strId_light_sleep);
        mParties[2] = getResources().getString(R.string.strId_deep_sleep);
        pieChar = v.findViewById(R.id.pieChar);
        configure_view();
    }


    public void configure_view() {
        /* 配置更新 Ui 回调 */
        String TAG = "Ui_PageData_Sleep";
        // Registered under its tag and then enabled with mode 1; unconfigure_View later disables
        // the same listener object.
        Dev.SetUpdateUiListener(TAG, myUpDateUiCb);
        int Mode = 1;
        Dev.EnUpdateUiListener(myUpDateUiCb, Mode);
    }

    public void unconfigure_View() {
        int Mode = 0;
        Dev.EnUpdateUiListener(myUpDateUiCb, Mode);
    }

    /**
     * Fixed bounds passed with every date to Watch_Sleep.GetSleep_Data.
     */
    static final String startTime = "22:00:00";
    static final String endTime = "10:00:00";

    public void update_View(String strDate, boolean status) {
        // When status is false, nothing on screen changes.
        if (status) {
            String macAdr;
            macAdr = L4M.GetConnectedMAC();
            // With no connected watch the figures are blanked and the chart hidden, so no other
            // day's data stays on screen.
            if (macAdr == null) {
                tvId_sleepInfo1.setText("");
                tvId_sleepInfo1m.setText("");
                tvId_sleepInfo2.setText("");
                tvId_sleepInfo2m.setText("");
                tvId_sleepInfo3.setText("");
                tvId_sleepInfo3m.setText("");
                tv_circle_Sleep.setText("");
                tv_circle_SleepM.setText("");
                tv_circle_sleeplevel.setText("");
                pieChar.setVisibility(View.INVISIBLE);
                return;
            }
            // Made visible again here because an earlier disconnected refresh may have hidden the
            // chart.
            pieChar.setVisibility(View.VISIBLE);

            Watch_Sleep.HealthSleepData mSleepData = Watch_Sleep
                    .GetSleep_Data(macAdr, strDate, startTime, endTime);

            // Each stage and the total have separate views for the hour part and the minute part.
            tvId_sleepInfo1.setText(mSleepData.awakeHour);
            tvId_sleepInfo1m.setText(mSleepData.awakeMinute);
            tvId_sleepInfo2.setText(mSleepData.lightHour);
            tvId_sleepInfo2m.setText(mSleepData.lightMinute);
            tvId_sleepInfo3.setText(mSleepData.deepHour);
            tvId_sleepInfo3m.setText(mSleepData.deepMinute);
            tv_circle_Sleep.setText(mSleepData.sumHour);
            tv_circle_SleepM.setText(mSleepData.sumMinute);

            // Codes "0" to "3" select one of four rating strings; any other code leaves the
            // previous rating text on screen.
            if (mSleepData.sleelLevel.equals("0")) {
                tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_cha));
            } else if (mSleepData.sleelLevel.equals("1")) {
                tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_liang));
            } else if (mSleepData.sleelLevel.equals("2")) {
                tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_you));
            } else if (mSleepData.sleelLevel.equals("3")) {
                tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_wu));
            }
            // Three sectors in fixed order (awake, light, deep) with values cast to int;
            // mSleepData.sum is passed as the total, with 45 as a further argument.
            ArrayList<CircleSector> reports = new ArrayList<>();
            reports.add(new CircleSector((int) mSleepData.Sober,getResources().getString(R.string.strId_sober) ,
                  Charts.Color(R.color.cl_theme_blue_a0) ));
            reports.add(new CircleSector((int) mSleepData.Light, getResources().getString(R.string.strId_light_sleep) ,Color.parseColor("#9BCD9B")  ));
            reports.add(new CircleSector((int) mSleepData.Deep,getResources().getString(R.string.strId_deep_sleep) ,Color.parseColor("#4B3D9F") ));
            pieChar.setReports(reports, mSleepData.sum,45);
            pieChar.setChartBgColor(R.color.cl_green_back);
            // Forces a redraw so the new sectors and background appear.
            pieChar.invalidate();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // Ui 刷新回调
    // ////////////////////////////////////////////////////////////////////////////////////


    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int UpdateType, String TAG) {
            // update_View touches views, so the refresh is posted to the UI thread; the update
            // type and tag are ignored.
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
                // Moves forward only while the shown day sorts before today after getDate_1to01
                // conversion, so today is the last reachable day even though the page opens at
                // yesterday.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(
                        DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(), true);
                }
                break;

            case R.id.tv_date:        //点击日期弹出日历
                // The activity is given this fragment's name and onFmtRslt before the calendar
                // starts, so it can route the result for request code 0 back here.
                mMainActivity.SubfragmentName = "FrmtSub_SleepData";
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent intent = new Intent(mMainActivity, CalendarView.class);
                intent.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent, 0);
              break;
        }
    }

    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            // A cancelled calendar or another request code leaves the day unchanged; the picked
            // day comes from the "Date" extra.
            if (requestCode == 0 && resultCode == mMainActivity.RESULT_OK) {
                String date = data.getStringExtra("Date");
                tv_date.setText(date);
                update_View(tv_date.getText().toString(), true);
            }

        }
    };
}
