/*
 * Shows one day's health summary from the connected watch (steps, distance or blood oxygen,
 * energy, sleep, heart rate, blood pressure) inside the parent HealthPageFrag, and lets the user
 * step between days or open a calendar. The text in tv_date is the only record of which day is
 * shown. onResume, the device update callback, the previous and next buttons and the calendar
 * result all set or read that text and then call update_View, which loads that day's data from
 * Watch_TodayPedo and fills the views. init_View must run before any refresh, because it binds the
 * views and registers the Dev update listener that onDestroy turns off.
 */
package com.sellero.here.wearable.Ly2Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellero.here.wearable.Ly1Fragment.HealthPageFrag;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.calendar.CalendarView;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Health_BldoxyGen;
import com.selvalio.smart.controller.Watch_TodayPedo;
import com.selvalio.smart.utils.DatesUtils;
import com.lib.tjd.log.core.TJDLog;

public class FrmtSub_TodayData extends Fragment implements View.OnClickListener {
    private static final String TAG = "FrmtSub_TodayData";
    public MainActivity mMainActivity;
    private HealthPageFrag HlMainFM;
    private View rl_block_step;
    private View rl_block_sleep;
    private View rl_block_distance;
    private View rl_block_heartrate;
    private View rl_block_energy;
    private View rl_block_bloodpress;
    private ImageView iv_block_distance;
    TextView tvId_SetpCount;
    TextView tvId_sleep;
    TextView tvId_distance;
    TextView tvId_heartrate;
    TextView tvId_energy;
    TextView tvId_bloodpress;
    TextView tvId_distance_uint;
    TextView tvId_yeaterday;
    TextView tv_isHrt;
    TextView tv_isBldprs;
    private TextView tvId_distance_oxy;
    /**
     * Holds the displayed date string; every refresh reads the date back from here, so changing
     * the shown day means setting this text first.
     */
    TextView tv_date;
    private TextView tv_stepcnt;
    private TextView tv_mileage;
    private TextView tv_mileageunit;
    private TextView tv_energy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.health_sub_today, null);
        // Views are bound here, before onResume reads tv_date.
        init_View(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the Dev callback off so device updates no longer refresh this fragment's views
        // after it is destroyed.
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume---->");
        // Reloads data for the date currently shown, so data stored while the screen was hidden
        // appears on return.
        update_View(tv_date.getText().toString(),true);
    }

    public void init_View(View v){
        // Both casts assume the fragment is hosted by MainActivity and nested in HealthPageFrag;
        // tile clicks use HlMainFM's pager and the calendar flow uses mMainActivity.
        mMainActivity = (MainActivity) getActivity();
        HlMainFM = (HealthPageFrag)getParentFragment();
        rl_block_step=v.findViewById(R.id.rl_block_step);
        rl_block_sleep=v.findViewById(R.id.rl_block_sleep);
        rl_block_distance=v.findViewById(R.id.rl_block_distance);
        rl_block_heartrate=v.findViewById(R.id.rl_block_heartrate);
        rl_block_energy=v.findViewById(R.id.rl_block_energy);
        rl_block_bloodpress=v.findViewById(R.id.rl_block_bloodpress);
        iv_block_distance=(ImageView)v.findViewById(R.id.iv_block_distance);
        tvId_distance_oxy=(TextView) v.findViewById(R.id.tvId_distance_oxy);
        rl_block_step.setOnClickListener(this);
        rl_block_sleep.setOnClickListener(this);
        rl_block_distance.setOnClickListener(this);
        rl_block_heartrate.setOnClickListener(this);
        rl_block_energy.setOnClickListener(this);
        rl_block_bloodpress.setOnClickListener(this);
        tvId_SetpCount=(TextView)v.findViewById(R.id.tvId_SetpCount);
        tvId_sleep=(TextView)v.findViewById(R.id.tvId_sleep);
        tvId_distance=(TextView)v.findViewById(R.id.tvId_distance);
        tvId_heartrate=(TextView)v.findViewById(R.id.tvId_heartrate);
        tvId_energy=(TextView)v.findViewById(R.id.tvId_energy);
        tvId_bloodpress=(TextView)v.findViewById(R.id.tvId_bloodpress);
        tvId_distance_uint=(TextView)v.findViewById(R.id.tvId_distance_uint);
        tvId_yeaterday=(TextView) v.findViewById(R.id.tvId_yeaterday);
        tv_isHrt=(TextView) v.findViewById(R.id.tt_isHrt);
        tv_isBldprs=(TextView) v.findViewById(R.id.tt_isBldprs);
        tv_date = (TextView)v.findViewById(R.id.tv_date);
        // Starts on today's date; the next button compares against DatesUtils.getDate() to stop at
        // today.
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        v.findViewById(R.id.btn_last).setOnClickListener(this);
        v.findViewById(R.id.btn_next).setOnClickListener(this);
        tv_stepcnt = v.findViewById(R.id.tv_stepcnt);
        tv_mileage = v.findViewById(R.id.tv_mileage);
        tv_mileageunit = v.findViewById(R.id.tv_mileageunit);
        tv_energy = v.findViewById(R.id.tv_energy);
        // Registration runs each time the view is created, after every view the callback touches
        // is bound.
        configure_view();
    }

    public void configure_view(){
        // Registers the callback under the name Ui_PageData_Today, then enables it with 1;
        // unconfigure_View passes 0 to disable the same listener.
        Dev.SetUpdateUiListener("Ui_PageData_Today",myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb,1);
    }


    public void unconfigure_View(){
        Dev.EnUpdateUiListener(myUpDateUiCb,0);
    }

    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int errCode, String message) {
            // The refresh is posted to the UI thread because it changes views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(),true);
                }
            });

        }
    };

    /**
     * Refreshes every tile for the given date; passing false does nothing, and with no connected
     * MAC only the unsupported-feature hints are updated.
     */
    public void update_View(String date,boolean boolValue){
        if(boolValue == true){
            isDevBldPrs_Hrt();
            String mCurrentPeripName = L4M.GetConnectedMAC();
            if (mCurrentPeripName != null) {
                Watch_TodayPedo.TodayStepPageData tdPageData = Watch_TodayPedo.GetHealth_Data(mCurrentPeripName,date);
                String distanceT = tdPageData.distance;
                try {
                    // Drop the last digit when there are three or more decimals
                    if (distanceT.contains(".")){
                        // Only one character is removed: "1.234" becomes "1.23", and "1.2345"
                        // becomes "1.234". A value like "5." has no second split part, so the
                        // index throws and the catch keeps the text unchanged.
                        if (distanceT.split("\\.")[1].length() >= 3){
                            distanceT = distanceT.substring(0,distanceT.length()-1);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                tvId_distance.setText(distanceT);
                // The second summary row gets the untrimmed distance string.
                tv_mileage.setText(tdPageData.distance);
                tvId_energy.setText(tdPageData.energy);
                tv_energy.setText(tdPageData.energy);
                tvId_SetpCount.setText(tdPageData.step);
                tv_stepcnt.setText(tdPageData.step);
                tvId_sleep.setText(tdPageData.sleep);
                tvId_heartrate.setText(tdPageData.heart);
                // The blood pressure tile is only overwritten when the device reports BP support;
                // otherwise it keeps its previous text.
                if(Dev.IsSupportFunc( BaseContents.DEV_SUPPORT_BP)){
                    tvId_bloodpress.setText(tdPageData.bloodPrs);
                }
                // When Dev.IsFunction(1) is true, the distance tile shows blood oxygen instead,
                // with its own icon, label and a % unit; onClick checks the same flag to pick
                // where that tile navigates.
                if (Dev.IsFunction(1)) {
                    Health_BldoxyGen.BldOxyGenPageData BldoxyGenData = Health_BldoxyGen.GetBodOxyGenPageData(mMainActivity,mCurrentPeripName,date);
                    iv_block_distance.setImageResource(R.drawable.home_icon_bldoxy);
                    tvId_distance_oxy.setText(getResources().getString(R.string.strId_bldoxygen));
                    tvId_distance.setText(BldoxyGenData.BldOxyGen);
                    tvId_distance_uint.setText("%");
                }else {
                    iv_block_distance.setImageResource(R.drawable.home_icon_distance);
                    tvId_distance_oxy.setText(getResources().getString(R.string.strId_distance));
                    // Unit code "3" selects miles; any other value falls back to kilometres.
                    if(tdPageData.distanceUnit.equals("3")){
                        tvId_distance_uint.setText(getResources().getString(R.string.strId_Mile));
                        tv_mileageunit.setText(getResources().getString(R.string.strId_Mile));
                    }else{
                        tvId_distance_uint.setText(getResources().getString(R.string.strid_km));
                        tv_mileageunit.setText(getResources().getString(R.string.strid_km));
                    }
                }
                TJDLog.log("SB:"+tdPageData.distanceUnit);
                // Sets the second row's unit in both branches above, including the blood oxygen
                // case where the tile's own unit is %.
                if(tdPageData.distanceUnit.equals("3")){
                    tv_mileageunit.setText(getResources().getString(R.string.strId_Mile));
                }else{
                    tv_mileageunit.setText(getResources().getString(R.string.strid_km));
                }
                // "0" labels the day as today and "1" as yesterday; other values leave the
                // previous label in place.
                if(tdPageData.day.equals("0")){
                    tvId_yeaterday.setText(getResources().getString(R.string.strId_today));
                }else if(tdPageData.day.equals("1")){
                    tvId_yeaterday.setText(getResources().getString(R.string.strId_yesterday));
                }
            }
        }
    }

    /**
     * Acts only once Dev.IsSynInfo returns true; it writes hint text for heart rate and blood
     * pressure when the device lacks them and never clears those hints.
     */
    private void isDevBldPrs_Hrt() {
        if(Dev.IsSynInfo()){
            if (!Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) {
                tv_isHrt.setText(getResources().getString(R.string.strId_ishrt));
            }
            if (!Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
                tv_isBldprs.setText(getResources().getString(R.string.strId_isbldprs));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_last:
                // Moves the shown date back one day, with no lower limit.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_View(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Advances only while the shown date sorts before today, comparing the strings
                // returned by DatesUtils.getDate_1to01, so the view never moves past today.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(), true);
                }
                break;
            case R.id.rl_block_step:
                // Fixed pager positions: 1 for steps and the default distance and energy targets,
                // 2 for sleep, and 7 for energy when Dev.IsFunction_Branch(2) holds.
                HlMainFM.myViewPager.setCurrentItem(1);
                break;
            case R.id.rl_block_distance:
                if (Dev.IsFunction(1)) {
                    // Positions that depend on which features exist are looked up by label in
                    // FunctionItemHelper; -1 means no page was registered, so the click is
                    // ignored.
                    int index = FunctionItemHelper.getInstance().getIndex(getResources().getString(R.string.strId_bldoxygen));
                    if (index == -1) return;
                    HlMainFM.myViewPager.setCurrentItem(index);
                } else {
                    HlMainFM.myViewPager.setCurrentItem(1);
                }
                break;
            case R.id.rl_block_energy:
                if (Dev.IsFunction_Branch(2)) {
                    HlMainFM.myViewPager.setCurrentItem(7);
                } else {
                    HlMainFM.myViewPager.setCurrentItem(1);
                }
                break;
            case R.id.rl_block_sleep:
                HlMainFM.myViewPager.setCurrentItem(2);
                break;
            case R.id.rl_block_heartrate:
                int index = FunctionItemHelper.getInstance().getIndex(getResources().getString(R.string.strId_heartrate));
                if (index == -1) return;
                HlMainFM.myViewPager.setCurrentItem(index);
                break;
            case R.id.rl_block_bloodpress:
                int index1 = FunctionItemHelper.getInstance().getIndex(getResources().getString(R.string.strId_bp));
                if (index1 == -1) return;
                HlMainFM.myViewPager.setCurrentItem(index1);
                break;
            case R.id.tv_date:
                // Stores this fragment's name and result listener on MainActivity before starting
                // the calendar with request code 0, so MainActivity can pass the result back to
                // onFmtRslt.
                mMainActivity.SubfragmentName = "FrmtSub_TodayData";
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent i = new Intent(mMainActivity, CalendarView.class);
                i.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(i,0);
                break;
        }
    }

    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener()
    {
        @Override
        public void OnFragmentResult(int rqstCode, int result, Intent data)
        {
            // Accepts only request code 0 with RESULT_OK; any other result leaves the date and
            // data unchanged. The chosen day is read from the "Date" extra and becomes the new
            // shown date.
            if(rqstCode == 0x0 && result == mMainActivity.RESULT_OK)
            {
                String day = data.getStringExtra("Date");
                tv_date.setText(day);
                update_View(tv_date.getText().toString(),true);
            }
        }
    };
}
