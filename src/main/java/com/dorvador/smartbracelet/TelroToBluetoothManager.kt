/*
 * Joins the BLE connection layer, RCSP device authentication and the watch operation object into
 * one singleton that the app drives. init must run before any other method: it builds the
 * BluetoothManager, then the TelroToManager that sends through it, then an RcspAuth whose outgoing
 * packets go through that same TelroToManager, and finally registers the callbacks. The
 * per-address auth map decides where each incoming BLE notification goes: to the authenticator
 * until the device passes, then to the watch operation. Connection changes and large received
 * payloads go out to the listeners held by cbManager, and data that arrives cancels any disconnect
 * scheduled with disconnectDeviceDelay.
 */
package com.dorvador.smartbracelet

import android.app.Application
import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth_connect.bean.BluetoothOption
import com.jieli.bluetooth_connect.impl.BluetoothManager
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback
import com.jieli.jl_rcsp.impl.RcspAuth
import com.jieli.jl_rcsp.interfaces.data.OnDataEventCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.data.SendParams
import com.jieli.jl_rcsp.util.CHexConver
import com.dorvador.base.util.L
import com.dorvador.smartbracelet.aligent.AliAgentHelper
import com.dorvador.smartbracelet.jieli.aliagent.tool.bluetooth.BluetoothEventListener
import com.dorvador.smartbracelet.jieli.aliagent.tool.bluetooth.BtEventCbManager
import com.dorvador.smartbracelet.jieli.aliagent.util.HealthUtil
import java.util.UUID

object TelroToBluetoothManager {
    private const val TAG = "TelroToBluetoothManager"
    private lateinit var mBluetoothManager: BluetoothManager //蓝牙连接的实现
    private lateinit var mRcspAuth: RcspAuth //RCSP协议中的设备认证
    private lateinit var mTelroToManager: TelroToManager// OP中具体命令的实现（核心！！！）
    /**
     * Keyed by device address. A missing entry counts as not authenticated, and any connection
     * status other than 1 removes the entry, so a stored result only lasts for the current link.
     */
    private val mAuthDeviceMap =
        HashMap<String /*deviceAddress*/, Boolean  /*是否认证通过*/>()//设备认证结果记录
    private val cbManager = BtEventCbManager()
    private val mRcspAuthListener: RcspAuth.OnRcspAuthListener =
        object : RcspAuth.OnRcspAuthListener {
            override fun onAuthSuccess(bluetoothDevice: BluetoothDevice) {
                L.d(TAG, "onAuthSuccess")
                // Record success before notifying, so later notifications from this device go to
                // mTelroToManager instead of the authenticator.
                mAuthDeviceMap[bluetoothDevice.address] = true // 认证通过后，记录此设备的认证状态
                // Listeners were not told about the connection while authentication ran, so this
                // is where they first receive status 1.
                mTelroToManager.notifyBtDeviceConnection(bluetoothDevice, 1) //回调开始OP
                cbManager.onConnection(bluetoothDevice, 1)
            }

            override fun onAuthFailed(bluetoothDevice: BluetoothDevice, i: Int, s: String) {
                L.e(TAG, "onAuthFailed")
                mAuthDeviceMap[bluetoothDevice.address] = false // 认证失败
                // The watch operation is not notified here. Because the map now holds false, later
                // notifications from this device still go to the authenticator.
                cbManager.onConnection(bluetoothDevice, 2)
            }

            override fun onInitResult(b: Boolean) {}
        }

    fun init(application: Application) {
        //1.初始化蓝牙连接的实现
        val option = BluetoothOption.createDefaultOption()
        option.priority = 0
        option.setNeedChangeBleMtu(true)  // 是否使能调整mtu
        option.setMtu(509)                // 设置mtu为509字节
        option.setBleScanStrategy(3)
        // With device auth on, commands only work after RcspAuth succeeds, which is why the
        // notification routing below depends on mAuthDeviceMap.
        option.setUseDeviceAuth(true) //连接时使用设备验证，认证后才能使用命令
        option.setUseMultiDevice(false)    //不使用多设备连接
        mBluetoothManager = BluetoothManager(application, option)

        //2.初始化连接上设备后使用的OP, 用于封装各种命令
        mTelroToManager = TelroToManager(
            1, mBluetoothManager
        )

        //3.初始化RCSP协议中的设备认证
        val op = RcspAuth.IRcspAuthOp { device: BluetoothDevice?, data: ByteArray? ->
            mTelroToManager.sendDataToDevice(
                device, data
            )
        }
        // Auth packets use the same send path as commands, so mTelroToManager must exist before
        // this line runs.
        mRcspAuth = RcspAuth(op, mRcspAuthListener)

        //4.注册蓝牙事件监听、命令响应监听
        mBluetoothManager.registerBluetoothCallback(object : BluetoothEventCallback() {
            override fun onBleDataNotification(
                device: BluetoothDevice?,
                serviceUuid: UUID?,
                characteristicsUuid: UUID?,
                data: ByteArray?
            ) {
                // The !! throws if the library ever delivers a null device.
                if (!isAuthDevice(device!!)) { //蓝牙设备是否已认证
                    mRcspAuth.handleAuthData(device, data) //若未认证，则将数据流转给认证对象处理
                } else {
                    //若已认证，则流转给op处理
                    mTelroToManager.notifyReceiveDeviceData(device, data)
                }
            }

            override fun onConnection(device: BluetoothDevice?, status: Int) {
                L.d(TAG, device?.address + " onConnection,  status -> " + status)
                val convertStatus: Int = HealthUtil.convertWatchConnectStatus(status)
                // A fresh connection of an unauthenticated device is not announced yet;
                // onAuthSuccess reports it with status 1. Other states are forwarded directly
                // and clear the device's auth record, so each new link authenticates again.
                if (convertStatus != 1) {
                    mAuthDeviceMap.remove(device!!.address)
                }
                // An already authenticated device that reports status 1 again skips authentication
                // and is forwarded like any other status.
                if (!isAuthDevice(device!!) && convertStatus == 1) {
                    L.d(TAG, "startAuth")
                    //设备连接成功后，开始发起设备认证
                    mRcspAuth.startAuth(device)
                } else {
                    mTelroToManager.notifyBtDeviceConnection(device, convertStatus)
                    cbManager.onConnection(device, convertStatus)
                }
            }
        })

        //5.注册命令响应通知
        mTelroToManager.registerOnWatchCallback(object : OnWatchCallback() {
            override fun onReceiveBigData(device: BluetoothDevice?, cmd: Int, data: ByteArray?) {
                val dataStr = CHexConver.bytesToStr(data)
                L.d(TAG, "onReceiveBigData -> $dataStr")
                cbManager.onReceiveData(device, data);
                // Any large payload from the watch cancels a pending delayed disconnect, so the
                // link stays open while the watch keeps answering.
                SmartBraceletApp.instance.mainThreadHandler.removeCallbacks(disconnectDeviceTask)
            }
        })
    }

    fun registerBluetoothEventListener(bluetoothEventListener: BluetoothEventListener) {
        cbManager.addBluetoothEventListener(bluetoothEventListener)
    }

    fun connectDevice(device: BluetoothDevice) {
        mBluetoothManager.connectBLEDevice(device)
    }

    /**
     * Logs the payload's string form, then sends it as a large-data transfer; the result arrives
     * later through the callback, not as a return value.
     */
    fun sendDataToDevice(data: ByteArray) {
        val cmdStr = CHexConver.bytesToStr(data)
        L.d(TAG, "sendDataToDevice, data -> ${cmdStr}")
        val params = SendParams(
            1, 0,
            4096, 4096, data
        )

        mTelroToManager.sendLargeData(params, object : OnDataEventCallback {
            override fun onBegin(progress: Int) {}
            override fun onProgress(progress: Float) {}
            override fun onStop(op: Int, data: ByteArray?) {
                // If the payload's string form contains this text, the link is dropped as soon as
                // the transfer stops, without waiting for a reply.
                if (cmdStr.contains("cmdIdentifier")) {
                    disconnectDeviceTask.run()
                }
            }

            override fun onError(error: BaseError?) {
                L.e(TAG, "sendLargeData, onError -> $error")
                // Any transfer error tears down the BLE link and the AliAgentHelper link.
                disconnectDevice()
            }
        })

    }

    fun disconnectDevice() {
        // Disconnects whatever device the manager reports as connected, not a chosen one, and also
        // closes the AliAgentHelper link when iotConnected is set.
        mBluetoothManager.disconnectBLEDevice(mBluetoothManager.connectedDevice)
        if (AliAgentHelper.iotConnected) {
            AliAgentHelper.disconnectLp()
        }
    }

    /**
     * A single shared instance, so removeCallbacks in onReceiveBigData matches the Runnable posted
     * by disconnectDeviceDelay.
     */
    private val disconnectDeviceTask = Runnable { disconnectDevice() }

    fun isConnected(device: BluetoothDevice): Boolean {
        return mBluetoothManager.isConnectedBLEDevice(device)
    }

    /**
     * 判断设备是否通过验证
     *
     * @param bluetoothDevice 蓝牙设备
     * @return 是否通过验证
     */
    private fun isAuthDevice(bluetoothDevice: BluetoothDevice): Boolean {
        // An unknown address gives null, which counts as not authenticated.
        return mAuthDeviceMap[bluetoothDevice.address] ?: false
    }

    fun disconnectDeviceDelay(delay: Long) {
        // Calling this twice queues two runs; one removeCallbacks call on this Runnable clears all
        // of them.
        SmartBraceletApp.instance.mainThreadHandler.postDelayed(disconnectDeviceTask, delay)
    }

}
