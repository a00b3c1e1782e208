package com.evdeno.lefun.sdk.other.enums;

/**
 * The setting a TYPE_DEVICE_FUNC_SETTING / TYPE_DEVICE_GET_FUNC_SETTING event is about; the value
 * is the setting's command code.
 */
public enum DeviceFunctionEnum {
    DEVICE_STANDARD(0x02),
    ALARM_CLOCK(0x05),
    SET_DEVICE_USER_INFO(0x06),
    DEVICE_FUNC_STATE(0x08),
    LONG_SIT(0x0B),
    DRINK_SIT(0x0C),
    START_MEASURE(0x0F),
    STEP_TARGET(0x25),
    WEATHER(0x2A);

    private final int value;

    DeviceFunctionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
