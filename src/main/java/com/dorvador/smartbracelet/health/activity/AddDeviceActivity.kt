package com.dorvador.smartbracelet.health.activity

import androidx.appcompat.app.AppCompatActivity

/** Adding a watch by hand. The first commit holds only its name; it shows its title. */
class AddDeviceActivity : AppCompatActivity()
