package com.telroto.sdk.model;

/**
 * What the watch last reported: its info, battery, switches and interval reminders; null until it
 * has. The link's reply decoding fills them; that link (TelroToBluetoothManager) is not in the
 * build yet, so they stay null and the screens show their defaults.
 */
public final class DeviceInfoManger {
    static DeviceInfoData sDeviceInfoData;
    static BatteryInfo sBattery;
    static DeviceSwitch sDeviceSwitch;
    static IntervalReminder sLongSitReminder;
    static IntervalReminder sDrinkWaterReminder;

    private DeviceInfoManger() {
    }

    public static DeviceInfoData getDeviceInfoData() {
        return sDeviceInfoData;
    }

    public static BatteryInfo getBattery() {
        return sBattery;
    }

    public static DeviceSwitch getDeviceSwitchData() {
        return sDeviceSwitch;
    }

    public static IntervalReminder getLongSitReminder() {
        return sLongSitReminder;
    }

    public static IntervalReminder getDrinkWaterReminder() {
        return sDrinkWaterReminder;
    }
}
