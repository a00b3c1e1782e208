package com.dorvador.smartbracelet.equipment.bean

/** A dial of the market: its preview picture and its file. */
class ClockItem(val previewImageUrl: String = "", val fileUrl: String = "")
