/*
 * Keeps retrying a connection to the last stored device on a handler loop. startAutoConnect()
 * posts the runnable after 3 seconds. Each run checks the stored MAC, the pause flag, the BLE
 * manager's auto-connect state, Bluetooth being on and the strategy gate. When all pass it starts
 * a connect through DeviceServiceImpl, and in every branch it reposts itself 6 seconds later, so
 * polling continues once begun. The single shared instance holds the handler, strategy and pause
 * flag.
 */
package com.evdeno.lefun.sdk.device.work.auto;

import android.os.Handler;
import android.text.TextUtils;

import com.evdeno.lefun.sdk.device.DeviceServiceImpl;
import com.evdeno.lefun.sdk.device.lib.BleManager;
import com.evdeno.lefun.sdk.device.work.utils.BleUtils;
import com.evdeno.lefun.sdk.other.DeviceDao;
import com.evdeno.lefun.sdk.other.LefunPrint;

/**
 * <p>
 * 自动重连
 */
public class AutoConnect {
    private static final String TAG = "AutoConnect";

    private static final int INTERVAL = 1000 * 6; // 重连间隔

    private final Handler handler;

    private final AutoStrategy mStrategy = new AutoStrategy();

    private Boolean isPause = false;

    /**
     * With no stored MAC the run still reschedules, so a device saved later is picked up on a
     * following tick.
     */
    private final Runnable runnable = () -> {
        String lastDeviceMac = DeviceDao.INSTANCE.getLastDeviceMac();
        if (TextUtils.isEmpty(lastDeviceMac)) {
            LefunPrint.i(TAG, "autoConnect return cause device is empty");
            startAutoConnect(getIntervalTime());
            return;
        }
        if (canConnect() && mStrategy.canStartConnect()) {
            LefunPrint.i(TAG, "autoConnect start mac: " + lastDeviceMac);
            new DeviceServiceImpl().autoConnect(lastDeviceMac);
            startAutoConnect(getIntervalTime());
        } else {
            startAutoConnect(getIntervalTime());
        }
    };


    private static volatile AutoConnect instance;

    public static AutoConnect getInstance() {
        if (null == instance) {
            synchronized (AutoConnect.class) {
                if (null == instance) {
                    instance = new AutoConnect();
                }
            }
        }
        return instance;
    }

    private AutoConnect() {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that thread must have one, and every run executes there.
        handler = new Handler();
    }


    private boolean canConnect() {
        if (isPause) {
            LefunPrint.i(TAG, "autoConnect return cause pause");
            return false;
        }
        int state = BleManager.getInstance().getAutoConnectSate();
        // states 1, 2 and 3 mean a connection attempt is already in progress
        if (state == 1 || state == 2 || state == 3) {
            LefunPrint.i(TAG, "autoConnect return cause state: " + BleManager.analysisAutoState(state));
            return false;
        } else if (!BleUtils.isBlueEnable()) {
            LefunPrint.i(TAG, "autoConnect return cause no open ble");
            return false;
        }
        return true;
    }

    private void startAutoConnect(long delay) {
        // Removing first keeps at most one pending run, so calling again resets the timer instead
        // of stacking extra attempts.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delay);
    }

    public void setOpenStrategy(boolean enable) {
        mStrategy.setOpenStrategy(enable);
    }

    public void startAutoConnect() {
        startAutoConnect(3000);
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    private long getIntervalTime() {
        return INTERVAL;
    }
}
