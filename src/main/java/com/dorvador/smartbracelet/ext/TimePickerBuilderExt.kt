/*
 * Builds a TimePickerView in the same shared style as the options picker, limited to a date range
 * that ends at the moment of the call. By default the range starts at the same moment three years
 * earlier, and the caller's listener receives the chosen time.
 */
package com.dorvador.smartbracelet.ext

import android.content.Context
import android.graphics.Color
import androidx.annotation.StringRes
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.qualevik.app.FitHere.R
import com.dorvador.base.extention.function.getCompatColor
import com.dorvador.base.util.ThemeAttrParser
import java.util.Calendar

/**
 * 快速创建通用样式的TimePickerView
 *
 * @receiver 上下文
 * @param onTimeSelectListener 监听器
 * @param titleTextRes 标题文本资源id，没有则不需要标题
 * @param cancelTextRes 取消文本资源id
 * @param confirmTextRes 确认文本资源id
 * @param calendarStartDate 开始时间
 */
fun Context.generateDefaultStyleTimePickerView(
    onTimeSelectListener: OnTimeSelectListener?,
    @StringRes titleTextRes: Int = -1,
    @StringRes cancelTextRes: Int = R.string.mine_cancel,
    @StringRes confirmTextRes: Int = R.string.mine_confirm,
    calendarStartDate: Calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, this@apply.get(Calendar.YEAR) - 3)
    }
): TimePickerView {
    // A Context extension, as its caller calls it (from inside SleepActivity).
    val context = this
    // As in the options picker, -1 for titleTextRes means an empty title rather than a getString
    // call with an invalid id.
    return TimePickerBuilder(context, onTimeSelectListener)
        .setTitleText(if (titleTextRes == -1) "" else context.getString(titleTextRes))
        .setSubmitText(context.getString(confirmTextRes))
        .setCancelText(context.getString(cancelTextRes))
        .setLabel("", "", "", "", "", "")
        .setTitleBgColor(Color.WHITE)
        .setTitleColor(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_primary))
        .setCancelColor(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_primary))
        .setSubmitColor(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_primary)) // 确定按钮文字颜色
        .setTextColorCenter(ThemeAttrParser.getThemeAttrColor(context, com.dorvador.smartbracelet.R.attr.brand))
        .setTextColorOut(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_third))
        .setRangDate(calendarStartDate, Calendar.getInstance())
        .build()
}
