/*
 * Shows one day of pedometer data from the connected watch: totals for steps, distance and energy,
 * a list of per-period entries, and a curved line chart of steps. init_View binds the views and
 * registers a UI-update callback with Dev. onResume, the previous/next buttons, the calendar
 * result and the Dev callback all funnel into update_View, each passing the date currently shown
 * in tv_date, so that label is the shared record of the selected day. Several view references are
 * static, and onDestroy disables the callback and then clears them.
 */
package com.sellero.here.wearable.Ly2Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sellero.here.wearable.Ly1Fragment.HealthPageFrag;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.StepAdapter;
import com.sellero.views.Step_listView;
import com.sellero.views.calendar.CalendarView;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_TodayPedo;
import com.selvalio.smart.contrs.DisEnergy;
import com.selvalio.smart.utils.DatesUtils;
import com.lh.maschart.ChartType;
import com.lh.maschart.draw.Vw_BKLineChar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FrmtSub_StepData extends Fragment implements View.OnClickListener {
    private static final String TAG = "FrmtSub_StepData";

    private TextView tv_date;
    private ImageButton btn_step_tableR;
    private TextView tv_stepcnt;
    private TextView tv_mileage;
    private TextView tv_mileageunit;
    private TextView tv_energy;

    public MainActivity mMainActivity;
    private HealthPageFrag HlMainFM;

    private RelativeLayout rl_step_table;
    /**
     * Static, so these hold the views of the most recently created instance; init_View assigns
     * them and onDestroy sets them back to null.
     */
    public static RelativeLayout rl_stepCnt;

    public static Step_listView step_listView;
    public static Vw_BKLineChar BKLineChar_step;
    public static LinearLayout ll_a;


    /**
     * Backs the adapter; it must stay a LinkedList because init_View casts it to one when building
     * StepAdapter.
     */
    private List<StepAdapter.ContentData> mdata;
    private StepAdapter madapter = null;
    /**
     * Scratch values for the entry currently being processed in update_View's loop; they are
     * overwritten on each pass.
     */
    private String mTime;
    private String mStep;
    private String mDistance;
    private String mCalorie;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated without a parent, so layout parameters on the XML root are not applied from the
        // container.
        View view = inflater.inflate(R.layout.health_sub_step,null);
        init_View(view);
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disabling the Dev callback first stops later pushes from calling update_View on views
        // that are being released.
        unconfigure_View();
        rl_stepCnt = null;
        step_listView = null;
        BKLineChar_step = null;
        ll_a = null;
    }

    @Override
    public void onResume()  {
        super.onResume();
        // Refreshes using whatever date the label already shows, so a day chosen earlier is kept
        // when the fragment resumes.
        update_View(tv_date.getText().toString(),true);
    }

    public void init_View(View view) {

        mMainActivity = (MainActivity) getActivity();
        HlMainFM= (HealthPageFrag) getParentFragment();

        tv_date = view.findViewById(R.id.tv_dates);
        // Starts on the current date; btn_next later compares against this same
        // DatesUtils.getDate() value.
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);

        view.findViewById(R.id.btn_last).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        BKLineChar_step = view.findViewById(R.id.BKLineChar_step);

        btn_step_tableR = view.findViewById(R.id.btn_step_tableR);
        btn_step_tableR.setOnClickListener(this);

        ll_a = view.findViewById(R.id.ll_a);

        rl_step_table = view.findViewById(R.id.rl_step_table);

        rl_step_table.setOnClickListener(this);

        rl_stepCnt = view.findViewById(R.id.rl_stepCnt);

        tv_stepcnt = view.findViewById(R.id.tv_stepcnt);
        tv_mileage = view.findViewById(R.id.tv_mileage);
        tv_mileageunit=view.findViewById(R.id.tv_mileageunit);
        tv_energy = view.findViewById(R.id.tv_energy);

        step_listView=  view.findViewById(R.id.tv_health_step);
        mdata = new LinkedList<>();

        // The cast only succeeds because mdata was created as a LinkedList on the line above.
        madapter = new StepAdapter((LinkedList<StepAdapter.ContentData>) mdata, getActivity());

        step_listView.setAdapter(madapter);
        configure_view();

    }

    public void configure_view() {
        // The listener is registered under the key "Ui_PageData_Pedo" and then enabled with 1;
        // unconfigure_View passes 0 to turn it off.
        Dev.SetUpdateUiListener("Ui_PageData_Pedo", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void unconfigure_View(){
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    public void update_View(String selectDate,boolean round){
        /**display the step data of the connected watch for the selected date**/
        Watch_TodayPedo.TodayStepPageData mDatapack = null;
        String mac;
        Watch_TodayPedo.StepDiz[] mStepDIZ = null;
        // With round false or no connected MAC, the labels keep their old text and mStepDIZ stays
        // null, so the else branch draws 24 empty points.
        if (round && (mac = L4M.GetConnectedMAC()) != null) {
            mDatapack = Watch_TodayPedo.GetHealth_Data(mac, selectDate);
            tv_mileage.setText(mDatapack.distance);
            tv_energy.setText(mDatapack.energy);
            tv_stepcnt.setText(mDatapack.step);

            // A distanceUnit of "3" selects the mile label; any other value shows km.
            if (mDatapack.distanceUnit.equals("3")) {
                tv_mileageunit.setText(getResources().getString(R.string.strId_Mile));
            } else {
                tv_mileageunit.setText(getResources().getString(R.string.strid_km));
            }
            mStepDIZ=mDatapack.stepDIZ;

        }


        ArrayList<String> xaxis = new ArrayList<>();
        ArrayList<Integer> steps = new ArrayList<>();
        ArrayList<Integer> distances = new ArrayList<>();
        ArrayList<Integer> energys = new ArrayList<>();

        int max_step = 0;
        int max_distance = 0;
        int max_energy = 0;

        if (mStepDIZ != null && mStepDIZ.length > 0) {
            madapter.clear();

            for (int i = 0; i < mStepDIZ.length; i++) {
                // Missing values default to "0", so an entry with time "00" or "0", or with zero
                // steps, is left out of the list.
                mTime = L4M.getCrtValStr(mStepDIZ[i].mTime, "0");
                mStep = L4M.getCrtValStr(mStepDIZ[i].mStep, "0");
                mDistance = L4M.getCrtValStr(mStepDIZ[i].mDistance, "0");
                mCalorie = L4M.getCrtValStr(mStepDIZ[i].mCalorie, "0");

                StepAdapter.ContentData contentData;
                if (!mTime.equals(("00"))&&
                        !mTime.equals(("0"))&&
                        !mStep.equals(("0"))) {

                    // Distance and calorie for a list row are recalculated from the step count. A
                    // result of 1 labels the distance in mi, 0 labels it in ft, and any other
                    // result adds no row.
                    if (DisEnergy.Calculate_Distance_energy(mStep) == 1) {
                        String distance = DisEnergy.get_Calc_Distance();
                        String calorie = DisEnergy.get_Calc_energy_kcal();

                        contentData = new StepAdapter.ContentData(
                                mTime,
                                getResources().getString(R.string.strId_steps),
                                getResources().getString(R.string.strId_energy),
                                getResources().getString(R.string.strId_distance),
                                mStep,
                                calorie,
                                distance);
                        contentData.Set_Uint(
                                getResources().getString(R.string.strId_step),
                                getResources().getString(R.string.strid_kcal),
                                getResources().getString(R.string.strid_mi));

                        madapter.add(contentData);
                    } else if (DisEnergy.Calculate_Distance_energy(mStep) == 0) {
                        String distance = DisEnergy.get_Calc_Distance();
                        String calorie = DisEnergy.get_Calc_energy_kcal();
                        contentData = new StepAdapter.ContentData(
                                mTime,
                                getResources().getString(R.string.strId_steps),
                                getResources().getString(R.string.strId_energy),
                                getResources().getString(R.string.strId_distance),
                                mStep,
                                calorie,
                                distance);
                        contentData.Set_Uint(
                                getResources().getString(R.string.strId_step),
                                getResources().getString(R.string.strid_kcal),
                                getResources().getString(R.string.strId_FT));

                        madapter.add(contentData);
                    }
                }

                // Every entry reaches the chart arrays, including those skipped for the list, so
                // the x-axis has exactly one point per mStepDIZ element.
                xaxis.add(L4M.getCrtValStr(mStepDIZ[i].mTime, ""));
                steps.add(L4M.getCrtValInt(mStepDIZ[i].mStep));
                if (L4M.getCrtValInt(mStepDIZ[i].mStep) > max_step) {
                    max_step =  L4M.getCrtValInt(mStepDIZ[i].mStep);
                }
                // Integer division drops the last digit, so a raw distance of 125 becomes 12.
                distances.add( L4M.getCrtValInt(mStepDIZ[i].mDistance) / 10 );
                if (( L4M.getCrtValInt(mStepDIZ[i].mDistance) / 10 > max_distance)) {
                    max_distance = (L4M.getCrtValInt(mStepDIZ[i].mDistance) / 10);
                }
                energys.add(L4M.getCrtValInt(mStepDIZ[i].mCalorie));

                if ( L4M.getCrtValInt(mStepDIZ[i].mCalorie) > max_energy) {
                    max_energy =  L4M.getCrtValInt(mStepDIZ[i].mCalorie);
                }
            }
        } else {
            for (int i = 0; i < 24; i++) {
                xaxis.add("");
                steps.add(0);
                distances.add(0);
                energys.add(0);
                madapter.clear();
                madapter.notifyDataSetChanged();
            }
        }
        /**
         * Draw line chart
         */
        int max = max_step;
        // An all-zero day would give the y-axis an empty range; falling back to 10 draws it from 0
        // to 10 instead.
        if (max == 0) {
            max = 10;
        }
        BKLineChar_step.mConstant.margin_bottom = 50;
        BKLineChar_step.mConstant.margin_top = 50;

        BKLineChar_step.setChartBgColor(R.color.cl_green_back);
        BKLineChar_step.setPointColor(R.color.cl_blue, R.color.cl_green_title);
        BKLineChar_step.setXAxis(2, 50, 0, 1);
        BKLineChar_step.setYAxis(0,  max, 0,  4);
        // Only the time labels and step counts are plotted.
        BKLineChar_step.setReports(xaxis, steps);
        BKLineChar_step.setChartStyle(ChartType.AxisType.VALUE);
        BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);
        BKLineChar_step.invalidate();

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_last:
                // Moves the label back one day. The list is cleared and given a null entry, and
                // update_View clears it again in either of its branches.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),-1));
                if (madapter != null) {
                    madapter.clear();
                    madapter.add(null);
                }
                update_View(tv_date.getText().toString(),true);
                break;

            case R.id.btn_next:
                String data_str=DatesUtils.getDate_1to01(tv_date.getText().toString());
                String data_str1=DatesUtils.getDate_1to01(DatesUtils.getDate());
                // Both dates are normalised by getDate_1to01 before the string comparison. When
                // the label is today or later, compareTo returns 0 or more and the click is
                // ignored, so the view never moves past today.
                if (data_str.compareTo(data_str1)>=0) {
                    break;
                }
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),1));
                if (madapter != null) {
                    madapter.clear();
                    madapter.add(null);
                }
                update_View(tv_date.getText().toString(),true);
                break;


            case R.id.btn_step_tableR:
            case R.id.rl_step_table:

                // The button's rotation doubles as the collapsed flag: 90 means the chart and list
                // are hidden. The button and the table row both toggle it.
                if (btn_step_tableR.getRotation() == 90) {
                    btn_step_tableR.setRotation(0);
                    BKLineChar_step.setVisibility(View.VISIBLE);
                    step_listView.setVisibility(View.VISIBLE);
                } else {
                    btn_step_tableR.setRotation(90);
                    BKLineChar_step.setVisibility(View.GONE);
                    step_listView.setVisibility(View.GONE);
                }

                break;

            case R.id.tv_dates:

                // MainActivity keeps the name and the listener so that its activity result for
                // request code 0 is passed to onFmtRslt.
                mMainActivity.SubfragmentName="FrmtSub_StepData";

                mMainActivity.subfragmentResult=onFmtRslt;

                //intent into date chooser page
                Intent int01 = new Intent(mMainActivity, CalendarView.class);
                int01.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(int01, 0);
                break;
        }
    }

    MainActivity.OnFragmentResultListener onFmtRslt=new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {

            // Reads the chosen date from the "Date" extra, shows it and reloads the data for that
            // day; a cancelled result leaves the label unchanged.
            if (requestCode==0){
                if (resultCode==mMainActivity.RESULT_OK){
                    String selectDate=data.getStringExtra("Date");
                    tv_date.setText(selectDate);
                    update_View(tv_date.getText().toString(),true);
                }

            }

        }
    };


    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {

        @Override
        public void UpdateUi(int code, String mac) {

            // The callback's code and mac are ignored; any push simply reloads the shown date. It
            // returns when the fragment has no activity, and run checks isAdded again because the
            // fragment can detach between posting and running.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    update_View(tv_date.getText().toString(),true);
                }

            });
        }
    };

}
