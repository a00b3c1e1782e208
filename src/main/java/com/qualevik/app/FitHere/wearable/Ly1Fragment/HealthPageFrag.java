/*
 * Drives the watch's health tab: a swipeable pager of data pages, a header naming the connection
 * state, a slide-out menu of device actions and pull-to-refresh for the page in view. Three pages
 * (today, steps, sleep) are fixed; heart rate, blood pressure, oxygen and temperature pages are
 * appended after the watch's function flags have been synced. Connection broadcasts, the
 * sync-complete observer, onResume and opening the menu all funnel into update_View or its two
 * steps, ReCheckPage and updateFunctionShow, which rebuild the pages and show or hide menu items.
 * The fragments list and pageNameList run in parallel, and currentFragmentIndex indexes both, so
 * every page added or removed must touch both lists. init_View must run before anything else
 * touches a view, since it finds every view and then calls configure_view to register the
 * listeners that unconfigure_view removes in onDestroy.
 */
package com.qualevik.app.FitHere.wearable.Ly1Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.BracltWeatherSet;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.TimeUnitSet;
import com.selvalio.smart.contrs.OTAUpgrade;
import com.selvalio.smart.utils.DownTimer;
import com.qualevik.app.FitHere.Applct;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseFragment;
import com.qualevik.app.FitHere.ctrl.IMain_Ctr;
import com.qualevik.app.FitHere.fix.SyncBleDataHelper;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.qualevik.app.FitHere.utils.CameraHelper;
import com.qualevik.app.FitHere.utils.ClickUtils;
import com.qualevik.app.FitHere.utils.ConvertUtils;
import com.qualevik.app.FitHere.utils.MobShare;
import com.qualevik.app.FitHere.utils.PermissionUtil;
import com.qualevik.app.FitHere.views.CircularImageView;
import com.qualevik.app.FitHere.views.Vw_Dialog_MakeSure;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.FrmtSub_BldPrsData;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.FrmtSub_HeartrateData;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.FrmtSub_SleepData;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.FrmtSub_StepData;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.FrmtSub_TodayData;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.FunctionItemHelper;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.HealthSubFrmt_BldOxyGen;
import com.qualevik.app.FitHere.wearable.Ly2Fragment.HealthSubFrmt_Tempt;
import com.qualevik.app.FitHere.wearable.subActiity.BractletActivity;
import com.qualevik.app.FitHere.wearable.subActiity.ClockDataActivity;
import com.qualevik.app.FitHere.wearable.subActiity.ContactsActivity;
import com.qualevik.app.FitHere.wearable.subActiity.DevManagerActivity;
import com.qualevik.app.FitHere.wearable.subActiity.DeviceScanActivity;
import com.qualevik.app.FitHere.wearable.subActiity.FunctionActivity;
import com.qualevik.app.FitHere.wearable.subActiity.PushMsgActivity;
import com.qualevik.app.FitHere.wearable.subActiity.WallActivity;
import com.qualevik.app.FitHere.wearable.subActiity.WallPushActivity;
import com.qualevik.app.FitHere.wearable.subActiity.WallpaperEditActivity;
import com.qualevik.app.FitHere.wearable.subActiity.ruiyu.WallDialActivity;
import com.qualevik.app.FitHere.wearable.subActiity.ruiyu.WallDialCircleActivity;
import com.qualevik.app.FitHere.wearable.subActiity.ruiyu.WallDialRtkActivity;
import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.util.ArrayList;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * Implements OnRefreshListener so the swipe layout calls onRefresh here; the layout starts
 * disabled and only TouchListener's downward-drag test turns it on.
 */
public class HealthPageFrag extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    static final private String TAG = "healthdev";
    /**
     * current, min, max and type hold the cached weather strings that isSynWeather reads from L4M
     * before building a weather command.
     */
    private String current;
    private String min;
    private String max;
    private String type;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private View showView;
    /**
     * Set by DrawerLayoutStateListener: false while any drawer is open, true after one closes.
     */
    private boolean menuClose = true;
    /**
     * True while the left menu is open; btn_left uses it to choose open or close, and onStop and
     * onDrawerClosed reset it.
     */
    private boolean isDirection_left = false;
    private boolean isEnd;
    /**
     * Filled from Dev.get_TypeCode() inside versionOta and compared there against a fixed code.
     */
    String mEquType;
    public MainActivity mMainActivity;
    private RelativeLayout left_drawer;
    private DrawerLayout mDrawerLayout;
    private SwipeRefreshLayout mSwipLayout;

    /**
     * Menu rows found in init_View; all of them share one MyclickOnCl instance, which dispatches
     * on the view id.
     */
    View rl_sport, rl_sport1, rl_sport3, rl_sport4, rl_sport5,rl_sport6,rl_sport7, rl_fun_sett, rl_fun_data, rl_contacts;
    private View rl_wall_push, rl_wall, rl_dial_push, rl_wall_dial_push, rl_ry_dial_push;
    View rl_weather_item;
    private LinearLayout mLinearLayout;
    private ImageButton btn_left, btn_right;
    private TextView tv_pname;
    public ViewPager myViewPager;
    private CircularImageView iv_Photo;
    private TextView tv_btconnect_st;
    /**
     * Position of the page in view, kept in step by MyOnPageChangeListener; it indexes both
     * fragments and pageNameList, and ReCheckPage resets it to 0 when it falls past the end of the
     * rebuilt list.
     */
    private int currentFragmentIndex;
    /**
     * Page keys such as "PG_TODAY" in pager order; viewPageName maps them to titles and Refresh
     * maps them to watch commands.
     */
    private ArrayList<String> pageNameList = null;
    private ArrayList<Fragment> fragments;
    /**
     * Read once, when the fragment object is constructed, not when the view is created.
     */
    private String tempAddr = L4M.GetConnectedMAC();
    /**
     * Lets the device-info callback in init_View send the time sync once per connection: the
     * delayed task clears it, and update_View sets it back when it finds no link.
     */
    private boolean isDateTime = true;
    MyFragmentPagerAdapter fragmentPagerAdapter = null;
    /**
     * Defaults that updateFunctionShow replaces with the stored device dimensions whenever those
     * are above zero.
     */
    protected int PICTURE_HEIGHT = 160;
    protected int PICTURE_WIDTH = 80;
    private AnimationDrawable iv_progressAni;
    public ImageView iv_progress;
    /**
     * At most one countdown is kept: each progress_view_on call cancels the previous one before
     * starting its own.
     */
    private DownTimer CDTimer;
    private FrmtSub_TodayData frmtSub_todayData;
    private ObjObserver.ObjCallback objCallback;
    private FrmtSub_HeartrateData frmtSub_heartrateData;
    private FrmtSub_BldPrsData frmtSub_bldPrsData;
    private HealthSubFrmt_BldOxyGen healthSubFrmt_bldOxyGen;
    private HealthSubFrmt_Tempt healthSubFrmt_tempt;
    /**
     * Touch coordinates kept across events, since the ACTION_DOWN point is needed again by each
     * later ACTION_MOVE.
     */
    float TouchX0 = 0;
    float TouchY0 = 0;
    float TouchX1 = 0;
    float TouchY1 = 0;
    int mSwipLayoutOn = 0;
    /**
     * Handed to MainActivity by configure_view, so it sees the activity's touch stream. It enables
     * pull-to-refresh only for a mostly vertical downward drag: down at y=100, move to y=450 with
     * 80 px sideways gives TempY 350 and TempX 80, so refresh is enabled; the same drag with 200
     * px sideways disables it.
     */
    MainActivity.OnTouchListener TouchListener = new MainActivity.OnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            float TempX = 0;
            float TempY = 0;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                TouchX0 = ev.getX();
                TouchY0 = ev.getY();
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                TouchX1 = ev.getX();
                TouchY1 = ev.getY();
                TempY = TouchY1 - TouchY0;
                TempX = TouchX1 - TouchX0;
                // Folds both swipe directions into a distance, so TempX is the absolute horizontal
                // travel.
                if (TempX > 0) {
                    TempX = TempX;//向右滑动
                } else {
                    TempX = -TempX;//向左滑动
                }

                // A drag must go more than 300 px down while staying under 150 px sideways; an
                // upward drag gives a negative TempY and always disables refresh.
                if (TempY > 300 && TempX < 150) {
                    mSwipLayoutOn = 1;
                    mSwipLayout.setEnabled(true);
                } else {
                    mSwipLayout.setEnabled(false);
                }
            }
            // Returning false leaves the event unconsumed, so the pager and other views still get
            // it.
            return false;
        }
    };
    private String language = null;

    //--------------------------------------------------------------------
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(final String tTypeInfo, final String tStrDat, Object obj) {
            TJDLog.log("healthdev", "--HealthPageFrag---BTResultListenr---On_Result---TypeInfo:" + tTypeInfo + "---StrData：" + tStrDat);
            // mBTResultListenr is set on L4M in each onResume; its callback may arrive off the
            // main thread, so after checking that the fragment still has an activity and a view,
            // it posts the UI work.
            if (getActivity() == null || tv_btconnect_st == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {// 写ui
                @Override
                public void run() {

                    // Only a "SetTjdWeather" result whose data is exactly "OK" is acted on; every
                    // other result is just logged above.
                    if (tTypeInfo.equals("SetTjdWeather") && tStrDat.equals("OK")) {
                        mSwipLayoutOn = 0;
                        mSwipLayout.setRefreshing(false);
                        TJDLog.log("healthdev", "Weather Ok:" + tStrDat);
                        // isSynWeatherProDimiss is set only by the weather menu row, so the
                        // spinner is hidden and the toast shown only for a weather sync the user
                        // started from this menu.
                        if (isSynWeatherProDimiss) {
                            progress_view_off();
                            isSynWeatherProDimiss = false;
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_weather)).show();
                        }
                    }
                }
            });
        }
    };

    /**
     * Cleared again once the weather "OK" result has been handled, so a later sync started
     * elsewhere shows no toast here.
     */
    private boolean isSynWeatherProDimiss = false;
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String type, String str) {
            // Whatever the connection string says, every broadcast ends in update_View(0), which
            // rewrites the header text and rebuilds the pages and menu items.
            if (str.contains("Connecting")
                    || str.contains("BT_BLE_Connected")
            ) {
            } else if (str.contains("close")) {
            }
            update_View(0);
        }
    };

    OTAUpgrade.VersionOta versionOta = new OTAUpgrade.VersionOta() {
        @Override
        public void Data(String state, String s1, String s2, String s3, String s4) {
            // Registered by progress_off; the dialog appears only when the type code, the software
            // version and the OTA state all equal the fixed values, and confirming it opens
            // DevManagerActivity.
            mEquType = Dev.get_TypeCode();
            String swVersion = Dev.get_SWVerCode();
            if (mEquType.equals("46343301") && swVersion.equals("30.4")
                    && state.equals(BaseContents.DEV_OtaNotNull)) {
                Vw_Dialog_MakeSure sure = new Vw_Dialog_MakeSure(mMainActivity, R.string.Str_NUll,
                        mMainActivity.getResources().getString(R.string.strId_gujian));
                sure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                    @Override
                    public void click() {
                        Intent intent = new Intent();
                        intent.setClass(mMainActivity, DevManagerActivity.class);
                        startActivity(intent);
                    }
                });
                sure.show();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_health_page, container, false);
        // Runs before the observer registration, because that callback reads tv_btconnect_st and
        // mSwipLayout, which init_View assigns.
        init_View(root);

        // Each view registers its own observer callback, and onDestroyView unregisters it. It
        // reacts only to END_SYNC_DATA: it stops the spinner, re-enables pull-to-refresh, then
        // rebuilds the optional pages and menu items.
        ObjObserver.getInstance().registerCallback(objCallback = new ObjObserver.ObjCallback() {
            @Override
            public void onObserver(ObjType type, Object o) {
                // Observer events can arrive after the fragment is detached; the activity and view
                // checks drop them then.
                if (getActivity() == null || tv_btconnect_st == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (type == ObjType.END_SYNC_DATA) {
                        mSwipLayout.setRefreshing(false);
                        mSwipLayout.setEnabled(true);
                        mSwipLayout.setRefreshing(false);
                        TJDLog.log("监听到同步完成刷新数据Fragment");
                        // ReCheckPage runs before updateFunctionShow; both read the freshly synced
                        // function flags.
                        ReCheckPage();
                        updateFunctionShow();
                    }
                });
            }
        });
        return root;
    }

    /**
     * Shows or hides menu rows from the watch's function flags. The weather row needs either flag
     * for function 2, contacts needs IsFunction(6), and the dial and wallpaper rows are chosen
     * below. For example, square support with dial push shows rl_wall_dial_push, while rectangle
     * support without dial push shows rl_wall_push.
     */
    private void updateFunctionShow() {
        boolean isWeather1 = Dev.IsFunction_Type0(2);
        boolean isWeather2 = Dev.IsFunction_Type1(2);
        if (isWeather1 || isWeather2) {
            rl_weather_item.setVisibility(View.VISIBLE);
        } else {
            rl_weather_item.setVisibility(View.GONE);
        }

        boolean isSyncViews = Dev.IsFunction(6);
        TJDLog.log("同步联系人:" + isSyncViews);
        if (isSyncViews) {
            rl_contacts.setVisibility(View.VISIBLE);
        } else {
            rl_contacts.setVisibility(View.GONE);
        }

        // Below, rows are only ever made visible, so all five dial and wallpaper rows are hidden
        // first; otherwise rows from a previous watch would stay on screen.
        closeAllDialWallItem();

        // When this holds, rl_ry_dial_push is the only dial row shown and the other four stay
        // hidden.
        if (isSupportRyDial()) {
            rl_ry_dial_push.setVisibility(View.VISIBLE);
            TJDLog.log(TAG,"ReCheckPage---显示表盘555555");
        } else {
            boolean isDialWall = Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push);// 是否支持表盘推送和壁纸推送
            boolean isWallXz = Dev.IsFunction_Type0(4);// 是否支持长方形壁纸
            boolean isDialXz = Dev.IsFunction_Type1(4);// 是否支持正方形壁纸

            TJDLog.log(TAG, "isDialWall:" + isDialWall);
            TJDLog.log(TAG, "是否支持长方形壁纸isWall:" + isWallXz);
            TJDLog.log(TAG, "是否支持正方形壁纸isDial:" + isDialXz);

            // init_View normally creates it already; this guard covers a call that comes before
            // that.
            if (sharedPreferenceUtil == null) {
                sharedPreferenceUtil = new SharedPreferenceUtil(getActivity());
            }

            // A stored height or width of zero or less keeps the current value, which is either
            // the 160 by 80 default or a size stored earlier.
            if (sharedPreferenceUtil.getDeviceHeight() > 0) {
                PICTURE_HEIGHT = sharedPreferenceUtil.getDeviceHeight();
            }

            if (sharedPreferenceUtil.getDeviceWidth() > 0) {
                PICTURE_WIDTH = sharedPreferenceUtil.getDeviceWidth();
            }
            TJDLog.log(TAG, "ReCheckPage---当前屏幕宽高设置为PICTURE_WIDTH:" + PICTURE_WIDTH + "---PICTURE_HEIGHT:" + PICTURE_HEIGHT);

            // Both this block and the next can run. For example, square false, rectangle false and
            // dial push true show rl_wall alone, while square true and rectangle true with dial
            // push show rl_wall_dial_push from both blocks.
            if (isDialXz) {
                if (isDialWall) {
                    rl_wall_dial_push.setVisibility(View.VISIBLE);
                    TJDLog.log(TAG,"ReCheckPage---显示表盘111111");
                } else {
                    rl_dial_push.setVisibility(View.VISIBLE);
                    TJDLog.log(TAG,"ReCheckPage---显示表盘222222");
                }
            } else {
                if (isDialWall) {
                    rl_wall.setVisibility(View.VISIBLE);
                    TJDLog.log(TAG,"ReCheckPage---显示表盘333333");
                }
            }

            if (isWallXz) {
                if (isDialWall) {
                    rl_wall_dial_push.setVisibility(View.VISIBLE);
                    TJDLog.log(TAG,"ReCheckPage---显示表盘444444");
                } else {
                    rl_wall_push.setVisibility(View.VISIBLE);
                    TJDLog.log(TAG,"ReCheckPage---显示表盘666666");
                }
            }
        }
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

        TJDLog.log(TAG, "onResume---->");
        // A tab switch rebuilds the view with the three fixed pages and the layout's connection
        // line: the link's state, the watch's optional pages and its menu items come back here,
        // before a requested page index is applied.
        update_View(0);
        // Records that the health tab is in front, using its string resource as the tag.
        MainActivity.curFragmentTag = getString(R.string.strid_health_fg);

        // A one-shot page request left in app storage: "2", for example, opens index 2 (sleep) and
        // is then cleared to "", so later resumes keep whatever page the user was on.
        String viewPager = AppIC.SData().getStringData("HlMainFM_sub");
        if (!viewPager.isEmpty()) {
            int i = Integer.valueOf(viewPager).intValue();
            currentFragmentIndex = i;
            TJDLog.log("healthview", "111---currentFragmentIndex:" + currentFragmentIndex);
            myViewPager.setCurrentItem(currentFragmentIndex);
            AppIC.SData().setStringData("HlMainFM_sub", "");
        } else {
            TJDLog.log("healthview", "222---currentFragmentIndex:" + currentFragmentIndex);
            myViewPager.setCurrentItem(currentFragmentIndex);
        }

        // Set directly because setCurrentItem to the page already shown does not fire
        // onPageSelected, which would otherwise update the title.
        viewPageName(currentFragmentIndex);
        // Weather results reach mBTResultListenr only once it is set here.
        L4M.SetResultListener(mBTResultListenr);// 设置接收蓝牙数据回调接口
        // With no live link but a remembered address from BTManager, a reconnect is started; an
        // empty or null address skips it.
        if (!isConnected()) {
            String addr = BTManager.GetConnectedAddr();
            if (!TextUtils.isEmpty(addr)) {
                BTManager.getInstance().connect(addr);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing on stop keeps isDirection_left and the drawer in agreement when the tab comes
        // back.
        mDrawerLayout.closeDrawer(left_drawer);
        isDirection_left = false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removes the touch hook, both receivers and the UI listener; the sync observer is removed
        // earlier, in onDestroyView, because each view creation registers its own.
        unconfigure_view();
        unRegisterMyReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // objCallback holds the callback of the view being destroyed, which is the same instance
        // onCreateView registered.
        ObjObserver.getInstance().unRegisterCallback(objCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Finds every view, wires the shared click handler, sets up the drawer, keeps pull-to-refresh
     * off until a drag enables it, builds the three fixed pages, registers listeners and schedules
     * the time sync after device info arrives.
     */
    public void init_View(View root) {
        // The host must be a MainActivity; the cast fails for any other activity.
        mMainActivity = (MainActivity) getActivity();
        sharedPreferenceUtil = new SharedPreferenceUtil(mMainActivity);
        mFragmentManager = getActivity().getSupportFragmentManager();

        mLinearLayout = (LinearLayout) root.findViewById(R.id.hsv_content);
        myViewPager = (ViewPager) root.findViewById(R.id.pager);
        tv_pname = (TextView) root.findViewById(R.id.tv_pname);

        // WallMenu
        mDrawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        // showView and left_drawer start as the same view, which is what btn_left's identity check
        // compares.
        showView = left_drawer = (RelativeLayout) root.findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
        MyclickOnCl mymy_cl;
        mymy_cl = new MyclickOnCl();
        btn_left = (ImageButton) root.findViewById(R.id.btn_left);
        btn_right = (ImageButton) root.findViewById(R.id.btn_right);
        iv_Photo = (CircularImageView) root.findViewById(R.id.iv_head);

        rl_sport = root.findViewById(R.id.rl_sport);
        rl_sport1 = root.findViewById(R.id.rl_sport1);
        rl_sport3 = root.findViewById(R.id.rl_sport3);
        rl_sport4 = root.findViewById(R.id.rl_sport4);
        rl_sport5 = root.findViewById(R.id.rl_sport5);
        rl_sport6 = root.findViewById(R.id.rl_sport6);
        rl_sport7 = root.findViewById(R.id.rl_sport7);
        rl_fun_sett = root.findViewById(R.id.rl_fun_sett);
        rl_fun_data = root.findViewById(R.id.rl_fun_data);
        rl_wall_push = root.findViewById(R.id.rl_wall_push);
        rl_dial_push = root.findViewById(R.id.rl_dial_push);
        rl_wall = root.findViewById(R.id.rl_wall);
        rl_wall_dial_push = root.findViewById(R.id.rl_wall_dial_push);
        rl_ry_dial_push = root.findViewById(R.id.rl_ry_dial_push);
        rl_contacts = root.findViewById(R.id.rl_contacts);
        rl_weather_item = root.findViewById(R.id.rl_weather_item);

        btn_left.setOnClickListener(mymy_cl);
        btn_right.setOnClickListener(mymy_cl);

        rl_sport.setOnClickListener(mymy_cl);
        rl_sport1.setOnClickListener(mymy_cl);
        rl_sport3.setOnClickListener(mymy_cl);
        rl_sport4.setOnClickListener(mymy_cl);
        rl_sport5.setOnClickListener(mymy_cl);
        rl_sport6.setOnClickListener(mymy_cl);
        rl_sport7.setOnClickListener(mymy_cl);
        rl_fun_sett.setOnClickListener(mymy_cl);
        rl_fun_data.setOnClickListener(mymy_cl);
        rl_wall_push.setOnClickListener(mymy_cl);
        rl_dial_push.setOnClickListener(mymy_cl);
        rl_ry_dial_push.setOnClickListener(mymy_cl);
        rl_wall.setOnClickListener(mymy_cl);
        rl_wall_dial_push.setOnClickListener(mymy_cl);
        rl_contacts.setOnClickListener(mymy_cl);
        rl_weather_item.setOnClickListener(mymy_cl);

        mSwipLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout_health);
        mSwipLayout.setOnRefreshListener(this);
        // Off until TouchListener sees a qualifying downward drag, so horizontal page swipes never
        // start a refresh.
        mSwipLayout.setEnabled(false);

        tv_btconnect_st = (TextView) root.findViewById(R.id.tv_btconnect_st);

        iv_progress = (ImageView) root.findViewById(R.id.iv_progress);
        // The layout must give iv_progress an AnimationDrawable background, or this cast throws.
        iv_progressAni = (AnimationDrawable) iv_progress.getBackground();// 获取图片
        iv_progress.setVisibility(View.GONE);

        // Started while hidden; progress_view_on makes it visible and starts it again.
        iv_progressAni.start();

        // ly3 初始化的时候 初始化 一次 UiInitFlg 要设置为1
        if (Applct.getMe().UiMgr.UiInitFlg == 0) {
            // The flag moves from 0 to 1 on the first view creation and stays 1 after that.
            Applct.getMe().UiMgr.UiInitFlg = 1;
        }
        TJDLog.log("健康页面 重新创建====>");
        // 初始化页面控件
        initPage(root);
        // Runs after the pages exist, since the listeners it registers can trigger ReCheckPage
        // through update_View.
        configure_view();// 设置回调接口

        // Language code of the phone's current locale, kept for synLanguage.
        language = getResources().getConfiguration().locale.getLanguage();
        TJDLog.log("healthlang", "当前手机系统语言language---->：" + language);

        // Every command response string passes through here; a response containing DEV_Info
        // schedules synDateTime 1800 ms later, and isDateTime limits that to once per connection.
        L4Command.ResultData(new L4Command.ResultData_Callback() {
            @Override
            public void onResultData(String resp) {
                TJDLog.log("healthlog", "---HealthPageFrag---onResultData:" + resp);
                if (resp.contains(BaseContents.DEV_Info)) {

                    // mHandler is declared lower in the class, but as a field initializer it
                    // already exists when init_View runs.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDateTime) {
                                TJDLog.log("healthlog", "---读取设备信息完成---HealthPageFrag---发送同步时间的命令");
                                synDateTime();
                                isDateTime = false;
                            }
                        }
                    }, 1800);

                } else if (resp.contains("050D02")) {
                }
            }
        });

    }

    boolean isSynLangue = true;

    /**
     * Gives MainActivity this fragment's touch listener and name, registers the connection-state
     * and SYSDATA receivers, then registers myUpDateUiCb under "Ui_PageData_Health" and enables it
     * with 1.
     */
    public void configure_view() {
        mMainActivity.SubOnTouchListenerName = "HealthPageFrag";
        mMainActivity.subOnTouchListener = TouchListener;

        initReceiver();
        Dev.SetUpdateUiListener("Ui_PageData_Health", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void unconfigure_view() {
        // Clears the name, stops both listeners and disables myUpDateUiCb with 0; the SYSDATA
        // receiver is removed separately by unRegisterMyReceiver.
        mMainActivity.SubOnTouchListenerName = null;

        unReceiver();
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    public void update_View(int page) {

        // Connect flag 1 shows the device name plus the connecting text, 2 the name plus the
        // connected text, and any other value the default text; the rebuild below runs in every
        // case.
        if (L4M.Get_Connect_flag() == 1) {
            tv_btconnect_st.setText("" + L4M.GetConnecteddName() + getResources().getString(R.string.strId_on_conn));
        } else if (L4M.Get_Connect_flag() == 2) {
            tv_btconnect_st.setText("" + L4M.GetConnecteddName() + getResources().getString(R.string.strId_already_conn));
            TJDLog.log("healthlang", "---HealthPageFrag---藍牙連接成功了---isSourportCom39 = false");
        } else {
            tv_btconnect_st.setText(getResources().getString(R.string.strId_name_state));
            // Re-arms the one-time time sync, so the next DEV_Info response after reconnecting
            // sends it again.
            isDateTime = true;
        }
        TJDLog.log("初始化数据Fragment");
        ReCheckPage();
        updateFunctionShow();
    }

    // fragment + viewpager 处理方式
    private void addViewPager(ArrayList<Fragment> aList, Fragment fragment, int index, String pageName) {
        // Each page's arguments carry Index (its position plus one, so 1 for today) and PageName,
        // the key the adapter, isPageExists and FunctionItemHelper all look pages up by. This
        // variant leaves pageNameList alone, as initPageTitleName adds the titles of the fixed
        // pages.
        Bundle bundle = new Bundle();
        bundle.putInt("Index", index + 1);
        bundle.putString("PageName", pageName);

        FunctionItemHelper.getInstance().putIndex(pageName, index);

        fragment.setArguments(bundle);
        aList.add(fragment);
    }

    // fragment + viewpager 处理方式
    private void addViewPager_and_PageTitleName(ArrayList<Fragment> aList, Fragment fragment, int index,
                                                String pageName) {
        // Used for the dynamic pages, so the fragment and its title are appended together and the
        // two lists stay the same length.
        Bundle bundle = new Bundle();
        bundle.putInt("Index", index + 1);
        bundle.putString("PageName", pageName);

        FunctionItemHelper.getInstance().putIndex(pageName, index);

        fragment.setArguments(bundle);
        aList.add(fragment);

        addPageTitleName(pageName);
    }

    /**
     * Creates the list on first use, so titles can be added before initPageTitleName has run.
     */
    private void addPageTitleName(String str) {
        if (pageNameList == null) {
            pageNameList = new ArrayList<String>();
        }
        pageNameList.add(str);
    }

    /**
     * Clears the list and adds the fixed titles in the same order initViewPager adds their
     * fragments.
     */
    private void initPageTitleName(View v) {
        if (pageNameList == null) {
            pageNameList = new ArrayList<String>();
        }
        pageNameList.clear();
        addPageTitleName("PG_TODAY");
        addPageTitleName("PG_STEP");
        addPageTitleName("PG_SLEEP");

    }

    /**
     * Builds the three fixed pages and the adapter; the offscreen limit of size plus 6 (9 for
     * three pages) keeps every page alive, and ReCheckPage raises it as pages are added.
     */
    private void initViewPager() {
        TJDLog.log("initViewPager ====> ");

        fragments = new ArrayList<>();
        frmtSub_todayData = new FrmtSub_TodayData();
        addViewPager(fragments, frmtSub_todayData, 0, "PG_TODAY");
        addViewPager(fragments, new FrmtSub_StepData(), 1, "PG_STEP");
        addViewPager(fragments, new FrmtSub_SleepData(), 2, "PG_SLEEP");

        // The child fragment manager is used because these pages are nested inside this fragment.
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        myViewPager.setAdapter(fragmentPagerAdapter);
        myViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // default setting
        myViewPager.setCurrentItem(0);// 初识值为0
        myViewPager.setOffscreenPageLimit(fragments.size() + 6);

    }

    /**
     * An index past the title list returns without change, and a name with no case leaves the
     * title as it was.
     */
    private void viewPageName(int index) {
        if (pageNameList == null) {
            return;
        }

        if (index >= pageNameList.size()) { // more than fragment size
            return;
        }

        String str = pageNameList.get(index);
        switch (str) {
            case "PG_TODAY":
                tv_pname.setText(R.string.strId_todayst);
                break;
            case "PG_STEP":
                tv_pname.setText(R.string.strId_StepCount);
                break;
            case "PG_SLEEP":
                tv_pname.setText(R.string.strId_sleep);
                break;
            case "PG_HR":
                tv_pname.setText(R.string.strId_heartrate);
                break;
            case "PG_BP":
                tv_pname.setText(R.string.strId_bp);
                break;
            case "PG_BO":
                tv_pname.setText(R.string.strId_bldoxygen);
                break;
            case "PG_ECG":
                tv_pname.setText(R.string.strId_ecg);
                break;
            case "PG_TEMP":
                tv_pname.setText(R.string.strId_tempt);
                break;
        }

    }

    private void initPage(View root) {
        initPageTitleName(root);
        TJDLog.log("initPage ====> ");
        initViewPager();
    }

    /**
     * Linear search by the PageName argument, which addViewPager sets on every page; a page
     * without arguments would fail here.
     */
    private boolean isPageExists(String str) {

        for (int i = 0; i < fragments.size(); i++) {
            String name = fragments.get(i).getArguments().getString("PageName");
            if (name.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the optional pages once the device info has been synced. Both lists are cut back to
     * the three fixed pages, then heart rate, blood pressure, oxygen and temperature pages are
     * appended in that fixed order for each supported function. The cached fragment fields mean
     * the same instances are reused across rebuilds. While the pages' state is saved (another tab
     * or app in front) nothing is rebuilt: onResume does it on the return.
     */
    private void ReCheckPage() {
        // fragments is null before initViewPager runs, and once the child manager has saved state,
        // changing the adapter's pages is not allowed.
        if (fragments == null || getChildFragmentManager().isStateSaved()) {
            return;
        }
        if (fragments.size() > 0) {
            TJDLog.log("fragments = " + fragments.size());
            // Without synced device info nothing is trimmed or added, but the index check and
            // adapter refresh below still run.
            if (Dev.IsSynInfo()) {
                try {
                    // Removing index 3 repeatedly trims from the first dynamic page on: seven
                    // pages give len 4, and four removals leave today, steps and sleep.
                    int len = fragments.size() - 3;
                    for (int i = 0; i < len; i++) {
                        fragments.remove(3);
                    }

                    len = pageNameList.size() - 3;
                    for (int i = 0; i < len; i++) {
                        pageNameList.remove(3);
                    }

                    // 清除FunctionItem内数据
                    FunctionItemHelper.getInstance().clearAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 页面动态添加区域 start: each page's index is its position, fragments.size()
                if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate) && !isPageExists("PG_HR")) {
                    if (frmtSub_heartrateData == null) {
                        frmtSub_heartrateData = new FrmtSub_HeartrateData();
                    }
                    // Pages take consecutive indexes in this fixed order: with heart rate and
                    // oxygen supported but not blood pressure, heart rate lands at 3 and oxygen at
                    // 4.
                    addViewPager_and_PageTitleName(fragments, frmtSub_heartrateData, fragments.size(), "PG_HR");
                }
                // BP
                if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP) && !isPageExists("PG_BP")) {
                    if (frmtSub_bldPrsData == null) {
                        frmtSub_bldPrsData = new FrmtSub_BldPrsData();
                    }
                    addViewPager_and_PageTitleName(fragments, frmtSub_bldPrsData, fragments.size(), "PG_BP");
                }
                if (Dev.IsFunction(1) && !isPageExists("PG_BO")) {
                    if (healthSubFrmt_bldOxyGen == null) {
                        healthSubFrmt_bldOxyGen = new HealthSubFrmt_BldOxyGen();
                    }
                    addViewPager_and_PageTitleName(fragments, healthSubFrmt_bldOxyGen, fragments.size(), "PG_BO");
                }

                if (Dev.IsFunction_Branch(2) && !isPageExists("PG_TEMP")) {
                    if (healthSubFrmt_tempt == null) {
                        healthSubFrmt_tempt = new HealthSubFrmt_Tempt();
                    }
                    addViewPager_and_PageTitleName(fragments, healthSubFrmt_tempt, fragments.size(), "PG_TEMP");
                }
            }

            // A page that is gone sends the view back to today: standing on index 5 when the list
            // shrinks to five pages resets it to 0.
            if (currentFragmentIndex >= fragments.size()) {
                currentFragmentIndex = 0;
            }
            int index = currentFragmentIndex;
            // The pager learns the new page list before it is moved to the page.
            fragmentPagerAdapter.notifyDataSetChanged();
            myViewPager.setCurrentItem(index);// 重新设置当前显示Fragment
            // Recomputed for the new page count, so every rebuilt page stays loaded.
            myViewPager.setOffscreenPageLimit(fragments.size() + 6);
        }
    }


    /**
     * Keeps currentFragmentIndex and the header title in step with each swipe; Refresh and sharing
     * both read that index.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentFragmentIndex = position;// 把当前第几页 fragment 传递
            viewPageName(currentFragmentIndex);

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    /**
     * Shares the outer fragments list by reference, so ReCheckPage's edits take effect once
     * notifyDataSetChanged is called.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;// 每个Fragment对应一个Page
        private FragmentManager fm;

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // 初始化 viewPager
        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter builds each page's fragment tag from this id, so hashing the page
         * name keeps the tag tied to the page rather than to its position.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).getArguments().getString("PageName").hashCode();
        }

        /**
         * Returns the page's current position after a rebuild, or POSITION_NONE so the pager drops
         * pages no longer listed: if blood pressure disappears, oxygen moves from 4 to 3 and this
         * returns 3.
         */
        @Override
        public int getItemPosition(Object object) {
            String name = ((Fragment) object).getArguments().getString("PageName");
            for (int i = 0; i < fragments.size(); i++) {
                if (name.equals(fragments.get(i).getArguments().getString("PageName"))) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

    }

    private class MyclickOnCl implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // One Intent is made per click and filled only by the cases that open an activity.
            Intent intent = new Intent();

            switch (arg0.getId()) {
                case R.id.btn_left:
                    // Opening makes the DrawerLayout visible again, since onDrawerClosed hides it,
                    // and calls update_View so the menu rows match the watch's current flags.
                    if (showView == left_drawer) {
                        mDrawerLayout.setVisibility(View.VISIBLE);
                        if (isDirection_left == false) {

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
                        return;
                    }

                    break;
                case R.id.btn_right:
                    //--share
                    TJDPermissionInfo pInfo = createPermissionStencilInfo();
                    // Storage permission is asked first; once granted, index 1 shares the step
                    // page's static views, 2 the sleep page's, and any other index shares without
                    // views. ReCheckPage never moves the fixed steps and sleep pages, so these two
                    // indexes stay valid.
                    pInfo.setMessage(getResources().getString(R.string.storage_permision_for_share));
                    pInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    basePermissionService.setTjdPermissionInfo(pInfo);
                    FragmentPermissionManager.requestPermission(basePermissionService, HealthPageFrag.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean isAllGranted) {

                            if (isAllGranted) {

                                if (currentFragmentIndex == 1) {
                                    MobShare.showShare(getActivity(), FrmtSub_StepData.ll_a, FrmtSub_StepData.rl_stepCnt, FrmtSub_StepData.BKLineChar_step,
                                            FrmtSub_StepData.step_listView);

                                } else if (currentFragmentIndex == 2) {
                                    MobShare.showShare(getActivity(), FrmtSub_SleepData.ll_date, FrmtSub_SleepData.rl_sleep, FrmtSub_SleepData.rl_sleepData, FrmtSub_SleepData.rl_tu);

                                } else {
                                    MobShare.showShare(getActivity());
                                }
                            }
                        }

                        @Override
                        public void onDisagree() {
                        }
                    });

                    break;

                case R.id.rl_wall_push:
                    // The usual order for device rows: a connection check (which is passed true)
                    // first, then a fast-click guard, then the activity.
                    if (!isConnected(true)) {
                        break;
                    }
                    if (ClickUtils.isFastClick()) {
                        break;
                    }
                    intent.setClass(mMainActivity, WallPushActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_dial_push:
                    if (!isConnected(true)) {
                        break;
                    }
                    if (ClickUtils.isFastClick()) {
                        break;
                    }
                    intent.setClass(mMainActivity, WallpaperEditActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_wall:
                    if (!isConnected(true)) {
                        break;
                    }
                    if (ClickUtils.isFastClick()) {
                        break;
                    }
                    intent.setClass(mMainActivity, WallActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_wall_dial_push:
                    if (!isConnected(true)) {
                        break;
                    }
                    if (ClickUtils.isFastClick()) {
                        break;
                    }
                    // Fully qualified because the imported WallDialActivity is a different class
                    // in another package.
                    intent.setClass(mMainActivity, com.qualevik.app.FitHere.wearable.subActiity.WallDialActivity.class);
                    TJDLog.log("healthlog", "非瑞昱平台表盘推送");
                    startActivity(intent);
                    break;

                case R.id.rl_ry_dial_push:
                    TJDLog.log("healthlog", "瑞昱平台表盘推送");
                    // clickItemRyDial makes its own connection check, so none is done here.
                    clickItemRyDial();
                    break;
                case R.id.rl_contacts:
                    if (!isConnected(true)) {
                        break;
                    }
                    if (ClickUtils.isFastClick()) {
                        break;
                    }

                    // Contacts are read only after READ_CONTACTS is granted; a refusal opens
                    // nothing.
                    final TJDPermissionInfo pInfo2 = createPermissionStencilInfo();
                    pInfo2.setMessage(getResources().getString(R.string.contacts_permission_for_sync));
                    pInfo2.setPermissionGroup(Manifest.permission.READ_CONTACTS);
                    basePermissionService.setTjdPermissionInfo(pInfo2);

                    FragmentPermissionManager.requestPermission(basePermissionService, HealthPageFrag.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean isAllGranted) {
                            if (isAllGranted) {
                                startActivity(new Intent(mMainActivity, ContactsActivity.class));
                            }
                        }

                        @Override
                        public void onDisagree() {
                        }
                    });

                    break;

                case R.id.rl_sport:
                    // The scan screen opens with no connection check, so it is reachable with no
                    // watch linked.
                    intent.setClass(mMainActivity, DeviceScanActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_sport1:
                    if (!isConnected(true)) {
                        break;
                    }
                    if (ClickUtils.isFastClick()) {
                        break;
                    }
                    CameraHelper.getInstance().openCamera(true);
                    break;
                case R.id.rl_fun_sett:
                    // Settings, alarms and the row at rl_sport5 also need the device info to be
                    // synced, because their screens depend on the watch's reported functions.
                    if (!Dev.IsSynInfo()) {
                        break;
                    }
                    if (!isConnected(true)) {
                        break;
                    }
                    intent.setClass(mMainActivity, FunctionActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_sport3:
                    if (!isConnected(true)) {
                        break;
                    }
                    // Starts the full data sync, then the time sync, then closes the menu; this
                    // row has no fast-click guard.
                    SyncBleDataHelper.getInstance().startSyncData();
                    TJDLog.log("healthlog", "HealthPageFrag--点击同步数据按钮，开始同步时间");
                    synDateTime();
                    mDrawerLayout.closeDrawer(left_drawer);
                    break;
                case R.id.rl_sport4:
                    if (!isConnected(true)) {
                        break;
                    }
                    intent.setClass(mMainActivity, PushMsgActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_sport5:
                    if (!Dev.IsSynInfo()) {
                        break;
                    }
                    if (!isConnected(true)) {
                        break;
                    }
                    intent.setClass(mMainActivity, BractletActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_sport6:
                    if (!Dev.IsSynInfo()) {
                        break;
                    }
                    if (!isConnected(true)) {
                        break;
                    }
                    intent.setClass(mMainActivity, ClockDataActivity.class);
                    startActivity(intent);

                    break;
                case R.id.rl_weather_item:
                    if (isConnected(true)) {
                        TJDLog.log("是连接状态");
                    } else {
                        break;
                    }

                    // With location off, the phone's location settings are opened and nothing else
                    // happens; the user must tap the row again afterwards.
                    if (PermissionUtil.isOPen(mMainActivity)) {
                        TJDLog.log("定位是打开的");
                    } else {
                        PermissionUtil.OPenGps(mMainActivity);
                        return;
                    }

                    // The flag lets mBTResultListenr hide the spinner and show the toast when the
                    // "OK" result arrives; otherwise the 32-second countdown hides the spinner.
                    isSynWeatherProDimiss = true;
                    progress_view_on();
                    TJDLog.log("同步天气");
                    SyncBleDataHelper.getInstance().refreshWeather();
                    mDrawerLayout.closeDrawer(left_drawer);
                    break;
                case R.id.rl_sport7:
                    if (isConnected(true)) {
                        // Sent only while connected; otherwise isConnected(true) handles the
                        // feedback and nothing is sent.
                        L4Command.FindDev(null);
                    }
                    break;
            }
        }
    }

    /**
     * Tracks the drawer state; onDrawerClosed also hides the whole DrawerLayout, which is why
     * btn_left makes it visible again before opening.
     */
    private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

            if (drawerView == left_drawer) {
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            menuClose = false;

            if (drawerView == left_drawer) {
                isDirection_left = true;
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            menuClose = true;

            if (drawerView == left_drawer) {
                isDirection_left = false;
            }

            mDrawerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Flag 1 shows a connecting toast, flag 2 runs Refresh only for remote type 1, and
        // anything else shows a not-connected toast; each path except Refresh stops the spinner at
        // once.
        if (L4M.Get_Connect_flag() == 1) {// 蓝牙连接接中
            Vw_Toast.makeText(HealthPageFrag.this.getResources().getString(R.string.strId_is_conn)).show();
            mSwipLayout.setRefreshing(false);
        } else if (L4M.Get_Connect_flag() == 2) {

            if (L4M.GetRemoteType() == 1) {
                Refresh();
            } else {
                // Another watch type has no refresh: the spinner stops.
                mSwipLayout.setRefreshing(false);
            }
        } else {
            Vw_Toast.makeText(this.getResources().getString(R.string.strId_not_conn)).show();
            mSwipLayout.setRefreshing(false);
        }
    }

    /**
     * Sends the request for the page in view, chosen by its name in pageNameList. A return of -3
     * or -4 shows strId_ble_bnormal, -2 shows strId_tongbu_shu and -1 just hides the progress; 0
     * or any other value leaves the loading shown until the END_SYNC_DATA observer runs.
     */
    public void Refresh() {
        // currentFragmentIndex must lie within pageNameList; ReCheckPage and the page listener
        // keep it there.
        String name = pageNameList.get(currentFragmentIndex);
        TJDLog.log("name = " + name);
        SyncBleDataHelper.getInstance().showSyncLoading();
        int ret = 0;
        switch (name) {
            case "PG_TODAY":
                if (L4M.GetRemoteType() == 1) {
                    // Only the today page announces START_SYNC_DATA before its request.
                    ObjObserver.getInstance().notifyObj(ObjType.START_SYNC_DATA);
                    ret = L4Command.GetToday();
                }
                break;
            case "PG_STEP":
                if (L4M.GetRemoteType() == 1)
                    ret = L4Command.GetPedo1();
                break;
            case "PG_SLEEP":
                if (L4M.GetRemoteType() == 1)
                    ret = L4Command.GetSleep1();
                break;
            case "PG_HR":
                if (L4M.GetRemoteType() == 1)
                    ret = L4Command.GetHeart1();
                break;
            case "PG_BP":
                if (L4M.GetRemoteType() == 1)
                    ret = L4Command.GetBloodPrs();
                break;
            // No command is sent for ECG, so ret stays 0 and no failure branch runs.
            case "PG_ECG":
                break;
            case "PG_BO":
                if (L4M.GetRemoteType() == 1)
                    ret = L4Command.GetBldOxyGen();
                break;

            case "PG_TEMP":
                if (L4M.GetRemoteType() == 1) {
                    // BaseContents.DevTempt is set before the request so the flag is in place when
                    // the temperature data is sent.
                    BaseContents.DevTempt = true;
                    ret = L4Command.GetTempt(0);
                }
        }

        if (ret == -3 || ret == -4) {
            mSwipLayout.setRefreshing(false);
            progress_view_off();
            Vw_Toast.makeText(this.getResources().getString(R.string.strId_ble_bnormal)).show();
        }
        if (ret == -2) {
            mSwipLayout.setRefreshing(false);
            progress_view_off();
            Vw_Toast.makeText(this.getResources().getString(R.string.strId_tongbu_shu)).show();
        }
        if (ret == -1) {
            mSwipLayout.setRefreshing(false);
            TJDLog.log(TAG,"HealthPageFrag---Refresh---ret == -1 等待状态，调用---progress_view_off---隐藏进度框");
            progress_view_off();
        }

    }

    private void initReceiver() {
        // The state receiver is registered through L4M with the activity, and the SYSDATA receiver
        // through registerMyReceiver on this fragment's context.
        L4M.registerBTStReceiver(mMainActivity, DataReceiver);
        registerMyReceiver();
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mMainActivity, DataReceiver);
    }

    //-----------for bt --- 上下文关系
    public static final String SYSDATA = "SYSDATA";
    /**
     * One final instance, so registration and unregistration always use the same object.
     */
    private final MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits SYSDATA, so a SYSDATA intent starts a data sync and, when it
            // also carries a non-empty currentBo extra, updates the today page's value.
            if (SYSDATA.equals(intent.getAction())) {
                SyncBleDataHelper.getInstance().startSyncData();
            }

            if (frmtSub_todayData != null && intent.hasExtra("currentBo")) {
                String currentBo = intent.getStringExtra("currentBo");
                if (!TextUtils.isEmpty(currentBo)) {
                    frmtSub_todayData.updateCurrentBo(currentBo);
                }
            }
        }
    }

    Handler mHandler = new Handler();

    /**
     * Failures while registering are swallowed and leave no receiver.
     */
    private void registerMyReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SYSDATA);
            getContext().registerReceiver(myReceiver, filter);
        } catch (Exception e) {
        }
    }

    private void unRegisterMyReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch swallows it, so calling this twice is harmless.
            getContext().unregisterReceiver(myReceiver);
        } catch (Exception e) {
        }
    }

    //----------------------------------------------
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int what, String TempStrData) {
            // Every UI-update event is only logged on the main thread, after the same activity and
            // view checks as the other callbacks.
            if (getActivity() == null || tv_btconnect_st == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {// 写ui
                @Override
                public void run() {
                    TJDLog.log(TAG, "HealthPageFrag---myUpDateUiCb---L4UI_DATA_SyncProgress =" + TempStrData);

                }
            });
        }
    };

    /**
     * Shows the spinner for up to 32 seconds (32000 ms, ticking every 1000 ms), replacing any
     * running countdown; OnEnd hides the spinner if nothing has hidden it first.
     */
    private void progress_view_on() {
        try {
            iv_progress.setVisibility(View.VISIBLE);
            iv_progressAni.start();
            TJDLog.log(TAG,"healthtouch---progress_view_on调用------显示进度框");

            if (CDTimer != null) {

                CDTimer.cancel();
                CDTimer = null;
            }

            CDTimer = new DownTimer(32000, 1000);
            CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {

                @Override
                public void OnEnd() {

                    TJDLog.log(TAG,"healthtouch---progress_view_on调用---DownTimer---OnEnd---隐藏进度框");
                    iv_progress.setVisibility(View.GONE);
                    iv_progressAni.stop();
                }
            });
            CDTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as progress_view_on but with a 15-second countdown.
     */
    private void progress_view_ontwo() {
        try {
            iv_progress.setVisibility(View.VISIBLE);
            iv_progressAni.start();
            TJDLog.log(TAG,"healthtouch---progress_view_on调用------显示进度框");

            if (CDTimer != null) {

                CDTimer.cancel();
                CDTimer = null;
            }

            CDTimer = new DownTimer(15000, 1000);
            CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {

                @Override
                public void OnEnd() {

                    TJDLog.log(TAG,"healthtouch---progress_view_on调用---DownTimer---OnEnd---隐藏进度框");
                    iv_progress.setVisibility(View.GONE);
                    iv_progressAni.stop();
                }
            });
            CDTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also closes the shared sync loading that Refresh opened; it hides the spinner without
     * cancelling CDTimer, so a later OnEnd only hides it again.
     */
    private void progress_view_off() {
        SyncBleDataHelper.getInstance().cancelSyncLoading();
        try {
            iv_progress.setVisibility(View.GONE);
            iv_progressAni.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the stored getPhyRes flag is set, firmware information is requested and versionOta
     * registered before the spinner is hidden.
     */
    private void progress_off() {
        try {
            if (sharedPreferenceUtil.getPhyRes()) {
                OTAUpgrade.GetInfomation(mMainActivity);
                OTAUpgrade.setVersionOta(versionOta);
            }
            iv_progress.setVisibility(View.GONE);
            iv_progressAni.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a watch with either weather flag, a user-started sync with all four cached values
     * present sends them at once, as in type "1", current "25", min "18", max "30", which gives
     * wType 1, wCurrent 25, wMegathermal 30 and wHypothermia 18. A missing value, or a sync not
     * started by the user, asks the main service to loop weather, if one exists. A watch without
     * weather instead gets the pedometer total command with 0 and 2000.
     */
    private void isSynWeather() {
        boolean isWeather = Dev.IsFunction_Type0(2);
        boolean isWeather2 = Dev.IsFunction_Type1(2);
        if (isWeather || isWeather2) {  // 天气
            TJDLog.log("支持同步天气数据");

            type = L4M.GetWeather_type();
            current = L4M.GetWeather_current();
            min = L4M.GetWeather_min();
            max = L4M.GetWeather_max();
            TJDLog.log("type:" + type);
            TJDLog.log("current:" + current);
            TJDLog.log("min:" + min);
            TJDLog.log("max:" + max);

            if (isSynWeatherProDimiss) {
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(current)
                        || TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
                    if (IMain_Ctr.getMe().mIMainService != null) {
                        IMain_Ctr.getMe().mIMainService.loopWeather(true);
                    }
                } else {
                    BracltWeatherSet.WeatherSetData mWeatherSetData = new BracltWeatherSet.WeatherSetData();
                    mWeatherSetData.wType = Integer.parseInt(type);
                    mWeatherSetData.wCurrent = Integer.parseInt(current);
                    mWeatherSetData.wMegathermal = Integer.parseInt(max);
                    mWeatherSetData.wHypothermia = Integer.parseInt(min);
                    String result = L4Command.SynTjdWeatherSet(mWeatherSetData);
                    Log.i(TAG, "SetTjdWeatherLocal--->:" + result);
                }
            } else {
                if (IMain_Ctr.getMe().mIMainService != null) {
                    IMain_Ctr.getMe().mIMainService.loopWeather(true);
                }
            }
        } else {
            BaseContents.DevPedo = true;  //发送计步数据总数
            L4Command.CommPedoTotal(0, 2000);
        }
    }

    /**
     * True only when isDFU and the info sync both hold and the device name is non-empty, and
     * either the name equals one of the two listed names or the watch reports dial push or
     * IsFunction(4).
     */
    private boolean isSupportRyDial() {
        boolean isSyn = Dev.IsSynInfo();
        boolean isDfu = Dev.isDFU();
        boolean isSupportRyDial = false;

        if (isDfu) {
            TJDLog.log("瑞昱平台下 isSyn:" + isSyn);
            if (isSyn) {

                String mDeviceName = L4M.GetConnecteddName();
                TJDLog.log("mDeviceName:" + mDeviceName);
                if (TextUtils.isEmpty(mDeviceName)) {
                    isSupportRyDial = false;
                } else {
                    if (mDeviceName.equals("FG08") || mDeviceName.equals("X01")) {
                        isSupportRyDial = true;
                    } else { // 其它瑞昱平台的方案支持表盘推送则显示跳转页面
                        boolean isDial = Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push);
                        boolean isWallPaper = Dev.IsFunction(4);

                        TJDLog.log("isDial:" + isDial);
                        TJDLog.log("isWallPaper:" + isWallPaper);

                        if (isDial || isWallPaper) {
                            isSupportRyDial = true;
                        } else {
                            isSupportRyDial = false;
                        }
                    }
                }
            }
        }
        TJDLog.log("是否是支持瑞昱平台下的表盘推送:" + isSupportRyDial);
        return isSupportRyDial;
    }

    /**
     * Resets all five dial and wallpaper rows so that updateFunctionShow can then show just the
     * ones that apply.
     */
    private void closeAllDialWallItem() {
        rl_ry_dial_push.setVisibility(View.GONE);
        rl_wall_push.setVisibility(View.GONE);
        rl_dial_push.setVisibility(View.GONE);
        rl_wall_dial_push.setVisibility(View.GONE);
        rl_wall.setVisibility(View.GONE);
    }

    /**
     * Watches that support both dial push and wallpaper open the circular or the standard editor
     * depending on IsWallCircle; support for only one of them opens WallDialRtkActivity; a watch
     * for which isDFU is false opens nothing.
     */
    private void clickItemRyDial() {
        TJDLog.log("控制表盘的跳转页面逻辑");
        if (!isConnected(true)) {
            return;
        }
        Intent intent = new Intent();
        boolean isDial = Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push);//是否支持表盘推送和壁纸推送
        boolean isWallPaper = Dev.IsFunction(4);

        TJDLog.log("isDial:"+isDial);
        TJDLog.log("isWallPaper:"+isWallPaper);
        if (Dev.isDFU()) {
            TJDLog.log("瑞昱平台");
            if (isDial && isWallPaper) {//如果同时支持表盘推送和壁纸推送
                if(Dev.IsWallCircle()){
                    TJDLog.log("圆屏壁纸");
                    intent.setClass(mMainActivity, WallDialCircleActivity.class);
                    startActivity(intent);
                }
                else {
                    TJDLog.log("非圆屏壁纸");
                    intent.setClass(mMainActivity, WallDialActivity.class);
                    startActivity(intent);
                }
            } else {//如果只支持其中一项功能
                intent.setClass(mMainActivity, WallDialRtkActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the stored step target, or 8000 when none is stored; a stored value is parsed as an
     * integer first.
     */
    private void syncStepTarget() {
        String stp = sharedPreferenceUtil.getTargetStep();
        String ret;
        if (TextUtils.isEmpty(stp)) {
            ret = L4Command.TargetStepSet(8000);
        } else {
            ret = L4Command.TargetStepSet(Integer.parseInt(stp));
        }

        TJDLog.log("healthlog", "------HealthPageFrag---syncStepTarget---设置计步目标---ret：" + ret);
    }

    /**
     * Sends the locale language captured in init_View.
     */
    private void synLanguage() {
        L4Command.LanguageSwitch(language);
    }

    private void synDateTime() {
        TJDLog.log("healthlog", "---HealthPageFrag---synDateTime---同步时间");
    }

    private void setUserPara() {
        int height = ConvertUtils.GetHeight();
        int Weight = ConvertUtils.GetWeight();
    }

    /**
     * A stored unit of "CM KG", compared ignoring case, sends unit 0 and any other value sends 1;
     * both pass 0 and 255 as the first two settings.
     */
    private void syncTimeAndUnit() {
        String unit = L4M.GetUser_Unit();
        TJDLog.log("获取默认保存的 unit 数据:" + unit);

        if ("CM KG".equalsIgnoreCase(unit)) {
            UnitSet00(0, 255, 0);
        } else {
            UnitSet00(0, 255, 1);
        }
    }

    /**
     * Packs the three values into Sett1, Sett2 and Sett3 in that order and sends them with
     * L4Command.Brlt_LANGSet.
     */
    private void UnitSet00(int sett1, int timeFormat, int unit) {
        TimeUnitSet.TimeUnitSetData dat1 = new TimeUnitSet.TimeUnitSetData();
        dat1.Sett1 = sett1;
        dat1.Sett2 = timeFormat;
        dat1.Sett3 = unit;
        L4Command.Brlt_LANGSet(dat1);
    }

    private void getUserPara() {
    }

}
