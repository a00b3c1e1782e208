/*
 * Drives the device tab: it shows the bound bracelet's connection, battery, name and MAC, lets the
 * user toggle and tune device features, and opens the screens for each feature. Every click
 * arrives in onClick, which runs add, unbind and Bluetooth settings at any time but needs an
 * active BLE connection for everything else. State is read from the SDK's cached DeviceInfoManger
 * records and from SmartBraceletKV, and changes are written back through TelroToBleManager.
 * onResume is the main refresh path: it rebuilds the dial history list, then calls
 * refreshConnectState and refreshData, and each refresh method returns early until the view
 * binding exists. Both interval pickers share one minutes table that is indexed in step with one
 * label list.
 */
package com.dorvador.smartbracelet.equipment.fragment

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.widget.ImageViewCompat
import com.bigkoo.pickerview.view.OptionsPickerView
import com.qualevik.app.FitHere.R
import com.dorvador.base.adapter.CommonViewHolder
import com.dorvador.base.adapter.IMultiType
import com.dorvador.base.adapter.MultiRecyclerAdapter
import com.dorvador.base.extention.function.getCompatColor
import com.dorvador.base.fragment.BaseViewBindingFragment
import com.dorvador.base.observer.DorvadorObservable
import com.dorvador.base.util.L
import com.dorvador.base.util.MainThreadHandler
import com.dorvador.base.util.ThemeAttrParser
import com.dorvador.base.util.ToastManager
import com.dorvador.smartbracelet.SmartBraceletBleManager
import com.dorvador.smartbracelet.common.util.SmartBraceletKV
import com.dorvador.smartbracelet.database.AppDatabaseHelper
import com.dorvador.smartbracelet.databinding.FragmentNewEquipmentBinding
import com.dorvador.smartbracelet.equipment.activity.AlarmSettingActivity
import com.dorvador.smartbracelet.equipment.activity.CardPackActivity
import com.dorvador.smartbracelet.equipment.activity.ContactListActivity
import com.dorvador.smartbracelet.equipment.activity.DeviceInformationActivity
import com.dorvador.smartbracelet.equipment.activity.DialManageActivity
import com.dorvador.smartbracelet.equipment.activity.FindDeviceActivity
import com.dorvador.smartbracelet.equipment.activity.PushSettingActivity
import com.dorvador.smartbracelet.equipment.activity.WeatherPushActivity
import com.dorvador.smartbracelet.event.RefreshDataEvent
import com.dorvador.smartbracelet.ext.generateDefaultStyleOptionsPickerView
import com.dorvador.smartbracelet.health.activity.SelectAddActionActivity
import com.dorvador.smartbracelet.mine.dialog.ConfirmDialog
import com.telroto.sdk.TelroToBleManager
import com.telroto.sdk.model.DeviceInfoManger
import com.dorvador.smartbracelet.R as SmartBraceletR

class EquipmentFragment : BaseViewBindingFragment<FragmentNewEquipmentBinding>(), View.OnClickListener {

    /**
     * Handed to the adapter by reference; onResume clears and refills this same list and then
     * notifies the adapter, so it must never be swapped for a new list.
     */
    private val dialHistoryList = mutableListOf<IMultiType>()
    /**
     * Lazy because requireActivity only works once the fragment is attached; it is first touched
     * in onResume, which sets it on the RecyclerView only when no adapter is there yet.
     */
    private val dialHistoryAdapter by lazy {
        MultiRecyclerAdapter(requireActivity() as AppCompatActivity, dialHistoryList)
    }
    /**
     * Reused row objects: false picks the "none" layout and true picks the "add" layout; a click
     * on either opens dial management.
     */
    private val noDialHistoryItem = NoDialHistoryItem(false)
    private val addDialItem = NoDialHistoryItem(true)

    /**
     * Resolved on first use; only refreshSupportBt30 reads it.
     */
    private val mBluetoothManager by lazy {
        requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    override fun initData() {
    }

    override fun inflateViewBinding(inflater: LayoutInflater): FragmentNewEquipmentBinding {
        return FragmentNewEquipmentBinding.inflate(inflater)
    }

    override fun initViews() {
        // The shared header hides both side icons, so only the title shows.
        mViewBinding.newHeader.ivLeft.visibility = View.INVISIBLE
        mViewBinding.newHeader.ivRight.visibility = View.INVISIBLE
        mViewBinding.newHeader.tvTitle.setText(R.string.device)
        mViewBinding.newHeader.tvTitle.setTextColor(requireContext().getCompatColor(SmartBraceletR.color.text_primary))

        // Every control routes to this fragment's onClick, which dispatches by view id.
        mViewBinding.toggleIncoming.setOnClickListener(this)
        mViewBinding.toggleBrightenScreen.setOnClickListener(this)
        mViewBinding.toggleLongSeatReminder.setOnClickListener(this)
        mViewBinding.toggleDrinkWaterReminder.setOnClickListener(this)
        mViewBinding.tvDataSync.setOnClickListener(this)
        mViewBinding.tvPushSetting.setOnClickListener(this)
        mViewBinding.tvLongSeatReminderTimeValue.setOnClickListener(this)
        mViewBinding.tvDrinkWaterReminderTimeValue.setOnClickListener(this)
        mViewBinding.tvPushSetting.setOnClickListener(this)
        mViewBinding.tvWeatherPush.setOnClickListener(this)
        mViewBinding.tvAlarmSetting.setOnClickListener(this)
        mViewBinding.tvFindSetting.setOnClickListener(this)
        mViewBinding.tvDeviceInfo.setOnClickListener(this)
        mViewBinding.tvShakePhoto.setOnClickListener(this)
        mViewBinding.tvCardPack.setOnClickListener(this)
        mViewBinding.tvAddContact.setOnClickListener(this)
        mViewBinding.btnUnbindDevice.setOnClickListener(this)
        mViewBinding.btnAddDevice.setOnClickListener(this)
        mViewBinding.btnConnectBluetooth30.setOnClickListener(this)
    }

    override fun handleWindowInsets(statusBarHeight: Int, navigationBarHeight: Int) {
        val params: ViewGroup.MarginLayoutParams =
            mViewBinding.newHeader.root.layoutParams as ViewGroup.MarginLayoutParams
        // Only a fixed pixel height is grown; MATCH_PARENT and WRAP_CONTENT are negative constants
        // and stay as they are. Example: height 150 and status bar 60 give height 210 with top
        // padding 60, so the title keeps its 150 below the bar.
        if (params.height > 0) {
            params.height += statusBarHeight
        }
        mViewBinding.newHeader.root.setPadding(0, statusBarHeight, 0, 0)
    }

    fun refreshConnectState(connected: Boolean) {
        // Can be called before the views exist, so it returns silently until the binding is ready.
        if (!isViewBindingInit) {
            return
        }
        if (connected) {
            mViewBinding.ivBluetoothState.setImageResource(SmartBraceletR.drawable.ic_bluetooth_connected)
            ImageViewCompat.setImageTintList(
                mViewBinding.ivBluetoothState,
                ColorStateList.valueOf(
                    ThemeAttrParser.getThemeAttrColor(
                        requireContext(),
                        SmartBraceletR.attr.brand
                    )
                )
            )
        } else {
            // While disconnected the battery icon drops to level 0, because there is no fresh
            // reading.
            mViewBinding.ivBatteryLevel.setImageLevel(0)
            mViewBinding.ivBluetoothState.setImageResource(SmartBraceletR.drawable.ic_bluetooth_disconnect)
            ImageViewCompat.setImageTintList(
                mViewBinding.ivBluetoothState,
                ColorStateList.valueOf(requireContext().getCompatColor(SmartBraceletR.color.text_primary))
            )
        }
        // Name and MAC come from the last stored connection whether connected or not; after an
        // unbind both are empty strings.
        mViewBinding.tvDeviceName.text = SmartBraceletKV.getLastConnectName()
        mViewBinding.tvDeviceMac.text = SmartBraceletKV.getLastConnectMac()
    }

    fun refreshData() {
        if (!isViewBindingInit) {
            return
        }
        // Nothing is read from the device while disconnected; the toggles and entry visibility
        // keep their previous values.
        if (!SmartBraceletBleManager.isConnected()) {
            return
        }
        refreshBattery()
        refreshFuncState()
        // Unknown device info (null) hides the card pack and contact entries, the same as an
        // unsupported feature.
        mViewBinding.tvCardPack.visibility =
            if (DeviceInfoManger.getDeviceInfoData()?.supportCardWallet == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        mViewBinding.tvAddContact.visibility =
            if (DeviceInfoManger.getDeviceInfoData()?.supportContact  == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

    }

    fun refreshBattery() {
        if (!isViewBindingInit) {
            return
        }
        if (!SmartBraceletBleManager.isConnected()) {
            return
        }
        // Missing battery data counts as 0. Integer division by 10 picks the image level, e.g. 73
        // gives 7, 100 gives 10 and 9 gives 0.
        val batteryLevel = DeviceInfoManger.getBattery()?.getBattery() ?: 0
        mViewBinding.ivBatteryLevel.setImageLevel(batteryLevel / 10)
    }

    private fun refreshFuncState() {
        if (!isViewBindingInit) {
            return
        }
        if (!SmartBraceletBleManager.isConnected()) {
            return
        }
        // Each block runs only when the SDK has cached that record; otherwise the toggle keeps its
        // current state.
        DeviceInfoManger.getDeviceSwitchData()?.let {
            mViewBinding.toggleBrightenScreen.isChecked = it.raiseHandBrightenScreenSwitch
        }

        DeviceInfoManger.getLongSitReminder()?.let {
            mViewBinding.toggleLongSeatReminder.isChecked = it.`switch`
            // The stored period goes through the table lookup so the matching picker label is
            // shown.
            refreshLongSitReminderInterval(it.getPeriod())
        }
        DeviceInfoManger.getDrinkWaterReminder()?.let {
            mViewBinding.toggleDrinkWaterReminder.isChecked = it.`switch`
            refreshDrinkWaterReminderInterval(it.getPeriod())
        }
        // The incoming-call switch lives only in the app's key-value store and is not read from
        // the device.
        mViewBinding.toggleIncoming.isChecked = SmartBraceletKV.isEnabledIncomingCall()
    }

    /**
     * Index into both the label list and intervalTimeValueList; it starts at 0 (10 minutes) until
     * the device reports a period.
     */
    private var longSeatReminderTimeIndex = 0
    /**
     * Lazy because getString needs an attached fragment; each label is the number followed by the
     * minute string, e.g. "30" plus that text.
     */
    private val longSeatReminderTimeList by lazy {
        val minuteAppend = getString(R.string.minute)
        arrayListOf(
            "10${minuteAppend}",
            "20${minuteAppend}",
            "30${minuteAppend}",
            "60${minuteAppend}",
            "90${minuteAppend}",
            "120${minuteAppend}",
            "180${minuteAppend}"
        )
    }

    /**
     * Minutes kept in step with the labels: index i of both lists describes the same choice, so
     * the two lists need the same length and order. Both reminders use this table.
     */
    private val intervalTimeValueList: MutableList<Int> = mutableListOf(10, 20, 30, 60, 90, 120, 180)
    private fun refreshLongSitReminderInterval(intervalTime: Int) {
        // Linear search, e.g. a period of 60 gives index 3. A period missing from the table, such
        // as 45, leaves the index at its previous value, so the label shows the last known choice.
        for (index in 0 until intervalTimeValueList.size) {
            if (intervalTimeValueList[index] == intervalTime) {
                longSeatReminderTimeIndex = index
                break
            }
        }
        setLongSeatReminderTimeString()
    }

    private fun setLongSeatReminderTimeString() {
        // Reads the index directly; it stays within 0..6 because it is only set from the table
        // search or from the picker.
        mViewBinding.tvLongSeatReminderTimeValue.text =
            longSeatReminderTimeList[longSeatReminderTimeIndex]
    }

    /**
     * Plays the same role as longSeatReminderTimeIndex for the drink-water reminder and indexes
     * the same two tables.
     */
    private var drinkWaterReminderTimeIndex = 0

    private fun refreshDrinkWaterReminderInterval(intervalTime: Int) {
        for (index in 0 until intervalTimeValueList.size) {
            if (intervalTimeValueList[index] == intervalTime) {
                drinkWaterReminderTimeIndex = index
                break
            }
        }
        setDrinkWaterReminderTimeString()
    }

    private fun setDrinkWaterReminderTimeString() {
        // Labels come from the shared list because both reminders offer the same intervals.
        mViewBinding.tvDrinkWaterReminderTimeValue.text =
            longSeatReminderTimeList[drinkWaterReminderTimeIndex]
    }

    /**
     * Built on first tap; the callback gets the selected row as options1.
     */
    private val optionsPickerView by lazy {
        requireContext().generateDefaultStyleOptionsPickerView(
            longSeatReminderTimeList,
            { options1, _, _, _ ->
                longSeatReminderTimeIndex = options1
                // A write needs the cached reminder; when it is null only the local index and
                // label change and nothing is sent. The on/off switch is left as stored, and the
                // schedule is set to all day on every day with the chosen period.
                DeviceInfoManger.getLongSitReminder()?.let { longSitReminder ->
                    TelroToBleManager.setIntervalReminder(longSitReminder.also {
                        // Fixed window from 00:00 to 23:59 on all seven days.
                        it.startHour = 0
                        it.startMinute = 0
                        it.endHour = 23
                        it.endMinute = 59
                        it.setWeeks(booleanArrayOf(true, true, true, true, true, true, true))
                        it.setPeriod(intervalTimeValueList[longSeatReminderTimeIndex])
                    })
                }

                // The label is updated after the send, whether or not a device record existed.
                setLongSeatReminderTimeString()
            }, R.string.device_longsit_amind
        )
    }

    /**
     * Mirrors optionsPickerView but writes the drink-water reminder and its own index.
     */
    private val drinkWaterOptionsPickerView by lazy {
        requireContext().generateDefaultStyleOptionsPickerView(
            longSeatReminderTimeList,
            { options1, _, _, _ ->
                drinkWaterReminderTimeIndex = options1
                // As with the sitting reminder, nothing is sent when no record is cached.
                DeviceInfoManger.getDrinkWaterReminder()?.let { drinkWaterReminder ->
                    TelroToBleManager.setIntervalReminder(drinkWaterReminder.also {
                        it.startHour = 0
                        it.startMinute = 0
                        it.endHour = 23
                        it.endMinute = 59
                        it.setWeeks(booleanArrayOf(true, true, true, true, true, true, true))
                        it.setPeriod(intervalTimeValueList[drinkWaterReminderTimeIndex])
                    })
                }

                setDrinkWaterReminderTimeString()
            }, R.string.drink_water_reminder
        )
    }

    override fun onClick(v: View?) {
        // The first three ids work without a connection; all others go through the connection
        // check in the else branch.
        when (v!!.id) {
            SmartBraceletR.id.btn_add_device -> {
                val activity = requireActivity()
                val intent = Intent(activity, SelectAddActionActivity::class.java)
                activity.startActivity(intent)
            }

            SmartBraceletR.id.btn_unbind_device -> {
                // The unbind runs only from the dialog's confirm callback; cancel does nothing.
                val confirmDialog = ConfirmDialog()
                confirmDialog.setContent(requireActivity().getString(R.string.delete_device_tips))
                confirmDialog.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        // The history row is deleted by the stored MAC before that MAC and the
                        // name are cleared, because the MAC is the key.
                        val lastConnectAddress: String = SmartBraceletKV.getLastConnectMac()
                        AppDatabaseHelper.getConnectedDeviceHistoryDao()
                            .deleteDevice(lastConnectAddress)
                        SmartBraceletKV.saveLastConnectMac("")
                        SmartBraceletKV.saveLastConnectName("")

                        // Switches to the empty layout at once instead of waiting for the next
                        // onResume.
                        mViewBinding.groupNoDevice.visibility = View.VISIBLE
                        mViewBinding.llHaveDevice.visibility = View.GONE
                        if (SmartBraceletBleManager.isConnected()) {
                            SmartBraceletBleManager.unBindDevice()
                        }
                        // isConnected is checked again after unBindDevice was sent. If still
                        // connected, the disconnect runs 200 ms later, leaving time for the unbind
                        // command; otherwise it is posted with no delay.
                        MainThreadHandler.postDelayed(
                            { SmartBraceletBleManager.disconnectDevice() },
                            if (SmartBraceletBleManager.isConnected()) 200 else 0
                        )
                    }

                    override fun onCancelClick() {
                    }
                })
                confirmDialog.show(requireActivity().supportFragmentManager, "ConfirmDialog")
            }

            SmartBraceletR.id.btn_connect_bluetooth30 -> {
                // Opens the system Bluetooth settings as a new task so the user can pair an audio
                // device there.
                val intent = Intent()
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                requireActivity().startActivity(intent)
            }

            else -> {
                // The remaining actions all talk to the device or open its screens, so they stop
                // with a toast while disconnected.
                if (!SmartBraceletBleManager.isConnected()) {
                    ToastManager.show(getString(R.string.mine_bluetooth_unconnect))
                    return
                }

                when (v.id) {
                    SmartBraceletR.id.btn_add_dial -> {
                        gotoDialManageActivity()
                    }

                    SmartBraceletR.id.tv_device_info -> {
                        // activity is null when the fragment is detached; then this branch does
                        // nothing.
                        val activity = activity
                        if (activity != null) {
                            val intent = Intent(activity, DeviceInformationActivity::class.java)
                            activity.startActivity(intent)
                        }
                    }

                    SmartBraceletR.id.tv_data_sync -> {
                        // Publishes a refresh event with true; its observers carry out the sync.
                        DorvadorObservable.update(RefreshDataEvent(true))
                    }

                    SmartBraceletR.id.toggle_incoming -> {
                        // The checked state is inverted here, and the new value is then stored.
                        mViewBinding.toggleIncoming.isChecked =
                            !mViewBinding.toggleIncoming.isChecked
                        SmartBraceletKV.enableIncomingCall(mViewBinding.toggleIncoming.isChecked)
                    }

                    SmartBraceletR.id.toggle_brighten_screen -> {
                        mViewBinding.toggleBrightenScreen.isChecked =
                            !mViewBinding.toggleBrightenScreen.isChecked
                        // Mutates the cached switch record and sends the whole record.
                        DeviceInfoManger.getDeviceSwitchData()?.let { deviceSwitch ->
                            deviceSwitch.raiseHandBrightenScreenSwitch =
                                mViewBinding.toggleBrightenScreen.isChecked
                            TelroToBleManager.setDeviceSwitchSetting(deviceSwitch)
                        } ?: run {
                            TelroToBleManager.getDeviceSwitchSetting()
                            L.d(TAG, "获取DeviceSwitch数据失败，无法设置抬手亮屏")
                        }
                    }

                    SmartBraceletR.id.toggle_long_seat_reminder -> {
                        mViewBinding.toggleLongSeatReminder.isChecked =
                            !mViewBinding.toggleLongSeatReminder.isChecked
                        // Sends the switch together with the all-day schedule and the current
                        // picker period, so turning it on also resets any custom window.
                        DeviceInfoManger.getLongSitReminder()?.let { longSitReminder ->
                            TelroToBleManager.setIntervalReminder(longSitReminder.also {
                                it.`switch` = mViewBinding.toggleLongSeatReminder.isChecked
                                it.startHour = 0
                                it.startMinute = 0
                                it.endHour = 23
                                it.endMinute = 59
                                it.setWeeks(booleanArrayOf(true, true, true, true, true, true, true))
                                it.setPeriod(intervalTimeValueList[longSeatReminderTimeIndex])
                            })
                        } ?: run {
                            // With no cached record it requests the reminder from the device and
                            // logs instead of sending.
                            SmartBraceletBleManager.getLongSitRemind()
                            L.d(TAG, "获取久坐提醒数据失败，无法设置久坐提醒")
                        }
                    }

                    SmartBraceletR.id.toggle_drink_water_reminder -> {
                        mViewBinding.toggleDrinkWaterReminder.isChecked =
                            !mViewBinding.toggleDrinkWaterReminder.isChecked
                        DeviceInfoManger.getDrinkWaterReminder()?.let { drinkWaterReminder ->
                            TelroToBleManager.setIntervalReminder(drinkWaterReminder.also {
                                // Same pattern as the sitting reminder, using the drink-water
                                // index for the period.
                                it.`switch` = mViewBinding.toggleDrinkWaterReminder.isChecked
                                it.startHour = 0
                                it.startMinute = 0
                                it.endHour = 23
                                it.endMinute = 59
                                it.setWeeks(booleanArrayOf(true, true, true, true, true, true, true))
                                it.setPeriod(intervalTimeValueList[drinkWaterReminderTimeIndex])
                            })
                        } ?: run {
                            SmartBraceletBleManager.getDrinkRemind()
                            L.d(TAG, "获取喝水提醒数据失败，无法设置喝水提醒")
                        }
                    }

                    SmartBraceletR.id.tv_long_seat_reminder_time_value -> {
                        // Preselects the current index so the picker opens on the value shown.
                        optionsPickerView.setSelectOptions(longSeatReminderTimeIndex)
                        optionsPickerView.show()
                    }

                    SmartBraceletR.id.tv_drink_water_reminder_time_value -> {
                        drinkWaterOptionsPickerView.setSelectOptions(drinkWaterReminderTimeIndex)
                        drinkWaterOptionsPickerView.show()
                    }

                    SmartBraceletR.id.tv_push_setting -> {
                        // Each navigation branch returns from onClick when the fragment is
                        // detached.
                        var activity = activity ?: return
                        var intent = Intent(activity, PushSettingActivity::class.java)
                        activity.startActivity(intent)
                    }

                    SmartBraceletR.id.tv_weather_push -> {
                        var activity = activity ?: return
                        var intent = Intent(activity, WeatherPushActivity::class.java)
                        activity.startActivity(intent)
                    }

                    SmartBraceletR.id.tv_alarm_setting -> {
                        var activity = activity ?: return
                        var intent = Intent(activity, AlarmSettingActivity::class.java)
                        activity.startActivity(intent)
                    }

                    SmartBraceletR.id.tv_find_setting -> {
                        var activity = activity ?: return
                        var intent = Intent(activity, FindDeviceActivity::class.java)
                        activity.startActivity(intent)
                    }

                    SmartBraceletR.id.tv_card_pack -> {
                        var activity = activity ?: return
                        var intent = Intent(activity, CardPackActivity::class.java)
                        activity.startActivity(intent)
                    }

                    SmartBraceletR.id.tv_add_contact -> {
                        var activity = activity ?: return
                        var intent = Intent(activity, ContactListActivity::class.java)
                        activity.startActivity(intent)
                    }

                    SmartBraceletR.id.tv_shake_photo -> {
                        // The flag tells onResume to stop remote photo mode when the user comes
                        // back.
                        startTakePhoto = true
                        TelroToBleManager.startRemotePhoto()
                    }
                }
            }

        }
    }

    /**
     * Set by the shake-photo click or openAppPhoto; onResume acts on it once and clears it.
     */
    private var startTakePhoto = false
    fun openAppPhoto() {
        startTakePhoto = true
    }

    /**
     * Also called by the dial list rows, which bypass onClick, so it repeats the connection check.
     */
    fun gotoDialManageActivity() {
        if (!SmartBraceletBleManager.isConnected()) {
            ToastManager.show(getString(R.string.mine_bluetooth_unconnect))
            return
        }
        var activity = activity ?: return
        var intent = Intent(activity, DialManageActivity::class.java)
        activity.startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Remote photo is stopped once on return and the flag is cleared so later resumes do not
        // send it again.
        if (startTakePhoto) {
            startTakePhoto = false
            TelroToBleManager.stopRemotePhoto()
        }
        refreshConnectState(SmartBraceletBleManager.isConnected())
        // A device counts as bound when a MAC is stored; unbind sets it to the empty string.
        val hasDevice = !TextUtils.isEmpty(SmartBraceletKV.getLastConnectMac())
        mViewBinding.groupNoDevice.visibility = if (hasDevice) View.GONE else View.VISIBLE
        mViewBinding.llHaveDevice.visibility = if (hasDevice) View.VISIBLE else View.GONE
        // The list is rebuilt from the database on every resume.
        dialHistoryList.clear()
        if (mViewBinding.rvDialHistory.adapter == null) {
            mViewBinding.rvDialHistory.adapter = dialHistoryAdapter
        }
        // Rows: no device or no history gives a single "none" row; 1 or 2 dials give those plus an
        // "add" row; 3 or more give the dials only. E.g. 2 history entries give 3 rows.
        if (hasDevice) {
            val dialHistory = AppDatabaseHelper.getUsedDialHistoryDao().queryAll(SmartBraceletKV.getLastConnectMac())
            if (dialHistory.isEmpty()) {
                dialHistoryList.add(noDialHistoryItem)
            } else {
                dialHistoryList.addAll(dialHistory)
                if (dialHistory.size < 3) {
                    dialHistoryList.add(addDialItem)
                }
            }
        } else {
            dialHistoryList.add(noDialHistoryItem)
        }
        dialHistoryAdapter.notifyDataSetChanged()

        // refreshData runs last so the toggles and entry visibility reflect the cached device
        // data; it returns early while disconnected.
        refreshData()
    }

    // Shows the connect button while no A2DP audio device is connected
    private fun refreshSupportBt30(supportBt30: Boolean) {
        // False leaves the button visibility unchanged.
        if (!supportBt30) {
            return
        }
        val bluetoothAdapter: BluetoothAdapter = mBluetoothManager.getAdapter()
        // On Android 12 and later the A2DP query needs BLUETOOTH_CONNECT; without it the
        // permission is requested with request code 0 and the button is left as it is, so the
        // query only runs on a later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf<String>(
                    Manifest.permission.BLUETOOTH_CONNECT
                ), 0
            )
        } else {
            val result = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
            mViewBinding.btnConnectBluetooth30.visibility = if (result == BluetoothProfile.STATE_CONNECTED) View.GONE else View.VISIBLE
        }
    }

    /**
     * Placeholder row for the dial list; hasDialHistory only selects the layout, and it is true
     * for the "add" row.
     */
    private inner class NoDialHistoryItem(val hasDialHistory: Boolean) : IMultiType {
        override fun getItemLayoutRes(): Int {
            return if (hasDialHistory) {
                SmartBraceletR.layout.list_item_dial_add
            } else {
                SmartBraceletR.layout.list_item_dial_none
            }
        }

        /**
         * Nothing to bind; both layouts are static.
         */
        override fun convert(
            activity: AppCompatActivity,
            viewHolder: CommonViewHolder,
            position: Int
        ) {
        }

        override fun onItemClick(
            activity: AppCompatActivity,
            itemView: View,
            position: Int
        ) {
            // Both rows open dial management, subject to that method's connection check.
            gotoDialManageActivity()
        }

    }
}
