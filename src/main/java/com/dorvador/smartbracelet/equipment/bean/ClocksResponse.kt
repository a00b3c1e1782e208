package com.dorvador.smartbracelet.equipment.bean

/** A page of the dial market. */
class ClocksResponse(val rows: List<ClockItem> = listOf()) {
    override fun toString(): String = "ClocksResponse(rows=${rows.size})"
}
