/*
 * Runs the health page of a wearable companion app: a ViewPager of health data sub-pages plus a
 * left drawer of device actions, both shaped by what the connected device reports it supports.
 * onResume and every connection broadcast call ReCheckPage. ReCheckPage trims the page list back
 * to its three fixed pages, re-adds heart rate, blood pressure, blood oxygen and temperature
 * pages, and shows or hides drawer items. A single BTResultListenr chains device replies into a
 * sync sequence: date/time, user parameters, language, time/unit, weather, step totals, sleep,
 * screen size and an OTA check. Sync progress reports from Dev drive a spinner that has a
 * 45-second timeout.
 */
package com.sellero.here.wearable.Ly1Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sellero.here.ctrl.IMain_Ctr;
import com.sellero.here.utils.ClickUtils;
import com.sellero.here.utils.ConvertUtils;
import com.sellero.here.utils.MobShare;
import com.sellero.here.utils.PermissionUtil;
import com.sellero.here.wearable.Ly2Fragment.FrmtSub_BldPrsData;
import com.sellero.here.wearable.Ly2Fragment.FrmtSub_HeartrateData;
import com.sellero.here.wearable.Ly2Fragment.FrmtSub_SleepData;
import com.sellero.here.wearable.Ly2Fragment.FrmtSub_StepData;
import com.sellero.here.wearable.Ly2Fragment.FrmtSub_TodayData;
import com.sellero.here.wearable.Ly2Fragment.FunctionItemHelper;
import com.sellero.here.wearable.Ly2Fragment.HealthSubFrmt_BldOxyGen;
import com.sellero.here.wearable.Ly2Fragment.HealthSubFrmt_Tempt;
import com.sellero.here.wearable.subActiity.BractletActivity;
import com.sellero.here.wearable.subActiity.CameraActivity;
import com.sellero.here.wearable.subActiity.ClockDataActivity;
import com.sellero.here.wearable.subActiity.ContactsActivity;
import com.sellero.here.wearable.subActiity.DevManagerActivity;
import com.sellero.here.wearable.subActiity.DeviceScanActivity;
import com.sellero.here.wearable.subActiity.FunctionActivity;
import com.sellero.here.wearable.subActiity.PushMsgActivity;
import com.sellero.here.wearable.subActiity.WallActivity;
import com.sellero.here.wearable.subActiity.WallPushActivity;
import com.sellero.here.wearable.subActiity.WallpaperEditActivity;
import com.sellero.here.wearable.subActiity.ruiyu.WallDialActivity;
import com.sellero.here.wearable.subActiity.ruiyu.WallDialCircleActivity;
import com.sellero.here.wearable.subActiity.ruiyu.WallDialRtkActivity;
import com.sellero.shere.IApplication;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.CircularImageView;
import com.sellero.views.Vw_Dialog_MakeSure;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.AppIC;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.BracltWeatherSet;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.TimeUnitSet;
import com.selvalio.smart.contrs.OTAUpgrade;
import com.selvalio.smart.contrs.RefreshWeather;
import com.selvalio.smart.utils.DownTimer;
import com.lib.tjd.log.core.TJDLog;
import com.lib.tjd.permission.tjdImpl.permission.FragmentPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.evdeno.comm.utils.CDownTimer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class HealthPageFrag extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in init_View from getActivity(); used as the Context for every Intent, dialog, receiver
     * registration and SharedPreferenceUtil in this fragment.
     */
    public MainActivity mMainActivity;
    private static final String TAG = "HealthPageFrag";
    /**
     * Position of the visible ViewPager page. onPageSelected updates it and onResume restores or
     * clamps it. Refresh maps it to a read command, and the share button reads it: 1 is the step
     * page and 2 the sleep page, given the fixed order built in initViewPager.
     */
    private int currentFragmentIndex;
    private ImageButton btn_left, btn_right;
    View rl_sport, rl_sport1, rl_sport3, rl_sport4, rl_sport5, rl_sport6, rl_sport7,
            rl_contacts, rl_weather_item;
    View rl_fun_sett, rl_fun_data;
    private View rl_wall_push;
    private View rl_dial_push;
    private View rl_wall_dial_push;
    private View rl_ry_dial_push;
    private View rl_wall;
    private TextView tv_btconnect_st;
    private RelativeLayout left_drawer;
    private CircularImageView iv_Photo;
    private TextView tv_pname;
    public ImageView iv_progress;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mLinearLayout;
    /**
     * True while the left drawer is open; btn_left toggles it, the drawer listener keeps it in
     * step with swipes, and onStop clears it.
     */
    private boolean isDirection_left = false;
    private boolean menuClose = true;
    private boolean isEnd;
    /**
     * Page titles kept parallel to fragments: viewPageName indexes it with the ViewPager position,
     * so entries must be added and removed in the same order as the pages.
     */
    private ArrayList<String> PageNameLi = null;
    public ViewPager myViewPager;
    private ArrayList<Fragment> fragments;
    private SwipeRefreshLayout mSwipLayout;
    private String tempAddr = L4M.GetConnectedMAC();

    /**
     * The newest sync timeout timer; clearing or replacing it makes any older timer's OnEnd return
     * without acting.
     */
    private DownTimer CDTimer;
    String mEquType;

    //    *********************天气*****************

    private String type, current, min, max;

    /**
     * Locale language code captured in init_View and sent to the device by synLanguage.
     */
    private String language = null;

    /**
     * Set to left_drawer in init_View and only ever reassigned to left_drawer, so btn_left takes
     * its toggle branch.
     */
    private View showView;

    /**
     * Touch origin recorded on ACTION_DOWN and latest position on ACTION_MOVE; TouchListener
     * compares the two to decide whether pull-to-refresh may start.
     */
    float TouchX0 = (float) 0.0, TouchY0 = (float) 0.0;
    float TouchX1 = (float) 0.0, TouchY1 = (float) 0.0;
    /**
     * Set to 1 when a drag qualifies for refresh and reset to 0 when a health read, weather sync
     * or timeout reply stops the refresh spinner.
     */
    int mSwipLayoutOn = 0;
    /**
     * Stores device screen size and dimension strings from device replies, and the flag that gates
     * the OTA check in progress_off.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_health_page,
                container, false);//返回一个View加载到Activity中
        // All view lookups, listeners and device callbacks are set up before the view is handed
        // back, so lifecycle calls such as onResume can use them.
        init_View(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume---->");
        // Runs before the index is applied so the page list already matches the device's current
        // capabilities, and the clamp below uses the new size.
        ReCheckPage();
        MainActivity.curFragmentTag = getString(R.string.strid_health_fg);
        // Another screen can request a sub-page by storing its index under this key; it is
        // consumed once and cleared, so later resumes keep the user's own page.
        String indexStr = AppIC.SData().getStringData("HlMainFM_sub");
        if (!indexStr.isEmpty()) {
            int index = Integer.valueOf(indexStr);
            currentFragmentIndex = index;
            myViewPager.setCurrentItem(currentFragmentIndex);
            AppIC.SData().setStringData("HlMainFM_sub", "");
        } else {
            // Keeps the index inside the rebuilt list, e.g. index 4 with only 4 pages left
            // (positions 0 to 3) becomes 3.
            if (currentFragmentIndex >= fragments.size()) {
                currentFragmentIndex = fragments.size() - 1;
            }
            myViewPager.setCurrentItem(currentFragmentIndex);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing here means the drawer is shut and the flag false when the page is shown again.
        mDrawerLayout.closeDrawer(left_drawer);
        isDirection_left = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses configure_view, dropping the broadcast receiver and disabling the UI update
        // callback registered during init_View.
        unconfigure_view();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds every view, routes all drawer and header clicks to one MyclickOnCl, builds the pages,
     * then registers device callbacks. Page setup comes before configure_view because the receiver
     * and update callback can reach ReCheckPage, which needs fragments and PageNameLi to exist.
     */
    public void init_View(View rootView) {
        mMainActivity = (MainActivity) getActivity();
        sharedPreferenceUtil = new SharedPreferenceUtil(mMainActivity);
        mFragmentManager = getActivity().getSupportFragmentManager();
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.hsv_content);
        myViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tv_pname = (TextView) rootView.findViewById(R.id.tv_pname);
        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        left_drawer = (RelativeLayout) rootView.findViewById(R.id.left_drawer);
        showView = left_drawer;
        // The shadow and listener apply to the left (START) drawer, the only drawer this page
        // opens.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
        // One shared listener instance; it tells buttons apart by view id, so each view below only
        // needs setOnClickListener.
        MyclickOnCl myLis = new MyclickOnCl();
        btn_left = (ImageButton) rootView.findViewById(R.id.btn_left);
        btn_right = (ImageButton) rootView.findViewById(R.id.btn_right);
        iv_Photo = (CircularImageView) rootView.findViewById(R.id.iv_head);
        rl_sport = rootView.findViewById(R.id.rl_sport);
        rl_sport1 = rootView.findViewById(R.id.rl_sport1);
        rl_sport3 = rootView.findViewById(R.id.rl_sport3);
        rl_sport4 = rootView.findViewById(R.id.rl_sport4);
        rl_sport5 = rootView.findViewById(R.id.rl_sport5);
        rl_sport6 = rootView.findViewById(R.id.rl_sport6);
        rl_sport7 = rootView.findViewById(R.id.rl_sport7);

        rl_fun_sett = rootView.findViewById(R.id.rl_fun_sett);
        rl_fun_data = rootView.findViewById(R.id.rl_fun_data);

        rl_wall_push = rootView.findViewById(R.id.rl_wall_push);
        rl_dial_push = rootView.findViewById(R.id.rl_dial_push);
        rl_wall = rootView.findViewById(R.id.rl_wall);
        rl_wall_dial_push = rootView.findViewById(R.id.rl_wall_dial_push);
        rl_ry_dial_push = rootView.findViewById(R.id.rl_ry_dial_push);
        rl_contacts = rootView.findViewById(R.id.rl_contacts);
        rl_weather_item = rootView.findViewById(R.id.rl_weather_item);
        btn_left.setOnClickListener(myLis);
        btn_right.setOnClickListener(myLis);
        rl_sport.setOnClickListener(myLis);
        rl_sport1.setOnClickListener(myLis);
        rl_sport3.setOnClickListener(myLis);
        rl_sport4.setOnClickListener(myLis);
        rl_sport5.setOnClickListener(myLis);
        rl_sport6.setOnClickListener(myLis);
        rl_sport7.setOnClickListener(myLis);

        rl_fun_sett.setOnClickListener(myLis);
        rl_fun_data.setOnClickListener(myLis);

        rl_wall_push.setOnClickListener(myLis);
        rl_dial_push.setOnClickListener(myLis);
        rl_ry_dial_push.setOnClickListener(myLis);
        rl_wall.setOnClickListener(myLis);

        rl_wall_dial_push.setOnClickListener(myLis);
        rl_contacts.setOnClickListener(myLis);
        rl_weather_item.setOnClickListener(myLis);

        mSwipLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout_health);
        mSwipLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; only TouchListener turns it on, and only for a long,
        // mostly vertical drag.
        mSwipLayout.setEnabled(false);

        tv_btconnect_st = (TextView) rootView.findViewById(R.id.tv_btconnect_st);
        iv_progress = (ImageView) rootView.findViewById(R.id.iv_progress);
        // The frame animation is started once while hidden; progress_view_on and the off methods
        // later only toggle visibility, so it is already running when shown.
        AnimationDrawable drawable = (AnimationDrawable) iv_progress.getBackground();
        iv_progress.setVisibility(View.GONE);
        drawable.start();
        if (IApplication.getMe().UiMgr.UiInitFlg == 0) {
            IApplication.getMe().UiMgr.UiInitFlg = 1;
        }

        // Must precede configure_view, since broadcasts and UI updates registered there call
        // update_View, which calls ReCheckPage on these lists.
        initPage(rootView);
        configure_view();
        Locale currentLocale = getResources().getConfiguration().locale;
        language = currentLocale.getLanguage();

        // Raw result strings from L4Command are inspected by substring. A device info result
        // starts the sync chain by sending date/time after 1800 ms. A result containing "050D02"
        // asks for camera permission and opens CameraActivity if the isConnected(false) check
        // passes after the grant.
        L4Command.ResultData(result -> {
            TJDLog.log("onResultData:"+result);

            if(result.contains(BaseContents.DEV_Info)){
                mHandler.postDelayed(()->{
                    synDateTime();
                },1800);

            }else if(result.contains("050D02")){
                FragmentPermissionManager.requestCameraFunctionPermission(
                        basePermissionService,
                        this,
                        new PermissionCallback() {
                            @Override
                            public void onGetPermissionResult(boolean isGranted) {
                                if(isGranted){
                                    if(isConnected(false)){
                                        Intent intent = new Intent();
                                        intent.setClass(mMainActivity, CameraActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                            @Override
                            public void onDisagree() {}
                        }
                );
            }
        });

    }

    /**
     * Makes MainActivity forward its touch events to TouchListener under this fragment's name. It
     * then registers the connection broadcast receiver, and registers and enables (flag 1)
     * myUpDateUiCb under the name "Ui_PageData_Health".
     */
    public void configure_view() {
        mMainActivity.SubOnTouchListenerName = "HealthPageFrag";
        mMainActivity.subOnTouchListener = TouchListener;
        initReceiver();
        Dev.SetUpdateUiListener("Ui_PageData_Health", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    /**
     * Clears the touch hook name, unregisters the receiver and disables the update callback with
     * flag 0; paired with configure_view and called from onDestroy.
     */
    public void unconfigure_view() {
        mMainActivity.SubOnTouchListenerName = null;
        unReceiver();
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    /**
     * Refreshes the drawer's connection label, then re-runs ReCheckPage so the pages follow
     * connection changes. Connect flag 1 appends strId_on_conn and flag 2 appends
     * strId_already_conn to the device name. Any other value shows strId_name_state alone.
     */
    public void update_View(int arg) {
        if (L4M.Get_Connect_flag() == 1) {
            tv_btconnect_st.setText(L4M.GetConnecteddName() + getResources().getString(R.string.strId_on_conn));
        } else if (L4M.Get_Connect_flag() == 2) {
            tv_btconnect_st.setText(L4M.GetConnecteddName() + getResources().getString(R.string.strId_already_conn));
        } else {
            tv_btconnect_st.setText(getResources().getString(R.string.strId_name_state));
        }
        ReCheckPage();
    }

    /**
     * Pager adapter over the same ArrayList instance as the outer fragments field, so
     * ReCheckPage's in-place removals and additions show up in getCount and getItem.
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged drops and re-creates
     * all page views.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fm;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }


        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter keys its fragments by this id, so an id derived from the page
            // title keeps each page bound to its own fragment when pages are removed or inserted
            // around it. Every page must carry a PageName argument, which addViewPager and
            // addViewPager_and_PageTitleName always set.
            return fragments.get(position).getArguments().getString("PageName").hashCode();
        }

        /**
         * Removes every previously held fragment from the manager in one transaction. It runs that
         * transaction at once, before the new list is stored and the pager is told to reload.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                // executePendingTransactions makes the removal finish now, not on a later
                // main-thread pass, so the reload below cannot reuse the old fragments.
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Stores three arguments on the page: a one-based Index, the title's string resource id and
     * the localized title text. It also records the zero-based index under that title in
     * FunctionItemHelper. For example, Index 1 with strId_StepCount stores Index 2 and maps the
     * step title to 1. The title list is not touched here.
     */
    private void addViewPager(ArrayList<Fragment> fragments, Fragment fragment, int Index/*fragment对象在viewpager中的导航顺序*/, int NameTag) {
        Bundle bundleGroup = new Bundle();
        bundleGroup.putInt("Index", Index + 1);
        bundleGroup.putInt("PageNameStrId", NameTag);
        bundleGroup.putString("PageName", getResources().getString(NameTag));
        FunctionItemHelper.getInstance().putIndex(getResources().getString(NameTag), Index);
        fragment.setArguments(bundleGroup);
        fragments.add(fragment);
    }

    /**
     * Same as addViewPager, but also appends the title to PageNameLi so titles stay aligned with
     * pages added later by ReCheckPage.
     */
    private void addViewPager_and_PageTitleName(ArrayList<Fragment> fragments, Fragment fragment, int Index /*fragment对象在viewpager中的导航顺序*/, int NameTag) {
        Bundle bundleGroup = new Bundle();
        bundleGroup.putInt("Index", Index + 1);
        bundleGroup.putInt("PageNameStrId", NameTag);
        bundleGroup.putString("PageName", getResources().getString(NameTag));
        FunctionItemHelper.getInstance().putIndex(getResources().getString(NameTag), Index);
        fragment.setArguments(bundleGroup);
        fragments.add(fragment);
        addPageTitleName(NameTag);
    }


    /**
     * Builds the three permanent pages in positions 0 to 2 (today, steps, sleep); ReCheckPage
     * relies on exactly these three leading the list, and the share button relies on this order.
     */
    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        addViewPager(fragments, new FrmtSub_TodayData(), 0, R.string.strId_todayst);
        addViewPager(fragments, new FrmtSub_StepData(), 1, R.string.strId_StepCount);
        addViewPager(fragments, new FrmtSub_SleepData(), 2, R.string.strId_sleep);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        myViewPager.setAdapter(adapter);
        // Called with the same list the adapter was built with, so this.fragments is already set
        // and the removal transaction runs before the reload.
        adapter.setFragments(fragments);
        myViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        myViewPager.setCurrentItem(0);

    }

    /**
     * Creates the list on first use, then appends the localized title for the given resource id.
     */
    private void addPageTitleName(int LableId) {
        if (PageNameLi == null) {
            PageNameLi = new ArrayList<String>();
        }
        PageNameLi.add(getResources().getString(LableId));
    }

    /**
     * Fills the titles only when the list does not exist yet, in the same today, steps, sleep
     * order as initViewPager, so repeated calls keep existing titles.
     */
    private void initPageTitleName(View rootView) {
        if (PageNameLi == null) {
            PageNameLi = new ArrayList<String>();
            addPageTitleName(R.string.strId_todayst);
            addPageTitleName(R.string.strId_StepCount);
            addPageTitleName(R.string.strId_sleep);
        }

    }

    /**
     * Returns the PageNameStrId argument of the page at index, or 0 when index is past the end.
     * For example, with 3 pages, index 3 gives 3 + 1 > 3, so it returns 0, which matches no case
     * in Refresh and sends no command.
     */
    int GetPageNameStrId(int index) {
        int nameStrId = R.string.strId_todayst;
        if (index + 1 <= fragments.size()) {
            Bundle args = fragments.get(index).getArguments();
            nameStrId = args.getInt("PageNameStrId");
        } else {
            nameStrId = 0;
        }
        return nameStrId;
    }

    /**
     * Does nothing before titles exist; otherwise index must be below PageNameLi.size().
     */
    private void viewPageName(int index) {
        if (PageNameLi == null) {
            return;
        }
        tv_pname.setText(PageNameLi.get(index));
    }


    /**
     * Both remote types build the same starting pages; extra pages come later from ReCheckPage.
     */
    private void initPage(View rootView) {
        initPageTitleName(rootView);
        if (L4M.GetRemoteType() == 1) {
            initViewPager();
        } else {
            initViewPager();
        }
    }

    /**
     * Linear scan comparing each page's stored PageName with the localized title, so a title
     * counts as present only if it matches exactly in the current language.
     */
    private boolean isPageExists(String pageName) {
        for (int i = 0; i < fragments.size(); i++) {
            Bundle args = fragments.get(i).getArguments();
            String PageName = args.getString("PageName");
            if (PageName.equals(pageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Rebuilds the optional pages and drawer items from the device's reported functions, and is
     * called on resume and on every connection state change. Optional pages are always removed
     * first and then re-added, so their order is fixed by the order of the checks below.
     */
    private void ReCheckPage() {
        Dev.get_VendorCode();

        // Count of permanent pages; everything from this position on is optional and rebuilt on
        // each call.
        final int fTxtPgIdx = 3;
        int txtPid = fTxtPgIdx;

        try {
            // Removing repeatedly at index 3 strips the tail; e.g. size 6 gives a count of 3 and
            // three removals leave 3. A size under 3 gives a negative count and the loop is
            // skipped.
            int fragmentRemoveCount = fragments.size() - fTxtPgIdx;
            for (int i = 0; i < fragmentRemoveCount; i++) {
                fragments.remove(fTxtPgIdx);
            }

            int nameRemoveCount = PageNameLi.size() - fTxtPgIdx;
            for (int i = 0; i < nameRemoveCount; i++) {
                PageNameLi.remove(fTxtPgIdx);
            }

            // Forgets all title-to-index mappings; each page re-added below records its own again.
            FunctionItemHelper.getInstance().clearAll();

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Optional pages and drawer item visibility are only touched once device info is synced;
        // before that only the three fixed pages remain.
        if (fragments != null && fragments.size() > 0 && Dev.IsSynInfo()) {

            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)
                    && !isPageExists(getResources().getString(R.string.strId_heartrate))) {
                addViewPager_and_PageTitleName(fragments, new FrmtSub_HeartrateData(), fTxtPgIdx, R.string.strId_heartrate);
            }

            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)
                    && !isPageExists(getResources().getString(R.string.strId_bp))) {
                // txtPid tracks the index given to the following pages. With heart rate, BP,
                // oxygen and temperature, BP gets 4, oxygen 5 and temperature 6. Without BP,
                // oxygen gets 4 and temperature 5. With neither BP nor oxygen, temperature gets 4.
                addViewPager_and_PageTitleName(fragments, new FrmtSub_BldPrsData(), 4, R.string.strId_bp);
                txtPid = 4;
            }

            boolean isBldOxyGen = Dev.IsFunction(1);
            TJDLog.log("isBldOxyGen:" + isBldOxyGen);
            if (isBldOxyGen && !isPageExists(getResources().getString(R.string.strId_bldoxygen))) {
                txtPid++;
                addViewPager_and_PageTitleName(fragments, new HealthSubFrmt_BldOxyGen(), txtPid, R.string.strId_bldoxygen);
            }

            boolean isTempt = Dev.IsFunction_Branch(2);
            TJDLog.log("isSP_Tempt:"+isTempt);
            if (isTempt && !isPageExists(getResources().getString(R.string.strId_tempt))) {
                addViewPager_and_PageTitleName(fragments, new HealthSubFrmt_Tempt(), txtPid + 1, R.string.strId_tempt);
            }

            boolean isWeather0 = Dev.IsFunction_Type0(2);
            boolean isWeather1 = Dev.IsFunction_Type1(2);
            // The weather drawer item is shown if either type flag of function 2 is set.
            if (isWeather0 || isWeather1) {
                rl_weather_item.setVisibility(View.VISIBLE);
            } else {
                rl_weather_item.setVisibility(View.GONE);
            }

            boolean isContacts = Dev.IsFunction(6);
            TJDLog.log("同步联系人:"+isContacts);
            if (isContacts) {
                rl_contacts.setVisibility(View.VISIBLE);
            } else {
                rl_contacts.setVisibility(View.GONE);
            }

            // Hides all five dial/wallpaper items first, so only the ones chosen below end up
            // visible.
            closeAllDialWallItem();
            if (isSupportRyDial()) {
                rl_ry_dial_push.setVisibility(View.VISIBLE);

            } else {
                // Outside the DFU dial case, two items can end up visible together. For example,
                // with isDial2 false, isDial true and isWall true, both rl_wall and
                // rl_wall_dial_push are shown. With isDial false and isWall true, only
                // rl_wall_push is shown.
                boolean isDial = Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push);
                boolean isWall = Dev.IsFunction_Type0(4);
                boolean isDial2 = Dev.IsFunction_Type1(4);
                TJDLog.log("isDialWall:"+isDial);
                TJDLog.log("isWall:"+isWall);
                TJDLog.log("isDial:"+isDial2);

                if (isDial2) {
                    if (isDial) {
                        rl_wall_dial_push.setVisibility(View.VISIBLE);
                    } else {
                        rl_dial_push.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (isDial) {
                        rl_wall.setVisibility(View.VISIBLE);
                    }
                }
                if (isWall) {
                    if (isDial) {
                        rl_wall_dial_push.setVisibility(View.VISIBLE);
                    } else
                        rl_wall_push.setVisibility(View.VISIBLE);
                }

            }
        }

        // Always notifies, even when no page changed; with POSITION_NONE this re-creates every
        // page view.
        myViewPager.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        // Flag 1 stops the spinner with the strId_is_conn toast, and flag 2 may read data. Any
        // other flag stops it with the strId_not_conn toast.
        if (L4M.Get_Connect_flag() == 1) {
            Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
            mSwipLayout.setRefreshing(false);
        } else if (L4M.Get_Connect_flag() == 2) {
            // While connected with a remote type other than 1, the refresh spinner is stopped
            // straight away.
            if (L4M.GetRemoteType() == 1) {
                Refresh();
            } else {
                mSwipLayout.setRefreshing(false);
            }
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            mSwipLayout.setRefreshing(false);
        }
    }

    /**
     * Picks the read command from the title resource of the current page, and only sends it when
     * remote type is 1. Return codes -1 to -4 stop the spinner at once, with a toast for -2, -3
     * and -4. Any other value, including 0 when nothing was sent, leaves the spinner running until
     * mBTResultListenr sees HealthData OK or ERROR TIMEOUT.
     */
    public void Refresh() {
        int num = 0;
        switch (GetPageNameStrId(currentFragmentIndex)) {
            case R.string.strId_StepCount:
                if (L4M.GetRemoteType() == 1) {
                    num = L4Command.GetPedo1();
                }
                break;
            case R.string.strId_todayst:
                if (L4M.GetRemoteType() == 1) {
                    num = L4Command.GetToday();
                }
                break;
            case R.string.strId_sleep:
                if (L4M.GetRemoteType() == 1) {
                    num = L4Command.GetSleep1();
                }
                break;
            case R.string.strId_heartrate:
                if (L4M.GetRemoteType() == 1) {
                    num = L4Command.GetHeart1();
                }
                break;
            case R.string.strId_tempt:
                if (L4M.GetRemoteType() == 1) {
                    // The shared DevTempt flag is raised before the temperature read is sent.
                    BaseContents.DevTempt = true;
                    num = L4Command.GetTempt(0);
                }
                break;
            case R.string.strId_bp:

                if (L4M.GetRemoteType() == 1) {
                    num = L4Command.GetBloodPrs();
                }
                break;
            case R.string.strId_bldoxygen:
                if (L4M.GetRemoteType() == 1) {
                    num = L4Command.GetBldOxyGen();
                }
                break;
            default:
                break;
        }
        if (num == -3 || num == -4) {
            mSwipLayout.setRefreshing(false);
            progress_view_off();
            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
        }
        if (num == -2) {
            mSwipLayout.setRefreshing(false);
            progress_view_off();
            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
        }
        if(num == -1){
            mSwipLayout.setRefreshing(false);
            progress_view_off();
        }

        // Makes mBTResultListenr the L4M result listener, so the HealthData and timeout replies
        // reach it.
        L4M.SetResultListener(mBTResultListenr);
    }

    // 向下滑动足够距离且横向偏移较小时才允许下拉刷新
    MainActivity.OnTouchListener TouchListener = new MainActivity.OnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent event) {

            // ACTION_DOWN fixes the origin; each ACTION_MOVE measures from that origin, not from
            // the previous move.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                TouchX0 = event.getX();
                TouchY0 = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                TouchX1 = event.getX();
                TouchY1 = event.getY();
                float TouchX = TouchX1 - TouchX0;
                float TouchY = TouchY1 - TouchY0;
                // Takes the absolute horizontal offset, so left and right drift count the same.
                if (TouchX >= 0) {
                    TouchX = TouchX;
                } else {
                    TouchX = -TouchX;
                }
                // Example: a down at (100, 200) and a move to (180, 560) give dx 80 and dy 360,
                // which enables refresh. A move to (300, 560) gives dx 200, which disables it.
                // Upward drags give a negative dy and also disable it.
                if (TouchY > 300 && TouchX < 150) {
                    mSwipLayoutOn = 1;
                    mSwipLayout.setEnabled(true);
                } else {
                    mSwipLayout.setEnabled(false);
                }
            }


            // The event is never consumed, so the normal touch handling still receives it.
            return false;
        }

    };


    /**
     * Handles every header and drawer button by view id. Most device actions first require
     * isConnected(true). Some also need Dev.IsSynInfo(), and those that open push or contact
     * screens skip clicks that ClickUtils.isFastClick() flags.
     */
    private class MyclickOnCl implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_left:
                    // The DrawerLayout is hidden whenever the drawer closes, so it is made visible
                    // before opening; opening also calls update_View so the connection label and
                    // pages are current.
                    if (showView == left_drawer) {
                        mDrawerLayout.setVisibility(View.VISIBLE);
                        if (!isDirection_left) {
                            mDrawerLayout.openDrawer(left_drawer);
                            isDirection_left = true;
                            showView = left_drawer;
                            update_View(0);
                        } else {
                            mDrawerLayout.closeDrawer(left_drawer);
                            isDirection_left = false;
                        }

                    } else {
                        mDrawerLayout.closeDrawer(left_drawer);
                        isDirection_left = false;
                    }
                    break;
                case R.id.btn_right:
                    // Sharing starts only after storage permission is granted. The step and sleep
                    // pages pass their views through static fields of those fragment classes;
                    // every other page uses the plain share call.
                    FragmentPermissionManager.requestStoragePermission(
                            basePermissionService,
                            HealthPageFrag.this,
                            new PermissionCallback() {
                                @Override
                                public void onGetPermissionResult(boolean isGranted) {
                                    if(isGranted){
                                        if (currentFragmentIndex == 1) {
                                            MobShare.showShare(getActivity(), FrmtSub_StepData.ll_a, FrmtSub_StepData.rl_stepCnt, FrmtSub_StepData.BKLineChar_step, FrmtSub_StepData.step_listView);
                                        } else if (currentFragmentIndex == 2) {
                                            MobShare.showShare(getActivity(), FrmtSub_SleepData.ll_date, FrmtSub_SleepData.rl_sleep, FrmtSub_SleepData.rl_sleepData, FrmtSub_SleepData.rl_tu);
                                        } else {
                                            MobShare.showShare(getActivity());
                                        }
                                    }
                                }
                                @Override
                                public void onDisagree() {}
                            }
                    );
                    break;
                case R.id.rl_sport:
                    intent.setClass(mMainActivity, DeviceScanActivity.class);
                    startActivity(intent);

                    break;
                case R.id.rl_sport1:
                    // Connection is checked before asking for permission and again inside the
                    // callback, since the grant arrives later and the link state may have changed
                    // by then.
                    if(isConnected(true)){
                        FragmentPermissionManager.requestCameraFunctionPermission(
                                basePermissionService,
                                HealthPageFrag.this,
                                new PermissionCallback() {
                                    @Override
                                    public void onGetPermissionResult(boolean isGranted) {
                                        if(isGranted){
                                            if(isConnected(false)){
                                                Intent intent = new Intent();
                                                intent.setClass(mMainActivity, CameraActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                    @Override
                                    public void onDisagree() {}
                                }
                        );
                    }
                    break;
                case R.id.rl_sport3:
                    if(isConnected(true)){
                        // Requests a full data sync and closes the drawer.
                        L4M.SysnALLData();
                        mDrawerLayout.closeDrawer(left_drawer);
                    }
                    break;
                case R.id.rl_sport4:
                    if(isConnected(true)){
                        intent.setClass(mMainActivity, PushMsgActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_sport5:
                    if(Dev.IsSynInfo() && isConnected(true)){
                        intent.setClass(mMainActivity, BractletActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_sport6:
                    if(Dev.IsSynInfo() && isConnected(true)) {
                        intent.setClass(mMainActivity, ClockDataActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_contacts:
                    if(isConnected(true) && !ClickUtils.isFastClick()){
                        FragmentPermissionManager.requestContactsPermission(
                                basePermissionService,
                                HealthPageFrag.this,
                                new PermissionCallback() {
                                    @Override
                                    public void onGetPermissionResult(boolean isGranted) {
                                        if(isGranted){
                                            Intent intent = new Intent();
                                            intent.setClass(mMainActivity, ContactsActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                    @Override
                                    public void onDisagree() {}
                                }
                        );
                    }
                    break;
                case R.id.rl_wall_push:
                    if(isConnected(true) && !ClickUtils.isFastClick()){
                        intent.setClass(mMainActivity, WallPushActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_wall:
                    if(isConnected(true) && !ClickUtils.isFastClick()){
                        intent.setClass(mMainActivity, WallActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_weather_item:
                    // Weather sync needs a connection and an enabled location service; otherwise
                    // the user is sent to the location settings via OPenGps.
                    if(isConnected(true)){
                        TJDLog.log("是连接状态");
                        if(PermissionUtil.isOPen(mMainActivity)){
                            TJDLog.log("定位是打开的");
                            // Marks this as a manual weather sync, so the SetTjdWeather OK reply
                            // hides the spinner and shows a toast instead of continuing to step
                            // data.
                            isSynWeatherProDimiss = true;
                            isSynWeather();
                            // Starts the spinner with its 45-second timeout while the weather sync
                            // runs.
                            progress_view_on();
                            TJDLog.log("同步天气");
                            L4M.SetResultListener(mBTResultListenr);
                            mDrawerLayout.closeDrawer(left_drawer);
                        }else{
                            PermissionUtil.OPenGps(mMainActivity);
                        }
                    }

                    break;
                case R.id.rl_fun_sett:
                    if(Dev.IsSynInfo() && isConnected(true)){
                        intent.setClass(mMainActivity, FunctionActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_dial_push:
                    if(isConnected(true) && !ClickUtils.isFastClick()){
                        intent.setClass(mMainActivity, WallpaperEditActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_wall_dial_push:
                    if(isConnected(true) && !ClickUtils.isFastClick()){
                        intent.setClass(mMainActivity, com.sellero.here.wearable.subActiity.WallDialActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.rl_sport7:
                    if(isConnected(true)){
                        // Sends the find command with mBTResultListenr, which logs the FindDev OK
                        // reply.
                        L4Command.FindDev(mBTResultListenr);
                    }
                    break;
                case R.id.rl_ry_dial_push:
                    // Connection is checked inside clickItemRyDial.
                    clickItemRyDial();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 接收数据
     */

    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {

        // May be called off the UI thread; it returns once the fragment is detached or its views
        // are not yet built, then handles the reply on the UI thread.
        @Override
        public void On_Result(final String tTypeInfo, final String tStrDat, final Object TempObj) {

            if (getActivity() == null || tv_btconnect_st == null) return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each OK reply triggers the next step of the sync chain. SetDateTime leads to
                    // user params set, then user params read, then language. Language leads to
                    // time/unit (reply SetLANG), then weather, then step totals and sleep. The
                    // sleep reply ends with the size request and progress_off.
                    if (tTypeInfo.equals("HealthData") && tStrDat.equals("OK")) {
                        mSwipLayoutOn = 0;
                        mSwipLayout.setRefreshing(false);
                    } else if (tTypeInfo.equals("ERROR") && tStrDat.equals("TIMEOUT")) {
                        mSwipLayoutOn = 0;
                        mSwipLayout.setRefreshing(false);
                        progress_view_off();
                    } else if (tTypeInfo.equals("FindDev") && tStrDat.equals("OK")) {
                        Log.e(TAG, "Find Ok ");
                    }  else if (tTypeInfo.equals("SetDateTime") && tStrDat.equals("OK")) {
                        Log.e(TAG, "SetDateTime ok");
                        setUserPara();

                    }  else if (tTypeInfo.equals("SetUserPara") && tStrDat.equals("OK")) {
                        Log.e(TAG, "SetUserPara ok");
                        getUserPara();

                    }  else if (tTypeInfo.equals("GetUserPara") && tStrDat.equals("Data")) {
                        Log.e(TAG, "GetUserPara ok");
                        //同步语言
                        synLanguage();

                    }  else if (tTypeInfo.equals("SetLanguage") && tStrDat.equals("OK")) {
                        Log.e(TAG, "SetLanguage ok");
                        syncTimeAndUnit();
                    } else if (tTypeInfo.equals("SetLANG") && tStrDat.equals("OK")) {
                        Log.e(TAG, "SetLANG:" + tStrDat);
                        isSynWeather();

                    } else if (tTypeInfo.equals("SetTjdWeather") && tStrDat.equals("OK")) {
                        mSwipLayoutOn = 0;
                        mSwipLayout.setRefreshing(false);
                        Log.e(TAG, "Weather Ok:" + tStrDat);
                        // A manual sync from the drawer ends here with a toast. An automatic sync
                        // clears nothing and continues with step totals, raising DevPedo before
                        // the command.
                        if (isSynWeatherProDimiss) {
                            progress_view_off();
                            isSynWeatherProDimiss = false;
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_weather)).show();
                        }else{
                            BaseContents.DevPedo = true;
                            L4Command.CommPedoTotal(0, 2000);
                        }

                    } else if(tTypeInfo.equals("SetStepData") && tStrDat.equals("OK")){
                        Log.e(TAG, "Pedo Data Ok");
                        // The shared DevSleep flag is raised before the sleep read is sent.
                        BaseContents.DevSleep = true;
                        L4Command.CommSleepTime(0, 2000);

                    }  else if (tTypeInfo.equals("GetSleepData") && tStrDat.equals("OK")) {
                        Log.e(TAG, "Sleep Data Ok");
                        //清空手表设定的宽高
                        sharedPreferenceUtil.setDeviceHeight(0);
                        sharedPreferenceUtil.setDeviceWidth(0);

                        L4Command.get39Comm();
                        // Last step of the automatic chain: hides the spinner and may start the
                        // OTA check.
                        progress_off();

                    } else if (tTypeInfo.equals("DEVICE_SIZE")) {
                        L4Command.getDeviceSize();
                        Log.e(TAG, "DEVICE_SIZE Ok:" + tStrDat);
                        // TempObj must be a Map whose type, height and width are Integers, or the
                        // unboxing casts below throw. Example: type 3, width 240, height 280 and
                        // size 1.3 are stored as "type3-dpi240x280-size1.3".
                        Map map = (Map) TempObj;
                        sharedPreferenceUtil.setPullWatchDimen("type" + map.get("type") + "-dpi" + map.get("width") + "x" + map.get("height") + "-size" + map.get("size"));
                        sharedPreferenceUtil.setDeviceType((int) map.get("type"));
                        sharedPreferenceUtil.setDeviceHeight((int) map.get("height"));
                        sharedPreferenceUtil.setDeviceWidth((int) map.get("width"));
                        Log.e("屏幕数据", "dimension = " + map.get("dimension") + " type " + map.get("type") + " size " + map.get("size"));

                    } else if (tTypeInfo.equals("DEVICE_DIMENSION")&&tStrDat.equals("OK")) {
                        Log.e(TAG, "DEVICE_DIMENSION Ok:" + tStrDat);

                        Map map = (Map) TempObj;
                        // Stored as "type<type>-dpi<dimension>-size<size>", built from the reply
                        // map.
                        sharedPreferenceUtil.setDeviceDimension("type" + map.get("type") + "-dpi" + map.get("dimension") + "-size" + map.get("size"));
                        Log.e("屏幕数据", "dimension = " + map.get("dimension") + " type " + map.get("type") + " size " + map.get("size"));
                        Log.e("屏幕数据", sharedPreferenceUtil.getDeviceDimension());
                    }
                }
            });
        }
    };

    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {

        @Override
        public void OnRec(String TypeInfo, String StrDat) {
            // Every state broadcast, whatever its text, ends in update_View, which refreshes the
            // label and rebuilds the pages.
            if (!StrDat.contains("Connecting") && !StrDat.contains("BT_BLE_Connected")) {
                StrDat.contains("close");
            }
            //界面数据刷新
            update_View(0);
        }
    };

    OTAUpgrade.VersionOta versionOta = new OTAUpgrade.VersionOta() {
        @Override
        public void Data(String otaNotice, String otaUrl, String otaMd5, String otaSize, String otaDesc) {
            // The prompt appears only for one exact type code and software version, and only when
            // otaNotice equals BaseContents.DEV_OtaNotNull; confirming opens DevManagerActivity.
            mEquType = Dev.get_TypeCode();
            String swver = Dev.get_SWVerCode();
            if(mEquType.equals("46343301")&&swver.equals("30.4")&&otaNotice.equals(BaseContents.DEV_OtaNotNull)){
                Vw_Dialog_MakeSure dialog = new Vw_Dialog_MakeSure(mMainActivity, R.string.Str_NUll, mMainActivity.getResources().getString(R.string.strId_gujian));
                dialog.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                    @Override
                    public void click() {
                        Intent intent = new Intent();
                        intent.setClass(mMainActivity, DevManagerActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    //注册广播
    private void initReceiver() {
        // Registered in configure_view and removed in unReceiver from unconfigure_view, always
        // with mMainActivity as the context.
        L4M.registerBTStReceiver(mMainActivity, DataReceiver);
    }

    //注销广播
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mMainActivity, DataReceiver);
    }



    /**
     * Each call starts a new timer and replaces CDTimer. An older timer still runs out, but its
     * OnEnd sees it is no longer current and returns.
     */
    private void progress_view_on() {
        iv_progress.setVisibility(View.VISIBLE);
        // A timeout of 45000 ms with 1000 ms ticks. When it ends before progress_view_off, the
        // spinner is hidden and language sync is sent.
        final DownTimer timer = new DownTimer(45000L, 1000L);
        CDTimer = timer;
        CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {
            @Override
            public void OnEnd() {
                // Identity check against the timer captured at creation, so only the most recent,
                // uncancelled timeout hides the spinner and sends the language.
                if (CDTimer != timer) {
                    return;
                }
                CDTimer = null;
                iv_progress.setVisibility(View.GONE);
                synLanguage();
            }
        });
        CDTimer.start();
    }

    /**
     * One-shot per fragment instance: only the first progress_view_off schedules the language
     * sync.
     */
    boolean isSynLangue = true;
    /**
     * Built with no arguments, this Handler posts to the Looper of the thread that creates the
     * fragment; both the 1800 ms date/time delay and the 1500 ms language delay run on it.
     */
    Handler mHandler = new Handler() ;
    private void progress_view_off() {
        // Clearing the field makes any running timeout return early in OnEnd.
        CDTimer = null;
        //同步语言
        if(isSynLangue) {
            isSynLangue = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synLanguage();
                }
            },1500);
        }

        iv_progress.setVisibility(View.GONE);
    }

    /**
     * Ends the automatic sync. When getPhyRes() is true it requests firmware information and
     * registers versionOta for the result. Unlike progress_view_off, it leaves CDTimer set, so a
     * pending timeout still fires later.
     */
    private void progress_off(){
        if(sharedPreferenceUtil.getPhyRes()) {
            OTAUpgrade.GetInfomation(mMainActivity);
            OTAUpgrade.setVersionOta(versionOta);
        }
        iv_progress.setVisibility(View.GONE);
    }

    /**
     * Sends the captured locale language, then sets mBTResultListenr so the SetLanguage OK reply
     * continues to syncTimeAndUnit.
     */
    private void synLanguage() {
        L4Command.LanguageSwitch(language);
        L4M.SetResultListener(mBTResultListenr);
    }

    /**
     * Set only by the weather drawer item and cleared when that manual sync's OK reply arrives.
     */
    private boolean isSynWeatherProDimiss = false;
    RefreshWeather.Weather weather = new RefreshWeather.Weather() {
        @Override
        public void onWeather(String t, String c, String l, String h) {

        }

        @Override
        public void onFail(String t) {
            // Only the exact failure text "ERROR" continues the chain with step totals and shows
            // the strId_net_gps toast while the fragment is attached; other failure texts are
            // ignored.
            if(t.equals("ERROR")){
                BaseContents.DevPedo = true;
                L4Command.CommPedoTotal(0, 2000);

                if(IApplication.getMe() != null && getActivity() != null && tv_btconnect_st != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_net_gps)).show();
                        }
                    });
                }

            }
        }
    };
    /**
     * Devices without either weather flag skip straight to step totals. For a manual sync with all
     * four cached values present, the values are sent directly. Otherwise, including every
     * automatic sync, the main service is asked to fetch weather, and the reply or failure arrives
     * through weather and mBTResultListenr.
     */
    private void isSynWeather() {
        boolean isWeather0 = Dev.IsFunction_Type0(2);
        boolean isWeather1 = Dev.IsFunction_Type1(2);
        if (isWeather0 || isWeather1) {
            TJDLog.log("支持同步天气数据");
            type = L4M.GetWeather_type();
            current = L4M.GetWeather_current();
            min = L4M.GetWeather_min();
            max = L4M.GetWeather_max();
            TJDLog.log("type:"+type);
            TJDLog.log("current:"+current);
            TJDLog.log("min:"+min);
            TJDLog.log("max:"+max);

            if(isSynWeatherProDimiss){
                if(TextUtils.isEmpty(type) || TextUtils.isEmpty(current)
                        || TextUtils.isEmpty(min) || TextUtils.isEmpty(max)){
                    if(IMain_Ctr.getMe().mIMainService != null){
                        IMain_Ctr.getMe().mIMainService.loopWeather(true);
                        L4M.SetResultListener(mBTResultListenr);
                        RefreshWeather.setWeaCallBack(weather);
                    }
                } else{
                    BracltWeatherSet.WeatherSetData para = new BracltWeatherSet.WeatherSetData();
                    // The cached strings must be decimal integers here, or parseInt throws
                    // NumberFormatException.
                    para.wType = Integer.parseInt(type);
                    para.wCurrent = Integer.parseInt(current);
                    para.wMegathermal = Integer.parseInt(max);
                    para.wHypothermia = Integer.parseInt(min);
                    boolean state = L4Command.SynTjdWeatherSet(para);
                    Log.i(TAG, "SetTjdWeatherLocal--->:" + state);
                }
            } else{
                // When mIMainService is null nothing is requested and no weather reply follows.
                if (IMain_Ctr.getMe().mIMainService != null) {
                    IMain_Ctr.getMe().mIMainService.loopWeather(true);
                    L4M.SetResultListener(mBTResultListenr);
                    RefreshWeather.setWeaCallBack(weather);
                }
            }
        }else{
            BaseContents.DevPedo = true;
            L4Command.CommPedoTotal(0, 2000);
        }
    }

    /**
     * True only for a DFU device with synced info and a non-empty connected name. The name must be
     * "FG08" or "X01", or the device must report dial push or function 4.
     */
    private boolean isSupportRyDial(){
        boolean isDial = false;
        boolean isDfu = Dev.isDFU();
        boolean isSyn = Dev.IsSynInfo();
        if(isDfu){
            TJDLog.log("瑞昱平台下 isSyn:"+isSyn);
            if(isSyn){
                String mDeviceName = L4M.GetConnecteddName();
                TJDLog.log("mDeviceName:"+mDeviceName);


                if(!TextUtils.isEmpty(mDeviceName)){
                    if(mDeviceName.equals("FG08") || mDeviceName.equals("X01")){
                        isDial = true;
                    }else{
                        boolean isDialFun = Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push);
                        boolean isWallFun = Dev.IsFunction(4);
                        TJDLog.log("isDial:"+isDialFun);
                        TJDLog.log("isWallPaper:"+isWallFun);
                        if(isDialFun || isWallFun){
                            isDial = true;
                        }
                    }
                }
            }
        }
        TJDLog.log("是否是支持瑞昱平台下的表盘推送:"+isDial);
        return isDial;
    }

    /**
     * Resets every dial and wallpaper entry to hidden before ReCheckPage picks which to show.
     */
    private void closeAllDialWallItem(){
        rl_ry_dial_push.setVisibility(View.GONE);
        rl_wall_push.setVisibility(View.GONE);
        rl_dial_push.setVisibility(View.GONE);
        rl_wall_dial_push.setVisibility(View.GONE);
        rl_wall.setVisibility(View.GONE);
    }

    /**
     * On a DFU device, dial push plus function 4 opens WallDialCircleActivity when
     * Dev.IsWallCircle() is true and WallDialActivity otherwise. Any other mix opens
     * WallDialRtkActivity. Non-DFU devices open nothing.
     */
    private void clickItemRyDial(){
        TJDLog.log("控制表盘的跳转页面逻辑");
        if (!isConnected(true)) {
            return;
        } else {
            Intent intent = new Intent();
            boolean isDial = Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push);
            boolean isWallpaper = Dev.IsFunction(4);
            TJDLog.log("isDial:"+isDial);
            TJDLog.log("isWallPaper:"+isWallpaper);

            if(Dev.isDFU()){
                TJDLog.log("瑞昱平台");
                if(isDial && isWallpaper){
                    if(Dev.IsWallCircle()){
                        TJDLog.log("圆屏壁纸");
                        intent.setClass(mMainActivity, WallDialCircleActivity.class);
                        startActivity(intent);
                        return;
                    }
                    TJDLog.log("非圆屏壁纸");
                    intent.setClass(mMainActivity, WallDialActivity.class);
                    startActivity(intent);
                }else{
                    intent.setClass(mMainActivity, WallDialRtkActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    // 同步时间，成功后依次设置、读取用户数据，再同步语言
    private void synDateTime(){
        TJDLog.log("同步时间:");
        // Passing mBTResultListenr makes the SetDateTime OK reply continue the chain with
        // setUserPara.
        L4Command.DateTimeSet(mBTResultListenr);
    }

    private void setUserPara(){
        // Sends the user's height and weight from ConvertUtils; the SetUserPara OK reply leads to
        // getUserPara.
        L4Command.UserParaSet(ConvertUtils.GetHeight(),ConvertUtils.GetWeight(),mBTResultListenr);
    }

    private void getUserPara(){
        // The GetUserPara reply with text "Data" leads to the language sync.
        L4Command.UserParaGet(mBTResultListenr);
    }

    private void syncTimeAndUnit(){
        // The first two settings are fixed at 0x00 and 0xff. The third is 0x00 when the user unit
        // equals "CM KG" ignoring case (so "cm kg" also gives 0x00) and 0x01 otherwise. The
        // SetLANG OK reply then starts the weather step.
        UnitSet00(0x00,0xff,"CM KG".equalsIgnoreCase(L4M.GetUser_Unit())?(0x00):(0x01));
    }

    /**
     * Packs the three values into a TimeUnitSetData and sends them with Brlt_LANGSet.
     */
    private void UnitSet00(int sett1, int sett2, int sett3) {
        TimeUnitSet.TimeUnitSetData para = new TimeUnitSet.TimeUnitSetData();
        para.Sett1 = sett1;
        para.Sett2 = sett2;
        para.Sett3 = sett3;
        L4Command.Brlt_LANGSet(para);
    }

    /**
     * 左边的菜单  进入关闭
     */
    private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            RelativeLayout mLeftMenu = left_drawer;
        }

        /**
         * Keeps isDirection_left true when the drawer is opened by a swipe rather than btn_left.
         */
        @Override
        public void onDrawerOpened(View drawerView) {
            menuClose = false;
            if (drawerView == left_drawer) isDirection_left = true;
        }

        /**
         * Hides the whole DrawerLayout after closing; btn_left makes it visible again before the
         * next open.
         */
        @Override
        public void onDrawerClosed(View drawerView) {
            menuClose = true;
            if (drawerView == left_drawer) isDirection_left = false;
            mDrawerLayout.setVisibility(View.GONE);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * The only callback with an effect: it records the page for Refresh and sharing and shows
         * its title.
         */
        @Override
        public void onPageSelected(int index) {
            currentFragmentIndex = index;
            viewPageName(currentFragmentIndex);

        }
    }

    /**
     * Receives progress values while data syncs. With TempPara 200, "1" shows the spinner and
     * starts its timeout, and "100" hides it and may schedule the language sync. All other values
     * are only logged.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(final int TempPara, final String TempStrData) {
            // Returns once the fragment is detached or its views are not built; otherwise the
            // spinner is changed on the UI thread.
            if (getActivity() == null || tv_btconnect_st == null) return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //数据同步
                    Log.d(TAG, "L4UI_DATA_SyncProgress =" + TempStrData);
                    if (TempPara == 200 && TempStrData.equals("1")) {
                        progress_view_on();
                    } else if (TempPara == 200 && TempStrData.equals("100")) {
                        progress_view_off();
                    }
                }
            });
        }
    };
}
