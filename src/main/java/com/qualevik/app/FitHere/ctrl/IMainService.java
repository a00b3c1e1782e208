package com.qualevik.app.FitHere.ctrl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.qualevik.app.FitHere.utils.LocationUtils;
import com.selvalio.smart.contrs.RefreshWeather;

/**
 * The app's main service (IMain_Ctr binds it): it runs the weather loop, whose answers go to the
 * callback set with RefreshWeather.setWeaCallBack.
 */
public class IMainService extends Service {

    /** The weather is fetched again after an hour, when the sync helper counts it stale. */
    private static final long WEATHER_PERIOD = 60 * 60 * 1000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public class LocalBinder extends Binder {
        IMainService getService() {
            return IMainService.this;
        }
    }

    private final Runnable mWeatherTask = new Runnable() {
        @Override
        public void run() {
            LocationUtils location = LocationUtils.getInstance(IMainService.this);
            if (location.getLastLocation() == null) {
                location.initData(); // a fix for the next round; this one goes without
            }
            RefreshWeather.GetWeather(location.getLastLocation());
            mHandler.postDelayed(this, WEATHER_PERIOD);
        }
    };

    /** true: fetches the weather now and then every hour; false: stops the loop. */
    public void loopWeather(boolean start) {
        mHandler.removeCallbacks(mWeatherTask);
        if (start) {
            mWeatherTask.run();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mWeatherTask);
        super.onDestroy();
    }
}
