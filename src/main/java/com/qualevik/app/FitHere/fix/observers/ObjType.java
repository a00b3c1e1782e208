package com.qualevik.app.FitHere.fix.observers;

/**
 * What an {@link ObjObserver} notice is about. Receivers compare with ==.
 */
public enum ObjType {
    BLE_CONNING,
    BLE_CONNECTED,
    BLE_DISCONNECT,
    START_SYNC_DATA,
    END_SYNC_DATA,
    /** payload: the sync progress in percent (Integer) */
    SYNC_PROGRESS,
    /** payload: BracltWeatherSet.WeatherSetData or RefreshWeather.OldNewWeather */
    GET_WEATHER,
    /** payload: WatchBatLevel.BatLevel */
    GET_BATTERY,
    UPDATE_UNIT,
    SUCCESS_SYNC_WEATHER,
    HR_BO_BP_REFRESH_END,
    REFRESH_DEVICE
}
