/*
 * Weather kinds for the one-day WristbandWeather, where Sunny is the default.
 */
package com.evdeno.lefun.sdk.other.enums;

public enum WristbandWeatherEnum {
    Sunny, PartlyCloudy, CloudyDay, Snow, Rain
}
