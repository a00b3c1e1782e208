/*
 * Reads a device's stored feature-switch rows through FunSettDaoImpl and turns them into
 * FunSwitchData booleans. Each stored value is a numeric string, and only 1 counts as on.
 * GetSwitchData is static and fetches the DAO on every call, so callers don't need the singleton
 * from getIntance.
 */
package com.selvalio.smart.controller;

import android.content.Context;

import com.selvalio.smart.db.database.FunSettDaoImpl;
import com.selvalio.smart.db.enity.FunctionSettData;

import java.util.List;

public class Watch_FunSwitch {
    private static final String TAG = "Watch_Clock";
    /**
     * Reassigned on every GetSwitchData call from the Context passed in.
     */
    static FunSettDaoImpl mClockDaoImpl;

    private static Watch_FunSwitch intance = new Watch_FunSwitch();
    private Watch_FunSwitch() {

    }

    public static Watch_FunSwitch getIntance() {
        return intance;
    }

    public static class FunSwitchData{
        public boolean mSW_manage; //综合
        public boolean mSW_sed;
        public boolean mSW_drink; //喝水
        public boolean mSW_camera; //相机
        public boolean mSW_antilost; //防丢

    }

    /**
     * With a null deviceId nothing is read, and all five switches come back false, the boolean
     * defaults.
     */
    public static FunSwitchData GetSwitchData(Context context, String deviceId){
        FunSwitchData sw_data = new FunSwitchData();

        mClockDaoImpl = FunSettDaoImpl.getInstance(context);

        if(deviceId != null){
            List<FunctionSettData>  list = mClockDaoImpl.GetFunSett_Data(deviceId);

            if (list != null && list.size() > 0){
                // Each row overwrites the same fields, so the values returned are those of the
                // last row in the list.
                for (int i = 0; i < list.size(); i++) {
                    FunctionSettData func = list.get(i);
                    // Integer.parseInt throws NumberFormatException on text that isn't an integer;
                    // any integer other than 1, such as 0 or 2, gives false.
                    sw_data.mSW_manage = (Integer.parseInt(func.getmSW_manage()) == 1); //综合
                    sw_data.mSW_sed = (Integer.parseInt(func.getmSW_sed())== 1);
                    sw_data.mSW_drink = (Integer.parseInt(func.getmSW_drink())== 1); //喝水
                    sw_data.mSW_camera = (Integer.parseInt(func.getmSW_camera())== 1); //相机
                    sw_data.mSW_antilost = (Integer.parseInt(func.getmSW_antilost())== 1); //防丢
                }
            }else{

                // With no stored rows, only the anti-loss switch is reported on.
                sw_data.mSW_manage = false; //综合
                sw_data.mSW_sed = false;
                sw_data.mSW_drink = false; //喝水
                sw_data.mSW_camera = false; //相机
                sw_data.mSW_antilost = true; //防丢
            }


        }
        return sw_data;
    }
}
