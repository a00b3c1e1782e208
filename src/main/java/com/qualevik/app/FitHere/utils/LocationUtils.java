package com.qualevik.app.FitHere.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One location fix through the AMap location client, kept for the weather request.
 */
public class LocationUtils implements AMapLocationListener {

    private static final String TAG = "LocationUtils";
    // A fix that has not come by then is given up, so a later call can start a new one.
    private static final long FIX_TIMEOUT = 30 * 1000;
    private static LocationUtils instance;

    private final Context context;
    private AMapLocationClient client;
    private volatile AMapLocation lastLocation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable giveUp = this::stop;

    private LocationUtils(Context context) {
        this.context = context;
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts one fix; while one is under way, another call does nothing.
     */
    public synchronized void initData() {
        if (client != null) {
            return;
        }
        try {
            client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
            client.startLocation();
            handler.postDelayed(giveUp, FIX_TIMEOUT);
        } catch (Throwable e) {
            // Where the client cannot run (no location service, no native support) the weather
            // goes on without a fix: a failure here must not stop the screen that asked.
            Log.e(TAG, "location client failed", e);
            stop();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            lastLocation = location;
        } else if (location != null) {
            Log.e(TAG, "no fix, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
        }
        stop();
    }

    /**
     * The last fix (latitude, longitude, city), or null before the first one.
     */
    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    private synchronized void stop() {
        handler.removeCallbacks(giveUp);
        if (client == null) {
            return;
        }
        try {
            client.stopLocation();
            client.onDestroy();
        } catch (Throwable e) {
            Log.e(TAG, "location client not stopped", e);
        }
        client = null;
    }
}
