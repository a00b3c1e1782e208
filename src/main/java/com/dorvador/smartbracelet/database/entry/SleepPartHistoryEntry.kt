package com.dorvador.smartbracelet.database.entry

/** One part of a night: its state (1 awake, 2 light, 3 deep) and minutes. */
class SleepPartHistoryEntry(val state: Int, val duration: Int) {
    override fun toString(): String = "SleepPartHistoryEntry(state=$state, duration=$duration)"
}
