/*
 * Shows one day's step data from the connected watch: totals for steps, distance and energy, a
 * list of hourly rows, and a curved line chart of steps. init_View finds the views, builds the
 * list adapter and registers a device UI callback through configure_view. onResume, that callback,
 * the previous/next buttons and the calendar result each call update_View with the text in
 * tv_date, so that text is the single record of which day is shown. onDestroy disables the
 * callback and clears the public static view references that let other classes reach the chart,
 * list and layouts.
 */
package com.qualevik.app.FitHere.wearable.Ly2Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_TodayPedo;
import com.selvalio.smart.contrs.DisEnergy;
import com.selvalio.smart.utils.DatesUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.StepAdapter;
import com.qualevik.app.FitHere.views.Step_listView;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.lh.maschart.ChartType;
import com.lh.maschart.draw.Vw_BKLineChar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FrmtSub_StepData extends Fragment implements  View.OnClickListener
{
    private static final String TAG = "FrmtSub_StepData";
    public MainActivity mMainActivity;
    private HealthPageFrag HlMainFM;
    
    /**
     * The button's rotation doubles as the collapsed flag: 90 means the chart and list are hidden,
     * and 0 means they are visible.
     */
    private ImageButton  btn_step_tableR;      //切换按钮
    private RelativeLayout rl_step_table;
    /**
     * This and the other public static views below outlive any one fragment instance, which is why
     * onDestroy sets them back to null.
     */
    public static LinearLayout ll_a;
    
    public static RelativeLayout rl_stepCnt;
    private TextView tv_stepcnt, tv_mileage,tv_mileageunit, tv_energy;
    public static Vw_BKLineChar BKLineChar_step;
    public static Step_listView step_listView;
    /**
     * This is the adapter's backing list. It must stay a LinkedList because init_View casts it to
     * one when building StepAdapter.
     */
    private List<StepAdapter.ContentData> mdata;
    private StepAdapter madapter = null;
    private TextView tv_date; //日期
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * These are scratch values overwritten for each entry in update_View's loop. They hold only
     * the last entry's strings afterwards.
     */
    private String mTime;
    private String mStep;
    private String mDistance;
    private String mCalorie;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied to the root view.
        View mView = inflater.inflate(R.layout.health_sub_step, null);
        init_View(mView);
        return mView;
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is disabled first, so device updates stop calling update_View on views that
        // are about to be released.
        unconfigure_View();
        ll_a = null;
        rl_stepCnt = null;
        BKLineChar_step = null;
        step_listView = null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads the day currently shown, not necessarily today.
        update_View(tv_date.getText().toString(), true);
    }

    // 初始化 ------------------------------------
    public void init_View(View mView) {
        mMainActivity = (MainActivity) this.getActivity();
        HlMainFM = (HealthPageFrag) this.getParentFragment();
        
        tv_date = (TextView) mView.findViewById(R.id.tv_dates);
        // The view starts on today's date. Later navigation feeds this text back into DatesUtils,
        // so it must stay in that format.
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        mView.findViewById(R.id.btn_last).setOnClickListener(this);
        mView.findViewById(R.id.btn_next).setOnClickListener(this);
        
        BKLineChar_step = (Vw_BKLineChar)mView.findViewById(R.id.BKLineChar_step);
        btn_step_tableR = (ImageButton) mView.findViewById(R.id.btn_step_tableR);
        btn_step_tableR.setOnClickListener(this);
        ll_a = (LinearLayout) mView.findViewById(R.id.ll_a);
        rl_step_table = (RelativeLayout) mView.findViewById(R.id.rl_step_table);
        rl_step_table.setOnClickListener(this);
        rl_stepCnt = (RelativeLayout) mView.findViewById(R.id.rl_stepCnt);

        tv_stepcnt = (TextView) mView.findViewById(R.id.tv_stepcnt);
        tv_mileage = (TextView) mView.findViewById(R.id.tv_mileage);
        tv_mileageunit = (TextView) mView.findViewById(R.id.tv_mileageunit);
        tv_energy = (TextView) mView.findViewById(R.id.tv_energy);
        
        step_listView = (Step_listView) mView.findViewById(R.id.tv_health_step);
        mdata = new LinkedList<StepAdapter.ContentData>();
        madapter = new StepAdapter((LinkedList<StepAdapter.ContentData>) mdata, FrmtSub_StepData.this.getActivity());
        step_listView.setAdapter(madapter);
        // This is registered last, because the callback calls update_View, which needs tv_date,
        // the adapter and the chart to exist.
        configure_view();
    }

    public void configure_view()
    {
        // The callback is registered under the key "Ui_PageData_Pedo" and then enabled with flag
        // 1. unconfigure_View passes 0 to turn it off.
        Dev.SetUpdateUiListener("Ui_PageData_Pedo", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }
    public void unconfigure_View()
    {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }
    //wearable内部接口 获取当前activity及界面刷新--------------------------
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            // Request code 0 is the one onClick uses when it opens CalendarView. Any other code is
            // ignored.
            switch(requestCode) {
                case 0:
                    if(resultCode == Activity.RESULT_OK) {
                        String strDate = data.getStringExtra("Date");
                        tv_date.setText(strDate);
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;

            }
        }
    };
    
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        public void UpdateUi(int event, String str)
        {
            // Device updates may arrive off the UI thread. A null activity means the fragment is
            // detached, so the update is dropped.
            Activity act = FrmtSub_StepData.this.getActivity();
            if (act == null) return;
            act.runOnUiThread(new Runnable() {
                public void run()
                {
                   // This is checked again inside the Runnable, because the fragment can be
                   // removed between posting and running.
                   if (!FrmtSub_StepData.this.isAdded()) return;
                   FrmtSub_StepData.this.update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };
    
    /**
     * It fetches the day's data only when BLE_Req is true and a MAC is connected. Without that,
     * stepDiz stays null: the chart gets 24 blank points, the list is emptied, and the total text
     * views keep their previous values.
     */
    public void update_View(String strDate, boolean BLE_Req)
    {
        String strMac = null;
        Watch_TodayPedo.TodayStepPageData pedoData = null;
        Watch_TodayPedo.StepDiz[] stepDiz = null;
        if(BLE_Req && (strMac = L4M.GetConnectedMAC()) != null) {
            pedoData = Watch_TodayPedo.GetHealth_Data(strMac, strDate);

            Log.e("liuxiao", "当前距离为----" + pedoData.distance);
            tv_energy.setText(pedoData.energy);
            tv_stepcnt.setText(pedoData.step);
            // For distanceUnit "0" or "1" the km label is used, and any other value gets the mile
            // label. Only "0" and "2" rescale the raw distance. Every other unit shows it
            // unchanged.
            if (!"0".equals(pedoData.distanceUnit)&&!"1".equals(pedoData.distanceUnit)) {

                tv_mileageunit.setText(getResources().getString(R.string.strId_Mile));
                tv_mileage.setText(pedoData.distance);

                // For "2", the value is divided by 5280 and shown with two decimals: 10560 becomes
                // "2.00". Locale.US keeps the dot as the decimal separator.
                if("2".equals(pedoData.distanceUnit)){
                    float count_data= Float.valueOf(pedoData.distance);
                    float a = count_data / 5280;
                    String  count_dataStr=String.format(Locale.US,"%.2f",a);
                    tv_mileage.setText(count_dataStr);
                }
            }else{
                tv_mileageunit.setText(getResources().getString(R.string.strid_km));
                tv_mileage.setText(pedoData.distance);

                // For "0", the value is divided by 1000: 2500 becomes "2.50".
                if("0".equals(pedoData.distanceUnit)){
                    float count_data= Float.valueOf(pedoData.distance);
                    float a = count_data / 1000;
                    String  count_dataStr=String.format(Locale.US,"%.2f",a);
                    tv_mileage.setText(count_dataStr);

                }
            }

            stepDiz = pedoData.stepDIZ;
        }

        ArrayList<String>  arrTime = new ArrayList<>();
        ArrayList<Integer> arrStep = new ArrayList<>();
        ArrayList<Integer> arrDistance = new ArrayList<>();
        ArrayList<Integer> arrCal = new ArrayList<>();
        int maxStep = 0;
        int maxDistance = 0;
        int maxCal = 0;
        
        String strTime = "";
        if(stepDiz != null && stepDiz.length > 0) {
            // The adapter is cleared only when there is data to replace it. The empty branch
            // clears it separately.
            madapter.clear();
            for (int i = 0; i < stepDiz.length; i++) {
                mTime = L4M.getCrtValStr(stepDiz[i].mTime, "0");
                mStep = L4M.getCrtValStr(stepDiz[i].mStep, "0");
                mDistance = L4M.getCrtValStr(stepDiz[i].mDistance, "0");
                mCalorie = L4M.getCrtValStr(stepDiz[i].mCalorie, "0");

                // List rows skip entries with time "0"/"00" or zero steps, but the chart arrays
                // below still take every entry, so the chart keeps one point per slot.
                if (!mTime.equals("00") && !mTime.equals("0") && !mStep.equals("0")) {
                    // A return of 1 labels the row's distance with strid_mi, and 0 labels it with
                    // strId_FT. The calculation runs a second time for the else-if test, and any
                    // other return value adds no row.
                    if (DisEnergy.Calculate_Distance_energy(mStep) == 1) {
                        String strDistance = DisEnergy.get_Calc_Distance();
                        String energy = DisEnergy.get_Calc_energy_kcal();
                        StepAdapter.ContentData cd = new StepAdapter.ContentData(mTime,
                                getResources().getString(R.string.strId_steps),
                                getResources().getString(R.string.strId_energy),
                                getResources().getString(R.string.strId_distance),
                                mStep, energy, strDistance);
                        cd.Set_Uint(getString(R.string.strId_step), getResources().getString(R.string.strid_kcal), getResources().getString(R.string.strid_mi));
                        madapter.add(cd);

                    } else if (DisEnergy.Calculate_Distance_energy(mStep) == 0) {
                        String strDistance = DisEnergy.get_Calc_Distance();

                        String energy = DisEnergy.get_Calc_energy_kcal();


                        StepAdapter.ContentData cd = new StepAdapter.ContentData(mTime, getResources().getString(R.string.strId_steps), getResources().getString(R.string.strId_energy), getResources().getString(R.string.strId_distance), mStep, energy, strDistance);

                        cd.Set_Uint(getString(R.string.strId_step), getResources().getString(R.string.strid_kcal), getResources().getString(R.string.strId_FT));

                        madapter.add(cd);

                    }
                }
                // The chart's x labels default to an empty string for a missing time, whereas the
                // list used "0".
                strTime = L4M.getCrtValStr(stepDiz[i].mTime, "");
                arrTime.add(strTime);
                arrStep.add(L4M.getCrtValInt(stepDiz[i].mStep));
                if (L4M.getCrtValInt(stepDiz[i].mStep) > maxStep) {
                    maxStep = L4M.getCrtValInt(stepDiz[i].mStep);
                }

                // Raw distance is integer-divided by 10, so 123 becomes 12.
                arrDistance.add(L4M.getCrtValInt(stepDiz[i].mDistance) / 10);
                if (L4M.getCrtValInt(stepDiz[i].mDistance) / 10 > maxDistance) {
                    maxDistance = L4M.getCrtValInt(stepDiz[i].mDistance) / 10;
                }

                arrCal.add(L4M.getCrtValInt(stepDiz[i].mCalorie));
                if (L4M.getCrtValInt(stepDiz[i].mCalorie) > maxCal) {
                    maxCal = L4M.getCrtValInt(stepDiz[i].mCalorie);
                }
            }
        } else {
            // With no entries, 24 blank points keep the chart's x axis populated and the list
            // empty.
            for(int i = 0;i < 24;i++) {
                arrTime.add("");
                arrStep.add(0);
                arrDistance.add(0);
                arrCal.add(0);
                madapter.clear();
                madapter.notifyDataSetChanged();
            }
        }
        // A day with zero steps would give a zero-height y axis, so 10 is used as the floor.
        maxStep = maxStep == 0 ? 10 :maxStep;

        BKLineChar_step.mConstant.margin_bottom = 50f;
        BKLineChar_step.mConstant.margin_top = 50f;
        BKLineChar_step.setChartBgColor(R.color.cl_green_back);
        BKLineChar_step.setPointColor(R.color.cl_blue,R.color.cl_green_title);
        BKLineChar_step.setXAxis(2, 50, 0, 1);
        // The y axis runs from 0 to the day's highest step count, and only the step series is
        // passed to setReports.
        BKLineChar_step.setYAxis(0, maxStep, 0, 4);
        BKLineChar_step.setReports(arrTime, arrStep);
        BKLineChar_step.setChartStyle(ChartType.AxisType.VALUE);
        BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);
        // This forces the chart to redraw with the new axes and report data.
        BKLineChar_step.invalidate();

        
    }
    
    @Override
    public void onClick(View view) {
        String strDate = "", strToday = "";
        switch (view.getId()) {
            
            case R.id.btn_last:
                // Moves the shown date back one day. The text is then re-read by update_View.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                if(madapter != null) {
                    madapter.clear();
                    // The null placeholder does not persist, because update_View clears the
                    // adapter on both its branches.
                    madapter.add(null);
                }
                update_View(tv_date.getText().toString(), true);
                break;

            case R.id.btn_next:
                strDate = DatesUtils.getDate_1to01(tv_date.getText().toString());
                strToday = DatesUtils.getDate_1to01(DatesUtils.getDate());
                // Both dates pass through getDate_1to01 before compareTo. The day only advances
                // while the shown date sorts before today, so navigation stops at today.
                if(strDate.compareTo(strToday) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    if(madapter != null) {
                        madapter.clear();
                        madapter.add(null);
                    }
                    update_View(tv_date.getText().toString(), true);
                }
                break;

            case R.id.tv_dates:
                //选择日期-----------------------------------------------------
                mMainActivity.SubfragmentName ="FrmtSub_StepData";
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent intentA = new Intent(mMainActivity, CalendarView.class);
                intentA.putExtra("date",tv_date.getText().toString());
                mMainActivity.startActivityForResult(intentA, 0);

                break;

            case R.id.rl_step_table:
            case R.id.btn_step_tableR:
                // Tapping either the row or the button toggles: a rotated (90) button expands the
                // chart and list, and otherwise both are hidden and the button is rotated.
                if(btn_step_tableR.getRotation() == 90f) {
                    btn_step_tableR.setRotation(0f);
                    BKLineChar_step.setVisibility(View.VISIBLE);
                    step_listView.setVisibility(View.VISIBLE);
                } else {
                    btn_step_tableR.setRotation(90f);
                    BKLineChar_step.setVisibility(View.GONE);
                    step_listView.setVisibility(View.GONE);
                }
                break;
                
            default:
                break;
        }
    }
}
