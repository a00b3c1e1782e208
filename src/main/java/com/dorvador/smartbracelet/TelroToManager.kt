/*
 * Plugs the shared BluetoothManager into WatchOpImpl, so the watch operation reads the connected
 * device and writes every packet, including RCSP auth traffic, through that one transport.
 */
package com.dorvador.smartbracelet

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth_connect.impl.BluetoothManager
import com.jieli.jl_rcsp.impl.WatchOpImpl

class TelroToManager(func: Int, private val bluetoothManager: BluetoothManager) : WatchOpImpl(func) {

    override fun getConnectedDevice(): BluetoothDevice? {
        // Returns null if no device is connected.
        return bluetoothManager.connectedDevice
    }

    override fun sendDataToDevice(device: BluetoothDevice?, data: ByteArray?): Boolean {
        return bluetoothManager.sendDataToDevice(device, data)
    }

}
