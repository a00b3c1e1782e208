package com.dorvador.smartbracelet.event

/** Asks for the watch's data to be synced again. */
class RefreshDataEvent(val refresh: Boolean)
