package com.qualevik.app.FitHere.views.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * The app's own settings, kept in one private preferences file. Each value is written and read
 * under one key. Values nothing has written yet read as their defaults: "" for texts, 0 for
 * numbers, false for flags, except where a getter says otherwise.
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "fithere_settings";

    private final SharedPreferences sp;

    public SharedPreferenceUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    //---------------------------- consent and first run ----------------------------

    /** Whether the user accepted the privacy dialog. */
    public boolean getPrivacyEnable() {
        return sp.getBoolean("privacy_enable", false);
    }

    public void setPrivacyEnable(boolean enable) {
        putBoolean("privacy_enable", enable);
    }

    /** Nothing writes it, so the location start on every main-screen resume always runs. */
    public boolean getFirstOpenApp() {
        return sp.getBoolean("first_open_app", false);
    }

    public String getAppUserID() {
        return sp.getString("app_user_id", "");
    }

    //---------------------------- weather ----------------------------

    /** Stores now as the time of the last weather sent to the watch. */
    public void setLastSyncWeatherTime() {
        sp.edit().putLong("last_sync_weather_time", System.currentTimeMillis()).apply();
    }

    public long getLastSyncWeatherTime() {
        return sp.getLong("last_sync_weather_time", 0L);
    }

    //---------------------------- watch screen ----------------------------

    /** Screen width of the watch in pixels; 0 while unknown. */
    public int getDeviceWidth() {
        return sp.getInt("device_width", 0);
    }

    public void setDeviceWidth(int width) {
        putInt("device_width", width);
    }

    /** Screen height of the watch in pixels; 0 while unknown. */
    public int getDeviceHeight() {
        return sp.getInt("device_height", 0);
    }

    public void setDeviceHeight(int height) {
        putInt("device_height", height);
    }

    public void setDeviceType(int type) {
        putInt("device_type", type);
    }

    public void setDeviceDimension(String dimension) {
        putString("device_dimension", dimension);
    }

    /** The watch's screen code sent to the dial store ("type1-dpi240x280-size1"); "" while unknown. */
    public String getPullWatchDimen() {
        return sp.getString("pull_watch_dimen", "");
    }

    public void setPullWatchDimen(String dimen) {
        putString("pull_watch_dimen", dimen);
    }

    //---------------------------- custom dial ----------------------------

    /** Where the time sits on the custom dial: 0 above, 1 below. */
    public int getTimePosition() {
        return sp.getInt("time_position", 0);
    }

    public void setTimePosition(int position) {
        putInt("time_position", position);
    }

    /** What the dial shows above the time: 0 nothing, 1 date, 2 sleep, 3 heart rate, 4 steps. */
    public int getTimeContentTop() {
        return sp.getInt("time_content_top", 0);
    }

    public void setTimeContentTop(int content) {
        putInt("time_content_top", content);
    }

    /** What the dial shows below the time (as getTimeContentTop); the date unless set. */
    public int getTimeContentBottom() {
        return sp.getInt("time_content_bottom", 1);
    }

    public void setTimeContentBottom(int content) {
        putInt("time_content_bottom", content);
    }

    public int getContentColor() {
        return sp.getInt("content_color", 0);
    }

    public void setContentColor(int color) {
        putInt("content_color", color);
    }

    /** The picture last pushed as the dial background; null for none. */
    public void setDialImagePath(String path) {
        putString("dial_image_path", path);
    }

    /** The picture at the stored path, decoded; null when none is stored or it cannot be read. */
    public Bitmap getDialImagePath() {
        String path = sp.getString("dial_image_path", null);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** The round dial's background: the same picture as getDialImagePath, which its editor saves. */
    public Bitmap getDialBgImage() {
        return getDialImagePath();
    }

    /** The flags below are true while the watch keeps its own background. */
    public boolean getDialDefault() {
        return sp.getBoolean("dial_default", true);
    }

    public void setDialDefault(boolean isDefault) {
        putBoolean("dial_default", isDefault);
    }

    public boolean getDialDefaultBackGround() {
        return sp.getBoolean("dial_default_background", true);
    }

    public void setDialDefaultBackGround(boolean isDefault) {
        putBoolean("dial_default_background", isDefault);
    }

    public boolean getDialDefaultBg() {
        return sp.getBoolean("dial_default_bg", true);
    }

    public void setDialDefaultBg(boolean isDefault) {
        putBoolean("dial_default_bg", isDefault);
    }

    /** The bundled wallpaper last pushed, 1 to 4; 0 for none. */
    public int getWallperDefault() {
        return sp.getInt("wallpaper_default", 0);
    }

    public void setWallperDefault(int index) {
        putInt("wallpaper_default", index);
    }

    //---------------------------- reminders ----------------------------

    public String getDrinkHour() {
        return sp.getString("drink_hour", "");
    }

    public void setDrinkHour(String hour) {
        putString("drink_hour", hour);
    }

    public String getDrinkMinute() {
        return sp.getString("drink_minute", "");
    }

    public void setDrinkMinute(String minute) {
        putString("drink_minute", minute);
    }

    public String getSedHour() {
        return sp.getString("sed_hour", "");
    }

    public void setSedHour(String hour) {
        putString("sed_hour", hour);
    }

    public String getSedMinute() {
        return sp.getString("sed_minute", "");
    }

    public void setSedMinute(String minute) {
        putString("sed_minute", minute);
    }

    //---------------------------- alarm clock ----------------------------

    /** The hex id of the alarm in slot i; slot i's own index until one is stored. */
    public String getClockId(int i) {
        return sp.getString("clock_id_" + i, Integer.toHexString(i));
    }

    public boolean getSwitchEnable(int index) {
        return sp.getBoolean("switch_enable_" + index, false);
    }

    /** The alarm being edited: its time, snooze interval, week days, switch and id. */
    public void setClockHour_mid(String hour) {
        putString("clock_hour_mid", hour);
    }

    public void setClockMinute_mid(String minute) {
        putString("clock_minute_mid", minute);
    }

    public void setClockInterval_mid(String interval) {
        putString("clock_interval_mid", interval);
    }

    public void setWeek_day_mid(int day, int clockId, boolean enable) {
        putBoolean("week_day_mid_" + clockId + "_" + day, enable);
    }

    public void setSwitch_mid(int clockSwitch) {
        putInt("switch_mid", clockSwitch);
    }

    public void setClockId_mid(int clockId) {
        putInt("clock_id_mid", clockId);
    }

    //---------------------------- sport and user ----------------------------

    public String getTargetStep() {
        return sp.getString("target_step", "");
    }

    public void setTargetStep(String step) {
        putString("target_step", step);
    }

    public String getMovTarget() {
        return sp.getString("mov_target", "");
    }

    public void setMovTarget(String target) {
        putString("mov_target", target);
    }

    /** Seconds of the countdown before a run starts. */
    public String getReciprocal() {
        return sp.getString("reciprocal", "");
    }

    public void setReciprocal(String seconds) {
        putString("reciprocal", seconds);
    }

    public void setFMSex(String sex) {
        putString("fm_sex", sex);
    }

    public boolean getPhyRes() {
        return sp.getBoolean("phy_res", false);
    }
}
