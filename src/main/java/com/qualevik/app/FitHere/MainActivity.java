/*
 * Runs the app's main screen: a bottom bar of four tabs, where each click swaps one page into the
 * content container by detaching the shown page and attaching or adding the chosen one in a single
 * fragment transaction. The shown page's tag lives in a static field that switchFragment checks
 * first. The pending transaction is shared: helpers open it lazily, and commitTransactions commits
 * it and clears it. Child pages set public fields to receive touches and request-code-0 results. A
 * receiver handles find-phone and camera requests, and the back key must be pressed twice within 2
 * seconds to kill the process.
 */
package com.qualevik.app.FitHere;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvalio.smart.AppIC;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.base.BaseFragment;
import com.qualevik.app.FitHere.ctrl.IMain_Ctr;
import com.qualevik.app.FitHere.utils.CameraHelper;
import com.qualevik.app.FitHere.utils.ConvertUtils;
import com.qualevik.app.FitHere.utils.LocationUtils;
import com.qualevik.app.FitHere.utils.MessageEvent;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.MinePageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.SportPageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.TrendPageFrag;
import com.qualevik.app.FitHere.wearable.subActiity.FindPhoneActivity;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import libs.tjd_module_base.log.core.TJDLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*应用主界面*/
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Set to this activity in onCreate and handed to the preference and location helpers.
     */
    public Activity mContext;

    /*活动子项目传递*/
    public String SubfragmentName = null;                                   /*子Fragmen传递的指定Task值*/
    /**
     * dispatchTouchEvent hands touches to subOnTouchListener only while this name contains
     * "HealthPageFrag".
     */
    public String SubOnTouchListenerName = null; //在具体订阅源指定
    public OnTouchListener subOnTouchListener;
    /**
     * Called from onActivityResult for request code 0 when SubfragmentName matches a known page
     * name, so both fields must be set before such a result arrives.
     */
    public OnFragmentResultListener subfragmentResult;                      //子Fmt回调监听（用于处理主UI的ActivityResult响应）
    /**
     * Time of the last back press that showed the exit tip; starting at 0 means the first press
     * always shows the tip.
     */
    private long mExitTime = 0;
    /*框架 Fragement 操作属性*/
    /**
     * Fragment 的管理器
     */
    private FragmentManager fragmentManager;
    /**
     * Fragment 的操作事务
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * 健康界面的布局*/
    private View healthmain_Layout;
    /**
     * 运动界面的布局*/
    private View sportmain_Layout;
    /**
     * 趋势界面的布局*/
    private View trendmain_Layout;
    /**
     * 我的界面的布局*/
    private View minemain_Layout;
    /**
     * 健康界面的 ImageView*/
    private ImageView healthmain_Image;
    /**
     * 运动界面的 ImageView*/
    private ImageView sportmain_Image;
    /**
     * 趋势界面的 ImageView*/
    private ImageView trendmain_Image;
    /**
     * 我的界面的 ImageView*/
    private ImageView minemain_Image;
    /**
     * 健康界面的 TextView*/
    private TextView healthmain_Text;
    /**
     * 运动界面的 TextView*/
    private TextView sportmain_Text;
    /**
     * 趋势界面的 TextView*/
    private TextView trendmain_Text;
    /**
     * 我的界面的 TextView*/
    private TextView minemain_Text;
    /**
     * 4 个 Fragment */
    public HealthPageFrag healthmainFragment;
    private SportPageFrag sportmainFragment;
    private TrendPageFrag trendmainFragment;
    private MinePageFrag minemainFragment;

    /**
     * Shown or hidden by Hide_BtmNavBar.
     */
    private LinearLayout ll_btmNavbar;
    /**
     * Static, so its value outlives this instance; switchFragment returns at once when asked for
     * this tag, and setCurrentFragment sets it to the health tag.
     */
    public static String curFragmentTag;

    private SharedPreferenceUtil sharedPreferenceUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No tab page is restored when the activity is recreated: the health tab is added anew
        // below, and a restored page would show beside it.
        super.onCreate(null);
        try {
            setContentView(R.layout.activity_main);
            mContext= this;

            // Read in onResume to decide whether location starts.
            sharedPreferenceUtil = new SharedPreferenceUtil(mContext);

            initViews();
            initReceiver();

            // Registers onServiceEventMainThread for bus events; unReceiver undoes this from
            // onDestroy.
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check runs on every resume, so location init repeats each time getFirstOpenApp
        // returns false.
        if (!sharedPreferenceUtil.getFirstOpenApp()) {                      //判断是否第一次进入app
            TJDLog.log("开始去定位");

            LocationUtils.getInstance(mContext).initData();                 //初始化定位
        }

    }

    /**
     * @param event 手势事件
     * @return 手势事件是否被消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The page listener sees the touch before any view; if it returns true, the event is
        // consumed and the window never receives it.
        if ((SubOnTouchListenerName != null) && SubOnTouchListenerName.contains("HealthPageFrag"))
        {
            if (subOnTouchListener!=null && subOnTouchListener.onTouch(event)) return true;
        }

        //分发手势事件
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * 手势事件信息获取 （点击，滚动等）
     */
    public interface OnTouchListener {
        /**
         * @param event 手势事件
         */
        boolean onTouch(MotionEvent event);
    }

    /**
     * Fragment 间跳转监听
     */
    public interface OnFragmentResultListener {
        /**
         * Fragment间跳转监听
         *
         * @param requestCode 请求码
         * @param resultCode  响应码
         * @param data        返回跳转数据
         */
        void OnFragmentResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of back is handled, and true is returned so the default finish
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the tip and stores 10000; a press at 11500 is
            // 1500 ms later, which is not over 2000, so the process is killed; a press at 12500
            // would show the tip again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {

                Toast.makeText(getApplicationContext(), getString(R.string.strId_exit_tip), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {

                android.os.Process.killProcess(android.os.Process.myPid());        /*除核*/
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Must be set before setCurrentFragment, which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        healthmain_Layout = findViewById(R.id.Health_layout);
        sportmain_Layout = findViewById(R.id.Sport_layout);
        trendmain_Layout = findViewById(R.id.Trend_layout);
        minemain_Layout = findViewById(R.id.Mine_layout);
        healthmain_Layout.setOnClickListener(this);
        sportmain_Layout.setOnClickListener(this);
        trendmain_Layout.setOnClickListener(this);
        minemain_Layout.setOnClickListener(this);
        healthmain_Image = (ImageView) findViewById(R.id.health_image);
        sportmain_Image = (ImageView) findViewById(R.id.sport_image);
        trendmain_Image = (ImageView) findViewById(R.id.trend_image);
        minemain_Image = (ImageView) findViewById(R.id.mine_image);
        healthmain_Text = (TextView) findViewById(R.id.health_text);
        sportmain_Text = (TextView) findViewById(R.id.sport_text);
        trendmain_Text = (TextView) findViewById(R.id.trend_text);
        minemain_Text = (TextView) findViewById(R.id.mine_text);
        ll_btmNavbar    = (LinearLayout)findViewById(R.id.ll_btmNavbar);
        // The health page is added and committed first; a lock page, if any, then replaces it
        // through setTabSelection.
        setCurrentFragment();

        IMain_Ctr.getMe().IMainService_Init();

        if (AppIC.GetLockPage() != null)
        {
            // Switching here detaches the health page that setCurrentFragment just made current.
            setTabSelection(AppIC.GetLockPage());
        }
    }

    /**
     * 设置当前Fragment
     */
    private void setCurrentFragment() {
        clearSelection();    //清除选择

        // Opened directly, so ensureTransaction later finds it non-null and sets no fade
        // transition.
        mFragmentTransaction = fragmentManager.beginTransaction();
        // The chosen tab's text is white, as setTabSelection draws it.
        healthmain_Image.setImageResource(R.drawable.home_health_per);
        healthmain_Text.setTextColor(Color.WHITE);
        // Added only once, under the health tag, so getFragment later finds this same instance by
        // tag.
        if (healthmainFragment == null) {
            healthmainFragment = new HealthPageFrag();
            mFragmentTransaction.add(R.id.content, healthmainFragment, getString(R.string.strid_health_fg));
            // Commits and clears the field; if the page already existed, the transaction stays
            // empty and remains pending.
            commitTransactions();
        }
        // Recorded so the first switch to another tab detaches the health page.
        curFragmentTag = getString(R.string.strid_health_fg);
    }

    /**
     * 选中对应的 Tab 并切换 Fragment
     */
    public void setTabSelection(String tabSelectionTag) {

        // All four tabs are reset before one is highlighted; a tag matching no branch leaves none
        // highlighted, but switchFragment still runs.
        clearSelection();    //清除选择
        // Opened without a transition; the detach and attach helpers reuse it instead of opening
        // their own.
        mFragmentTransaction = fragmentManager.beginTransaction();     //开启一个事务
        if (TextUtils.equals(tabSelectionTag, getString(R.string.strid_health_fg))) {
            healthmain_Image.setImageResource(R.drawable.home_health_per);
            healthmain_Text.setTextColor(Color.WHITE);
            // switchFragment does not read these fields; it finds pages by tag through
            // getFragment.
            if (healthmainFragment == null) {
                healthmainFragment = new HealthPageFrag();
            }
        } else if (TextUtils.equals(tabSelectionTag, getString(R.string.strid_sport_fg))) {
            sportmain_Image.setImageResource(R.drawable.home_sport_per);
            sportmain_Text.setTextColor(Color.WHITE);
            if (sportmainFragment == null) {
                sportmainFragment = new SportPageFrag();
            }

        } else if (TextUtils.equals(tabSelectionTag, getString(R.string.strid_trend_fg))) {
            trendmain_Image.setImageResource(R.drawable.home_trend_per);
            trendmain_Text.setTextColor(Color.WHITE);
            if (trendmainFragment == null) {
                trendmainFragment = new TrendPageFrag();
            }
        } else if (TextUtils.equals(tabSelectionTag, getString(R.string.strid_mine_fg))) {
            minemain_Image.setImageResource(R.drawable.home_me_per);
            minemain_Text.setTextColor(Color.WHITE);
            if (minemainFragment == null) {
                minemainFragment = new MinePageFrag();
            }
        }
        switchFragment(tabSelectionTag);
    }

    /**
     * 切换Fragment
     *
     * @param tag String
     */
    public void switchFragment(String tag) {
        // Selecting the shown tab returns without committing, so the empty transaction from
        // setTabSelection stays in the field and is reused on the next switch.
        if (TextUtils.equals(tag, curFragmentTag)) return;
        if (null != curFragmentTag) {
            // Detaching rather than removing keeps the page instance in the fragment manager, so
            // returning to the tab re-attaches it with its state.
            detachFragment(getFragment(curFragmentTag));
        }
        // Example: with health shown and tag sport, health is detached; sport is not found by tag,
        // so a new page is made and added under "sport"; then everything commits in one step.
        attachFragment(R.id.content, getFragment(tag), tag);
        curFragmentTag = tag;
        commitTransactions();
    }

    /**
     * detach 对应Fragment
     */
    private void detachFragment(Fragment fragment) {
        // Skips a page that is null or already detached, so no redundant operation is queued.
        if (fragment != null && !fragment.isDetached()) {
            ensureTransaction();
            mFragmentTransaction.detach(fragment);
        }
    }

    /**
     * Find or create a fragment transaction.
     *
     * @return the current transaction
     */
    private FragmentTransaction ensureTransaction() {
        // A new transaction is opened only when none is pending, and only such a new one gets the
        // fade transition.
        if (mFragmentTransaction == null) {
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return mFragmentTransaction;
    }

    /**
     * attach fragment 节点
     *
     * @param containerViewId R.id
     * @param fragment        Fragment
     * @param tag             tag
     */
    private void attachFragment(int containerViewId, Fragment fragment, String tag) {
        if (fragment != null) {
            // A detached page is re-attached. A page never added is added under its tag, so later
            // lookups find it. An attached page is left alone.
            if (fragment.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(containerViewId, fragment, tag);
            }
        }
    }

    /**
     * Commit the transactions.
     */
    private void commitTransactions() {
        // Nothing is committed when there is no transaction or it holds no operations; an empty
        // one stays in the field for reuse.
        if (null == mFragmentTransaction || mFragmentTransaction.isEmpty()) {
            return;
        }
        mFragmentTransaction.commit();
        // Cleared so the next step starts a fresh transaction instead of reusing a committed one.
        mFragmentTransaction = null;
    }

    /**
     * 获取对应Tag的Fragment
     *
     * @param tag 索引
     * @return Fragment
     */
    private Fragment getFragment(String tag) {
        // Only pages already added under this tag are found; any other tag gets a new page from
        // BaseFragment.newInstance each time it is asked for.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            fragment = BaseFragment.newInstance(getApplicationContext(), tag);
        }
        return fragment;
    }

    /**
     * 清除所有选择
     */
    private void clearSelection() {
        // Every tab goes back to its normal icon and black text, including the one about to be
        // reselected.
        healthmain_Image.setImageResource(R.drawable.home_health_nor);
        healthmain_Text.setTextColor(Color.parseColor("#000000"));

        sportmain_Image.setImageResource(R.drawable.home_sport_nor);
        sportmain_Text.setTextColor(Color.parseColor("#000000"));

        trendmain_Image.setImageResource(R.drawable.home_trend_nor);
        trendmain_Text.setTextColor(Color.parseColor("#000000"));

        minemain_Image.setImageResource(R.drawable.home_me_nor);
        minemain_Text.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each layout id maps to its tab's tag string; clicks from other views fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.Health_layout:
                setTabSelection(getString(R.string.strid_health_fg));
                break;
            case R.id.Sport_layout:
                setTabSelection(getString(R.string.strid_sport_fg));
                break;
            case R.id.Trend_layout:
                setTabSelection(getString(R.string.strid_trend_fg));
                break;
            case R.id.Mine_layout:
                setTabSelection(getString(R.string.strid_mine_fg));
                break;
        }
    }

    /**
     * Only 1 shows the bar; any other value uses GONE, so the bar also gives up its space.
     */
    public void Hide_BtmNavBar(int fl)
    {
        if (fl == 1)
        {
            ll_btmNavbar.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_btmNavbar.setVisibility(View.GONE);
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        返回数据
     * @Description: ActivityResult 处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*查找手机 找到手机*/
        if (requestCode == 201 && resultCode == RESULT_OK)
        {
            Log.e("devuser","MainActivity---FindPhoneActivity停止找手机，----返回MainActivity");
        }

        TJDLog.log("MainActivity -> onActivityResult" + "requestCode = "+requestCode+",resultCode = "+ resultCode);

        // Request code 0 is reserved for child pages; every listed name forwards to the same
        // listener, names not listed get nothing, and SubfragmentName must be non-null here.
        if (requestCode == 0)                           //由子Fragment返回时
        {
            if (SubfragmentName.contentEquals("FrmtSub_TodayData"))
            {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if (SubfragmentName.contentEquals("FrmtSub_StepData"))
            {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if(SubfragmentName.contentEquals("FrmtSub_SleepData"))
            {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if(SubfragmentName.contentEquals("FrmtSub_HeartrateData")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if(SubfragmentName.contentEquals("FrmtSub_BldPrsData")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if(SubfragmentName.contentEquals("SportPage_Frag")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if(SubfragmentName.contentEquals("HealthSubFrmt_BldOxyGen")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            // The trend and temperature pages open the calendar the same way.
            else if(SubfragmentName.contentEquals("TrendPageFrag") || SubfragmentName.contentEquals("HealthSubFrmt_Tempt")) {
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending stop timer so it cannot fire after the activity is gone.
        myHandler.removeMessages(108);
        // Unregisters both the broadcast receiver and the event bus subscription.
        unReceiver();
    }

    /**
     * Created during construction on the main thread, so messages are handled on the main looper.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 108 is sent 11000 ms after the find-phone screen starts; it posts the stop
            // event and closes that screen by its request code 201.
            if (msg.what == 108)
            {
                try{
                    EventBus.getDefault().post(new MessageEvent("stop_find_phone"));
                    finishActivity(201);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /************************** 广播 ********************************/
    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent)
        {
            try
            {
                // Matching uses contains, so any payload holding a keyword triggers it, and
                // FindPhone_Ring is tested before the camera keywords.
                String sData = intent.getStringExtra(ICC_Contents.ToUi_D1); /* 得到广播中的Data*/
                if (sData != null) {
                    if (sData.contains("FindPhone_Ring"))
                    {
                        Log.e("devuser","MainActivity---收到找手机的广播了----FindPhone_Ring");

                        // A second ring while the screen runs is only logged, so no second screen
                        // or stop timer is started.
                        if(!ConvertUtils.isActivityRunning(MainActivity.this, FindPhoneActivity.class.getName())){
                            Intent intent4 = new Intent(MainActivity.this, FindPhoneActivity.class);
                            startActivityForResult(intent4, 201);
                            // 11000 ms is 11 seconds before the stop message closes the screen.
                            myHandler.sendEmptyMessageDelayed(108,11000);
                        }else{
                            Log.e("devuser","MainActivity---收到找手机的广播了----FindPhoneActivity运行着");
                        }

                    } else if (sData.contains("Open_camera"))
                    {
                        CameraHelper.getInstance().openCamera(true);
                    } else if (sData.contains("close_camera"))
                    {

                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    private void initReceiver(){
        IntentFilter filter = new IntentFilter();
        // Only intents with this action reach DataReceiver.
        filter.addAction(ICC_Contents.ToUi);
        // RECEIVER_NOT_EXPORTED blocks broadcasts sent from other apps.
        ContextCompat.registerReceiver(this, DataReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    private void unReceiver(){
        try {
            unregisterReceiver(DataReceiver);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN mode delivers on the main thread whatever thread posted the event, including the stop
     * event posted by myHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEventMainThread(MessageEvent bean) {
        if (bean.getMessage() != null)
        {
            // Stop events are only logged here; the find-phone screen is closed by finishActivity
            // in myHandler.
            if ("stop_find_phone".equals(bean.getMessage()))
            {
                Log.e("devuser","MainActivity---onServiceEventMainThread---收到停止找手机的广播了");
            }
            else if ("receive_data_cropimage".equals(bean.getMessage()))
            {
            }

        }
    }


}
