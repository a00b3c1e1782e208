/*
 * Shows one day's temperature readings for the connected wearable. The tv_date label holds the
 * chosen day. update_View loads that day's page data from the device library, fills the head and
 * wrist readings and the unit labels, and refills a list adapter with the day's non-empty records.
 * The day changes through the previous and next buttons, through a calendar screen whose result
 * comes back via MainActivity, or through a broadcast asking for a refresh, and each path ends by
 * calling update_View with tv_date's current text. The receiver is registered when the view is
 * built and unregistered in onDestroy, and a timer task posts second ticks to a main-thread
 * handler that relabels the start button.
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

import androidx.fragment.app.Fragment;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Health_Tempt;
import com.selvalio.smart.contrs.Health_HeartBldPrs;
import com.selvalio.smart.utils.L4DateUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.Vw_TemptAdapter;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.CalendarView;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**healtch subpage tempt
 */
public class HealthSubFrmt_Tempt extends Fragment {
    private static final String TAG = "HealthSubFrmt_Tempt";
    public MainActivity mMainActivity;
    private HealthPageFrag HlMainFM;

    private TextView tv_tempt_notify, tv_date, tv_unit;
    private TextView tv_temptHead, tv_temptWrist;
    private Button btn_tempt_start;
    private Animation animation_a;
    private ImageView iv_circle_a;
    private ListView listView;

    /**
     * Backing list for madapter, filled only through madapter.add in update_View.
     */
    private List<Vw_TemptAdapter.ContentData> mdata = null;
    private Vw_TemptAdapter madapter = null;

    /**
     * Written by MyTimerTask on the timer thread and read by mHandlerUi on the main thread; reset
     * to 0 once it passes 20.
     */
    int countSec = 0;
    /**
     * After cancel() a java.util.Timer accepts no further tasks; this one is cancelled when the
     * count passes 20 and in onDestroy.
     */
    Timer TestTimer = new Timer();
    /**
     * Created on the main thread, so messages posted from MyTimerTask are handled there and may
     * touch views.
     */
    private Handler mHandlerUi = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    btn_tempt_start.setText(countSec + "");
                    // Example: the 21st tick makes countSec 21, so the measurement is force-ended,
                    // the timer cancelled, the count reset, and the button label restored with a
                    // toast.
                    if (countSec > 20) {
                        Health_HeartBldPrs.ForceEnd_HeartrateMeasure();//force end
                        TestTimer.cancel();
                        countSec = 0;
                        btn_tempt_start.setText(getResources().getString(R.string.strId_start_survey));
                        Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                    }
                    break;
            }
        }
    };

    /**
     * Installed in MainActivity just before the calendar opens; request code 0 matches the code
     * passed to startActivityForResult, and only an OK result changes the date.
     */
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 0) {
                if (resultCode == mMainActivity.RESULT_OK) {
                    String sentTxt = data.getStringExtra("Date");
                    tv_date.setText(sentTxt);
                    // Reads the date back from tv_date, the same source every other refresh path
                    // uses.
                    update_View(tv_date.getText().toString(), true);
                }
            }
        }
    };

    /**
     * Refreshes the shown day when the action registered in configure_view arrives; any exception
     * during the refresh is printed and does not leave onReceive.
     */
    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("Ui_PageData_Tempt")) {
                    update_View(tv_date.getText().toString(), true);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.health_sub_tempt, null);
        // init_View sets up tv_date and madapter, which onResume and update_View rely on;
        // onCreateView runs before onResume.
        init_View(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with configure_view, so the receiver stays registered for the fragment's whole
        // life, not only while it is visible.
        unconfigure_View();
        TestTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the screen, for whatever day tv_date shows.
        update_View(tv_date.getText().toString(), true);
    }

    public void init_View(View rootView) {
        mMainActivity = (MainActivity) getActivity();
        HlMainFM = (HealthPageFrag) getParentFragment();

        MyclickOnCl myclickOnCl = new MyclickOnCl();

        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        // Starts on today's date; every later load reads this label, so it is the page's only date
        // state.
        tv_date.setText(L4DateUtils.getDate());

        tv_date.setOnClickListener(myclickOnCl);
        tv_unit = (TextView) rootView.findViewById(R.id.tv_unit);
        tv_tempt_notify = (TextView) rootView.findViewById(R.id.tv_tempt_notify);

        rootView.findViewById(R.id.btn_last).setOnClickListener(myclickOnCl);
        rootView.findViewById(R.id.btn_next).setOnClickListener(myclickOnCl);

        iv_circle_a = (ImageView) rootView.findViewById(R.id.iv_circle_a);
        tv_temptHead = (TextView)rootView.findViewById(R.id.tv_temptHead);
        tv_temptWrist = (TextView)rootView.findViewById(R.id.tv_temptWrist);
        btn_tempt_start = (Button)rootView.findViewById(R.id.btn_tempt_start);
        btn_tempt_start.setOnClickListener(myclickOnCl);

        // Uses the activity as context, so mMainActivity must already be assigned.
        animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        //stting the animation
        iv_circle_a.startAnimation(animation_a);

        listView = (ListView) rootView.findViewById(R.id.list_temp);
        mdata = new LinkedList<Vw_TemptAdapter.ContentData>();


        // mdata is created as a LinkedList just above, so this cast succeeds.
        madapter  = new Vw_TemptAdapter((LinkedList<Vw_TemptAdapter.ContentData>) mdata, mMainActivity);
        listView.setAdapter(madapter);
        // Registered only after madapter exists, because a broadcast calls update_View, which
        // clears the adapter at once.
        configure_view();
    }

    public void configure_view() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("Ui_PageData_Tempt");
        mMainActivity.registerReceiver(DataReceiver, iFilter);
    }

    public void unconfigure_View() {
        // Exceptions are swallowed, so unregistering a receiver that is not registered has no
        // visible effect.
        try {
            mMainActivity.unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the list first, so each early return leaves it empty and iNeedGetNew false only
     * clears; the reading and unit labels change only when the day has records, otherwise they
     * keep earlier values.
     */
    public void update_View(String pDate, boolean iNeedGetNew) {
        madapter.clear();

        if (!iNeedGetNew) {
            return;
        }
        String connectedMAC = L4M.GetConnectedMAC();
        // With no connected device no data is requested and the list stays empty.
        if (connectedMAC == null) {
            return;
        }

        Health_Tempt.TemptPageData mTemptPage = Health_Tempt.GetTemptPageData(mMainActivity, connectedMAC, pDate);
        List<Health_Tempt.TemptDiz> mTempt = mTemptPage.mTemptDiz;

        if (mTempt == null || mTempt.size() <= 0) {
            return;
        }
        tv_temptHead.setText(mTemptPage.currentTempHead);
        tv_temptWrist.setText(mTemptPage.currentTempWrist);
        // unit 0 is Celsius and 1 is Fahrenheit; any other value leaves both labels as they were.
        if (mTemptPage.unit == 0) {
            tv_unit.setText(" ℃");
            tv_tempt_notify.setText(getResources().getString(R.string.strid_prompt_tempt_c) + " ℃");
        }else if (mTemptPage.unit == 1){
            tv_unit.setText(" ℉");
            tv_tempt_notify.setText(getResources().getString(R.string.strid_prompt_tempt_f) + " ℉");
        }
        for (int i = 0; i < mTempt.size(); i++) {
            Health_Tempt.TemptDiz tmp = mTempt.get(i);
            // Compares against tv_date's text after getDate_1to01, not against pDate; every caller
            // passes tv_date's text, so the two agree.
            if (tmp.mDate.equals(L4DateUtils.getDate_1to01(tv_date.getText().toString()))) {
                // A record is dropped only when both head and wrist are "00"; one with a single
                // "00" is still listed.
                if (tmp.mTemptHeadData.equals("00")
                        && tmp.mTemptWristData.equals("00")) {
                    continue;
                }
                madapter.add(new Vw_TemptAdapter.ContentData(tmp.mMsrTime, tmp.mTemptHeadData, tmp.mTemptWristData, mTemptPage.unit));
            }
        }
    }

    private class MyclickOnCl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_last:
                    // Steps one day back with no lower bound, then reloads.
                    tv_date.setText(L4DateUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                    update_View(tv_date.getText().toString(), true);
                    break;
                case R.id.btn_next:
                    String pDate_1 =  L4DateUtils.getDate_1to01(tv_date.getText().toString());
                    String sysDate = L4DateUtils.getDate();
                    String str_sysdate = L4DateUtils.getDate_1to01(sysDate);
                    // Both sides go through getDate_1to01 before a plain string comparison, so the
                    // day advances only while it is earlier than today; on today this button does
                    // nothing.
                    if (pDate_1.compareTo(str_sysdate) < 0) {
                        tv_date.setText(L4DateUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;
                case R.id.btn_tempt_start:
                    Get_tempt_Data();
                    break;
                case R.id.tv_date:
                    // MainActivity keeps these so it can route the calendar's result to onFmtRslt.
                    mMainActivity.SubfragmentName = "HealthSubFrmt_Tempt";
                    mMainActivity.subfragmentResult = onFmtRslt;

                    Intent mintent = new Intent(mMainActivity, CalendarView.class);
                    mintent.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(mintent, 0);
                    break;
            }
        }
    }

    private void Get_tempt_Data() {
    }

    /**
     * Each run adds one second and posts message 1, because it runs on the Timer's thread and
     * cannot touch views directly.
     */
    public class MyTimerTask extends TimerTask {
        public void run() {
            countSec++;

                Message message = new Message();
                message.what = 1;
                mHandlerUi.sendMessage(message);
        }
    }
}
