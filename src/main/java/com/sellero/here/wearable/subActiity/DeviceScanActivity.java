/*
 * Scans for nearby Bluetooth LE watches and lists them so the user can connect to one, while
 * showing the current connection's name, address and state. onCreate builds the views, registers a
 * status receiver with L4M and asks for scan permission. Once permission is granted,
 * afterGetPermissionAndEnable either calls Dev.BTCheckOn_AskResult or starts a scan and the
 * searching animation. Scan results arrive in mLeBTModScanCB and fill mLVdapter, and tapping a row
 * hands that device to Dev.Try_Connect. Btn_Atcion switches between the scanning and idle UI, and
 * L4M.Get_Connect_flag drives the status text.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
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

import com.sellero.here.utils.PermissionUtil;
import com.sellero.here.wearable.subActiity.adapter.ListViewAdapter;
import com.sellero.shere.R;
import com.sellero.views.Vw_Dialog_MakeSure;
import com.selvalio.smart.AppIC;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.lib.tjd.log.core.TJDLog;
import com.lib.tjd.permission.tjdImpl.permission.ActivityPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.lib.tjd.permission.tjdImpl.ui.CheckPermissionActivity;
import com.lib.tjd.permission.utils.TJDPermissionUtils;

public class DeviceScanActivity extends CheckPermissionActivity implements View.OnClickListener {
    public static final String TAG = "DeviceScanActivity";
    /**
     * Searching animation loaded in configure_view, so ui_start_ani and ui_stop_ani depend on
     * init_View having run first.
     */
    Animation animation;
    /**
     * Static, so the flag is shared by every instance of this activity; 1 lets
     * ReStartAnimationListener restart the animation when it ends, and 0 ends that loop.
     */
    static int ani_flg;

    private ImageButton iBtn_left, iBtn_right;

    private ImageView iv_block_step_bg;
    private TextView iv_block_step_on, iv_block_step_off;
    private RelativeLayout rl_block_step_on, rl_block_step_off;
    private ImageView iv_search_anim10, iv_search_anim11;
    private TextView tv_BtName, tv_BtAddr, tv_BtSt;
    private ListView lv_bt_dev;

    public Activity mContext;
    private String language;
    /**
     * Created in init_View; the scan callbacks and ScanLeDevice use it without a null check.
     */
    private ListViewAdapter mLVdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_dev);//扫描设备UI页面
        // When Dev.FastCheckAdapter returns null, setup stops here with only the layout shown: no
        // views are wired, no receiver is registered and no permission is asked.
        if (Dev.FastCheckAdapter(this) == null) return;
        init_View();
        // Registered before the permission request so connection-state broadcasts update the
        // status text from the start; unconfigure_view unregisters it in onDestroy.
        initReceiver();
        ActivityPermissionManager.requestBleScanFunctionPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean aPermissionsResult) {
                // A refusal closes the screen; a grant continues to the Bluetooth check and
                // scanning.
                if (!aPermissionsResult) {
                    DeviceScanActivity.this.finish();
                } else {
                    afterGetPermissionAndEnable();
                }
            }

            @Override
            public void onDisagree() {
                DeviceScanActivity.this.finish();
            }
        });
    }

    private class ReStartAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once ui_stop_ani has cleared the flag, the ended animation is left stopped.
            if (ani_flg == 0) return;
            // Otherwise the animation is reset and started again with a fresh listener, so it
            // keeps looping for as long as the flag stays 1.
            animation.reset();
            animation.setAnimationListener(new ReStartAnimationListener());
            animation.start();

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Posts UpdateUi_BtConInfo to the UI thread once per pass, sleeping a second between posts; i
     * reaches 11 on the eleventh post, so the loop returns after 11 refreshes. An interrupted
     * sleep only logs the stack trace and the loop goes on.
     */
    private Thread UpdateUi_BtConInfoRun = new Thread() {
        public void run() {
            int i = 0;
            while (true) {
                i++;
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (2 == UpdateUi_BtConInfo()) {
                            }
                        }
                    });
                    if (i > 10) return;


                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Runnable stopScanRun = new Runnable() {
        @Override
        public void run() {
            Dev.StopScan();
            Log.i(TAG, "Bt_scanLeDevice off ");
        }
    };
    /**
     * Counts scan results since the last scan start or cap; ScanLeDevice(true) resets it, and so
     * does reaching the cap.
     */
    int deviceConnect = 0;
    private Runnable refreshRun = new Runnable() {
        @Override
        public void run() {
            mLVdapter.notifyDataSetChanged();
        }
    };

    private Dev.BTScanCB mLeBTModScanCB = new Dev.BTScanCB() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord, final String DevStr) {
            // Scan results are moved to the UI thread before the counter and adapter are touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "DevStr=" + DevStr);
                    deviceConnect++;
                    // Caps a scan at 20 results: results 1 to 19 go to the adapter, while the 20th
                    // stops the scan and resets the counter instead of being added.
                    if (deviceConnect >= 20) {
                        Dev.StopScan();
                        deviceConnect = 0;
                    } else {
                        mLVdapter.addDevice(device, DevStr);
                    }
                    mLVdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onScanErr(int type) {

        }

        @Override
        public void onStartedScan() {
            // A new scan starts from an empty list.
            mLVdapter.clear();
            mLVdapter.notifyDataSetChanged();
        }

        @Override
        public void onStoppedScan() {
            Log.i(TAG, "ModCB StoppedScan ");
            // Returns the UI to its idle state whenever the scan ends, including when Dev ends it.
            Btn_Atcion(0);
        }

    };

    private ServiceConnection bt_conn_toService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binding is dropped as soon as the service connects.
            unbindService(bt_conn_toService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any scan still running and, through unconfigure_view, unregisters the status
        // receiver.
        Dev.StopScan();
        unconfigure_view();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press finishes the activity and is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TJDLog.log("onActivityResult：" + requestCode + "//" + resultCode);
        // On return with request code 6699 the fine-location permission is checked again; without
        // it the screen closes, and with it setup continues.
        if (requestCode == 6699) {
            if (!TJDPermissionUtils.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
                finish();
            } else {
                afterGetPermissionAndEnable();
            }
        }
        // For request code 1, a cancel finishes the screen and OK continues setup; other result
        // codes for it are ignored.
        if (requestCode == 1 && (resultCode == RESULT_CANCELED)) {
            finish();
        } else if (requestCode == 1 && (resultCode == RESULT_OK)) {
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
        iv_block_step_on = (TextView) findViewById(R.id.iv_block_step_on);
        iv_block_step_on.setOnClickListener(this);
        iv_block_step_off = (TextView) findViewById(R.id.iv_block_step_off);
        iv_block_step_off.setOnClickListener(this);
        rl_block_step_on = (RelativeLayout) findViewById(R.id.rl_block_step_on);
        rl_block_step_off = (RelativeLayout) findViewById(R.id.rl_block_step_off);
        iv_search_anim10 = (ImageView) findViewById(R.id.iv_search_anim10);
        iv_search_anim11 = (ImageView) findViewById(R.id.iv_search_anim11);

        tv_BtName = (TextView) findViewById(R.id.tv_BtName);
        tv_BtAddr = (TextView) findViewById(R.id.tv_BtAddr);
        tv_BtSt = (TextView) findViewById(R.id.tv_BtSt);
        tv_BtSt.setOnClickListener(this);

        lv_bt_dev = (ListView) findViewById(R.id.lv_bt_dev);

        // Rows come from the scan callback; a row's position maps straight to the device and its
        // info string in the adapter.
        mLVdapter = new ListViewAdapter(this);
        lv_bt_dev.setAdapter(mLVdapter);
        lv_bt_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Hands the tapped device to Dev.Try_Connect; the result callback stops scanning
                // and, when outDevNext is true, asks the user to confirm before going on.
                Dev.Try_Connect(mLVdapter.getDevice(position), mLVdapter.getDeviceInfo(position), new Dev.ConnectReslutCB() {

                    @Override
                    public void OnNewDev(String DevName, String DevMAC) {

                    }

                    @Override
                    public void OnConnectReslut(boolean outDevNext, BluetoothDevice outDev) {

                        // Scanning and the animation stop whatever the result, so the list stays
                        // at its current rows.
                        Btn_Atcion(0);
                        ScanLeDevice(false);
                        if (outDevNext == true) {
                            // On OK the status text shows the disconnecting message, the remote
                            // device is closed and the tapped row is passed to Dev.Cache_Connect;
                            // the row is read again by position at that moment. Any exception from
                            // those two calls is only logged.
                            Vw_Dialog_MakeSure ds = new Vw_Dialog_MakeSure(mContext, R.string.Str_NUll, R.string.first_disconnect_device);
                            ds.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                                @Override
                                public void click() {
                                    Btn_Atcion(0);
                                    ScanLeDevice(false);
                                    UpdateUi_BtConInfo();
                                    tv_BtSt.setText(getResources().getString(R.string.disconnecting));
                                    try {
                                        Dev.RemoteDev_CloseManual();
                                        Dev.Cache_Connect(mLVdapter.getDevice(position), mLVdapter.getDeviceInfo(position));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            ds.show();
                        }
                    }
                });
            }
        });
        configure_view();
    }

    public void configure_view() {
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_set_ab0);
        // Repeat count is set to infinite; ReStartAnimationListener also restarts it on end while
        // ani_flg is 1.
        animation.setRepeatCount(Animation.INFINITE);//无限循环动画

    }

    public void unconfigure_view() {

        unReceiver();
    }

    public void ui_start_ani() {
        iv_block_step_bg.startAnimation(animation);
        // The listener is attached after startAnimation and the flag is set last, so ui_stop_ani
        // can switch the loop off at any time.
        animation.setAnimationListener(new ReStartAnimationListener());
        ani_flg = 1;
    }

    public void ui_stop_ani() {
        // The flag is cleared before cancel so that an end callback fired by cancel finds 0 and
        // does not restart the animation.
        ani_flg = 0;
        animation.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // The visible "on" block stands for an active scan, so tapping it stops scanning and
            // tapping the "off" block starts it; either way location services must be on,
            // otherwise PermissionUtil.OPenGps is called instead.
            case R.id.iv_block_step_on:
                if (PermissionUtil.isOPen(mContext)) {
                    Btn_Atcion(0);
                } else {
                    PermissionUtil.OPenGps(mContext);
                }
                break;
            case R.id.iv_block_step_off:
                if (PermissionUtil.isOPen(mContext)) {
                    Btn_Atcion(1);
                } else {
                    PermissionUtil.OPenGps(mContext);
                }
                break;
            case R.id.tv_BtSt:
                // Only when the connect flag is 2 does tapping the status ask to disconnect; on OK
                // the connected MAC is stored under the key TempAddr, a new scan starts, the
                // remote device is closed and the status text is refreshed.
                if (L4M.Get_Connect_flag() == 2) {
                    Vw_Dialog_MakeSure ds = new Vw_Dialog_MakeSure(mContext, R.string.Str_NUll, R.string.sure_disconnect_device);
                    ds.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                        @Override
                        public void click() {
                            AppIC.SData().setStringData("TempAddr", L4M.GetConnectedMAC());
                            Btn_Atcion(1);
                            try {
                                Dev.RemoteDev_CloseManual();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UpdateUi_BtConInfo();
                        }
                    });
                    ds.show();
                }
            default:
                break;
        }
    }

    /**
     * flg 0 stops the animation and the scan and shows rl_block_step_off; any other value starts
     * both and shows rl_block_step_on.
     */
    private void Btn_Atcion(int flg) {
        if (flg == 0) {
            ui_stop_ani();
            ScanLeDevice(false);
            rl_block_step_on.setVisibility(View.GONE);
            rl_block_step_off.setVisibility(View.VISIBLE);
        } else {
            ui_start_ani();
            ScanLeDevice(true);
            rl_block_step_on.setVisibility(View.VISIBLE);
            rl_block_step_off.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the connected name and MAC into the header and picks the status text from the connect
     * flag 0, 1 or 2; any other flag value leaves the labels unchanged. The flag is read again for
     * the return value.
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
        return L4M.Get_Connect_flag();
    }


    /**
     * Starting clears the list and the result counter, sets the name filters, then starts a scan
     * with mLeBTModScanCB and 10000 as its last argument; stopping only calls Dev.StopScan. Both
     * paths end by rebuilding the options menu.
     */
    private void ScanLeDevice(boolean start) {
        if (start == true) {
            mLVdapter.clear();
            mLVdapter.notifyDataSetChanged();
            deviceConnect = 0;
            Dev.SetScanFilterLi(0, new String[]{"Lefun", "F1", "F1S", "F2", "F3", "F3S", "F4", "F6", "F6S", "F7", "F7S", "F9", "F9S", "F10", "F11", "F12", "F13", "F15", "F16", "F18", "M3", "W3"});
            Dev.SetScanFilter(1, "TJDR");
            Dev.StartScan(this, mLeBTModScanCB, 10000);
            Log.i(TAG, "Bt_scanLeDevice On ");
        } else {
            Dev.StopScan();
            Log.i(TAG, "Bt_scanLeDevice off ");
        }
        invalidateOptionsMenu();
    }

    private void initReceiver() {
        L4M.registerBTStReceiver(this, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(this, DataReceiver);
    }

    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String Action, String stringExtra) {
            // Status strings are matched by substring; a null extra, or one holding none of the
            // three keys, leaves the display alone, and any exception while refreshing is only
            // logged.
            if (stringExtra == null) return;
            try {

                if (stringExtra.contains("Connecting")) {
                    UpdateUi_BtConInfo();
                } else if (stringExtra.contains("BT_BLE_Connected")) {
                    UpdateUi_BtConInfo();
                } else if (stringExtra.contains("close")) {
                    UpdateUi_BtConInfo();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void afterGetPermissionAndEnable() {
        // With the connect flag at 2 no scan starts. Otherwise, if the default adapter is off,
        // Dev.BTCheckOn_AskResult is called instead of scanning. If it is on, the scan and
        // animation start. The status labels are refreshed in every case.
        if (L4M.Get_Connect_flag() == 2) {
        } else {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Dev.BTCheckOn_AskResult(this);
            } else {
                ScanLeDevice(true);
                ui_start_ani();
            }
        }
        UpdateUi_BtConInfo();
    }
}
