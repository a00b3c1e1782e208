/*
 * Wraps one ScanAddDeviceBean in an object that can be passed along as a single event.
 */
package com.dorvador.smartbracelet.common.event

import com.dorvador.smartbracelet.common.bean.ScanAddDeviceBean

class ScanAddDeviceEvent(val bean: ScanAddDeviceBean)
