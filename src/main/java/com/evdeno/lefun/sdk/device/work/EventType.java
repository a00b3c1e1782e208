package com.evdeno.lefun.sdk.device.work;

/**
 * What a device event tells; listeners register for the types they want.
 */
public enum EventType {
    /** A command was written: code 0 success, object the order (its label). */
    TYPE_DEVICE_WRITE,
    /** Link state in code: 3 ready (device info stored), 0 dropped. */
    TYPE_DEVICE_STATE,
    TYPE_DEVICE_START_DIAL,
    TYPE_DEVICE_DIAL_TRANSFER,
    TYPE_DEVICE_FUNC_SETTING,
    TYPE_DEVICE_GET_FUNC_SETTING,
    TYPE_DEVICE_BATTERY,
    TYPE_DEVICE_FIND_PHONE,
    TYPE_DEVICE_MUSIC_CONTROL,
    TYPE_DEVICE_TAKE,
    TYPE_DEVICE_START_CONTACTS,
    TYPE_DEVICE_CURRENT_FUEL,
    TYPE_DEVICE_ELECTRONIC_LIMIT,
    TYPE_DEVICE_ELECTRONIC_POWER,
    TYPE_DEVICE_ELECTRONIC_DATA,
    TYPE_DEVICE_HEALTH_DATA,
    TYPE_DEVICE_MANUAL_MEASURE,
    TYPE_AUDIO_MAC_CONNECT_STATUS
}
