/*
 * Receives notifications from the connected watch, reassembles split frames and hands each
 * complete frame to a fixed chain of analyzers. Opening the notify channel either starts a
 * base-data sync, followed by a 15-second check that device info arrived, or triggers up to two
 * delayed retries before disconnecting. Delayed work runs on a main-looper handler, which
 * clearHandlerMsg empties. retryCount persists across failures until clearRetryCount resets it.
 */
package com.evdeno.lefun.sdk.device.work.transfer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.evdeno.lefun.sdk.device.lib.BleManager;
import com.evdeno.lefun.sdk.device.lib.callback.BleNotifyCallback;
import com.evdeno.lefun.sdk.device.lib.data.BleDevice;
import com.evdeno.lefun.sdk.device.lib.exception.BleException;
import com.evdeno.lefun.sdk.device.lib.utils.ByteUtils;
import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr;
import com.evdeno.lefun.sdk.device.work.DeviceEventMgr;
import com.evdeno.lefun.sdk.device.work.analyzer.BleOrderAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.ClockAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.CommonAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.ControlAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.DataPackager;
import com.evdeno.lefun.sdk.device.work.analyzer.DeviceInfoAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.DialAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.ElectronicAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.HealthDataAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.SportsAnalyzer;
import com.evdeno.lefun.sdk.device.work.analyzer.UserAnalyzer;
import com.evdeno.lefun.sdk.device.work.utils.OrderPrint;
import com.evdeno.lefun.sdk.other.DeviceInfoDao;
import com.evdeno.lefun.sdk.other.LefunPrint;
import com.evdeno.lefun.sdk.other.orders.BasicOrder;

import java.util.ArrayList;
import java.util.List;

public class WatchNotify extends BleNotifyCallback {
    private final DeviceConnectMgr mConnectHandler;

    private final DataPackager mDataPackager = new DataPackager();

    /**
     * Every complete frame goes to each analyzer in insertion order, so an analyzer added later
     * sees data after the built-in ones.
     */
    private final List<BleOrderAnalyzer> analyzerList = new ArrayList<>(); // 数据分析器集合

    private static final String TAG = "Ble_Log";

    public Handler mHandler = new Handler(Looper.getMainLooper());

    private int retryCount = 0;

    /**
     * Counting the first attempt, notify is opened at most three times: failures at retryCount 0
     * and 1 each schedule a retry, and the third failure, at 2, disconnects.
     */
    private static final int MAX_RETRY_COUNT = 2;

    public WatchNotify(DeviceConnectMgr mConnectHandler) {
        this.mConnectHandler = mConnectHandler;
        // 添加分析器
        addBleAnalyzer(new DeviceInfoAnalyzer());
        addBleAnalyzer(new CommonAnalyzer());
        addBleAnalyzer(new UserAnalyzer());
        addBleAnalyzer(new ClockAnalyzer());
        addBleAnalyzer(new SportsAnalyzer());
        addBleAnalyzer(new HealthDataAnalyzer());
        addBleAnalyzer(new ControlAnalyzer());
        addBleAnalyzer(new DialAnalyzer());
        addBleAnalyzer(new ElectronicAnalyzer());
    }

    @Override
    public void onNotifySuccess(String mac) {
        LefunPrint.i(TAG, "openNotify success mac: " + mac);
        //连接成功，同步数据
        BasicOrder.INSTANCE.syncBaseData();
        // If no device info for this MAC is stored 15 seconds after the sync was sent, the link is
        // dropped and state 0 is broadcast.
        mHandler.postDelayed(() -> {
            if (DeviceInfoDao.getDeviceInfoModel(mac) == null) {
                LefunPrint.w(TAG, "openNotify success check deviceInfoModel is null");
                mConnectHandler.disconnectDevice(null);
                DeviceEventMgr.sendState(0);
            }
        },15*1000);
    }

    @Override
    public void onNotifyFailure(String mac, BleException exception) {
        LefunPrint.i(TAG, "openNotify fail  mac = " + mac + " desc: " + exception.toString());
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            LefunPrint.i(TAG, "openNotify fail restart retryCount: " + retryCount);
            mHandler.postDelayed(() -> {
                // The device is looked up again after the 5-second wait, so a link lost in the
                // meantime gets no retry and nothing further is scheduled.
                BleDevice bleDevice = BleManager.getInstance().getConnectedDevice(mac);
                if (bleDevice != null) {
                    mConnectHandler.openNotify(bleDevice, false);
                }
            }, 5000);
        } else {
            LefunPrint.i(TAG, "openNotify fail retryCount: " + retryCount + " disconnect");
            mConnectHandler.disconnectDevice(null);
            DeviceEventMgr.sendState(0);
        }
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        LefunPrint.i(TAG, "WatchNotify onCharacteristicChanged   = " +  ByteUtils.bytesToHexStr(data));
        OrderPrint.printReceive(data);
        if (data == null) {
            return;
        }
        String currentMac = BleManager.getInstance().getCurrentDeviceMac();
        if (TextUtils.isEmpty(currentMac)) {
            return;
        }
        List<Integer> arrayList = ByteUtils.bytesToArrayList(data);
        // A frame whose first value is 171 starts a package, and while one is open every later
        // frame joins it whatever its first value. packageData returns false until the package is
        // complete, so partial frames are consumed without reaching any analyzer.
        if ((CollectionUtils.isNotEmpty(arrayList) && arrayList.get(0) == 171) || mDataPackager.isPackageIng()) {
            if (!mDataPackager.packageData(data)) {
                return;
            }
            // The assembled buffer replaces the single frame, and the packager is cleared so the
            // next 171 frame starts fresh.
            data = mDataPackager.getBuffer();
            arrayList = ByteUtils.bytesToArrayList(data);
            mDataPackager.clear();
        }
        if (CollectionUtils.isEmpty(arrayList)) {
            return;
        }
        LefunPrint.d(TAG, "收到的数据：" + ByteUtils.bytesToHexStr(data));
        for (BleOrderAnalyzer action : analyzerList) {
            action.analyzeOrder(currentMac, data, arrayList);
        }
    }

    public void clearRetryCount() {
        retryCount = 0;
    }

    public void addBleAnalyzer(BleOrderAnalyzer action) {
        // onMount runs before the analyzer joins the list, so it has the connection manager before
        // any frame reaches it.
        action.onMount(mConnectHandler);
        analyzerList.add(action);
    }

    public void clearHandlerMsg() {
        // A null token removes every pending post, including the 15-second info check and any
        // scheduled notify retry.
        mHandler.removeCallbacksAndMessages(null);
    }
}
