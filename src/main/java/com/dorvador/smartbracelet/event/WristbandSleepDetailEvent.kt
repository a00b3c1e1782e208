package com.dorvador.smartbracelet.event

/** New sleep data is stored. */
class WristbandSleepDetailEvent
