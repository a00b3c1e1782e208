/*
 * Shows trend charts for steps, distance, energy, sleep, heart rate and blood pressure for one
 * date and period (day, week, month or year), using data that Watch_Trend.GetTrendData returns for
 * the connected watch. onCreateView calls init_View, which binds the views, wires the clicks and
 * enables the Dev update listener. Date arrows, the calendar result, the period radio group,
 * onResume and Dev callbacks all lead into update_View, which fetches the data again and sets up
 * every chart. Each section's expanded or collapsed state is kept only in its arrow button's
 * rotation (0f shown, 90f collapsed), which both onClick and update_View read. The listener
 * enabled in configure_view is disabled again in onDestroy.
 */
package com.qualevik.app.FitHere.wearable.Ly1Fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_Trend;
import com.selvalio.smart.utils.DatesUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseFragment;
import com.qualevik.app.FitHere.utils.MobShare;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.FunctionItemHelper;
import com.lh.maschart.ChartType;
import com.qualevik.app.FitHere.views.fix.Charts;
import com.qualevik.app.FitHere.views.fix.CircleSector;
import com.lh.maschart.draw.Vw_BKLineChar;
import com.lh.maschart.draw.Vw_FlagChar;
import com.qualevik.app.FitHere.views.fix.Vw_PieChart;

import java.util.ArrayList;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * 功能：趋势图页面fragment
 */
public class TrendPageFrag extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "TrendPageFrag";

	/**
	 * Host activity, cast in init_View. It is used to open the calendar, register the result
	 * callback and switch tabs, so init_View must run before any click is handled.
	 */
	public MainActivity mMainActivity;

	private HealthPageFrag HlMainFM;

	private Vw_PieChart pieChar_sleep;
	private Vw_BKLineChar BKLineChar_step;
	private Vw_BKLineChar BKLineChar_distance;
	private Vw_BKLineChar BKLineChar_energy;
	private Vw_BKLineChar BKLineChar_sleep;

	private Vw_FlagChar FlagChart_heart;
	private Vw_FlagChar FlagChart_booldpress;

	private RadioGroup rg;
	TextView tv_date;
	/**
	 * Set only by the radio group listener. update_View maps it to a chart axis type, and the
	 * sleep toggle uses it to choose between the pie chart and the line chart.
	 */
	private int rg_chartType = 0;//图表类型 0~3 日、周、月、年

	TextView sleep_tt_unit;
	TextView step_tt_unit;
	TextView mileage_tt_unit;
	TextView calopie_tt_unit;

	RelativeLayout rl_sleep_table;
	RelativeLayout rl_step_table;
	RelativeLayout rl_distance_table;
	RelativeLayout rl_energy_table;
	RelativeLayout rl_heart_table;
	RelativeLayout rl_booldpress_table;
	RelativeLayout rl_trend;

	ImageButton btn_right;
	/**
	 * These arrow buttons keep no other state: their rotation is the only record of whether each
	 * section is expanded (0f) or collapsed (90f).
	 */
	ImageButton btn_step_tableR;
	ImageButton btn_distance_tableR;
	ImageButton btn_energy_tableR;
	ImageButton btn_sleep_tableR;
	ImageButton btn_heart_tableR;
	ImageButton btn_booldpress_tableR;

	//处理日历活动返回结果
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode)
			{
				case 0://日历返回
					if (mMainActivity.RESULT_OK == resultCode)
					{
						// The calendar is sent the current date under "date" and returns the
						// chosen one under "Date". data is read only when resultCode is RESULT_OK.
						String date = data.getStringExtra("Date");
						tv_date.setText(date);

						// Reads back the text just set, so the label and the charts always show
						// the same date.
						update_View(tv_date.getText().toString(),true);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root =  inflater.inflate(R.layout.fragment_trend_page, container, false);

		// Must run here, because onResume calls update_View, which reads tv_date and every chart
		// field.
		init_View(root);

		return root;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disables the Dev listener enabled in configure_view, so Dev updates no longer trigger
		// redraws of this fragment once it is destroyed.
		unconfigure_View() ;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Records this page as the current one in MainActivity before redrawing.
		MainActivity.curFragmentTag = getString(R.string.strid_trend_fg);

		// Each return to the page fetches the data for the shown date and period again.
		update_View(tv_date.getText().toString(),true);
	}

	public void init_View(final View root) {

		mMainActivity = (MainActivity)getActivity();
		HlMainFM = (HealthPageFrag)getParentFragment();

		//当前日期
		tv_date = (TextView) root.findViewById(R.id.tv_date);
		// Starts on today's date; later fetches and date steps all work from this text.
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);

		root.findViewById(R.id.btn_last).setOnClickListener(this);
		root.findViewById(R.id.btn_next).setOnClickListener(this);

		rg = (RadioGroup)root.findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each period button sets rg_chartType and redraws at once. Any other id leaves
				// the type unchanged and triggers no redraw.
				switch (checkedId){
					case R.id.rbtn_day:
						rg_chartType = 0;
						update_View(tv_date.getText().toString(),true);
						break;
					case R.id.rbtn_week:
						rg_chartType = 1;
						update_View(tv_date.getText().toString(),true);
						break;
					case R.id.rbtn_month:
						rg_chartType = 2;
						update_View(tv_date.getText().toString(),true);
						break;
					case R.id.rbtn_year:
						rg_chartType = 3;
						update_View(tv_date.getText().toString(),true);
						break;
				}
			}
		});

		BKLineChar_step = (Vw_BKLineChar) root.findViewById(R.id.BKLineChar_step);
		BKLineChar_distance = (Vw_BKLineChar) root.findViewById(R.id.BKLineChar_distance);
		BKLineChar_energy = (Vw_BKLineChar) root.findViewById(R.id.BKLineChar_energy);
		pieChar_sleep = (Vw_PieChart)root.findViewById(R.id.pieChar_sleep);//睡眠饼图
		BKLineChar_sleep = (Vw_BKLineChar)root.findViewById(R.id.BKLineChar_sleep);//睡眠折线图
		FlagChart_heart= (Vw_FlagChar)root.findViewById(R.id.FlagChart_heart);//心率折线图
		FlagChart_booldpress= (Vw_FlagChar)root.findViewById(R.id.FlagChart_booldpress);//血压折线图

		// Tapping the heart or blood pressure chart jumps to the matching health page; see the
		// FlagChart cases in onClick.
		FlagChart_heart.setOnClickListener(this);
		FlagChart_booldpress.setOnClickListener(this);

		btn_right = (ImageButton)root.findViewById(R.id.btn_right);
		btn_step_tableR = (ImageButton)root.findViewById(R.id.btn_step_tableR);
		btn_distance_tableR = (ImageButton)root.findViewById(R.id.btn_distance_tableR);
		btn_energy_tableR = (ImageButton)root.findViewById(R.id.btn_energy_tableR);
		btn_sleep_tableR = (ImageButton)root.findViewById(R.id.btn_sleep_tableR);
		btn_heart_tableR = (ImageButton)root.findViewById(R.id.btn_heart_tableR);
		btn_booldpress_tableR = (ImageButton)root.findViewById(R.id.btn_booldpress_tableR);

		btn_step_tableR.setOnClickListener(this);
		btn_distance_tableR.setOnClickListener(this);
		btn_energy_tableR.setOnClickListener(this);
		btn_sleep_tableR.setOnClickListener(this);
		btn_heart_tableR.setOnClickListener(this);
		btn_booldpress_tableR.setOnClickListener(this);

		btn_right.setOnClickListener(this);

		rl_step_table = (RelativeLayout)root.findViewById(R.id.rl_step_table);
		rl_distance_table = (RelativeLayout)root.findViewById(R.id.rl_distance_table);
		rl_energy_table = (RelativeLayout)root.findViewById(R.id.rl_energy_table);
		rl_sleep_table = (RelativeLayout)root.findViewById(R.id.rl_sleep_table);
		rl_heart_table = (RelativeLayout)root.findViewById(R.id.rl_heart_table);
		rl_booldpress_table = (RelativeLayout)root.findViewById(R.id.rl_booldpress_table);

		// Each row and its arrow button share one case in onClick, so tapping either one toggles
		// the same section.
		rl_step_table.setOnClickListener(this);
		rl_distance_table.setOnClickListener(this);
		rl_energy_table.setOnClickListener(this);
		rl_sleep_table.setOnClickListener(this);
		rl_heart_table.setOnClickListener(this);
		rl_booldpress_table.setOnClickListener(this);

		rl_trend = (RelativeLayout)root.findViewById(R.id.rl_trend);

		step_tt_unit = (TextView)root.findViewById(R.id.step_tt_unit);
		mileage_tt_unit = (TextView)root.findViewById(R.id.mileage_tt_unit);
		calopie_tt_unit = (TextView)root.findViewById(R.id.calopie_tt_unit);
		sleep_tt_unit = (TextView)root.findViewById(R.id.sleep_tt_unit);

		// Enables the Dev listener only after every view it redraws has been bound.
		configure_view();
	}

	public void configure_view(){
		// Registers the listener under the key Ui_PageData_Today and enables it with 1;
		// unconfigure_View disables it with 0.
		Dev.SetUpdateUiListener("Ui_PageData_Today",myUpDateUiCb);
		Dev.EnUpdateUiListener(myUpDateUiCb,1);
	}

	public void unconfigure_View(){
		Dev.EnUpdateUiListener(myUpDateUiCb,0);
	}

	/**
	 * Fetches trend data for date and rg_chartType and passes it to all seven charts. When refresh
	 * is false, or no MAC is returned, tmp stays null and the method returns early, so the charts
	 * keep their earlier content. Every caller in this class passes true.
	 */
	public void update_View(String date,boolean refresh) {

		//获取趋势页面数据，显示类别 0~日，1~周，2~月，3~年
		Watch_Trend.Health_TrendPageData tmp = null;
		if(refresh)
		{

			// Runs before the MAC check, so the heart and blood pressure rows follow device
			// support even when no data is fetched.
			isDevBldPrs_Hrt();

			String mac = L4M.GetConnectedMAC();
			if(mac!=null)
			{
				tmp = Watch_Trend.GetTrendData(mac,date,rg_chartType);
				// The unit labels come from the same result as the chart data, so they match the
				// chosen period.
				step_tt_unit.setText(tmp.stepUnit);
				calopie_tt_unit.setText(tmp.calopieUnit);
				mileage_tt_unit.setText(tmp.mileageUnit);
			}
		}
		final Watch_Trend.Health_TrendPageData trendPageData = tmp;
		if(trendPageData == null){
			return;
		}

		// Example: the week button sets rg_chartType to 1, so curs becomes
		// ChartType.AxisType.WEEK. A value outside 0 to 3 leaves curs at 0.
		int curs = 0;
		if(rg_chartType == 0){
			curs = ChartType.AxisType.VALUE;
		}else if(rg_chartType == 1){
			curs = ChartType.AxisType.WEEK;
		}else if(rg_chartType == 2){
			curs = ChartType.AxisType.MONTH;
		}else if(rg_chartType == 3){
			curs = ChartType.AxisType.YEAR;
		}

//		折线图组件
		BKLineChar_step.mConstant.margin_bottom = 50f;
		BKLineChar_step.mConstant.margin_top = 50f;
		BKLineChar_step.setChartBgColor(R.color.cl_green_back);
		BKLineChar_step.setPointColor(R.color.cl_blue, R.color.cl_green_title);//点
		BKLineChar_step.setXAxis(2, 50, 0, 1);
		// The Y range runs from 0 up to the maximum for this series from the same fetch.
		BKLineChar_step.setYAxis(0, trendPageData.maxSetp, 0, 4);
		BKLineChar_step.setReports(trendPageData.xData_step, trendPageData.YValue_step);//主数据
		BKLineChar_step.setChartStyle(curs);
		BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);//曲线
		// Step values are scaled only when their unit flag is 1. Distance is scaled for flags 1
		// and 2, and energy and sleep are always scaled.
		if(trendPageData.YValue_step_unit_flg==1){
			BKLineChar_step.SetYK(0.1f,"0.0");//直接指定主数的放大系数
		}
		BKLineChar_step.invalidate();

		BKLineChar_distance.mConstant.margin_bottom = 50f;
		BKLineChar_distance.mConstant.margin_top = 50f;
		BKLineChar_distance.setChartBgColor(R.color.cl_green_back);
		BKLineChar_distance.setPointColor(R.color.cl_blue, R.color.cl_green_title);//点
		BKLineChar_distance.setXAxis(2, 50, 0, 1);
		BKLineChar_distance.setYAxis(0, trendPageData.maxDistance, 0, 4);
		// Distance and energy reuse the step X labels, so all three charts share one time axis.
		BKLineChar_distance.setReports(trendPageData.xData_step, trendPageData.YValue_Distance);//主数据
		BKLineChar_distance.setChartStyle(curs);
		BKLineChar_distance.setLineType(ChartType.BKLineType.Curvedline);//曲线
		if(trendPageData.YValue_Distance_unit_flg==1||trendPageData.YValue_Distance_unit_flg==2){
			BKLineChar_distance.SetYK(0.1f,"0.0");//直接指定主数的放大系数
		}
		BKLineChar_distance.invalidate();

		BKLineChar_energy.mConstant.margin_bottom = 50f;
		BKLineChar_energy.mConstant.margin_top = 50f;
		BKLineChar_energy.setChartBgColor(R.color.cl_green_back);
		BKLineChar_energy.setPointColor(R.color.cl_blue, R.color.cl_green_title);//点
		BKLineChar_energy.setXAxis(2, 50, 0, 1);
		BKLineChar_energy.setYAxis(0, trendPageData.maxenergy, 0, 4);
		BKLineChar_energy.setReports(trendPageData.xData_step, trendPageData.YValue_energy);//主数据
		BKLineChar_energy.setChartStyle(curs);
		BKLineChar_energy.setLineType(ChartType.BKLineType.Curvedline);//曲线
		BKLineChar_energy.SetYK(0.1f,"0.0");//直接指定主数的放大系数
		BKLineChar_energy.invalidate();


//		sleep 饼图
		ArrayList<Float> percent= new ArrayList<>();
		ArrayList<CircleSector> list = new ArrayList<>();
		// Each sleep share is cast to int, so any fraction is dropped when the sectors are built;
		// trendPageData.sum is passed separately as the total.
		list.add(new CircleSector((int)trendPageData.Sober,getResources().getString(R.string.strId_sober), Charts.Color(R.color.cl_theme_blue_a0)));
		list.add(new CircleSector((int)trendPageData.Light,getResources().getString(R.string.strId_light_sleep),Color.parseColor("#9BCD9B")));
		list.add(new CircleSector((int)trendPageData.Deep,getResources().getString(R.string.strId_deep_sleep),Color.parseColor("#4B3D9F")));

		pieChar_sleep.setReports(list, trendPageData.sum,45);
		pieChar_sleep.setChartBgColor(R.color.cl_green_back);
		pieChar_sleep.invalidate();

		// sleep 折线图
		BKLineChar_sleep.mConstant.margin_bottom = 50f;
		BKLineChar_sleep.mConstant.margin_top = 50f;
		BKLineChar_sleep.setChartBgColor(R.color.cl_green_back);
		BKLineChar_sleep.setPointColor(R.color.cl_blue, R.color.cl_green_title);//点
		BKLineChar_sleep.setXAxis(2, 50, 0, 1);
		BKLineChar_sleep.setYAxis(0, trendPageData.maxSleep, 0, 4);
		BKLineChar_sleep.setReports(trendPageData.xData_sleep, trendPageData.YValue_sleep);//主数据
		BKLineChar_sleep.setChartStyle(curs);
		BKLineChar_sleep.setLineType(ChartType.BKLineType.Curvedline);//曲线
		BKLineChar_sleep.SetYK(0.1f,"0.0");//直接指定主数的放大系数
		BKLineChar_sleep.invalidate();

		// Day view uses the pie chart and other periods the line chart. The visibility set first
		// is overridden when the sleep arrow is at 90f, so a collapsed section stays collapsed
		// after a redraw.
		if(rg_chartType == 0){ //日
			BKLineChar_sleep.setVisibility(View.GONE);
			pieChar_sleep.setVisibility(View.VISIBLE);
			if(btn_sleep_tableR.getRotation() == 90f){
				pieChar_sleep.setVisibility(View.GONE);
			}else {
				pieChar_sleep.setVisibility(View.VISIBLE);
			}
		}else{//周、月、年
			pieChar_sleep.setVisibility(View.GONE);
			BKLineChar_sleep.setVisibility(View.VISIBLE);
			if(btn_sleep_tableR.getRotation() == 90f){
				BKLineChar_sleep.setVisibility(View.GONE);
			}else {
				BKLineChar_sleep.setVisibility(View.VISIBLE);
			}
		}


//		 heart
		FlagChart_heart.mConstant.margin_bottom = 50f;
		FlagChart_heart.mConstant.margin_top = 50f;
		FlagChart_heart.setChartBgColor(R.color.cl_green_back);
		FlagChart_heart.setPointColor(R.color.cl_blue, R.color.cl_green_title);//点
		FlagChart_heart.setXAxis(2, 50, 0, 1);
		FlagChart_heart.setYAxis(0, trendPageData.maxHeart, 0, 4);
		FlagChart_heart.setReports(trendPageData.xData_heart, trendPageData.YValue_heart);//主数据
		FlagChart_heart.setChartStyle(curs);
		FlagChart_heart.setLineType(ChartType.BKLineType.Curvedline);//曲线
		FlagChart_heart.invalidate();

		// booldpress
		FlagChart_booldpress.mConstant.margin_bottom = 50f;
		FlagChart_booldpress.mConstant.margin_top = 50f;
		FlagChart_booldpress.setChartBgColor(R.color.cl_green_back);
		FlagChart_booldpress.setPointColor(R.color.cl_blue, R.color.cl_green_title);//点
		FlagChart_booldpress.setXAxis(2, 50, 0, 1);
		FlagChart_booldpress.setYAxis(0, trendPageData.maxbloodpress, 0, 4);
		FlagChart_booldpress.setReports(trendPageData.xData_bloodpress, trendPageData.YValue_bloodpress);//主数据
		FlagChart_booldpress.setChartStyle(curs);
		FlagChart_booldpress.setLineType(ChartType.BKLineType.Curvedline);//曲线
		FlagChart_booldpress.invalidate();

	}


	/**
	 * Does nothing until Dev.IsSynInfo() is true, so until then both rows keep their current
	 * visibility. For a supported function the row is shown and the chart follows its arrow state;
	 * for an unsupported one, both the row and the chart are hidden.
	 */
	private void isDevBldPrs_Hrt() {

		if(Dev.IsSynInfo())
		{
			if(Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) //设备支持时显示该行
			{
				if(btn_heart_tableR.getRotation()==0f){
					btn_heart_tableR.setRotation(0f);
					FlagChart_heart.setVisibility(View.VISIBLE);
					rl_heart_table.setVisibility(View.VISIBLE);
				}else {
					btn_heart_tableR.setRotation(90f);
					FlagChart_heart.setVisibility(View.GONE);
				}
			}else{
				rl_heart_table.setVisibility(View.GONE);
				FlagChart_heart.setVisibility(View.GONE);
			}

			if(Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) //设备支持时显示该行
			{
				if(btn_booldpress_tableR.getRotation()==0f){
					btn_booldpress_tableR.setRotation(0f);
					rl_booldpress_table.setVisibility(View.VISIBLE);
					FlagChart_booldpress.setVisibility(View.VISIBLE);
				}else {
					btn_booldpress_tableR.setRotation(90f);
					FlagChart_booldpress.setVisibility(View.GONE);
				}
			}else{
				rl_booldpress_table.setVisibility(View.GONE);
				FlagChart_booldpress.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The redraw is posted with runOnUiThread, so the view changes happen on the main thread
	 * whatever thread Dev calls from. Both arguments are ignored, and any update redraws the whole
	 * page.
	 */
	Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
		@Override
		public void UpdateUi(int uiCmdIndex, String strKey) {
			//显示数据
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					update_View(tv_date.getText().toString(),true);
				}
			});
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_date:

				//设置回调 
        		mMainActivity.SubfragmentName = "TrendPageFrag";
        		mMainActivity.subfragmentResult = onFmtRslt;

				//跳转日历 Calendar
				Intent intent = new Intent(mMainActivity, CalendarView.class);
				intent.putExtra("date",tv_date.getText().toString());
				mMainActivity.startActivityForResult(intent,0);

				break;

			case R.id.btn_last:
				// Steps back one day with no lower limit, then fetches again.
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),-1));
				update_View(tv_date.getText().toString(),true);
				break;

			case R.id.btn_next:
				// Both dates pass through the same DatesUtils.getDate_1to01 conversion before the
				// string comparison. The page moves forward only while the shown date sorts before
				// today, so it never goes past today.
				if(DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate()))<0){
					tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),1));
					update_View(tv_date.getText().toString(),true);
				}
				break;
			case R.id.btn_step_tableR:
			case R.id.rl_step_table:
				// A collapsed section (90f) is expanded and its chart shown; any other rotation
				// collapses it and hides the chart.
				if(btn_step_tableR.getRotation()==90f){
					btn_step_tableR.setRotation(0f);
					BKLineChar_step.setVisibility(View.VISIBLE);
				}else {
					btn_step_tableR.setRotation(90f);
					BKLineChar_step.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_distance_tableR:
			case R.id.rl_distance_table:
				if(btn_distance_tableR.getRotation()==90f){
					btn_distance_tableR.setRotation(0f);
					BKLineChar_distance.setVisibility(View.VISIBLE);
				}else {
					btn_distance_tableR.setRotation(90f);
					BKLineChar_distance.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_energy_tableR:
			case R.id.rl_energy_table:
				if(btn_energy_tableR.getRotation()==90f){
					btn_energy_tableR.setRotation(0f);
					BKLineChar_energy.setVisibility(View.VISIBLE);
				}else {
					btn_energy_tableR.setRotation(90f);
					BKLineChar_energy.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_sleep_tableR:
			case R.id.rl_sleep_table:
				// The same toggle applies to whichever sleep chart belongs to the current period;
				// the other sleep chart is always hidden first.
				if(rg_chartType == 0){ //日
					BKLineChar_sleep.setVisibility(View.GONE);
					pieChar_sleep.setVisibility(View.VISIBLE);
					if(btn_sleep_tableR.getRotation()==90f){
						btn_sleep_tableR.setRotation(0f);
						pieChar_sleep.setVisibility(View.VISIBLE);
					}else {
						btn_sleep_tableR.setRotation(90f);
						pieChar_sleep.setVisibility(View.GONE);
					}
				}else{//周、月、年
					pieChar_sleep.setVisibility(View.GONE);
					BKLineChar_sleep.setVisibility(View.VISIBLE);
					if(btn_sleep_tableR.getRotation()==90f){
						btn_sleep_tableR.setRotation(0f);
						BKLineChar_sleep.setVisibility(View.VISIBLE);
					}else {
						btn_sleep_tableR.setRotation(90f);
						BKLineChar_sleep.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.btn_heart_tableR:
			case R.id.rl_heart_table:
				if(btn_heart_tableR.getRotation()==90f){
					btn_heart_tableR.setRotation(0f);
					FlagChart_heart.setVisibility(View.VISIBLE);
				}else {
					btn_heart_tableR.setRotation(90f);
					FlagChart_heart.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_booldpress_tableR:
			case R.id.rl_booldpress_table:
				if(btn_booldpress_tableR.getRotation()==90f){
					btn_booldpress_tableR.setRotation(0f);
					FlagChart_booldpress.setVisibility(View.VISIBLE);
				}else {
					btn_booldpress_tableR.setRotation(90f);
					FlagChart_booldpress.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_right:
//				分享
				TJDPermissionInfo stencilInfo = createPermissionStencilInfo();
				stencilInfo.setMessage(getResources().getString(R.string.storage_permision_for_share));
				stencilInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE
				);
				basePermissionService.setTjdPermissionInfo(stencilInfo);
				FragmentPermissionManager.requestPermission(basePermissionService, this,new PermissionCallback() {
					@Override
					public void onGetPermissionResult(boolean isOk) {
						if(isOk){
							try {
								// Shares the trend root together with the step, distance and
								// energy rows and their charts. Any exception is only printed.
								MobShare.showShare(getActivity(),rl_trend,rl_step_table,BKLineChar_step,rl_distance_table,BKLineChar_distance,rl_energy_table,BKLineChar_energy);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onDisagree() {

					}
				});


				break;
			case R.id.FlagChart_heart:

				// The tab switch happens before the lookup, so it still takes effect when the
				// heart item is not found. The health page registers its pages by tag (PG_*).
				mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
				// getIndex returns -1 when the heart page is not among the function items, and the
				// method then returns. Otherwise the index is stored as a decimal string under
				// HlMainFM_sub in AppIC.SData().
				int index = FunctionItemHelper.getInstance().getIndex(FunctionItemHelper.Page_HR);
				Log.e("chartjump","心率index:"+index);
				if(index == -1)return;
				AppIC.SData().setStringData("HlMainFM_sub",""+index);

				break;
			case R.id.FlagChart_booldpress:

				// Same flow as the heart chart: switch to the health tab first, then store the
				// blood pressure page index if it is found.
				mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
				int index1 = FunctionItemHelper.getInstance().getIndex(FunctionItemHelper.Page_BP);
				Log.e("chartjump","血压index:"+index1);
				if(index1 == -1)return;
				AppIC.SData().setStringData("HlMainFM_sub",""+index1);

				break;
		}
	}
}
