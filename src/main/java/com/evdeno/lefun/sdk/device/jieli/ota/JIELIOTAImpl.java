/*
 * Runs one firmware or resource upgrade on a Jieli watch and reports how it goes. The constructor
 * registers a Bluetooth callback with OTAManager and a watch callback with WatchManager, and seeds
 * the LiveData with an OtaState. start either calls startOTA at once or reconnects by BLE after 3
 * s; the connection event or a successful watch-system init then calls startOTA. startOTA chooses
 * a firmware (.ufw/.buf) or resource (.zip) path by file extension, and a resource update can hand
 * over to a firmware upgrade. Each path writes into the shared OtaState, forwards results to the
 * optional OTACallback and ends in codeSuccess or codeFailure, which unregister both callbacks
 * through release.
 */
package com.evdeno.lefun.sdk.device.jieli.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.DeviceStatusManager;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_rcsp.interfaces.watch.OnUpdateResourceCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.util.WatchFileUtil;
import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.jieli.AppUtil;
import com.evdeno.lefun.sdk.device.jieli.helper.BluetoothHelper;
import com.evdeno.lefun.sdk.device.jieli.watch.WatchManager;
import com.evdeno.lefun.sdk.other.callback.OTACallback;

import java.io.File;

public class JIELIOTAImpl {

    /**
     * Holds the single OtaState created in the constructor. Every callback mutates that object in
     * place and republishes it with setValue, and each one returns early if it is null.
     */
    public final MutableLiveData<OtaState> mOtaStateMLD = new MutableLiveData<>();

    private final OTAManager mOTAManager;
    private final WatchManager mWatchManager = WatchManager.getInstance();
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so the
     * constructor must run on a Looper thread. Every delayed reconnect or start is posted here.
     */
    private final Handler handler = new Handler();
    private final BluetoothHelper bluetoothHelper = BluetoothHelper.getInstance();

    /**
     * The file count from the resource update's onStart, reused in each resource progress report
     * sent to OTACallback.
     */
    private int mTotal = 0;
    /**
     * Set to the zip path when a resource update hands over to firmware. It is cleared when that
     * firmware run stops, is cancelled or fails.
     */
    private String mUpgradeZipPath;
    private final String filePath;
    private boolean isInitOta;
    private OTACallback otaCallback;

    private static final String TAG = "JIELIOTAImpl";

    // 监听手表配置返回信息
    private final OnWatchCallback onWatchCallback = new OnWatchCallback() {

        // A sysInfo of 0 counts as success and is stored in BluetoothHelper, where start() checks
        // it. Pending runnables are cleared before startOTA so a delayed reconnect or start does
        // not fire a second time.
        @Override
        public void onWatchSystemInit(int sysInfo) {
            super.onWatchSystemInit(sysInfo);

            LogUtils.i(TAG,"手表初始化 onWatchSystemInit:" + sysInfo+"--->"+this);

            boolean success = sysInfo == 0;
            bluetoothHelper.setWatchSysInitSuccess(success);

            if (!success) return;
            isInitOta = true;
            handler.removeCallbacksAndMessages(null);
            startOTA();
        }

        /**
         * 手表系统异常
         * @param device 手表设备
         * @param errorCode 错误码
         */
        @Override
        public void onWatchSystemException(BluetoothDevice device, int errorCode) {
            super.onWatchSystemException(device, errorCode);

            LogUtils.i(TAG,"手表初始化异常 onWatchSystemException:" + errorCode);

            // A file-system restore runs only for a nonzero code from the device in use.
            // codeFailure is called as soon as the restore starts, and again if it stops with a
            // nonzero code.
            if (errorCode != 0
                    && bluetoothHelper.isUsedBtDevice(device)) {

                mWatchManager.restoreWatchSystem(new OnFatFileProgressListener() {
                    @Override
                    public void onStart(String s) {
                        //修复flash系统
                        codeFailure();
                    }

                    @Override
                    public void onProgress(float v) {

                    }

                    @Override
                    public void onStop(int i) {
                        if (i != 0) {
                            codeFailure();
                        }
                    }
                });
            }
        }

        /**
         * 手表强制升级
         * @param device 手表设备
         */
        @Override
        public void onMandatoryUpgrade(BluetoothDevice device) {
            super.onMandatoryUpgrade(device);
            LogUtils.i(TAG,"强制升级---->" + device);

            // Applies only when the device lacks double-backup support. After 2 s the directory of
            // filePath is searched for a .ufw file, and if one is found it is upgraded instead of
            // filePath. For example, /a/b/res.zip leads to a search of /a/b.
            if(!mWatchManager.getDeviceInfo(device).isSupportDoubleBackup()) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String path = new File(filePath).getAbsoluteFile().getParent();
                        LogUtils.i(TAG," 固件目录path = " + path);

                        //手表配置固件路径
                        String firmwarePath = WatchFileUtil.obtainUpdateFilePath(path, ".ufw");
                        if (!TextUtils.isEmpty(firmwarePath)) {
                            LogUtils.i(TAG," 固件文件path = " + path);
                            otaFirmware(firmwarePath);
                        }
                    }
                }, 2000);
            }

        }
    };

    // 监听蓝牙OTA回调
    private final BtEventCallback mBtEventCallback = new BtEventCallback() {
        @Override
        public void onConnection(BluetoothDevice bluetoothDevice, int status) {
            LogUtils.i(TAG, "-onConnection- " + bluetoothDevice + "\tstatus = " + status);

            LogUtils.i(TAG,"JIELIOTAImpl 转换成OTA的连接状态 status = " + status);

            // 1 = 已连接，0 = 已断开
            if (status == 1) {
                // Runs once per connection: a missing state, or a state already at 1, returns.
                // setState(1) is not republished, so observers are not notified. startOTA is then
                // scheduled 3 s later, replacing any pending runnable.
                OtaState otaState = mOtaStateMLD.getValue();
                if (otaState == null || otaState.getState() == 1) {
                    return;
                }
                otaState.setState(1);
                // The device info is fetched only for the log line.
                TargetInfoResponse targetInfoResponse = DeviceStatusManager.getInstance().getDeviceInfo(bluetoothDevice);
                LogUtils.i(TAG, "targetInfoResponse = " + GsonUtils.getGson().toJson(targetInfoResponse));
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> startOTA(), 3000);
            } else if (status == 0) {
                // A disconnect during an active OTA is left to the OTA manager; otherwise it is
                // reported as a failure and the instance released.
                if (!isDevOta()) {
                    // A disconnect outside an OTA ends the attempt with code 4114 and otaType 1.
                    postOtaFailed(new BaseError(4114, "Device disconnected."));
                    codeFailure();
                }
            }
        }
    };

    /**
     * The callbacks registered here are removed only in release, so an instance that never reaches
     * release stays registered with WatchManager.
     */
    public JIELIOTAImpl(Context context, final String filePath) {

        mOTAManager = new OTAManager(context);
        this.filePath = filePath;
        LogUtils.i(TAG, "杰理固件:" + filePath);

        mOTAManager.registerBluetoothCallback(mBtEventCallback);
        mOtaStateMLD.setValue(new OtaState());
        mWatchManager.registerOnWatchCallback(onWatchCallback);
    }

    /**
     * Starts at once only if BluetoothHelper reports both a connection and a finished watch init.
     * Otherwise, after 3 s, it connects by BLE to the SDK's connecting MAC, and onConnection or
     * onWatchSystemInit then starts the upgrade.
     */
    public void start() {
        boolean isConnected = bluetoothHelper.isConnectedDevice();
        boolean isInitOtaSuccess = bluetoothHelper.isWatchSysInitSuccess();
        LogUtils.i(TAG,
                "isConnected（连接状态） = " + isConnected + ",isWatchSysInitSuccess（OTA初始化成功） = " + isInitOtaSuccess);
        if (isConnected && isInitOtaSuccess) {
            startOTA();
        } else {

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "延时 发起连接");
                    String address = LefunSdk.INSTANCE.getConnectingMac();//设备地址
                    bluetoothHelper.connectDeviceByBLE(address);
                }
            }, 3000);
        }
    }

    public void setOtaCallback(OTACallback otaCallback) {
        this.otaCallback = otaCallback;
    }

    public boolean isConnected() {
        return mOTAManager.getConnectedDevice() != null;
    }

    public boolean isDevOta() {
        return mOTAManager.isOTA();
    }

    /**
     * Reads back the path that otaFirmware stored in the Bluetooth option.
     */
    public String getOtaFilePath() {
        return mOTAManager.getBluetoothOption().getFirmwareFilePath();
    }

    /**
     * Exceptions are printed and swallowed, so codeSuccess and codeFailure finish even if a
     * manager fails to release.
     */
    public void release() {
        try {
            mOTAManager.unregisterBluetoothCallback(mBtEventCallback);
            mOTAManager.release();
            mWatchManager.unregisterOnWatchCallback(onWatchCallback);
            mWatchManager.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns while an OTA is already running, because init, connection and start can each reach
     * this method. The extension check is case-sensitive: "fw.UFW" falls to the error branch with
     * code 4097.
     */
    private void startOTA() {
        LogUtils.i(TAG, "isInitOta = " + isInitOta);
        //1.判断当前ota
        if (isDevOta()) {
            LogUtils.i(TAG, "isDevOta = " + isDevOta());
            return;
        }
        if (filePath.endsWith(".ufw") || filePath.endsWith(".buf")) {
            otaFirmware(filePath);
        } else if (filePath.endsWith(".zip")) {
            otaResource(filePath);
        } else {
            postOtaFailed(new BaseError(4097, "Ota File is error."));
            codeFailure();
        }
    }

    /**
     * 开始升级
     */
    public void otaFirmware(String filePath) {
        LogUtils.i(TAG, "OTA 固件:" + filePath);
        // The path goes into the manager's Bluetooth option before startOTA is called.
        mOTAManager.getBluetoothOption().setFirmwareFilePath(filePath);
        mOTAManager.startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                LogUtils.i(TAG, "-otaFirmware- onStart >>>>>> ");
                OtaState otaState = mOtaStateMLD.getValue();
                if (otaState == null) return;
                otaState.setState(3)
                        .setOtaType(1);
                mOtaStateMLD.setValue(otaState);
            }

            @Override
            public void onProgress(int type, float progress) {
                LogUtils.i(TAG, "-otaFirmware- onProgress >>>>>> type = " + type + ", progress = " + progress);

                // Reports of zero progress are dropped. OTACallback receives progress divided by
                // 100, so 45 becomes 0.45. Type 0 maps to otaType 1 and any other type to 2.
                if (progress > 0) {
                    OtaState otaState = mOtaStateMLD.getValue();
                    if (otaState == null) return;

                    if (otaCallback != null) {
                        otaCallback.onProgress(progress / 100f);
                    }

                    otaState.setState(4)
                            .setOtaType(type == 0 ? 1 : 2)
                            .setOtaProgress(progress);
                    mOtaStateMLD.setValue(otaState);

                }
            }

            @Override
            public void onStopOTA() {
                LogUtils.i(TAG, "-otaFirmware- :: onStopOTA");
                OtaState otaState = mOtaStateMLD.getValue();
                if (otaState == null) return;
                // A normal stop gives state 5 with stopResult 1. codeSuccess runs before setValue,
                // so release happens before observers see the final state.
                otaState.setState(5)
                        .setStopResult(1)
                        .setOtaProgress(0);
                codeSuccess();

                mOtaStateMLD.setValue(otaState);
                if (mUpgradeZipPath != null) {
                    mUpgradeZipPath = null;
                }
            }

            @Override
            public void onCancelOTA() {
                OtaState otaState = mOtaStateMLD.getValue();
                if (otaState == null) return;
                // A cancel gives stopResult 3 and is reported to OTACallback as a failure.
                otaState.setState(5)
                        .setStopResult(3)
                        .setOtaProgress(0);
                codeFailure();

                mOtaStateMLD.setValue(otaState);
                if (mUpgradeZipPath != null) {
                    mUpgradeZipPath = null;
                }
            }

            @Override
            public void onError(BaseError baseError) {
                LogUtils.i(TAG, "-otaFirmware- :: onError, baseError = " + baseError);
                OtaState otaState = mOtaStateMLD.getValue();
                if (otaState == null) return;
                LogUtils.i(TAG, "-otaFirmware- :: onError, otaState = " + otaState);

                // The error is recorded with otaType 2 through postOtaFailed before codeFailure
                // ends the attempt.
                postOtaFailed(2, baseError);

                if (mUpgradeZipPath != null) {
                    mUpgradeZipPath = null;
                }
                codeFailure();
            }

            @Override
            public void onNeedReconnect(String address, boolean isNeedChange) {
            }
        });
    }

    /**
     * 资源更新升级
     *
     * @param filePath 文件path
     */
    public void otaResource(String filePath) {

        LogUtils.i(TAG, "OTA 资源文件:" + filePath);
        mWatchManager.updateWatchResource(filePath, new OnUpdateResourceCallback() {
            // 平台开始更新时回调。
            @Override
            public void onStart(String filePath, int total) {
                LogUtils.i(TAG, "-otaResource- onStart >>>>>> filePath = " + filePath + ", total = " + total);
                OtaState otaState = mOtaStateMLD.getValue();
                if (otaState == null) return;
                // Saved so that each onProgress can pass the total to onResProgress.
                mTotal = total;
                otaState.setState(3)
                        .setOtaType(3)
                        .setOtaTotal(total);

                mOtaStateMLD.setValue(otaState);

            }

            // 平台更新进度通知
            @Override
            public void onProgress(int index, String filePath, float progress) {
                LogUtils.i(TAG,"资源更新:"+"index = "+index+",progress = "+progress+",filePath = "+filePath);
                if (progress > 0) {

                    if(otaCallback != null) {
                        // OTACallback gets a zero-based index, the total and a fraction. For index
                        // 2 of 5 at progress 50 this gives onResProgress(2, 5, 0.5), while
                        // OtaState stores index 3.
                        otaCallback.onResProgress(index,mTotal,progress / 100f);
                    }
                    OtaState otaState = mOtaStateMLD.getValue();
                    if (otaState == null) return;

                    otaState.setState(4)
                            .setOtaType(3)
                            .setOtaIndex(index + 1)
                            .setOtaFileInfo(AppUtil.getFileNameByPath(filePath))
                            .setOtaProgress(progress);
                    mOtaStateMLD.setValue(otaState);
                }
            }

            // 停止
            @Override
            public void onStop(String upgradeFilePath) {
                LogUtils.i(TAG, "-otaResource- onStop >>>>>> otaFilePath = " + upgradeFilePath);

                // A null path means the resource update finished alone and counts as success. Any
                // other path is a firmware file to flash next, and that firmware run's callbacks
                // then end the attempt.
                if (upgradeFilePath == null) {
                    OtaState otaState = mOtaStateMLD.getValue();
                    if (otaState == null) return;
                    otaState.setState(5)
                            .setOtaType(3)
                            .setStopResult(1);
                    codeSuccess();

                    mOtaStateMLD.setValue(otaState);
                } else {
                    // filePath here is otaResource's parameter, the zip path, not the field.
                    mUpgradeZipPath = filePath;
                    otaFirmware(upgradeFilePath);

                }
            }

            // 异常
            @Override
            public void onError(int code, String message) {
                LogUtils.i(TAG, "-otaResource- onError >>>>>> code = " + code + ", message = " + message);

                // Resource errors are recorded with otaType 3.
                postOtaFailed(3, new BaseError(code, message));
                codeFailure();
            }
        });
    }

    private void postOtaFailed(BaseError baseError) {
        postOtaFailed(1, baseError);
    }

    /**
     * Marks state 5 with stopResult 2, zero progress and the error, and does nothing if there is
     * no state. It does not call OTACallback; every caller follows it with codeFailure.
     */
    private void postOtaFailed(int otaType, BaseError baseError) {
        OtaState otaState = mOtaStateMLD.getValue();
        if (otaState == null) return;
        otaState
                .setState(5)
                .setOtaType(otaType)
                .setStopResult(2)
                .setOtaProgress(0)
                .setError(baseError);
        mOtaStateMLD.setValue(otaState);
    }

    /**
     * Notifies OTACallback if one is set, then releases both managers and unregisters the
     * callbacks.
     */
    private void codeFailure() {
        if (otaCallback != null) {
            otaCallback.onFailure();
        }
        release();
    }

    private void codeSuccess() {
        if (otaCallback != null) {
            otaCallback.onSuccess();
        }
        release();
    }
}
