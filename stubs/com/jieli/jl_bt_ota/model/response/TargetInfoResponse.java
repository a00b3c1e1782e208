package com.jieli.jl_bt_ota.model.response;

/**
 * Stand-in for the chip OTA library's target information (not served): the watch's own report,
 * which the stand-in link never receives.
 */
public class TargetInfoResponse {
}
