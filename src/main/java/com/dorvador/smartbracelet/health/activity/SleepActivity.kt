/*
 * Shows one day's sleep totals and an hourly column chart for the last connected device.
 * setDateString is the single refresh path. It is called from initData, the date picker, the
 * previous and next arrows, and sleep detail events. It reads daily sums from sleepHistoryDao and
 * per-hour part entries for 22–23 of the previous day and 0–7 of the selected day, which gives ten
 * columns. The shared calendar is changed by both setDateString and onClick. The arrow handlers
 * depend on setDateString leaving the calendar set to mSelectDate.
 */
package com.dorvador.smartbracelet.health.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ImageViewCompat
import com.bigkoo.pickerview.view.TimePickerView
import com.dorvador.base.activity.BaseViewBindingActivity
import com.dorvador.base.extention.function.getCompatColor
import com.dorvador.base.util.DateFormatter
import com.dorvador.base.util.L
import com.dorvador.base.util.ThemeAttrParser
import com.dorvador.smartbracelet.R
import com.dorvador.smartbracelet.common.util.SmartBraceletKV
import com.dorvador.smartbracelet.database.AppDatabaseHelper
import com.dorvador.smartbracelet.database.entry.SleepPartHistoryEntry
import com.dorvador.smartbracelet.databinding.ActivitySleepBinding
import com.dorvador.smartbracelet.equipment.enumu.WristbandSleepDetail
import com.dorvador.smartbracelet.event.WristbandSleepDetailEvent
import com.dorvador.smartbracelet.ext.applyDefaultAxisStyle
import com.dorvador.smartbracelet.ext.applyDefaultLColumnStyle
import com.dorvador.smartbracelet.ext.generateDefaultStyleTimePickerView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SubcolumnValue
import lecho.lib.hellocharts.model.Viewport

/**
 * 睡眠
 */
class SleepActivity : BaseViewBindingActivity<ActivitySleepBinding>(), View.OnClickListener {

    /**
     * This is the day on screen. The arrows and the picker change it, and setDateString rebuilds
     * the whole page from it.
     */
    private var mSelectDate = Date()

    private val calendar: Calendar by lazy { Calendar.getInstance() }

    private val timePickerView: TimePickerView by lazy {
        // Picking a date replaces the selection and redraws the page at once. The picker is only
        // built on the first tap of the date label.
        generateDefaultStyleTimePickerView({ date, _ ->
            mSelectDate = date!!
            setDateString()
        })
    }


    /**
     * 柱形图的X轴坐标数据
     */
    private val mXAxisValues = ArrayList<AxisValue>(10).apply {
        for (i in 0 until 10) {
            // The ten hour labels wrap past midnight: i=0 gives 22, i=1 gives 23, i=2 gives
            // (22+2)%24 = 0, and i=9 gives 7. These match the two previous-evening columns and
            // eight current-day columns built in setDateString.
            add(AxisValue(i.toFloat()).setLabel(((22 + i) % 24).toString()))
        }
    }

    /**
     * 柱形图的Y轴坐标数据
     */
    private val mYAxisValues = ArrayList<AxisValue>(5).apply {
        for (i in 0 until 5) {
            // This gives labels 0, 50, 100, 150 and 200. The viewport set in setDateString reaches
            // 250, which is above the last label.
            add(AxisValue((i * 50).toFloat()).setLabel((i * 50).toString()))
        }
    }


    /**
     * 柱形图数据列
     */
    private val columns = ArrayList<Column>()

    /**
     * 柱形图数据
     */
    private val columnChartData: ColumnChartData by lazy {
        ColumnChartData().applyDefaultAxisStyle(this@SleepActivity, columns, mXAxisValues, mYAxisValues)
    }

    override fun statusBarColor(): Int = ThemeAttrParser.getThemeAttrColor(this, R.attr.health_bg_gradient_start_color)
    override fun darkStatusBarFont(): Boolean = false

    override fun inflateViewBinding(layoutInflater: LayoutInflater): ActivitySleepBinding = ActivitySleepBinding.inflate(layoutInflater)

    override fun handleWindowInsets(statusBarHeight: Int, navigationBarHeight: Int) {
        (mContentViewBinding.newHeader.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only a fixed height is grown; negative MATCH_PARENT and WRAP_CONTENT values are left
            // alone.
            if (height > 0) height += statusBarHeight
        }
        mContentViewBinding.newHeader.root.setPadding(0, statusBarHeight, 0, 0)
    }

    override fun initViews() {
        mContentViewBinding.newHeader.tvTitle.setText(com.qualevik.app.FitHere.R.string.health_sleep)
        mContentViewBinding.newHeader.ivLeft.setOnClickListener { finish() }

        ImageViewCompat.setImageTintList(mContentViewBinding.newHeader.ivLeft, ColorStateList.valueOf(Color.WHITE))

        mContentViewBinding.ivPreviousDate.setOnClickListener(this)
        mContentViewBinding.ivNextDate.setOnClickListener(this)
        mContentViewBinding.tvDate.setOnClickListener(this)
    }

    override fun initData() {
        setDateString()
    }

    private fun setDateString() {
        calendar.time = mSelectDate
        val selectYear = calendar[Calendar.YEAR]
        val selectMonth = calendar[Calendar.MONTH] + 1
        val selectDay = calendar[Calendar.DAY_OF_MONTH]
        mContentViewBinding.tvDate.text = DateFormatter.getDateFormatStyle1Date(mSelectDate)

        // Daily totals are read for the last connected device and the selected year, month and
        // day. The month is 1-based, hence the +1 above.
        val sportHistoryEntry = AppDatabaseHelper.sleepHistoryDao.query(
            SmartBraceletKV.lastConnectMac,
            selectYear, selectMonth, selectDay)
        // With no stored row, all three sums fall back to zero, so an empty day still draws.
        val sleepDetail = if (sportHistoryEntry == null) {
            WristbandSleepDetail().apply {
                sumDeep = 0
                sumLight = 0
                sumAwake = 0
            }
        } else {
            WristbandSleepDetail().apply {
                sumDeep = sportHistoryEntry.sumDeep
                sumLight = sportHistoryEntry.sumLight
                sumAwake = sportHistoryEntry.sumAwake
            }
        }
        // Awake minutes are left out of the total. For example, 300 light and 130 deep minutes
        // give 430, shown as 7 hours and 10 minutes.
        val totalSleep = sleepDetail.sumLight + sleepDetail.sumDeep

        // The progress is set from totalSleep with a fixed second value of 600, whatever the day.
        mContentViewBinding.sleepProgress.setProgress(totalSleep, 600)
        mContentViewBinding.tvSleepTotalHour.text = (totalSleep / 60).toString()
        mContentViewBinding.tvSleepTotalMinute.text = (totalSleep % 60).toString()

        mContentViewBinding.tvSleepAwake.text = sleepDetail.sumAwake.toString() + " " + getString(com.qualevik.app.FitHere.R.string.minute)
        mContentViewBinding.tvSleepLight.text = sleepDetail.sumLight.toString() + " " + getString(com.qualevik.app.FitHere.R.string.minute)
        mContentViewBinding.tvSleepDeep.text = sleepDetail.sumDeep.toString() + " " + getString(com.qualevik.app.FitHere.R.string.minute)

        // hellocharts 1.5.8's SubcolumnValue has no darkenColor setter (setColor derives it), so
        // the columns keep that default.
        // Clearing is required. Without it, each date change would append ten more columns to the
        // shared list.
        columns.clear()
        // Stepping back one day makes hours 22 and 23 come from the evening before the selected
        // date. The calendar stays a day behind until it is reset below.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        for (i in 22..23) {
            var totalHalfHourSlopeTime = 0f
            val filterSleepPartDetail = AppDatabaseHelper.sleepPartHistoryDto.queryLastDayPerHour(
                SmartBraceletKV.lastConnectMac,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), i)
            if (filterSleepPartDetail.isEmpty()) {
                columns.add(Column().applyDefaultLColumnStyle(mutableListOf(SubcolumnValue(0f, getCompatColor(R.color.sleep)))))
            } else {
                // Only entries with state 2 or 3 count, and their durations add up to this hour's
                // single subcolumn. An hour that has entries but none in those states still gets a
                // zero column.
                filterSleepPartDetail
                    .filter { t: SleepPartHistoryEntry -> t.state == 2 || t.state == 3 }
                    .forEachIndexed { index, value ->
                    totalHalfHourSlopeTime += value.duration
                }
                columns.add(Column().applyDefaultLColumnStyle(mutableListOf(SubcolumnValue(totalHalfHourSlopeTime, getCompatColor(R.color.sleep)))))
            }
        }

        // Restoring the selected date here lets the arrow handlers in onClick step from the right
        // day.
        calendar.time = mSelectDate
        // Hours 0 through 7 of the selected day make up the last eight of the ten columns, in the
        // same order as mXAxisValues.
        for (i in 0..7) {
            val filterSleepPartDetail = AppDatabaseHelper.sleepPartHistoryDto.queryCurrentDayPerHour(
                SmartBraceletKV.lastConnectMac,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), i)
            filterSleepPartDetail.forEach {
                L.d(TAG, it.toString())
            }
            if (filterSleepPartDetail.isEmpty()) {
                columns.add(Column().applyDefaultLColumnStyle(mutableListOf(SubcolumnValue(0f, getCompatColor(R.color.sleep)))))
            } else {
                //计算该小时内的睡眠时长
                var totalHalfHourSlopeTime = 0f
                filterSleepPartDetail
                    .filter { t: SleepPartHistoryEntry -> t.state == 2 || t.state == 3 }
                    .forEachIndexed { index, value ->
                    totalHalfHourSlopeTime += value.duration
                }
                columns.add(Column().applyDefaultLColumnStyle(mutableListOf(SubcolumnValue(totalHalfHourSlopeTime, getCompatColor(R.color.sleep)))))
            }
        }

        // The data is assigned again on every refresh, so the view picks up the rebuilt columns.
        mContentViewBinding.columnChartView.columnChartData = columnChartData

        // Set visible Y viewport range.
        val visibleViewport = Viewport(mContentViewBinding.columnChartView.maximumViewport)
        visibleViewport.bottom = 0f
        visibleViewport.top = 250f

        mContentViewBinding.columnChartView.isZoomEnabled = false
        mContentViewBinding.columnChartView.maximumViewport = visibleViewport
        mContentViewBinding.columnChartView.currentViewport = visibleViewport
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_date -> {
                // The picker opens on the current selection.
                calendar.time = mSelectDate
                timePickerView.setDate(calendar)
                timePickerView.show()
            }
            R.id.iv_previous_date -> {
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                mSelectDate = calendar.time
                setDateString()
            }
            R.id.iv_next_date -> {
                // Moving forward stops at today, so no future day can be selected; moving back has
                // no limit.
                if (DateUtils.isToday(mSelectDate.time)) {
                    return
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                mSelectDate = calendar.time
                setDateString()
            }
            else -> {}
        }
    }

    /**
     * A sleep detail event redraws the selected day; all other events are ignored.
     */
    override fun update(arg: Any) {
        when (arg) {
            is WristbandSleepDetailEvent -> {
                setDateString()
            }
            else -> {}
        }
    }
}
