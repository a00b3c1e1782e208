/*
 * Drives the screen for finding and pairing a wearable over Bluetooth LE. On create it asks for
 * location permissions (plus BLUETOOTH_CONNECT and BLUETOOTH_SCAN on Android 12 and later), then
 * starts a filtered scan unless a link is already in state 2. Scan results flow through the Dev
 * scan callback into the list adapter. A tap on a row starts Dev.Try_Connect. A broadcast receiver
 * registered through L4M refreshes the name, address and status labels whenever the link state
 * changes. The isScan flag and the static ani_flg keep the scan, the looping search animation and
 * the on/off panels in step.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.qualevik.app.FitHere.utils.AntiShake;
import com.qualevik.app.FitHere.utils.PermissionUtil;
import com.qualevik.app.FitHere.views.Vw_Dialog_MakeSure;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.subActiity.adapter.ListViewAdapter;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;
import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

/**
 * The activity is its own click listener for the back button, the scan toggle area and the status
 * label.
 */
public class DeviceScanActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "DeviceScanActivity";
    private ImageButton iBtn_left, iBtn_right;
    private ImageView iv_block_step_bg, iv_search_anim10, iv_search_anim11;
    private RelativeLayout rl_block_step_on, rl_block_step_off;
    private TextView tv_BtName;
    private TextView tv_BtAddr;
    private TextView tv_BtSt;
    private ListView lv_bt_dev;
    public Activity mContext;

    Animation animation;
    /**
     * Static, so one value is shared by every instance of this activity. 1 lets
     * ReStartAnimationListener replay the animation when it ends; 0 stops the replay.
     */
    static int ani_flg = 0;

    /**
     * MAC of the link active when the screen opened. A row whose address differs from it clears
     * the stored dial image and device size before connecting.
     */
    private String lastMac = null;

    private Handler handler = new Handler();

    /**
     * Set by the scan-started and scan-stopped callbacks and flipped by the toggle tap, so the
     * next tap starts or stops scanning.
     */
    private boolean isScan = false;

    private ListViewAdapter mLVdapter = null;

    private SharedPreferenceUtil sharedPreferenceUtil;

    private String language;

    private Thread UpdateUi_BtConInfoRun = new Thread() {
        @Override
        public void run() {
            int co = 0;
            while (true) {
                co++;
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            UpdateUi_BtConInfo();
                        }
                    });
                    if (co > 10)
                        break;
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    //region BT Mod Call...
    private Runnable stopScanRun = new Runnable() {
        @Override
        public void run() {
            Dev.StopScan();
            Log.i(TAG, "Bt_scanLeDevice off ");
        }
    };

    /**
     * Counts scan results since the last ScanLeDevice(true). At 20 the scan is stopped instead of
     * listing another device.
     */
    int deviceConnect = 0;
    private Runnable refreshRun = new Runnable() {
        public void run() {
            mLVdapter.notifyDataSetChanged();
        }
    };

    /**
     * Callbacks from Dev while scanning. Results and the stop event are moved onto the UI thread
     * before they touch the adapter or views.
     */
    private Dev.BTScanCB mLeBTModScanCB = new Dev.BTScanCB() {
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes, String mac) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("liuxiao", "DevStr=" + mac);
                    // Worked case: results 1 to 19 are added to the list. The 20th stops the scan,
                    // resets the counter to 0 and is not added.
                    deviceConnect++;
                    if (deviceConnect >= 20) {//20个设备
                        Dev.StopScan();
                        deviceConnect = 0;
                    } else {
                        mLVdapter.addDevice(bluetoothDevice, mac);
                    }
                    mLVdapter.notifyDataSetChanged();
                }
            });
        }

        public void onScanErr(int errCode) {
        }

        // Empties the list for a new run and marks the scan as running.
        public void onStartedScan() {
            mLVdapter.clear();
            mLVdapter.notifyDataSetChanged();
            isScan = true;
        }

        // Returns the screen to idle: the animation stops, isScan is cleared and the "on" panel is
        // shown again.
        public void onStoppedScan() {
            TJDLog.log("ModCB StoppedScan ");
            runOnUiThread(() -> {
                ui_stop_ani();
                isScan = false;
                rl_block_step_off.setVisibility(View.GONE);
                rl_block_step_on.setVisibility(View.VISIBLE);
            });
        }
    };

    private ServiceConnection bt_conn_toService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            unbindService(bt_conn_toService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    /**
     * Setup order matters. The receiver and views are set up before the permission request,
     * because its callback may scan and write to the labels at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_dev);

        sharedPreferenceUtil = new SharedPreferenceUtil(this);

        // Captured once, so a later change of connection does not move the reference used by the
        // row-tap check.
        lastMac = L4M.GetConnectedMAC();

        // When Dev.FastCheckAdapter returns null, onCreate stops here. Views, the receiver and the
        // permission request are never set up.
        if (Dev.FastCheckAdapter(DeviceScanActivity.this) == null)//低功耗模块
            return;

        init_View();

        initReceiver();

        TJDPermissionInfo tjdOwnInfo = this.createPermissionStencilInfo();

        String[] permissionGroup;
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN exist only from API 31 (Build.VERSION_CODES.S), so
        // older releases ask for the two location permissions alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionGroup =
                    new String[]{"android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.BLUETOOTH_CONNECT",
                            "android.permission.BLUETOOTH_SCAN"};
        } else {
            permissionGroup =
                    new String[]{"android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"};
        }
        tjdOwnInfo.setPermissionGroup(permissionGroup);
        tjdOwnInfo.setMessage(getResources().getString(R.string.localtion_permission_for_scan));
        basePermissionService.setTjdPermissionInfo(tjdOwnInfo);
        //检查权限
        ActivityPermissionManager.requestPermission(basePermissionService, DeviceScanActivity.this, new PermissionCallback() {
            // A refusal or a decline closes the screen. Only a grant goes on to the adapter check
            // and the scan.
            @Override
            public void onGetPermissionResult(boolean success) {
                if (!success) {
                    finish();
                } else {
                    afterGetPermissionAndEnable();
                }
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
    }

    /**
     * Stops any running scan and unregisters the L4M receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Dev.StopScan();
        unconfigure_view();
    }

    // 按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request codes checked in onActivityResult. Location results use 6699 and Bluetooth-enable
     * results use 1.
     */
    static final int StartGetLocationPer = 6699;//定位权限
    static final int With_BtOpen = 1;//打开蓝牙权限
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TJDLog.log("onActivityResult：" + requestCode + "//" + resultCode);
        // Goes on only if fine location is now held. Otherwise the screen closes.
        if (requestCode == StartGetLocationPer) {
            if (TJDPermissionUtils.hasPermissions(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                afterGetPermissionAndEnable();
            } else {
                finish();
            }

        }

        // 0 and -1 are Activity.RESULT_CANCELED and RESULT_OK. A refusal to turn Bluetooth on
        // closes the screen; acceptance reruns the connect-state check and scan.
        if (requestCode == With_BtOpen && resultCode == 0) {//关闭蓝牙返回
            finish();
            return;
        }else if(requestCode == With_BtOpen && resultCode == -1){//打开蓝牙
            afterGetPermissionAndEnable();
        }
    }

    public void init_View() {
        mContext = this;

        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        iBtn_right = (ImageButton) findViewById(R.id.btn_right);

        iBtn_left.setOnClickListener(this);
        iBtn_right.setOnClickListener(this);

        iv_block_step_bg = (ImageView) findViewById(R.id.iv_block_step_bg);
        rl_block_step_on = (RelativeLayout) findViewById(R.id.rl_block_step_on);
        rl_block_step_off = (RelativeLayout) findViewById(R.id.rl_block_step_off);

        findViewById(R.id.rl_block_step_bg).setOnClickListener(this);

        iv_search_anim10 = (ImageView) findViewById(R.id.iv_search_anim10);
        iv_search_anim11 = (ImageView) findViewById(R.id.iv_search_anim11);

        tv_BtName = (TextView) findViewById(R.id.tv_BtName);
        tv_BtAddr = (TextView) findViewById(R.id.tv_BtAddr);
        tv_BtSt = (TextView) findViewById(R.id.tv_BtSt);
        tv_BtSt.setOnClickListener(this);
        lv_bt_dev = (ListView) findViewById(R.id.lv_bt_dev);

        mLVdapter = new ListViewAdapter(this);
        lv_bt_dev.setAdapter(mLVdapter);

        lv_bt_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                BluetoothDevice device = mLVdapter.getDevice(position);
                // The address is compared without regard to case. A null device, an empty address
                // or the same MAC as lastMac keeps the stored dial and size values.
                if (device != null && !TextUtils.isEmpty(device.getAddress()) && !device.getAddress().equalsIgnoreCase(lastMac)) {
                    sharedPreferenceUtil.setDialImagePath(null);
                    sharedPreferenceUtil.setDeviceWidth(0);
                    sharedPreferenceUtil.setDeviceHeight(0);
                }
                // Device and info are both read by the same position from the adapter.
                Dev.Try_Connect(mLVdapter.getDevice(position),
                        mLVdapter.getDeviceInfo(position),
                        new Dev.ConnectReslutCB() {
                            public void OnConnectReslut(boolean isSuc, BluetoothDevice device) {//点击连接调用的代码
                                // Scanning and the animation stop before the result is handled,
                                // whether the connect succeeded or not.
                                Btn_Atcion(false);
                                if (isSuc) {
                                    // On success the user must confirm. The current link is closed
                                    // and the chosen device is reconnected through
                                    // Dev.Cache_Connect.
                                    Vw_Dialog_MakeSure mk = new Vw_Dialog_MakeSure(mContext,
                                            R.string.Str_NUll, R.string.first_disconnect_device);
                                    mk.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                                        public void click() {
                                            Btn_Atcion(false);
                                            UpdateUi_BtConInfo();
                                            tv_BtSt.setText(getResources().getString(R.string.disconnecting));
                                            try {
                                                Dev.RemoteDev_CloseManual();//手动执行关闭蓝牙
                                                // Drops any delayed task still queued on this
                                                // handler, so only the reconnect below stays
                                                // pending.
                                                handler.removeCallbacksAndMessages(null);//清除所有消息
                                                // The reconnect waits 300 before Cache_Connect runs.
                                                // It then tells observers to refresh the device and
                                                // closes the screen.
                                                handler.postDelayed((new Runnable() {//延时执行代码
                                                    @Override
                                                    public void run() {
                                                        Dev.Cache_Connect(mLVdapter.getDevice(position),//重新连接设备
                                                                mLVdapter.getDeviceInfo(position));
                                                        ObjObserver.getInstance().notifyObj(ObjType.REFRESH_DEVICE);
                                                        finish();
                                                    }
                                                }), 300);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    mk.show();
                                }
                            }

                            public void OnNewDev(String name, String MAC) {
                            }

                        });
            }
        });
        configure_view();
    }

    public void configure_view() {

        animation = AnimationUtils.loadAnimation(this, R.anim.anim_set_ab0);
        // INFINITE repeat keeps the search ring turning. ReStartAnimationListener also restarts it
        // after each end while ani_flg is 1.
        animation.setRepeatCount(Animation.INFINITE);//无限循环

    }

    public void unconfigure_view() {
        unReceiver();
    }

    public void ui_start_ani() {
        iv_block_step_bg.startAnimation(animation);
        // A fresh listener is attached on every start, so the replay rule uses the current
        // ani_flg.
        animation.setAnimationListener(new ReStartAnimationListener());
        ani_flg = 1;
    }

    /**
     * ani_flg is cleared before cancel, so an end callback raised by the cancel returns without
     * restarting the animation.
     */
    public void ui_stop_ani() {
        ani_flg = 0;
        animation.cancel();
    }

    @Override
    public void onClick(View v) {//设备界面点击事件
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_block_step_bg:
                // When AntiShake.check returns true for this id within 300, the tap is ignored.
                if (AntiShake.check(v.getId(), 300))
                    return;
                // Flips the state first. If location services are off, OPenGps is called and no
                // scan starts, though isScan is already true.
                isScan = !isScan;
                if (isScan) {
                    if (PermissionUtil.isOPen(mContext)) {
                        Btn_Atcion(isScan);
                    } else {
                        PermissionUtil.OPenGps(mContext);
                    }
                } else {
                    Btn_Atcion(isScan);
                }
                break;
            case R.id.tv_BtSt:
                // The disconnect dialog is offered only in connect state 2. Taps on the label in
                // other states do nothing.
                if (L4M.Get_Connect_flag() == 2) {
                    final Vw_Dialog_MakeSure mk = new Vw_Dialog_MakeSure(mContext,
                            R.string.Str_NUll, R.string.sure_disconnect_device);
                    mk.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                        public void click() {
                            // Keeps the MAC being dropped under "TempAddr" in AppIC.SData before
                            // the link is closed.
                            AppIC.SData().setStringData("TempAddr", L4M.GetConnectedMAC());
                            Btn_Atcion(false);
                            try {
                                Dev.RemoteDev_CloseManual();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UpdateUi_BtConInfo();
                        }
                    });
                    mk.show();
                }
            default:break;
        }
    }

    /**
     * Single switch for scan state. true clears and starts a scan with the animation and shows the
     * "off" panel. false stops the scan and animation and shows the "on" panel.
     */
    private void Btn_Atcion(boolean e) {
        TJDLog.log("isScan = " + e);
        ScanLeDevice(e);
        if (e) {
            ui_start_ani();
            rl_block_step_off.setVisibility(View.VISIBLE);
            rl_block_step_on.setVisibility(View.GONE);
        } else {
            ui_stop_ani();
            rl_block_step_off.setVisibility(View.GONE);
            rl_block_step_on.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies name, MAC and a status string for link states 0, 1 and 2 into the header labels. Any
     * other state leaves the labels as they were. It returns the state it read.
     */
    private int UpdateUi_BtConInfo() {

        if (L4M.Get_Connect_flag() == 0) {
            tv_BtName.setText(L4M.GetConnecteddName());
            tv_BtAddr.setText(L4M.GetConnectedMAC());
            tv_BtSt.setText(getResources().getString(R.string.strId_wu_conn));
        } else if (L4M.Get_Connect_flag() == 1) {
            tv_BtName.setText(L4M.GetConnecteddName());
            tv_BtAddr.setText(L4M.GetConnectedMAC());
            tv_BtSt.setText(getResources().getString(R.string.strId_is_conn));
        } else if (L4M.Get_Connect_flag() == 2) {
            tv_BtName.setText(L4M.GetConnecteddName());
            tv_BtAddr.setText(L4M.GetConnectedMAC());
            tv_BtSt.setText(getResources().getString(R.string.strId_bnormal));
        }
        // The flag is read again here, so the value returned can differ from the one used to
        // choose the labels if the state changed in between.
        return L4M.Get_Connect_flag();
    }
    //endregion

    private void ScanLeDevice(boolean enable) {
        // Resets the list and the 20-result counter before each new scan, so results from an
        // earlier run are not kept.
        if (enable) {
            mLVdapter.clear();
            mLVdapter.notifyDataSetChanged();
            deviceConnect = 0;

            // Index 0 takes a list of name values and index 1 the single value "TJDR". Both are
            // set before StartScan, so they apply to this run.
            Dev.SetScanFilterLi(0,
                    new String[]{"Lefun", "F1", "F1S", "F2", "F3", "F3S", "F4", "F6", "F6S", "F7", "F7S","F9","F9S","F10","F11","F12","F13","F15","F16","F18","M3","W3"});
            Dev.SetScanFilter(1, "TJDR");
            // 10000 is passed as the scan limit. The stop is reported back through onStoppedScan.
            Dev.StartScan(this, mLeBTModScanCB, 10000);
            TJDLog.log("Bt_scanLeDevice On ");

        } else {
            Dev.StopScan();
            TJDLog.log("Bt_scanLeDevice off");
        }
        // Runs for both start and stop, so the options menu is rebuilt for the new scan state.
        invalidateOptionsMenu();
    }

    //注册广播
    private void initReceiver() {
        L4M.registerBTStReceiver(this, DataReceiver);
    }

    //解绑广播
    private void unReceiver() {
        L4M.unregisterBTStReceiver(this, DataReceiver);
    }

    //region 收数据广播

    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        // Null payloads are dropped. The others are matched by substring, and each of the three
        // matches only refreshes the header labels.
        public void OnRec(String strName, String Receive_Data) {
            if (Receive_Data == null)
                return;
            try {
                if (Receive_Data.contains("Connecting")){//连接中
                    UpdateUi_BtConInfo();
                }else if (Receive_Data.contains("BT_BLE_Connected")) {//连接成功
                    UpdateUi_BtConInfo();
                } else if (Receive_Data.contains("close")) {//蓝牙断开广播
                    UpdateUi_BtConInfo();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //endregion

    private class ReStartAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Returns without a replay once ui_stop_ani has cleared the flag. Otherwise the same
            // animation is reset, given a new listener and started again.
            if (ani_flg == 0)
                return;
            animation.reset();
            animation.setAnimationListener(new ReStartAnimationListener());
            animation.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    //获得权限后执行
    private void afterGetPermissionAndEnable() {
        // A link already in state 2 skips the scan. The labels are still refreshed below.
        if (L4M.Get_Connect_flag() != 2) {//未连接时
            // If the default adapter is off, Dev.BTCheckOn_AskResult is asked to turn it on and no
            // scan starts on this pass.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {//蓝牙未打开
                Dev.BTCheckOn_AskResult(DeviceScanActivity.this);
            } else {//蓝牙打开
                // Starts the scan. ui_start_ani is also called inside Btn_Atcion, so the animation
                // is started twice on this path.
                Btn_Atcion(true);
                Log.e("liuxiao", "---DeviceScanActivity---ScanLeDevice(true)---开始搜索设备");
                ui_start_ani();
            }
        }
        // Runs on every path, so the header shows the current link even when no scan begins.
        UpdateUi_BtConInfo();
    }
}
