/*
 * Bridges the Alibaba IoT agent SDK and a Jieli watch link. Bytes the agent wants to send are
 * written to the watch through a BtDataProcessor, and payloads the processor receives are handed
 * back to the agent's upload callback. initIot must run first: it registers the watch callback,
 * builds the processor and agent, and schedules a Fgs state check that connects the IoT server
 * when the check succeeds. Server state lives in a volatile flag set by the agent's connect
 * callback and mirrored to LefunSdk as status 1 on connect, 2 on disconnect or failure, and 3 on a
 * 6289 Fgs error. A watch disconnect drops the server link, and unBindIot releases everything and
 * clears the singleton.
 */
package com.evdeno.lefun.sdk.device.jieli.iot;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.aliagentsdk.AliAgentSdk;
import com.alibaba.aliagentsdk.api.IAliAgent;
import com.alibaba.aliagentsdk.api.IJustDataTransportAliBt;
import com.alibaba.aliagentsdk.callback.IBtDataUploadCallback;
import com.alibaba.aliagentsdk.callback.IConnectCallback;
import com.alibaba.aliagentsdk.callback.IFgsStateCheckCallback;
import com.alibaba.aliagentsdk.callback.ISend2BtCallback;
import com.jieli.jl_rcsp.interfaces.data.OnDataEventCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.jieli.watch.WatchManager;
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils;
import com.evdeno.lefun.sdk.other.LefunPrint;

public class AliIOTManager {
    private static final String TAG = "AliIOTManager";
    /**
     * Cleared by unBindIot, so the next getInstance call builds a fresh manager that needs initIot
     * again.
     */
    private volatile static AliIOTManager instance;
    /**
     * Main-looper handler used only to delay the first connect attempt in initIot.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private BtDataProcessor mBtDataProcessor;
    private WatchManager mWatchManager;
    private final static int TEST_MODE_SDK_NORMAL = 0;
    private final static int TEST_MODE_SDK_TEST = 1;

    private final static int testMode = TEST_MODE_SDK_TEST;

    public static synchronized AliIOTManager getInstance(){
        if (instance == null) {
            instance = new AliIOTManager();
        }
        return instance;
    }

    public void initIot(){
        mWatchManager = WatchManager.getInstance();
        // The lambda ignores the device and type arguments and forwards only the payload to
        // handleIOTData.
        mBtDataProcessor = new BtDataProcessor(mWatchManager, (device, type, data) -> handleIOTData(data));
        mWatchManager.registerOnWatchCallback(mWatchCallback);
        // Posted before the agent is created below; if mAliAgent is still null when the 500 ms
        // delay ends, dealWithDeviceConnectedEvent returns without doing anything.
        this.mUIHandler.postDelayed(AliIOTManager.this::dealWithDeviceConnectedEvent,500);

        // 阿里的藕块
        aliAgentSdk = AliAgentSdk.getInstance();
        aliAgentSdk.init(LefunSdk.INSTANCE.getContext(), true);
        mAliAgent = aliAgentSdk.getAgent();
        // From here on the agent sends through justDataTransportAliBt, which ends in
        // writeDataToDevice, and receives data through the upload callback it registers there.
        mAliAgent.customBtImpl(justDataTransportAliBt);
        mAliAgent.setLpConnectedCallback(connectCallback);
    }


    /**
     * Maps processor events onto the agent's callback: onStop reports success and onError reports
     * failure with the error's sub code. With a null callback nothing is reported either way.
     */
    private void writeDataToDevice(byte[] data, ISend2BtCallback callback) {
        mBtDataProcessor.writeAliIotData(data, new OnDataEventCallback() {
            @Override
            public void onBegin(int way) {
                LefunPrint.d(TAG, "writeDataToDevice : onBegin :: way = " + way);
            }

            @Override
            public void onProgress(float progress) {
                LefunPrint.d(TAG, "writeDataToDevice : onProgress :: progress = " + progress);
            }

            @Override
            public void onStop(int type, byte[] dataBytes) {
                LefunPrint.w(TAG, "writeDataToDevice : onStop :: type = " + type + ", data = " + (dataBytes == null ? 0 : dataBytes.length));
                if (callback != null) {
                    callback.onSendSuccess();
                }
            }

            @Override
            public void onError(BaseError error) {
                LefunPrint.e(TAG, "writeDataToDevice : onError >>> " + error);
                if (callback != null) {
                    // For sub code 0x1100 the agent's callback gets neither success nor failure;
                    // the error is only logged.
                    if (error.getSubCode() == 0x1100){
                        LefunPrint.i(TAG, "4352 错误return");
                        return;
                    }
                    callback.onSendFailed(error.getMessage(), error.getSubCode());
                }
            }
        });
    }

    private AliAgentSdk aliAgentSdk;
    private IAliAgent mAliAgent;
    /**
     * Written from the agent's connect callback and from disconnectIOTServer, and read by the
     * connect and unbind paths.
     */
    private volatile boolean isIOTServerConnect;
    /**
     * Set when the agent calls setBtDataUploadCallback; until then handleIOTData drops every
     * incoming payload.
     */
    private IBtDataUploadCallback uploadCallback;
    public boolean isIOTServerConnect(){
        return isIOTServerConnect;
    }
    /**
     * IOT数据传递服务接口
     */
    private final IJustDataTransportAliBt justDataTransportAliBt = new IJustDataTransportAliBt() {
        @Override
        public void sendData(byte[] data, ISend2BtCallback callback) {
            LefunPrint.i(TAG, "IJustDataTransportAliBt 下发数据到手环 sendData=" + ByteUtils.bytesToHexStr(data));
            writeDataToDevice(data, callback);
        }

        @Override
        public void setBtDataUploadCallback(IBtDataUploadCallback callback) {
            uploadCallback = callback;
        }
    };

    /**
     * IOT服务器连接状态回调接口
     */
    private final IConnectCallback connectCallback = new IConnectCallback() {
        @Override
        public void onIotDisconnected() {
            LefunPrint.i(TAG, "IOT服务器-断开连接-onIotDisconnected()");
            isIOTServerConnect = false;
            LefunSdk.INSTANCE.setAlipayStatus(2);
        }

        @Override
        public void onIotConnected() {
            LefunPrint.i(TAG, "IOT服务器-连接成功-onIotConnected()");
            isIOTServerConnect = true;
            LefunSdk.INSTANCE.setAlipayStatus(1);
        }

        @Override
        public void onIotConnectFailure(String s, int i) {
            LefunPrint.i(TAG, "IOT服务器-连接失败-onIotConnectFailure() s=" + s + "-i=" + i);
            isIOTServerConnect = false;
            LefunSdk.INSTANCE.setAlipayStatus(2);
        }
    };


    /**
     * 手环的连接状态回调监听
     */
    private final OnWatchCallback mWatchCallback = new OnWatchCallback() {
        @Override
        public void onWatchSystemInit(int state) {
            if (state == 0) {
                LefunPrint.i(TAG, "devlog OnWatchCallback onWatchSystemInit 设备连接成功 code = " + state);
            }
        }

        @Override
        public void onConnectStateChange(BluetoothDevice device, int status) {
            if (device != null) {
                LefunPrint.i(TAG, "devlog onConnectStateChange device.getAddress() = " + device.getAddress() + "-status=" + status);
            }
            // The condition reduces to status == 0 with a non-null device; any other status leaves
            // the server link as it is.
            if (device != null && status != 1 && status == 0) {
                disconnectIOTServer();
            }
        }
    };

    /**
     * 设备连接后检查飞鸽书状态并连接IOT服务器
     */
    public void dealWithDeviceConnectedEvent() {
        if (mAliAgent == null) {
            return;
        }
        LefunPrint.i(TAG, "dealWithDeviceConnectedEvent : checkFgsState >>> ");
        // Skips the Fgs check and the connect when the flag already says connected.
        if (isIOTServerConnect) {
            LefunPrint.i(TAG, "IOT 已连接，不做重复连接");
            return;
        }
        //检查飞鸽书状态
        mAliAgent.checkFgsState(new IFgsStateCheckCallback() {
            @Override
            public void onFgsCheckSuccess() {
                //飞鸽书正常会返回正常
                //如果有问题，返回错误码6289, 会导致连接不上。
                LefunPrint.i(TAG, "飞鸽书检测成功 有三元组数据 checkFgsState : onFgsCheckSuccess >>>>");
                connectIOTServer();
            }

            @Override
            public void onFgsCheckError(String msg, int code) {
                LefunPrint.e(TAG, "飞鸽书检测失败 没有三元组数据 onFgsCheckError : code = " + code + ", " + msg);
                // Only an error message containing "6289" reports status 3; any other failure
                // changes no status and schedules no retry.
                if(msg!=null&& msg.contains("6289")){
                    LefunSdk.INSTANCE.setAlipayStatus(3);
                }else {
                    LefunPrint.i(TAG, "普通失败 不发送支付宝状态");
                }
            }
        });
    }

    private void connectIOTServer() {
        if (mAliAgent == null) {
            return;
        }
        LefunPrint.i(TAG, "connectIOTServer : isIOTServerConnect = " + isIOTServerConnect);
        // connectLp does not set the flag itself; it turns true only when the agent later calls
        // onIotConnected.
        if (!isIOTServerConnect) {
            mAliAgent.connectLp();
        }

    }

    public void disconnectIOTServer() {
        if (mAliAgent == null) {
            return;
        }
        LefunPrint.w(TAG, "disconnectIOTServer : isIOTServerConnect = " + isIOTServerConnect);
        // The finally block clears the flag even if disconnectLp throws, but the status in
        // LefunSdk changes only if the agent fires onIotDisconnected.
        if (isIOTServerConnect) {
            try {
                mAliAgent.disconnectLp();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                isIOTServerConnect = false;
            }
        }
    }



    private void handleIOTData(byte[] data) {
        // Null or empty payloads are ignored before logging or upload.
        if (data == null || data.length == 0) {
            return;
        }
        LefunPrint.i(TAG, "handleIOTData " + ByteUtils.bytesToHexStr(data) + ", testMode = " + testMode);
        if (uploadCallback != null) {
            LefunPrint.i(TAG, "handleIOTData : onDataUpload :: " + data.length);
            uploadCallback.onDataUpload(data);
        }
    }

    public void unBindIot() {
        // Returns early only when both the flag is false and the agent is null, so a second call
        // after a full unbind does nothing.
        if (!isIOTServerConnect && mAliAgent == null) {
            return;
        }
        LefunPrint.i(TAG, "断开连接 释放支付宝连接");
        //阿里层表示连接阿里IOT服务器
        if (mAliAgent != null) {
            // Disconnects before the agent reference is dropped, because disconnectIOTServer
            // returns at once once mAliAgent is null.
            disconnectIOTServer();
            mAliAgent = null;
        }
        if (aliAgentSdk != null) {
            aliAgentSdk = null;
        }
        if (mBtDataProcessor != null) {
            mBtDataProcessor.destroy();
        }
        if (mWatchManager != null) {
            // Unregistering stops watch disconnects from reaching disconnectIOTServer on this
            // released instance.
            mWatchManager.unregisterOnWatchCallback(mWatchCallback);
        }
        if (instance != null) {
            instance = null;
        }
    }
}
