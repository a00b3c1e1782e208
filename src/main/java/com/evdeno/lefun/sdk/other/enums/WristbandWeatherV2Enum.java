/*
 * Weather kinds for one day of WristbandWeatherV2, where Sunny is the default.
 */
package com.evdeno.lefun.sdk.other.enums;

public enum WristbandWeatherV2Enum {
    Sunny, PartlyCloudy, CloudyDay, LightRain, ModerateRain, HeavyRain,
    Shower, Thunderstorm, Snow, Smog, Dust, Tornado
}
