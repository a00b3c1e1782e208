package com.dorvador.smartbracelet.database.entry

/** A day's sleep totals in minutes. */
class SleepHistoryEntry(val sumDeep: Int, val sumLight: Int, val sumAwake: Int)
