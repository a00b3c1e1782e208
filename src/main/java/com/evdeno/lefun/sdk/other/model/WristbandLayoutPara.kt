package com.evdeno.lefun.sdk.other.model

/** Wallpaper layout to set on the watch. No order builds it yet. */
class WristbandLayoutPara
