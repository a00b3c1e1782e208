/*
 * Shows one day's health summary for the connected watch: steps, sleep, heart rate, energy, blood
 * pressure, and one shared tile that holds either distance or blood oxygen. update_View is the
 * central path; it loads step-page data and the previous night's sleep for the connected MAC and
 * writes them into two sets of text views. The day comes from tv_date, which moves with the
 * last/next buttons or a calendar activity whose result returns through MainActivity's
 * subfragmentResult hook. Device UI callbacks and ObjObserver events re-run update_View for the
 * shown day. Tapping a tile switches the parent HealthPageFrag's pager, using page positions from
 * FunctionItemHelper.
 */
package com.qualevik.app.FitHere.wearable.Ly2Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Health_BldoxyGen;
import com.selvalio.smart.controller.Watch_Sleep;
import com.selvalio.smart.controller.Watch_TodayPedo;
import com.selvalio.smart.utils.DatesUtils;
import com.selvalio.smart.utils.L4DateUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class FrmtSub_TodayData extends Fragment implements View.OnClickListener {

    /**
     * Its text is the selected day, and every refresh path reads the date back from it rather than
     * from a separate field.
     */
    TextView tv_date;

    TextView tvId_SetpCount; // 步数
    TextView tvId_sleep;     // 睡眠
    TextView tvId_distance;  //距离
    TextView tvId_distance_uint;  //距离
    TextView tvId_heartrate; // 心率
    TextView tvId_energy;   // 热量
    TextView tvId_bloodpress; // 血压
    /**
     * Gets the today or yesterday label chosen from the day field of the step data.
     */
    TextView tvId_yeaterday; // 今日详情 昨日详情
    TextView tv_isHrt;
    TextView tv_isBldprs;
    /**
     * A second set of views that receive the same step, distance and energy values as the matching
     * tvId_ views.
     */
    private TextView tv_stepcnt;
    private TextView tv_mileage;
    private TextView tv_mileageunit;
    private TextView tv_energy;

    private View rl_block_step;
    private View rl_block_sleep;
    private View rl_block_distance;
    private View rl_block_heartrate;
    private View rl_block_energy;
    private View rl_block_bloodpress;
    private ImageView iv_block_distance;
    /**
     * Caption of the shared tile; update_View and updateCurrentBo switch it between the distance
     * and blood-oxygen labels.
     */
    private TextView tvId_distance_oxy; //  血氧   (里程)

    public MainActivity mMainActivity;

    /**
     * init_View casts the parent fragment to this type, so this fragment must be hosted as a child
     * of HealthPageFrag or the cast throws ClassCastException.
     */
    private HealthPageFrag HlMainFM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View mView = inflater.inflate(R.layout.health_sub_today, null);
        init_View(mView);
        // Paired with the unRegisterCallback call in unconfigure_View, which runs from onDestroy.
        ObjObserver.getInstance().registerCallback(objCallback);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disables the device UI listener and drops the ObjObserver callback, so neither triggers
        // refreshes after destruction.
        unconfigure_View();
    }

    public void init_View(View mView) {
        // The host activity must be MainActivity; onClick and the blood-oxygen query both use this
        // reference.
        mMainActivity = (MainActivity) getActivity();
        HlMainFM = (HealthPageFrag) getParentFragment();

        rl_block_step = mView.findViewById(R.id.rl_block_step);
        rl_block_sleep= mView.findViewById(R.id.rl_block_sleep);
        rl_block_distance= mView.findViewById(R.id.rl_block_distance);
        rl_block_heartrate= mView.findViewById(R.id.rl_block_heartrate);
        rl_block_energy= mView.findViewById(R.id.rl_block_energy);
        rl_block_bloodpress= mView.findViewById(R.id.rl_block_bloodpress);
        iv_block_distance = (ImageView) mView.findViewById(R.id.iv_block_distance);
        tvId_distance_oxy = (TextView) mView.findViewById(R.id.tvId_distance_oxy);

        rl_block_step.setOnClickListener(this);
        rl_block_sleep.setOnClickListener(this);
        rl_block_distance.setOnClickListener(this);
        rl_block_heartrate.setOnClickListener(this);
        rl_block_energy.setOnClickListener(this);
        rl_block_bloodpress.setOnClickListener(this);

        tvId_SetpCount = (TextView) mView.findViewById(R.id.tvId_SetpCount);  // 步数
        tvId_sleep = (TextView) mView.findViewById(R.id.tvId_sleep);            // 睡眠
        tvId_distance = (TextView) mView.findViewById(R.id.tvId_distance);         // 距离
        tvId_heartrate = (TextView) mView.findViewById(R.id.tvId_heartrate);    // 心率
        tvId_energy = (TextView) mView.findViewById(R.id.tvId_energy);          // 热量
        tvId_bloodpress = (TextView) mView.findViewById(R.id.tvId_bloodpress);  // 血压
        tvId_distance_uint = (TextView) mView.findViewById(R.id.tvId_distance_uint);
        tvId_yeaterday = (TextView) mView.findViewById(R.id.tvId_yeaterday);
        tv_isHrt = (TextView) mView.findViewById(R.id.tt_isHrt);
        tv_isBldprs = (TextView) mView.findViewById(R.id.tt_isBldprs);


        TJDLog.log("Create 今日状态 创建界面？");
        tv_date = (TextView) mView.findViewById(R.id.tv_date);
        // The screen starts on the current date; the next button compares against this same value
        // so it stops at today.
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        mView.findViewById(R.id.btn_last).setOnClickListener(this);
        mView.findViewById(R.id.btn_next).setOnClickListener(this);

        tv_stepcnt =(TextView) mView.findViewById(R.id.tv_stepcnt);
        tv_mileage =(TextView) mView.findViewById(R.id.tv_mileage);
        tv_mileageunit =(TextView) mView.findViewById(R.id.tv_mileageunit);
        tv_energy =(TextView) mView.findViewById(R.id.tv_energy);

        // The first fill runs before configure_view, so the screen holds data before device
        // callbacks start arriving.
        update_View(tv_date.getText().toString(),true);
        configure_view();
    }

    public void configure_view() {
        // Registers under the key "Ui_PageData_Today" and then enables with 1; unconfigure_View
        // passes 0 with the same callback object to turn it off.
        Dev.SetUpdateUiListener("Ui_PageData_Today", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void unconfigure_View() {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
        ObjObserver.getInstance().unRegisterCallback(objCallback);
    }

    /**
     * day is a date string in tv_date's format; when upMov is false nothing happens. With no
     * connected MAC (null) it returns before touching any view, so earlier values stay on screen.
     */
    public void update_View(String day, boolean upMov) {
        if (upMov) {
            isDevBldPrs_Hrt();
            String strMacId = L4M.GetConnectedMAC();
            if (strMacId == null) return;
            Watch_TodayPedo.TodayStepPageData mStepPageData = Watch_TodayPedo.GetHealth_Data(strMacId, day);
            String distance = mStepPageData.distance;
            try {
                if(distance.contains(".")) {
                    String[] s = distance.split("\\.");
                    if(s[1].length() >=3){
                        distance = distance.substring(0, distance.length() -1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            tvId_energy.setText(mStepPageData.energy);
            tv_energy.setText(mStepPageData.energy);
            tvId_SetpCount.setText(mStepPageData.step);
            tv_stepcnt.setText(mStepPageData.step);
            tvId_sleep.setText(mStepPageData.sleep);
            tvId_heartrate.setText(mStepPageData.heart);

            // sleep of the previous night, 22:00 to 10:00
            Watch_Sleep.HealthSleepData mSleepData = Watch_Sleep.GetSleep_Data(
                    strMacId,                         // @param: strMAC MAC地址
                    L4DateUtils.getDTStr_iToday(day, -1), //@param: strDate
                    "22:00:00",
                    "10:00:00"
            );
            // sumHour and sumMinute are parsed as floats and truncated, so "7.0" and "45.6"
            // display as 07:45. This replaces the sleep text written from the step data above, and
            // a non-numeric value throws NumberFormatException.
            int iSumHour = Float.valueOf(mSleepData.sumHour).intValue();
            int iSumMinute = Float.valueOf(mSleepData.sumMinute).intValue();
            tvId_sleep.setText(String.format(Locale.US, "%02d:%02d", iSumHour, iSumMinute));

            // Blood pressure is written only when the device supports it; otherwise the tile keeps
            // its earlier text and isDevBldPrs_Hrt sets the not-supported label.
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
                tvId_bloodpress.setText(mStepPageData.bloodPrs);
            }

            // 血氧
            if (Dev.IsFunction(1)){
                // When Dev.IsFunction(1) holds, the shared tile shows blood oxygen for this day
                // with its own icon, caption and a "%" unit.
                Health_BldoxyGen.BldOxyGenPageData mBoPageData = Health_BldoxyGen.GetBodOxyGenPageData(mMainActivity, strMacId, day);
                iv_block_distance.setImageResource(R.drawable.home_icon_bldoxy);
                tvId_distance_oxy.setText(getResources().getString(R.string.strId_bldoxygen));
                tvId_distance.setText(mBoPageData.BldOxyGen);
                tvId_distance_uint.setText("%");
            } else {
                iv_block_distance.setImageResource(R.drawable.home_icon_distance);
                tvId_distance_oxy.setText(getResources().getString(R.string.strId_distance));
                // Units "0" and "1" display as km, where "0" values are divided by 1000 ("2500"
                // becomes "2.50") and "1" values are shown as given. Any other unit displays as
                // miles, and "2" values are divided by 5280 ("10560" becomes "2.00").
                if ("0".equals(mStepPageData.distanceUnit) || "1".equals(mStepPageData.distanceUnit)) {
                    tvId_distance_uint.setText(getResources().getString(R.string.strid_km));
                    tvId_distance.setText(mStepPageData.distance);
                    if ("0".equals(mStepPageData.distanceUnit)) {
                        float distanceData = Float.valueOf(mStepPageData.distance);
                        distanceData = distanceData / 1000f;
                        tvId_distance.setText(String.format(Locale.US, "%.2f", distanceData));
                    }
                } else {
                    tvId_distance_uint.setText(getResources().getString(R.string.strId_Mile));
                    tvId_distance.setText(mStepPageData.distance);
                    if ("2".equals(mStepPageData.distanceUnit)) {
                        float distanceData = Float.valueOf(mStepPageData.distance);
                        distanceData = distanceData / 5280f;
                        tvId_distance.setText(String.format(Locale.US, "%.2f", distanceData));
                    }
                }
            }

            // The same unit rules apply to tv_mileage whether or not the shared tile is showing
            // blood oxygen.
            if ("0".equals(mStepPageData.distanceUnit) || "1".equals(mStepPageData.distanceUnit)) {
                tv_mileageunit.setText(getResources().getString(R.string.strid_km));
                tv_mileage.setText(mStepPageData.distance);
                if ("0".equals(mStepPageData.distanceUnit)) {
                    float distanceData = Float.valueOf(mStepPageData.distance);
                    distanceData = distanceData / 1000f;
                    tv_mileage.setText(String.format(Locale.US, "%.2f", distanceData));
                }
            } else {
                tv_mileageunit.setText(getResources().getString(R.string.strId_Mile));
                tv_mileage.setText(mStepPageData.distance);
                if ("2".equals(mStepPageData.distanceUnit)) {
                    float distanceData = Float.valueOf(mStepPageData.distance);
                    distanceData = distanceData / 5280f;
                    tv_mileage.setText(String.format(Locale.US, "%.2f", distanceData));
                }
            }
            TJDLog.log("SB:" + mStepPageData.distanceUnit);



            // Day "0" picks the today label and "1" the yesterday label; any other value leaves
            // the label unchanged.
            if(mStepPageData.day.equals("0")){
                tvId_yeaterday.setText(getResources().getString(R.string.strId_today));
            }else if(mStepPageData.day.equals("1")) {
                tvId_yeaterday.setText(getResources().getString(R.string.strId_yesterday));
            }
        }
    }

    /**
     * Does nothing until Dev.IsSynInfo is true, then writes not-supported text for each missing
     * feature. It never clears that text again.
     */
    private void isDevBldPrs_Hrt() {
        if (!Dev.IsSynInfo()) {
            return;
        }
        if (!Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) {
            tv_isHrt.setText(getResources().getString(R.string.strId_ishrt));
        }
        if (!Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
            tv_isBldprs.setText(getResources().getString(R.string.strId_isbldprs));
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_last: {
                // Steps one day back with no lower bound.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_View(tv_date.getText().toString(),true);
            }
            break;
            case R.id.btn_next: {
                // Both dates pass through DatesUtils.getDate_1to01 and are compared as strings;
                // the date advances only while the shown day sorts before today.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString())
                        .compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(),true);
                }
            }
            break;

            case R.id.tv_date: {
                // The name and listener are stored on MainActivity before CalendarView starts with
                // request code 0, which onFmtRslt checks for. The shown date goes out as the
                // "date" extra, and the choice returns as "Date".
                mMainActivity.SubfragmentName = "FrmtSub_TodayData";
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent intent = new Intent(mMainActivity, CalendarView.class);
                intent.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent, 0);
            }
            break;
            case R.id.rl_block_step: {
                // Step and sleep use fixed pager positions 1 and 2.
                HlMainFM.myViewPager.setCurrentItem(1);
            }
            break;
            case R.id.rl_block_sleep: {
                HlMainFM.myViewPager.setCurrentItem(2);
            }
            break;
            case R.id.rl_block_distance: {
                // With function 1 present, the tile opens the blood-oxygen page registered in
                // FunctionItemHelper; -1 means it was never registered and the tap is ignored.
                // Otherwise the tile opens position 1.
                if (Dev.IsFunction(1)){
                    int index = FunctionItemHelper.getInstance().getIndex(FunctionItemHelper.Page_BO);
                    if (index == -1) {
                        return;
                    }
                    HlMainFM.myViewPager.setCurrentItem(index);
                }else{
                    HlMainFM.myViewPager.setCurrentItem(1);
                }
            }
            break;
            case R.id.rl_block_energy: {
                // The pager moves to position 1 whatever Dev.IsFunction_Branch(2) returns.
                Dev.IsFunction_Branch(2);
                HlMainFM.myViewPager.setCurrentItem(1);
            }
            break;
            case R.id.rl_block_heartrate: {
                // Heart rate and blood pressure look up their page positions, and the tap does
                // nothing when the lookup gives -1.
                int index = FunctionItemHelper.getInstance().getIndex(FunctionItemHelper.Page_HR);
                if (index == -1) {
                    return;
                }
                HlMainFM.myViewPager.setCurrentItem(index);
            }
            break;
            case R.id.rl_block_bloodpress: {
                int index = FunctionItemHelper.getInstance().getIndex(FunctionItemHelper.Page_BP);
                if (index == -1) {
                    return;
                }
                HlMainFM.myViewPager.setCurrentItem(index);
            }
            break;
            default:
                break;
        }
    }



    /**
     * Acts only on request code 0 with RESULT_OK. It reads the "Date" extra into tv_date and
     * reloads that day.
     */
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                String Date = data.getStringExtra("Date");
                TJDLog.log("date = " + Date);
                tv_date.setText(Date);
                update_View(tv_date.getText().toString(),true);
            }
        }
    };

    /**
     * The refresh is posted with runOnUiThread because it writes views. dataType and DateTime are
     * not used, so every callback reloads the day currently shown.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int dataType, String DateTime) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };

    ObjObserver.ObjCallback objCallback = new ObjObserver.ObjCallback() {
        @Override
        public void onObserver(ObjType type, Object objValue) {
            // Skips the event when the fragment has no activity or its views are not yet bound;
            // only UPDATE_UNIT and END_SYNC_DATA trigger a reload.
            if (getActivity() == null || tv_date == null) return;
            getActivity().runOnUiThread(() -> {
                if (type == ObjType.UPDATE_UNIT || type == ObjType.END_SYNC_DATA) {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };

    /**
     * Lets callers push a blood-oxygen value into the shared tile with the same icon, caption and
     * unit as update_View's oxygen branch. It does nothing before init_View has bound these views.
     */
    public void updateCurrentBo(String bo) {
        if (iv_block_distance != null && tvId_distance_oxy != null && tvId_distance != null && tvId_distance_uint != null) {
            iv_block_distance.setImageResource(R.drawable.home_icon_bldoxy);
            tvId_distance_oxy.setText(getResources().getString(R.string.strId_bldoxygen));
            tvId_distance.setText(bo);
            tvId_distance_uint.setText("%");
        }
    }
}
