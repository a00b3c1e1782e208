/*
 * Persists per-device information as one JSON list in the SDK cache, keyed by MAC address. Every
 * public method starts by reading and deserialising the whole list through getList. Writers change
 * that copy and write it all back through saveList, so the cache is unchanged until saveList runs.
 * The wristband getters look up one model by MAC and return one of its parts, or null when the
 * device is unknown.
 */
package com.evdeno.lefun.sdk.other;

import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeno.lefun.sdk.other.model.DeviceInfoModel;
import com.evdeno.lefun.sdk.other.model.WristbandFuncState;
import com.evdeno.lefun.sdk.other.model.WristbandInfo;
import com.evdeno.lefun.sdk.other.model.WristbandOtherFunction;
import com.evdeno.lefun.sdk.other.model.WristbandScreenPara;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 保存设备信息到本地
 */
public class DeviceInfoDao {
    private static final Gson gson  = new Gson();

    /**
     * Cache key under which the whole list is stored as a single JSON string.
     */
    private static final String CACHE_DEVICE_INFO_LIST = "CACHE_DEVICE_INFO_LIST";

    /**
     * Replaces the entry with the same MAC in its place, or inserts the new one at the front.
     * Example: stored [A, B]; saving B' gives [A, B']; saving C after that gives [C, A, B'].
     */
    public static void save(DeviceInfoModel infoModel) {
        List<DeviceInfoModel> deviceInfoModelList = getList();
        for (DeviceInfoModel deviceInfoModel : deviceInfoModelList) {
            if (deviceInfoModel.getMac().equals(infoModel.getMac())) {
                int index = deviceInfoModelList.indexOf(deviceInfoModel);
                // Returning right after the write ends the for-each loop before the list is
                // iterated again, so only the first match is replaced.
                deviceInfoModelList.set(index, infoModel);
                saveList(deviceInfoModelList);
                return;
            }
        }
        deviceInfoModelList.add(0, infoModel);
        saveList(deviceInfoModelList);
    }


    /**
     * Returns the first stored model whose MAC equals the argument, or null when the list is empty
     * or nothing matches.
     */
    public static DeviceInfoModel getDeviceInfoModel(String mac) {
        List<DeviceInfoModel> deviceInfoModelList = getList();
        if (CollectionUtils.isEmpty(deviceInfoModelList)) {
            return null;
        }
        for (DeviceInfoModel deviceInfoModel : deviceInfoModelList) {
            if (deviceInfoModel.getMac().equals(mac)) {
                return deviceInfoModel;
            }
        }
        return null;
    }




    private static List<DeviceInfoModel> getList() {
        String string = CacheManager.INSTANCE.getString(CACHE_DEVICE_INFO_LIST);

        // Gson returns null for a missing or empty cache string. That case and an empty array both
        // fall through to a fresh mutable ArrayList, so callers can add to the result.
        List<DeviceInfoModel> deviceInfoModelList = gson.fromJson(string, new TypeToken<List<DeviceInfoModel>>() {
        }.getType());

        if (!CollectionUtils.isEmpty(deviceInfoModelList)) {
            return deviceInfoModelList;
        }
        return new ArrayList<>();
    }

    private static void saveList(List<DeviceInfoModel> deviceInfoModelList) {
        String list = gson.toJson(deviceInfoModelList);
        CacheManager.INSTANCE.saveString(CACHE_DEVICE_INFO_LIST,list);
    }

    /**
     * Removes every entry with this MAC, duplicates included, and writes the list back even when
     * nothing matched.
     */
    public static void removeDeviceInfo(String mac) {
        List<DeviceInfoModel> deviceInfoModelList = getList();
        for (Iterator<DeviceInfoModel> iterator = deviceInfoModelList.iterator(); iterator.hasNext(); ) {
            DeviceInfoModel deviceInfoModel = iterator.next();
            if (deviceInfoModel.getMac().equals(mac)) {
                iterator.remove();
            }
        }
        saveList(deviceInfoModelList);
    }

    public static WristbandOtherFunction getWristbandOtherFunction(String mac) {
        DeviceInfoModel deviceInfoModel = getDeviceInfoModel(mac);
        if (deviceInfoModel != null) {
            return deviceInfoModel.getWristbandOtherFunction();
        }
        return null;
    }

    public static WristbandScreenPara getWristbandScreenPara(String mac) {
        DeviceInfoModel deviceInfoModel = getDeviceInfoModel(mac);
        if (deviceInfoModel != null) {
            return deviceInfoModel.getWristbandScreenPara();
        }
        return null;
    }


    /**
     * A null MAC returns null before the cached list is read.
     */
    public static WristbandInfo getWristbandInfo(String connectingMac) {
        if (connectingMac == null) {
            return null;
        }
        DeviceInfoModel deviceInfoModel = getDeviceInfoModel(connectingMac);
        if (deviceInfoModel != null) {
            return deviceInfoModel.getWristbandInfo();
        }
        return null;
    }


    /**
     * 获取设备状态
     */
    public static WristbandFuncState getWristbandFuncState(String mac) {
        DeviceInfoModel deviceInfoModel = getDeviceInfoModel(mac);
        if (deviceInfoModel != null) {
            return deviceInfoModel.getWristBandFuncState();
        }
        return null;
    }

}
