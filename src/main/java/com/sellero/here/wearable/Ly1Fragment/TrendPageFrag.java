/*
 * Shows a health trend page for one date and a day, week, month or year period, drawing step,
 * distance, energy, sleep, heart-rate and blood-pressure charts from data fetched for the
 * connected device. init_View binds the views and listeners, then registers a device UI callback.
 * Every refresh path (onResume, the period radio group, the previous and next buttons, the
 * calendar result and the device callback) calls update_View with the date text held in tv_date.
 * Each section can be collapsed, and that state lives only in its arrow button's rotation (90
 * collapsed, 0 expanded), which update_View and isDevBldPrs_Hrt read back. The callback is enabled
 * in init_View and disabled in onDestroy.
 */
package com.sellero.here.wearable.Ly1Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellero.here.utils.MobShare;
import com.sellero.here.wearable.Ly2Fragment.FunctionItemHelper;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.calendar.CalendarView;
import com.sellero.views.fix.CircleSector;
import com.sellero.views.fix.Vw_PieChart;
import com.selvalio.smart.AppIC;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_Trend;
import com.selvalio.smart.utils.DatesUtils;
import com.lh.maschart.ChartType;
import com.lh.maschart.Charts;
import com.lh.maschart.draw.Vw_BKLineChar;
import com.lh.maschart.draw.Vw_FlagChar;
import com.lib.tjd.log.core.TJDLog;

import java.util.ArrayList;

public class TrendPageFrag extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "TrendPageFrag";

	/**
	 * Section header rows; a click on a row toggles the same section as its arrow button.
	 */
	RelativeLayout rl_trend;
	RelativeLayout rl_step_table;
	RelativeLayout rl_distance_table;
	RelativeLayout rl_energy_table;
	RelativeLayout rl_sleep_table;
	RelativeLayout rl_heart_table;
	RelativeLayout rl_booldpress_table;

	ImageButton btn_right;

	/**
	 * Arrow buttons whose rotation is the only record of whether each section's chart is
	 * collapsed.
	 */
	ImageButton btn_step_tableR;
	ImageButton btn_distance_tableR;
	ImageButton btn_energy_tableR;
	ImageButton btn_sleep_tableR;
	ImageButton btn_heart_tableR;
	ImageButton btn_booldpress_tableR;

	private RadioGroup rg;

	/**
	 * Selected period: 0 day, 1 week, 2 month, 3 year; passed to GetTrendData and mapped to a
	 * chart axis type in update_View.
	 */
	private int rg_chartType = 0;

	

	public MainActivity mMainActivity;
	/**
	 * Assigned in init_View by casting the parent fragment, so the parent must be a HealthPageFrag
	 * or absent.
	 */
	private HealthPageFrag HlMainFM;
	 
	private Vw_BKLineChar BKLineChar_step, BKLineChar_distance,
			BKLineChar_energy, BKLineChar_sleep;
	private Vw_PieChart pieChar_sleep;
	private Vw_FlagChar FlagChart_heart, FlagChart_booldpress;

    @Override  
    public View onCreateView(LayoutInflater inflater,  
            ViewGroup container, Bundle savedInstanceState) {  
    	View view = inflater.inflate(R.layout.fragment_trend_page,  
                container, false);  
        
    	// Views are bound here, before onResume, which reads tv_date.
    	init_View(view);
        return view;  
    } 
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Disables the device callback so later device updates no longer reach update_View.
		unconfigure_View();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records on MainActivity which page is showing.
		MainActivity.curFragmentTag = getString(R.string.strid_trend_fg);
		// Redraws for the displayed date, so returning from the calendar or another tab shows
		// current data.
		update_View(tv_date.getText().toString(), true);
	}

    
	public void init_View(View view) {
		// Requires the host activity to be a MainActivity; the cast throws otherwise.
		mMainActivity = (MainActivity) getActivity();
		HlMainFM = (HealthPageFrag) this.getParentFragment();
		
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		// The page starts on today's date.
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);
		view.findViewById(R.id.btn_last).setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);

		rg = (RadioGroup) view.findViewById(R.id.rg);
		// Each period choice stores its code and redraws for the same date; unknown ids are
		// ignored.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_day:
					rg_chartType = 0;
					update_View(tv_date.getText().toString(), true);
					break;
				case R.id.rbtn_week:
					rg_chartType = 1;
					update_View(tv_date.getText().toString(), true);
					break;
				case R.id.rbtn_month:
					rg_chartType = 2;
					update_View(tv_date.getText().toString(), true);
					break;
				case R.id.rbtn_year:
					rg_chartType = 3;
					update_View(tv_date.getText().toString(), true);
					break;
				default:
					break;
				}
			}
		});

		BKLineChar_step = (Vw_BKLineChar) view
				.findViewById(R.id.BKLineChar_step);
		BKLineChar_distance = (Vw_BKLineChar) view
				.findViewById(R.id.BKLineChar_distance);
		BKLineChar_energy = (Vw_BKLineChar) view
				.findViewById(R.id.BKLineChar_energy);
		pieChar_sleep = (Vw_PieChart) view.findViewById(R.id.pieChar_sleep);
		BKLineChar_sleep = (Vw_BKLineChar) view
				.findViewById(R.id.BKLineChar_sleep);

		FlagChart_heart = (Vw_FlagChar) view.findViewById(R.id.FlagChart_heart);
		FlagChart_booldpress = (Vw_FlagChar) view.findViewById(R.id.FlagChart_booldpress);
		
		// Tapping a heart or blood-pressure chart jumps to the health tab (see onClick).
		FlagChart_heart.setOnClickListener(this);
		FlagChart_booldpress.setOnClickListener(this);
		
		btn_right = (ImageButton) view.findViewById(R.id.btn_right);
		btn_step_tableR = (ImageButton) view.findViewById(R.id.btn_step_tableR);
		btn_distance_tableR = (ImageButton) view
				.findViewById(R.id.btn_distance_tableR);
		btn_energy_tableR = (ImageButton) view
				.findViewById(R.id.btn_energy_tableR);
		btn_sleep_tableR = (ImageButton) view
				.findViewById(R.id.btn_sleep_tableR);
		btn_heart_tableR = (ImageButton) view
				.findViewById(R.id.btn_heart_tableR);
		btn_booldpress_tableR = (ImageButton) view
				.findViewById(R.id.btn_booldpress_tableR);
		
		// Arrow buttons and header rows share one toggle case per section in onClick.
		btn_step_tableR.setOnClickListener(this);
		btn_distance_tableR.setOnClickListener(this);
		btn_energy_tableR.setOnClickListener(this);
		btn_sleep_tableR.setOnClickListener(this);
		btn_heart_tableR.setOnClickListener(this);
		btn_booldpress_tableR.setOnClickListener(this);
		
		btn_right.setOnClickListener(this);

		rl_step_table = (RelativeLayout) view
				.findViewById(R.id.rl_step_table);
		rl_distance_table = (RelativeLayout) view
				.findViewById(R.id.rl_distance_table);
		rl_energy_table = (RelativeLayout) view
				.findViewById(R.id.rl_energy_table);
		rl_sleep_table = (RelativeLayout) view
				.findViewById(R.id.rl_sleep_table);
		rl_heart_table = (RelativeLayout) view
				.findViewById(R.id.rl_heart_table);
		rl_booldpress_table = (RelativeLayout) view
				.findViewById(R.id.rl_booldpress_table);
		
		rl_step_table.setOnClickListener(this);
		rl_distance_table.setOnClickListener(this);
		rl_energy_table.setOnClickListener(this);
		rl_sleep_table.setOnClickListener(this);
		rl_heart_table.setOnClickListener(this);
		rl_booldpress_table.setOnClickListener(this);
		
		rl_trend = (RelativeLayout) view.findViewById(R.id.rl_trend);

		
		step_tt_unit = (TextView) view.findViewById(R.id.step_tt_unit);
		mileage_tt_unit = (TextView) view.findViewById(R.id.mileage_tt_unit);
		calopie_tt_unit = (TextView) view.findViewById(R.id.calopie_tt_unit);
		sleep_tt_unit = (TextView) view.findViewById(R.id.sleep_tt_unit);
		// Registered last because the callback calls update_View, which needs every field above to
		// be bound.
		configure_view();

	}

	/**
	 * Date string that drives every data lookup; it is also sent to the calendar and compared with
	 * today before moving forward.
	 */
	TextView tv_date;
	TextView step_tt_unit;
	TextView mileage_tt_unit;
	TextView calopie_tt_unit;
	TextView sleep_tt_unit;

	public void configure_view() {
		// Registers the callback under the "Ui_PageData_Today" key, then enables it with flag 1;
		// unconfigure_View passes 0 to disable it.
		Dev.SetUpdateUiListener("Ui_PageData_Today", myUpDateUiCb);
		Dev.EnUpdateUiListener(myUpDateUiCb, 1);
	}

	public void unconfigure_View() {

		Dev.EnUpdateUiListener(myUpDateUiCb, 0);
	}

	/**
	 * Receives the calendar result; request code 0 matches startActivityForResult in onClick. -1
	 * is Activity.RESULT_OK: the chosen "Date" extra replaces the shown date and the charts
	 * redraw. 0 is RESULT_CANCELED and leaves the date as it was.
	 */
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {

		@Override
		public void OnFragmentResult(int reqCode, int resultCode, Intent data) {
			if (reqCode == 0) {
				switch (resultCode) {
				case -1:
					String date = data.getStringExtra("Date");
					tv_date.setText(date);
					update_View(tv_date.getText().toString(), true);
					break;
				case 0:
					break;
				}

			}
		}
	};

	/**
	 * With updata true, refreshes heart and blood-pressure section visibility, then loads trend
	 * data for the connected MAC. With updata false or no connected device, td stays null and the
	 * charts are left untouched.
	 */
	public void update_View(String datestr, boolean updata) {
		Watch_Trend.Health_TrendPageData td = null;
		if (updata) {
			
			
			isDevBldPrs_Hrt();
			
			String mac = L4M.GetConnectedMAC();
			if (mac != null) {
				// The returned data is used at once for the step, energy and distance unit labels.
				td = Watch_Trend.GetTrendData(mac, datestr, rg_chartType);// 获取趋势界面的各种数据
				step_tt_unit.setText(td.stepUnit);
				calopie_tt_unit.setText(td.calopieUnit);
				mileage_tt_unit.setText(td.mileageUnit);

			}
		}
		// 没有数据（未连接设备）时不刷新图表
		if (td == null)
			return;
		int timeType = 0;

		// Maps the period code to an axis type; any other code keeps timeType at 0.
		if (rg_chartType == 0)
			timeType = ChartType.AxisType.VALUE;
		else if (rg_chartType == 1)
			timeType = ChartType.AxisType.WEEK;
		else if (rg_chartType == 2)
			timeType = ChartType.AxisType.MONTH;
		else if (rg_chartType == 3)
			timeType = ChartType.AxisType.YEAR;
		
		// All line charts get the same margins, colors and x-axis setup, and a y-axis from 0 up to
		// that dataset's maximum.
		BKLineChar_step.mConstant.margin_bottom = 50;
		BKLineChar_step.mConstant.margin_top = 50;
		BKLineChar_step.setChartBgColor(R.color.cl_green_back);
		BKLineChar_step.setPointColor(R.color.cl_blue, R.color.cl_green_title);
		BKLineChar_step.setXAxis(2, 50, 0, 1);
		BKLineChar_step.setYAxis(0, td.maxSetp, 0, 4);
		// Step, distance and energy all use the step x labels, so their points line up.
		BKLineChar_step.setReports(td.xData_step, td.YValue_step);
		BKLineChar_step.setChartStyle(timeType);
		BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);
		// Flag 1 switches the step y labels to a 0.1 scale shown with one decimal; distance does
		// this for flags 1 or 2, while energy and sleep always do.
		if(td.YValue_step_unit_flg == 1){
			BKLineChar_step.SetYK(0.1f, "0.0");
		}
		BKLineChar_step.invalidate();

		BKLineChar_distance.mConstant.margin_bottom = 50;
		BKLineChar_distance.mConstant.margin_top = 50;
		BKLineChar_distance.setChartBgColor(R.color.cl_green_back);
		BKLineChar_distance.setPointColor(R.color.cl_blue,R.color.cl_green_title);
		BKLineChar_distance.setXAxis(2, 50, 0, 1);
		BKLineChar_distance.setYAxis(0, td.maxDistance, 0, 4);
		BKLineChar_distance.setReports(td.xData_step, td.YValue_Distance);
		BKLineChar_distance.setChartStyle(timeType);
		BKLineChar_distance.setLineType(ChartType.BKLineType.Curvedline);
		if(td.YValue_Distance_unit_flg == 1 || td.YValue_Distance_unit_flg == 2 ){
			BKLineChar_distance.SetYK(0.1f, "0.0");
		}
		BKLineChar_distance.invalidate();

		BKLineChar_energy.mConstant.margin_bottom = 50;
		BKLineChar_energy.mConstant.margin_top = 50;
		BKLineChar_energy.setChartBgColor(R.color.cl_green_back);
		BKLineChar_energy.setPointColor(R.color.cl_blue,R.color.cl_green_title);
		BKLineChar_energy.setXAxis(2, 50, 0, 1);
		BKLineChar_energy.setYAxis(0, td.maxenergy, 0, 4);
		BKLineChar_energy.setReports(td.xData_step, td.YValue_energy);
		BKLineChar_energy.setChartStyle(timeType);
		BKLineChar_energy.setLineType(ChartType.BKLineType.Curvedline);
		BKLineChar_energy.SetYK(0.1f, "0.0");
		BKLineChar_energy.invalidate();

		// One pie sector each for awake, light and deep sleep, with minutes truncated to int;
		// td.sum is the total the sectors are measured against.
		ArrayList<CircleSector> CircleSectors = new ArrayList<CircleSector>();
		CircleSectors.clear();
		CircleSectors.add(new CircleSector((int) td.Sober, getResources()
				.getString(R.string.strId_sober), Charts.Color(
				R.color.cl_theme_blue_a0))); // 清醒
		CircleSectors.add(new CircleSector((int) td.Light, getResources()
				.getString(R.string.strId_light_sleep), Color
				.parseColor("#9BCD9B"))); // 浅睡
		CircleSectors.add(new CircleSector((int) td.Deep, getResources()
				.getString(R.string.strId_deep_sleep), Color
				.parseColor("#4B3D9F"))); // 深睡
		pieChar_sleep.setReports(CircleSectors, td.sum, 45);// 第二个参数为总数据
		pieChar_sleep.setChartBgColor(R.color.cl_green_back);
		pieChar_sleep.invalidate();

			// The sleep line chart is filled in every period, even when the day view shows only
			// the pie.
			BKLineChar_sleep.mConstant.margin_bottom = 50;
			BKLineChar_sleep.mConstant.margin_top = 50;
			BKLineChar_sleep.setChartBgColor(R.color.cl_green_back);
			BKLineChar_sleep.setPointColor(R.color.cl_blue,R.color.cl_green_title);
			BKLineChar_sleep.setXAxis(2, 50, 0, 1);
			BKLineChar_sleep.setYAxis(0, td.maxSleep, 0, 4);
			BKLineChar_sleep.setReports(td.xData_sleep, td.YValue_sleep);
			BKLineChar_sleep.setChartStyle(timeType);
			BKLineChar_sleep.setLineType(ChartType.BKLineType.Curvedline);
			BKLineChar_sleep.SetYK(0.1f, "0.0");
			BKLineChar_sleep.invalidate();


		// The day period shows the pie and other periods show the line chart; a collapsed arrow
		// (rotation 90) hides whichever one is active, so the collapsed state survives a change of
		// period.
		if (rg_chartType == 0) { // 按天显示饼图
			BKLineChar_sleep.setVisibility(View.GONE);
			pieChar_sleep.setVisibility(View.VISIBLE);
			if (btn_sleep_tableR.getRotation() == 90) {
				
					pieChar_sleep.setVisibility(View.GONE);
				
			} else {
				
					pieChar_sleep.setVisibility(View.VISIBLE);
				
			}
		} else {
			pieChar_sleep.setVisibility(View.GONE);
			BKLineChar_sleep.setVisibility(View.VISIBLE);
			if (btn_sleep_tableR.getRotation() == 90) {
				
					BKLineChar_sleep.setVisibility(View.GONE);
				
			} else {
			
					BKLineChar_sleep.setVisibility(View.VISIBLE);
				
			}
		}
		
		// Heart and blood-pressure flag charts are set up like the line charts but on their own x
		// data and without the 0.1 y scaling.
		FlagChart_heart.mConstant.margin_bottom = 50;
		FlagChart_heart.mConstant.margin_top = 50;
		FlagChart_heart.setChartBgColor(R.color.cl_green_back);
		FlagChart_heart.setPointColor(R.color.cl_blue,R.color.cl_green_title);
		FlagChart_heart.setXAxis(2, 50, 0, 1);
		FlagChart_heart.setYAxis(0, td.maxHeart, 0, 4);
		FlagChart_heart.setReports(td.xData_heart, td.YValue_heart);
		FlagChart_heart.setChartStyle(timeType);
		FlagChart_heart.setLineType(ChartType.BKLineType.Curvedline);
		FlagChart_heart.invalidate();

		FlagChart_booldpress.mConstant.margin_bottom = 50;
		FlagChart_booldpress.mConstant.margin_top = 50;
		FlagChart_booldpress.setChartBgColor(R.color.cl_green_back);
		FlagChart_booldpress.setPointColor(R.color.cl_blue,R.color.cl_green_title);
		FlagChart_booldpress.setXAxis(2, 50, 0, 1);
		FlagChart_booldpress.setYAxis(0, td.maxbloodpress, 0, 4);
		FlagChart_booldpress.setReports(td.xData_bloodpress, td.YValue_bloodpress);
		FlagChart_booldpress.setChartStyle(timeType);
		FlagChart_booldpress.setLineType(ChartType.BKLineType.Curvedline);
		FlagChart_booldpress.invalidate();
	}

	/**
	 * Device updates may arrive off the main thread, so the redraw is posted with runOnUiThread
	 * because views may only be changed on the UI thread.
	 */
	Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
		@Override
		public void UpdateUi(int dev, final String msg) {

			TrendPageFrag.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					update_View(tv_date.getText().toString(), true);
				}
			});

		}
	};

	
	/**
	 * Runs only once Dev.IsSynInfo reports device info. For heart rate and for blood pressure: if
	 * the device supports it, the chart follows the arrow's collapsed state; if not, the header
	 * row and the chart are hidden. Before sync, visibility is left as it is.
	 */
	private void isDevBldPrs_Hrt(){
		/**********折叠***********/
		if(Dev.IsSynInfo()){
			if(Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)){
				if(btn_heart_tableR.getRotation()==0){
					btn_heart_tableR.setRotation(0);
					FlagChart_heart.setVisibility(View.VISIBLE);
					rl_heart_table.setVisibility(View.VISIBLE);
				} else {
					btn_heart_tableR.setRotation(90);
					FlagChart_heart.setVisibility(View.GONE);
				}
		 	}else{
		 		rl_heart_table.setVisibility(View.GONE);
		 		FlagChart_heart.setVisibility(View.GONE);
		 	}
		 	if(Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)){
 			if (btn_booldpress_tableR.getRotation() == 0) {
 				btn_booldpress_tableR.setRotation(0);
					rl_booldpress_table.setVisibility(View.VISIBLE);
					FlagChart_booldpress.setVisibility(View.VISIBLE);
				} else {
					btn_booldpress_tableR.setRotation(90);
					FlagChart_booldpress.setVisibility(View.GONE);
				}
		 	}else{
		 		rl_booldpress_table.setVisibility(View.GONE);
		 		FlagChart_booldpress.setVisibility(View.GONE);
		 	}
		}
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.tv_date:
			// The name and result listener are stored on MainActivity before launch so it can
			// route the calendar result to onFmtRslt.
			mMainActivity.SubfragmentName = "TrendPageFrag";
			mMainActivity.subfragmentResult = onFmtRslt;
			Intent intent = new Intent(mMainActivity, CalendarView.class);
			intent.putExtra("date", tv_date.getText().toString());
			mMainActivity.startActivityForResult(intent, 0);
			break;
		case R.id.btn_last:
			// Moves back one day with no lower limit and redraws.
			String s1 = tv_date.getText().toString();
			tv_date.setText(DatesUtils.getDTStr_iToday(s1, -1));
			update_View(tv_date.getText().toString(), true);
			break;
		case R.id.btn_next:
			// Both dates are normalized with getDate_1to01 and compared as strings, which relies
			// on the normalized form sorting in date order. The date moves forward only while it
			// is before today; on today compareTo returns 0 and nothing changes.
			String str = DatesUtils.getDate_1to01(tv_date.getText().toString());
			String date_01 = DatesUtils.getDate_1to01(DatesUtils.getDate());
			if (str.compareTo(date_01) < 0) {
				String s = tv_date.getText().toString();
				tv_date.setText(DatesUtils.getDTStr_iToday(s, 1));
				update_View(tv_date.getText().toString(), true);
			}
			break;
		case R.id.btn_right:
			// Shares the trend root along with the step, distance and energy headers and charts.
			MobShare.showShare(getActivity(), rl_trend,rl_step_table,BKLineChar_step,rl_distance_table,BKLineChar_distance,rl_energy_table,BKLineChar_energy);
			break;
		// Toggle pattern used by each section: rotation 90 expands (arrow to 0, chart visible),
		// any other rotation collapses (arrow to 90, chart gone).
		case R.id.btn_booldpress_tableR:
		case R.id.rl_booldpress_table:
			if(btn_booldpress_tableR.getRotation()==90){				
				btn_booldpress_tableR.setRotation(0);
				FlagChart_booldpress.setVisibility(View.VISIBLE);
    		
			}else{
				btn_booldpress_tableR.setRotation(90);
				FlagChart_booldpress.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_distance_tableR:
		case R.id.rl_distance_table:
			if(btn_distance_tableR.getRotation()==90){				
				btn_distance_tableR.setRotation(0);
				BKLineChar_distance.setVisibility(View.VISIBLE);
    		
			}else{
				btn_distance_tableR.setRotation(90);
				BKLineChar_distance.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_energy_tableR:
		case R.id.rl_energy_table:
			if(btn_energy_tableR.getRotation()==90){				
				btn_energy_tableR.setRotation(0);
				BKLineChar_energy.setVisibility(View.VISIBLE);
    		
			}else{
				btn_energy_tableR.setRotation(90);
				BKLineChar_energy.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_heart_tableR:
		case R.id.rl_heart_table:
			if(btn_heart_tableR.getRotation()==90){				
				btn_heart_tableR.setRotation(0);
				FlagChart_heart.setVisibility(View.VISIBLE);
    		
			}else{
				btn_heart_tableR.setRotation(90);
				FlagChart_heart.setVisibility(View.GONE);
			}
			break;
		
		case R.id.btn_sleep_tableR:
		case R.id.rl_sleep_table:
			// The sleep toggle first picks pie or line by period, as update_View does, then flips
			// collapse on that chart only.
			if(rg_chartType == 0) {
				BKLineChar_sleep.setVisibility(View.GONE);
				pieChar_sleep.setVisibility(View.VISIBLE);
				if(btn_sleep_tableR.getRotation()==90){		
					btn_sleep_tableR.setRotation(0);
					pieChar_sleep.setVisibility(View.VISIBLE);
				}else{
					btn_sleep_tableR.setRotation(90);
					pieChar_sleep.setVisibility(View.GONE);
				}
			}else {
				pieChar_sleep.setVisibility(View.GONE);
				BKLineChar_sleep.setVisibility(View.VISIBLE);
				if(btn_sleep_tableR.getRotation()==90){		
					btn_sleep_tableR.setRotation(0);
					BKLineChar_sleep.setVisibility(View.VISIBLE);
				}else{
					btn_sleep_tableR.setRotation(90);
					BKLineChar_sleep.setVisibility(View.GONE);
				}
			}
				
			
		
			break;
		case R.id.rl_step_table:
		case R.id.btn_step_tableR:
			if(btn_step_tableR.getRotation()==90){				
				btn_step_tableR.setRotation(0);
				BKLineChar_step.setVisibility(View.VISIBLE);
			}else{
				btn_step_tableR.setRotation(90);
				BKLineChar_step.setVisibility(View.GONE);
			}
			break;
		// Switches to the health tab, then looks up the heart-rate item index; -1 returns without
		// saving, otherwise the index is saved as a string under "HlMainFM_sub".
		case R.id.FlagChart_heart:
			mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
			int index = FunctionItemHelper.getInstance().getIndex(getResources().getString(R.string.strId_heartrate));
			
			TJDLog.log("心率index:" + index);
			if(index == -1) return;
			AppIC.SData().setStringData("HlMainFM_sub", index+"");
			break;
		case R.id.FlagChart_booldpress:
			// Same flow as the heart chart, using the blood-pressure item.
			mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
			int index1 = FunctionItemHelper.getInstance().getIndex(getResources().getString(R.string.strId_bp));
			TJDLog.log("血压index:" + index1);
			if(index1 == -1) return;
			AppIC.SData().setStringData("HlMainFM_sub", index1+"");
			break;
		}
	}
}
