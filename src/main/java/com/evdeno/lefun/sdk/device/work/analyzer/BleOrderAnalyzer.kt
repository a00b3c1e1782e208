package com.evdeno.lefun.sdk.device.work.analyzer

import com.evdeno.lefun.sdk.device.work.DeviceConnectMgr

/**
 * Reads the frames of the commands it knows; every frame goes to every analyzer.
 * datas holds the frame's bytes unsigned.
 */
interface BleOrderAnalyzer {

    fun onMount(mgr: DeviceConnectMgr) {}

    fun analyzeOrder(mac: String, bytes: ByteArray, datas: List<Int>)
}
