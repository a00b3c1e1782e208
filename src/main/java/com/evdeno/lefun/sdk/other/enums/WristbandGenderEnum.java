/*
 * The wearer's gender, as kept in WristbandUserInfo.
 */
package com.evdeno.lefun.sdk.other.enums;

public enum WristbandGenderEnum {
    MALE, FEMALE
}
