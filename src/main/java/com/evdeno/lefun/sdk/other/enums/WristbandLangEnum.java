package com.evdeno.lefun.sdk.other.enums;

/** The watch's display languages; no caller names one yet. */
public enum WristbandLangEnum {
}
