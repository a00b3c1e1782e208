/*
 * The watch screen's shape, as held in WristbandScreenPara.
 */
package com.evdeno.lefun.sdk.other.enums;

public enum WristbandScreenShapeEnum {
    Circle, Square
}
