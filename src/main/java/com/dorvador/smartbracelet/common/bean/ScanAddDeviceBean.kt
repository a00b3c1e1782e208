package com.dorvador.smartbracelet.common.bean

/** A watch read from an add-device QR code; flag0601 marks the 0x0601 type. */
class ScanAddDeviceBean(val mac: String, val name: String, val flag0601: Boolean)
