package com.dorvador.smartbracelet.health.activity

import androidx.appcompat.app.AppCompatActivity

/** Adding a watch by hand. Only its name is known; it shows its title. */
class AddDeviceActivity : AppCompatActivity()
