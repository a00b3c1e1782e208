package com.dorvador.smartbracelet.equipment.activity

import androidx.appcompat.app.AppCompatActivity

// The device page's settings screens. Only their names are known (the device page
// starts them without extras); each shows its title, from the manifest.

class PushSettingActivity : AppCompatActivity()

class WeatherPushActivity : AppCompatActivity()

class AlarmSettingActivity : AppCompatActivity()

class FindDeviceActivity : AppCompatActivity()

class DeviceInformationActivity : AppCompatActivity()

class CardPackActivity : AppCompatActivity()

class ContactListActivity : AppCompatActivity()

class DialManageActivity : AppCompatActivity()
