package com.evdeno.lefun.sdk.other.enums;

/**
 * What a health event holds. Measurements carry the watch's measure type code; steps and sleep
 * the command code of their data.
 */
public enum WristbandMeasureEnum {
    HeartRate(0x01),
    BloodPressure(0x02),
    BloodOxygen(0x04),
    BloodSugar(0x20),
    Temperature(0x40),
    URIC_ACID(0x80),
    BloodLipids(0x81),
    REAL_TIME_STEPS(0x12),
    SEGMENTED_STEPS(0x13),
    SLEEP(0x15);

    private final int value;

    WristbandMeasureEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
