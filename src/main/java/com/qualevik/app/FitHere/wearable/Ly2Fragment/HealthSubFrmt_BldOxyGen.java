/*
 * Shows the wearable's blood-oxygen readings for one chosen day and starts a new measurement on
 * demand. The date label is the shared state: onResume, the previous/next buttons, the calendar
 * result, the "Ui_PageData_BldOxyGen" broadcast and a measurement result all reread it and rebuild
 * the headline value and history list through update_View. The start button hands a listener to
 * Health_BldoxyGen, whose callbacks drive a one-second Timer. Each tick goes through mHandlerUi,
 * which shows a count on the button and gives up after 20 ticks. A progress dialog stays up while
 * the watch measures. init_View registers the receiver, and onDestroy unregisters it and stops the
 * timer and any queued ticks.
 */
package com.qualevik.app.FitHere.wearable.Ly2Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Health_BldoxyGen;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.utils.L4DateUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseFragment;
import com.qualevik.app.FitHere.views.Vw_BldOxyGeneAdapter;
import com.qualevik.app.FitHere.views.Vw_Dialog_Progress;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.evdeno.comm.utils.CDownTimer;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 血氧
 */

public class HealthSubFrmt_BldOxyGen extends BaseFragment {
	private static final String TAG = HealthSubFrmt_BldOxyGen.class.getSimpleName();
	public MainActivity mMainActivity;
	private Animation animation_a;
	private TextView tv_date;
	private ImageView iv_circle_a;
	private TextView tv_circle_bldoxy;
	private Button btn_bldoxy_start;
	private ListView listView;
	/**
	 * The same LinkedList instance backs the adapter, so clearing or adding through madapter
	 * changes what the list view shows.
	 */
	private List<Vw_BldOxyGeneAdapter.ContentData> mdata = null;
	private Vw_BldOxyGeneAdapter madapter = null;
	private HealthPageFrag HlMainFM;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.health_sub_bldoxygen, null);
	    init_View(view);
		return view;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Order matters: unregistering stops broadcast-driven refreshes, cancelling stops new
		// ticks, and removing queued what=1 messages keeps a late tick from touching the views or
		// resources of a destroyed fragment.
		unconfigure_View();
		TestTimerBldOxy.cancel();
		mHandlerUi.removeMessages(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads whichever day the label shows, so the list is current after returning from
		// another screen.
		update_View(tv_date.getText().toString(),true);
	}
	
	public void init_View(View vw) {
		mMainActivity = (MainActivity) getActivity();
		HlMainFM=(HealthPageFrag) getParentFragment();
		
		MyclickOnCl onclk=new MyclickOnCl();
	
		tv_date=(TextView)vw.findViewById(R.id.tv_date);
		tv_date.setText(L4DateUtils.getDate());
		tv_date.setOnClickListener(onclk);
		
		vw.findViewById(R.id.btn_last).setOnClickListener(onclk);
		vw.findViewById(R.id.btn_next).setOnClickListener(onclk);
		
		iv_circle_a=(ImageView)vw.findViewById(R.id.iv_circle_a);
		
		tv_circle_bldoxy=(TextView)vw.findViewById(R.id.tv_circle_bldoxy);
		
		btn_bldoxy_start=(Button)vw.findViewById(R.id.btn_bldoxy_start);
		btn_bldoxy_start.setOnClickListener(onclk);
		
		//History
		listView = (ListView) vw.findViewById(R.id.lv_bldoxy_history);
		mdata = new LinkedList<Vw_BldOxyGeneAdapter.ContentData>();
		// The cast holds only because mdata was just created as a LinkedList; another List type
		// here would throw ClassCastException.
		madapter = new Vw_BldOxyGeneAdapter((LinkedList<Vw_BldOxyGeneAdapter.ContentData>) this.mdata, getActivity());
		listView.setAdapter(madapter);
				
		animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		iv_circle_a.startAnimation(animation_a);
	
		configure_view();
        Health_BldoxyGen.InitData();
	}

	public void configure_view() {
		initReceiver();
	}

	public void unconfigure_View() {
		unReceiver();
		}
	
	/**
	 * Does nothing when bUpID is false. It clears the list first, so with no connected MAC the
	 * list stays empty while the headline keeps its old text. Only entries whose mDate equals the
	 * label's normalized date are added.
	 */
	public void update_View(String cDate,boolean bUpID) {
		if(bUpID)
		{
		if(this.madapter!=null)
			{
			this.madapter.clear();			
			String BlueToothAddr = L4M.GetConnectedMAC();
			if (BlueToothAddr != null) 
			{
				Health_BldoxyGen.BldOxyGenPageData BldoxyGenPageData;
				BldoxyGenPageData = Health_BldoxyGen.GetBodOxyGenPageData(mMainActivity, BlueToothAddr,cDate);
				List<Health_BldoxyGen.BldOxyGenDiz> mBldOxyGenDiz= BldoxyGenPageData.mBldOxyGenDiz;
				tv_circle_bldoxy.setText(BldoxyGenPageData.BldOxyGen);
				if (mBldOxyGenDiz != null && mBldOxyGenDiz.size() > 0) 
				 {
					for (int i = 0; i < mBldOxyGenDiz.size(); i++) 
					{
						Health_BldoxyGen.BldOxyGenDiz _data =mBldOxyGenDiz.get(i);
						if(_data.mDate.equals(L4DateUtils.getDate_1to01(tv_date.getText().toString())) )
						{
						   this.madapter.add(new Vw_BldOxyGeneAdapter.ContentData(_data.mMsrTime, "", _data.mBldOxyGen));
					    }			
					}
				 }
			}
         }
        }
     }
	

	private class MyclickOnCl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		        case R.id.tv_date: 
		    		// Stores this fragment's name and result listener on MainActivity so the
		    		// calendar result for request code 0 can be passed back to onFmtRslt.
		    		mMainActivity.SubfragmentName = "HealthSubFrmt_BldOxyGen";
		         	mMainActivity.subfragmentResult =onFmtRslt;
		    		Intent intent=new Intent(mMainActivity,CalendarView.class);
		    		intent.putExtra("date", tv_date.getText().toString());
		    		mMainActivity.startActivityForResult(intent, 0);
		            break;
		
		        case R.id.btn_last:
		    		{
		    			// Steps the label back one day and reloads. There is no lower bound.
		    			String date =L4DateUtils.getDTStr_iToday(tv_date.getText().toString(), -1);
		    			tv_date.setText(date);
		    			update_View(tv_date.getText().toString(),true);
		    			break;
		    		}
		
		        case R.id.btn_next:
		    		{
		    			// Forward stepping stops at today. The check compares the two normalized
		    			// date strings, and when the label is today or later the click does
		    			// nothing.
		    			if ((L4DateUtils.getDate_1to01(tv_date.getText().toString())).compareTo(L4DateUtils.getDate_1to01(L4DateUtils.getDate())) >= 0)
		    				break;
		    			String date = L4DateUtils.getDTStr_iToday(tv_date.getText().toString(), 1);
		    			tv_date.setText(date);
		    			update_View(tv_date.getText().toString(),true);
		    			break;
		    		}
		        case R.id.btn_bldoxy_start:
		        	{
			        	// The measurement starts only when the BaseFragment connection check
			        	// passes.
			        	if(isConnected(true))
			        	{
			        		Get_BldOxyGen_Data();
			        	}
		    			break;
		        	}
		        default:
		            break;
			}
		}
	}

	MainActivity.OnFragmentResultListener onFmtRslt =new MainActivity.OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode,
				Intent intent) {
			switch (requestCode) {
			case 0:
				// Only a RESULT_OK return carries a new date. A cancelled calendar leaves the
				// label and list unchanged.
				if (resultCode == mMainActivity.RESULT_OK)
				{
					String date =intent.getStringExtra("Date");	
					tv_date.setText(date);
					update_View(tv_date.getText().toString(),true);
				}
				break;

			default:
				break;
			}
		}
	};
	
	private void Get_BldOxyGen_Data() {
		Health_BldoxyGen.Get_BldOxyGenMeasureResult(new Health_BldoxyGen.BldOxyGenListener() {
			@Override
			public void OnErr(String stat, String info) {
				// Of the "Start" errors, only "NotSuppport" shows a toast. For "Connect",
				// "ConnectLater" is silent and the other two codes map to toasts. Other stat
				// values are ignored.
				if (stat.equals("Start")) {
					if (info.equals("NotSuppport")) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_watch_hear)).show();
					}
					return;
				}
				if (stat.equals("Connect")) {
					switch (info) {
					case "ConnectLater":
						break;
					case "WrongConnection":
						Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
						break;
					case "AreSynchronized":
						Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
						break;
					}
					return;
				}
			}

			@Override
			public void OnOpen(String stat) {
				if (stat.equals("OpenStart")) 
				{
					// A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces
					// it. The first tick comes after 10 ms and later ticks come every 1000 ms.
					TestTimerBldOxy.cancel();
					TestTimerBldOxy = new Timer(); 
					TestTimerBldOxy.schedule(new MyTimerTask(), 10, 1000);
				} 
				else if (stat.equals("OpenOK")) 
				{
					// The watch has begun measuring, so the countdown stops and the button label
					// is restored. The progress dialog runs for 50000, and if it finishes first,
					// OnEnd force-closes the measurement.
					TestTimerBldOxy.cancel();
					timeCount = 0;
					btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey));
					Vw_Dialog_Progress.Start(getActivity(),
							getResources().getString(R.string.strid_meas),
							50000, new CDownTimer.OnFinishListener(){
						
						        @Override
						        public void OnEnd() {
							      Health_BldoxyGen.ForceClose_BldOxyGenMeasure();
						        }
					      });
				}

			}

			@Override
			public void OnClose(String stat) 
			{
				// Both "Close" and "End" do the same thing: stop the countdown and restore the
				// button label.
				if (stat.equals("Close")) 
				{
					TestTimerBldOxy.cancel();
					timeCount = 0;
					btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey));
				} 
				else if (stat.equals("End")) 
				{
					TestTimerBldOxy.cancel();
					timeCount = 0;
					btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey));
				}
			}

			@Override
			public void OnData(String stat, String info) 
			{
				if (stat.equals("ResultData"))
				{
					// The list is refreshed right after asking the device for data, and the
					// broadcast receiver refreshes it again when page data arrives.
					L4Command.GetBldOxyGen();
					update_View(tv_date.getText().toString(),true);
					Vw_Dialog_Progress.Stop(getActivity(), null);
					timeCount = 0;
				}
				else if(stat.equals("Fail")) 
				{
					Vw_Dialog_Progress.Stop(getActivity(), null);
					timeCount = 0;
				}

			}
		});
		
	}
	
	
	private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) 
		{
			try 
			{
				// A null action would throw here. The generic catch absorbs that, just as it
				// absorbs any failure inside update_View.
				if (intent.getAction().equals("Ui_PageData_BldOxyGen")) 
				{
					update_View(tv_date.getText().toString(),true);
				}
			} 
			catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	
	private void initReceiver() 
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("Ui_PageData_BldOxyGen");
		// The receiver is registered on the activity context, so it must be removed through the
		// same activity in unReceiver.
		mMainActivity.registerReceiver(DataReceiver, filter);
	}

	private void unReceiver()
	{
		try 
		{
			// Exceptions are swallowed, so unregistering twice or without a prior registration
			// does not crash onDestroy.
			mMainActivity.unregisterReceiver(DataReceiver);
		} 
		catch (Exception e) 
		{

		}
	}
	
	
	/**
	 * Every stop path (OpenOK, Close/End, the 20-tick limit, onDestroy) cancels this timer, and
	 * all but onDestroy reset timeCount to 0, so the next measurement counts from 1.
	 */
	Timer TestTimerBldOxy = new Timer();
	int timeCount = 0 ;
	public class MyTimerTask extends TimerTask 
	{
		public void run() 
		{
			// Runs on the Timer's background thread, so it only bumps the counter and posts a
			// message. View work happens in mHandlerUi on the thread that built the fragment.
			timeCount++;
			Message msg = new Message();
			msg.what = 1;
			mHandlerUi.sendMessage(msg);
		}
	};

	private Handler mHandlerUi = new Handler() 
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btn_bldoxy_start.setText(""+timeCount);
				// With ticks at about 10 ms, 1010 ms and so on, timeCount reaches 21 about 20
				// seconds after "OpenStart" if "OpenOK" never arrives. The measurement is then
				// force-ended and a toast is shown.
				if (timeCount > 20)	
				{
					Health_BldoxyGen.ForceEnd_BldOxyGenMeasure();
					TestTimerBldOxy.cancel();
					timeCount = 0;
					btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey));
					Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
				}
			// Case 1 has no break and falls through here, which only breaks.
			default:
				break;
			}
		}
	};
	
}
