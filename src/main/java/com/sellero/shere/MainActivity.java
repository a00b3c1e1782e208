/*
 * Hosts the four-tab main screen: a bottom bar with health, sport, trend and mine buttons, where
 * each tab is a fragment in R.id.content keyed by a string-resource tag. A click goes to
 * setTabSelection, which resets every button, highlights the chosen one and calls switchFragment.
 * switchFragment detaches the fragment under the static curFragmentTag and attaches or adds the
 * target, all inside the shared mFragmentTransaction, which commitTransactions commits and clears.
 * Sub-pages register through public fields: a touch listener that dispatchTouchEvent consults
 * first, and a result listener that onActivityResult calls for request code 0.
 */
package com.sellero.shere;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sellero.here.ctrl.IMain_Ctr;
import com.sellero.here.utils.LocationUtils;
import com.sellero.here.utils.StatusBarUtils;
import com.sellero.here.wearable.Ly1Fragment.BaseFragment;
import com.sellero.here.wearable.Ly1Fragment.HealthPageFrag;
import com.sellero.here.wearable.Ly1Fragment.MinePageFrag;
import com.sellero.here.wearable.Ly1Fragment.SportPageFrag;
import com.sellero.here.wearable.Ly1Fragment.TrendPageFrag;
import com.sellero.here.wearable.subActiity.DeviceScanActivity;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.AppIC;
import com.selvalio.smart.L4M;
import com.lib.tjd.log.core.TJDLog;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private SharedPreferenceUtil sharedPreferenceUtil;
    public HealthPageFrag healthmainFragment;
    private SportPageFrag sportmainFragment;
    private TrendPageFrag trendmainFragment;
    private MinePageFrag minemainFragment;

    private FragmentManager fragmentManager;
    /**
     * Holds the transaction currently being filled. commitTransactions resets it to null after a
     * commit, and setTabSelection and setCurrentFragment overwrite it with a fresh one.
     */
    private FragmentTransaction mFragmentTransaction;/*只能用一次*/
    /**
     * Because it is static, it outlives this instance. setCurrentFragment overwrites it during
     * initViews on every creation, and switchFragment compares against it to skip a switch to the
     * same tab.
     */
    public static String curFragmentTag = null;
    public  Activity mContext;

    private View healthmain_Layout;
    private View sportmain_Layout;
    private View trendmain_Layout;
    private View minemain_Layout;
    private ImageView healthmain_Image;
    private ImageView sportmain_Image;
    private ImageView trendmain_Image;
    private ImageView minemain_Image;
    private TextView healthmain_Text;
    private TextView sportmain_Text;
    private TextView trendmain_Text;
    private TextView minemain_Text;



    private LinearLayout ll_btmNavbar;
    private static final  String TAG = "MainActivity";


    /**
     * Set by sub-pages together with subfragmentResult; onActivityResult matches it against a
     * fixed list of page names.
     */
    public String SubfragmentName = null;
    /**
     * Paired with subOnTouchListener; dispatchTouchEvent calls that listener only when this name
     * contains HealthPageFrag.
     */
    public String SubOnTouchListenerName = null;

    public OnFragmentResultListener subfragmentResult;
    public OnTouchListener          subOnTouchListener;


    public  interface OnFragmentResultListener
    {
        void OnFragmentResult(int requestCode, int resultCode, Intent data);
    }

    public  interface OnTouchListener
    {
        boolean onTouch(MotionEvent ev);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mContext = this;

        sharedPreferenceUtil = new SharedPreferenceUtil(mContext);

        initViews();
    }



    @Override
    protected void onResume() {
        super.onResume();
       // Runs on every resume, not only the first, whenever getFirstOpenApp returns false.
       if (!sharedPreferenceUtil.getFirstOpenApp()){
           TJDLog.log("开始去定位");
           LocationUtils.getInstance(mContext).initData();
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is routed. Each of the six listed names forwards to the same
        // subfragmentResult, and any other name drops the result. SubfragmentName must be set
        // before such a result arrives, because contentEquals is called on it.
        if(requestCode == 0){
            if ( SubfragmentName.contentEquals("FrmtSub_TodayData") ){
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if ( SubfragmentName.contentEquals("FrmtSub_StepData") ){
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if ( SubfragmentName.contentEquals("FrmtSub_SleepData") ){
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if ( SubfragmentName.contentEquals("FrmtSub_HeartrateData") ){
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if ( SubfragmentName.contentEquals("FrmtSub_BldPrsData") ){
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
            else if ( SubfragmentName.contentEquals("SportPage_Frag") ){
                subfragmentResult.OnFragmentResult(requestCode, resultCode, data);
            }
        }
    }

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The registered listener sees each event first. Returning true consumes the event so no
        // view receives it, while false or a missing listener falls through to normal dispatch.
        if ( SubOnTouchListenerName != null ){
            if( SubOnTouchListenerName.contains("HealthPageFrag") ){
                if( subOnTouchListener != null){
                    boolean ret = subOnTouchListener.onTouch(ev);
                    if( ret ){
                        return ret;
                    }
                }
            }
        }

        // Same order as the framework default: the window's view tree gets the event first, then
        // this activity's onTouchEvent if no view consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void initViews() {
        // All bar views must be found before setCurrentFragment, since clearSelection and the
        // highlight code set their images and colors.
        fragmentManager = getSupportFragmentManager();
        healthmain_Layout  = findViewById(R.id.Health_layout);
        sportmain_Layout   = findViewById(R.id.Sport_layout);
        trendmain_Layout   = findViewById(R.id.Trend_layout);
        minemain_Layout    = findViewById(R.id.Mine_layout);
        healthmain_Layout.setOnClickListener(this);
        sportmain_Layout.setOnClickListener(this);
        trendmain_Layout.setOnClickListener(this);
        minemain_Layout.setOnClickListener(this);

        healthmain_Image   = findViewById(R.id.health_image);
        sportmain_Image    = findViewById(R.id.sport_image);
        trendmain_Image    = findViewById(R.id.trend_image);
        minemain_Image     = findViewById(R.id.mine_image);
        healthmain_Text    = findViewById(R.id.health_text);
        sportmain_Text     = findViewById(R.id.sport_text);
        trendmain_Text     = findViewById(R.id.trend_text);
        minemain_Text      = findViewById(R.id.mine_text);

        ll_btmNavbar      = findViewById(R.id.ll_btmNavbar);

        setCurrentFragment();

        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.cl_green_title);


        L4M.LookIn(MainActivity.this, DeviceScanActivity.class, 3);

        IMain_Ctr.getMe().IMainService_Init();

        /*预设标签页 */
        if ( AppIC.GetLockPage() != null ){
            // A non-null locked page from AppIC is selected after the default tab, so it replaces
            // the health tab as the one shown.
            setTabSelection( AppIC.GetLockPage() );
        }
	}

    /**
     * If the fragment manager already holds an attached tab fragment, that tab is kept. For
     * example, with the sport fragment attached, the loop stops at sport and picks up any restored
     * health fragment into healthmainFragment. It then sets curFragmentTag to sport, and
     * setTabSelection only restyles the bar because switchFragment sees the same tag. Otherwise
     * the health fragment is added and committed as the starting tab.
     */
    private void setCurrentFragment() {
        clearSelection();
        // After recreation the fragment manager has restored the tab fragments; keep the attached one.
        for (int id : new int[]{R.string.strid_health_fg, R.string.strid_sport_fg, R.string.strid_trend_fg, R.string.strid_mine_fg}) {
            // Tags are checked in bar order, so if more than one attached fragment is found, the
            // first one wins.
            Fragment restored = fragmentManager.findFragmentByTag(getString(id));
            if (restored != null && !restored.isDetached()) {
                Fragment health = fragmentManager.findFragmentByTag(getString(R.string.strid_health_fg));
                if (health instanceof HealthPageFrag) {
                    healthmainFragment = (HealthPageFrag) health;
                }
                curFragmentTag = getString(id);
                setTabSelection(curFragmentTag);
                return;
            }
        }
        mFragmentTransaction = fragmentManager.beginTransaction();/*默认显示健康标签页 */
		healthmain_Image.setImageResource(R.drawable.home_health_per);
		healthmain_Text.setTextColor(Color.BLACK);
		// On a fresh start the field is null, so the health fragment is added under its tag and
		// committed right away. curFragmentTag is then set so that the first tab switch detaches
		// it.
		if (healthmainFragment == null) {
            healthmainFragment = new HealthPageFrag();
            mFragmentTransaction.add(R.id.content, healthmainFragment, getString(R.string.strid_health_fg) );
            commitTransactions();
        }
		curFragmentTag = getString(R.string.strid_health_fg);
	}

    /**
     * 根据传入的tag参数来设置选中的tab页。
     *
     * @param tag
     *            每个tab页对应的Fragment标签
     */
    public void setTabSelection(String tag) {
        // 重置按钮
        clearSelection();
        // 开启一个Fragment事务
        mFragmentTransaction = fragmentManager.beginTransaction();
        // Only restyles the bar and fills the per-tab fields; the fragment actually shown comes
        // from getFragment in switchFragment, which looks it up by tag. An unknown tag highlights
        // nothing but is still passed on. Because a transaction is already open here,
        // ensureTransaction keeps it, so the fade transition is not set on this path.
        if ( TextUtils.equals(tag, getString(R.string.strid_health_fg))) {
            healthmain_Image.setImageResource(R.drawable.home_health_per);
            healthmain_Text.setTextColor(Color.WHITE);
            if (healthmainFragment == null) {
                healthmainFragment = new HealthPageFrag();
            }
        } else if ( TextUtils.equals(tag, getString(R.string.strid_sport_fg))) {
		    sportmain_Image.setImageResource(R.drawable.home_sport_per);
		    sportmain_Text.setTextColor(Color.WHITE);
            if (sportmainFragment == null) {
                sportmainFragment = new SportPageFrag();
            }
        } else if ( TextUtils.equals(tag, getString(R.string.strid_trend_fg))) {
		    trendmain_Image.setImageResource(R.drawable.home_trend_per);
		    trendmain_Text.setTextColor(Color.WHITE);
            if (trendmainFragment == null) {
                trendmainFragment = new TrendPageFrag();
            }
        } else if ( TextUtils.equals(tag, getString(R.string.strid_mine_fg))) {
		    minemain_Image.setImageResource(R.drawable.home_me_per);
		    minemain_Text.setTextColor(Color.WHITE);
            if (minemainFragment == null) {
                minemainFragment = new MinePageFrag();
            }
        }
        // 使用detach()和attach()方法来切换Fragment
        switchFragment(tag);
    }
    public void switchFragment(String tag) {
        // Reselecting the current tab changes nothing and commits nothing.
        if (TextUtils.equals(tag, curFragmentTag)) {
            return;
        }

        // Example: switching from health to sport for the first time, health is detached and, with
        // no sport fragment yet, getFragment builds one. attachFragment then adds it with the
        // sport tag, and one commit applies both steps. Going back to health later re-attaches the
        // detached instance.
        String prevTag = curFragmentTag;
        if (prevTag != null) {
            Fragment fragment = getFragment(prevTag);
            detachFragment(fragment);
        }

        Fragment fragment = getFragment(tag);
        attachFragment(R.id.content, fragment, tag);
        curFragmentTag = tag;
        commitTransactions();
    }


    private void detachFragment(Fragment fragment) {
        // Skips fragments that are already detached, so the detach is not queued twice.
        if (fragment != null && !fragment.isDetached()) {
            ensureTransaction();
            mFragmentTransaction.detach(fragment);
        }
    }

    private FragmentTransaction ensureTransaction() {
        // Opened lazily, with a fade, only when no transaction is pending; callers use the field
        // rather than the return value.
        if (mFragmentTransaction == null) {
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        return mFragmentTransaction;
    }

    private void attachFragment(int viewId, Fragment fragment, String tag) {
        if (fragment != null) {
            // A detached fragment is re-attached and a never-added one is added to viewId under
            // the tag. A fragment that is already added and attached needs no step.
            if (fragment.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(viewId, fragment, tag);
            }
        }
    }

    /**
     * 提交事务
     */
    private void commitTransactions() {
        // Empty transactions are not committed. After a commit the field is cleared, so the next
        // step starts a new transaction. commit() runs later on the main thread and must happen
        // before state is saved, or the fragment manager throws.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    private Fragment getFragment(String tag) {

        // Reuses the fragment registered under the tag, so switching back keeps the same instance.
        // Only when none exists does BaseFragment.newInstance build one from the tag.
        Fragment fragment=fragmentManager.findFragmentByTag(tag);


        return fragment == null ? BaseFragment.newInstance(getApplicationContext(), tag) : fragment;

    }

    private void clearSelection() {
        // Every button returns to its normal icon and black text before one is highlighted.
        healthmain_Image.setImageResource(R.drawable.home_health_nor);
        healthmain_Text.setTextColor(Color.parseColor("#000000"));

        sportmain_Image.setImageResource(R.drawable.home_sport_nor);
        sportmain_Text.setTextColor(Color.parseColor("#000000"));

        trendmain_Image.setImageResource(R.drawable.home_trend_nor);
        trendmain_Text.setTextColor(Color.parseColor("#000000"));

        minemain_Image.setImageResource(R.drawable.home_me_nor);
        minemain_Text.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onClick(View v) {
        // Each bar area passes its tab's tag string to setTabSelection; any other id is ignored.
        switch (v.getId()) {
            case R.id.Health_layout:
                // 当点击了健康tab时，选中第1个tab
                setTabSelection(getString(R.string.strid_health_fg));
                break;
            case R.id.Sport_layout:
                // 当点击了运动tab时，选中第2个tab
                setTabSelection(getString(R.string.strid_sport_fg));
                break;
            case R.id.Trend_layout:
                // 当点击了趋势tab时，选中第3个tab
                setTabSelection(getString(R.string.strid_trend_fg));
                break;
            case R.id.Mine_layout:
                // 当点击了我的tab时，选中第4个tab
                setTabSelection(getString(R.string.strid_mine_fg));
                break;
            default:
                break;
        }
    }



    /*******************************************************************************
    / 功能 : 设置主页面中 - 底部导航栏的隐藏还是显示
    / 参数 : mode 为1时显示，其它值时隐藏
    /******************************************************************************/
    public void Hide_BtmNavBar(int mode)
    {
        if(mode ==1)
        {
            ll_btmNavbar.setVisibility(View.VISIBLE) ;
        }
        else
        {
            // GONE also frees the bar's layout space, unlike INVISIBLE.
            ll_btmNavbar.setVisibility(View.GONE) ;
       }


    }
}
