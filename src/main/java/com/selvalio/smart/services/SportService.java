/*
 * Tracks position with an AMap location client and feeds each fix to IC_Sport. Each start creates
 * a high-accuracy client that polls every 5000 ms. Every fix passes through update_Data, which
 * adds successful GPS fixes to the track history with their distance from the previous GPS point,
 * saves and broadcasts every second such fix, and refreshes a display copy. lastLatLng,
 * TwoPointdistance and HisSaveTick carry state between fixes. The track ID is whatever a client
 * last set through setmTrackID, and it is null until then.
 */
package com.selvalio.smart.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.IC_Sport;

import libs.tjd_module_base.log.core.TJDLog;

public class SportService extends Service implements AMapLocationListener {
    public static final String TAG = "SportService";
    private MyBinder binder = new MyBinder();

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    //声明mLocationClient对象
    private AMapLocationClient mLocationClient = null;

    /**
     * Counts GPS fixes since the last save and wraps at 2, so history is saved on every second GPS
     * fix.
     */
    private int HisSaveTick = 0;
    private float TwoPointdistance;
    /**
     * Only GPS fixes (type 1) replace it, so distance is measured between consecutive GPS points
     * and other fix types are skipped.
     */
    private LatLng lastLatLng;
    private String mTrackID;

    /**
     * mLocalData only ever holds GPS fixes, stored with LocType 0; mLocalDatatemp receives every
     * non-null fix with its reported type.
     */
    BData_Ext.LocalData mLocalData = new BData_Ext.LocalData();
    BData_Ext.LocalData mLocalDatatemp = new BData_Ext.LocalData();//用于展示和保存的过渡数据

    @Override
    public void onCreate() {
        super.onCreate();
        TJDLog.log(TAG, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TJDLog.log(TAG, "onStartCommand()");
        configure_data(5000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        TJDLog.log(TAG, "onBind()");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TJDLog.log(TAG, "onUnbind()");
        return false;
    }

    @Override
    public void onDestroy() {
        TJDLog.log(TAG, "onDestroy()");
        super.onDestroy();
        unconfigure_data();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        TJDLog.log(TAG, "onLocationChanged()");
        update_Data(aMapLocation);
    }

    public void configure_data(long interval) {
        // A second start stops the first client, or both would deliver each fix.
        unconfigure_data();
        try {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(interval);
            mLocationOption.setLocationCacheEnable(false);

            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();

            // After this reset the first GPS fix has no previous point, so its distance stays 0;
            // the second GPS fix gives the first real segment.
            TwoPointdistance = 0;
            lastLatLng = null;
            mLocalData.Reset();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unconfigure_data() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Returned from onBind so a bound client can reach this instance directly, for example to call
     * setmTrackID.
     */
    public class MyBinder extends Binder {
        public SportService getService() {
            return SportService.this;
        }
    }

    public void update_Data(AMapLocation mLoc) {
        if (mLoc != null) {
            // Cleared for each fix, so SetSignalLevel below reports 0 for failed or non-GPS fixes;
            // only a GPS fix passed to setData can raise it.
            mLocalData.SignalStrength = 0;
            mLocalDatatemp.SignalStrength = 0;
            if (mLoc.getErrorCode() == 0) {
                if (mLoc.getLocationType() == 1) {
                    setData(0, mLocalData, mLoc);
                    // Receives the distance that setData just computed. It must sit between the
                    // two setData calls, because the second call measures the same GPS point
                    // against itself and leaves TwoPointdistance at 0.
                    IC_Sport.UpdateTrackHis(mTrackID, mLocalData, TwoPointdistance);

                    // Trace: the tick goes from 0 to 1 with no save; the next GPS fix makes it 2,
                    // resets it to 0, saves the history and broadcasts the position.
                    if (++HisSaveTick >= 2) {
                        HisSaveTick = 0;
                        IC_Sport.SaveTrackHis();

                        Intent intent = new Intent();
                        intent.setAction("Real_Time_Track");
                        // Limits the Real_Time_Track broadcast to receivers in this app's package.
                        intent.setPackage(getPackageName());
                        intent.putExtra("Lat", String.valueOf(mLoc.getLatitude()));
                        intent.putExtra("Lon", String.valueOf(mLoc.getLongitude()));
                        sendBroadcast(intent);
                    }
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + mLoc.getErrorCode() + ", errInfo:"
                        + mLoc.getErrorInfo());
            }
            IC_Sport.SetSignalLevel(mLocalData.SignalStrength);

            //订制回传UI显示数据
            setData(mLoc.getLocationType(), mLocalDatatemp, mLoc);
            IC_Sport.UpdateTrackTemp(mTrackID, mLocalDatatemp, 0.0F);
        }
    }

    private void setData(int locType, BData_Ext.LocalData ld, AMapLocation mLoc) {
        ld.LocType = locType;
        ld.latD = mLoc.getLatitude();
        ld.lngD = mLoc.getLongitude();
        ld.HeightD = mLoc.getAltitude();

        ld.AngleF = mLoc.getBearing();
        ld.SpeedF = mLoc.getSpeed();
        ld.StartNumI = mLoc.getSatellites();

        ld.AccuracyF = mLoc.getAccuracy();
        // GPS accuracy status -1, 0 and 1 map to levels 0, 1 and 2; any other status leaves the
        // level unchanged.
        if (-1 == mLoc.getGpsAccuracyStatus()) {
            ld.SignalStrength = 0;
        } else if (mLoc.getGpsAccuracyStatus() == 0) {
            ld.SignalStrength = 1;
        } else if (1 == mLoc.getGpsAccuracyStatus()) {
            ld.SignalStrength = 2;
        }

        if (mLoc.getLocationType() == 1) {
            LatLng nowLatLng = new LatLng(mLoc.getLatitude(), mLoc.getLongitude());
            if (lastLatLng != null) {
                TwoPointdistance = AMapUtils.calculateLineDistance(lastLatLng, nowLatLng);
            }
            lastLatLng = nowLatLng;
        }
    }

    public interface onGPSAccuracyStatusChange {
        void onChange(int status);
    }

    public void setmTrackID(String mTrackID) {
        this.mTrackID = mTrackID;
    }

    public String getmTrackID() {
        return mTrackID;
    }
}
