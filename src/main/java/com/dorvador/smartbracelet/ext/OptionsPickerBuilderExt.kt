/*
 * Builds an OptionsPickerView with the app's shared look from a context, a data list and a
 * listener. The builder sets the title, button texts and colours, then builds the view and loads
 * the list before returning it, so callers only need to show it.
 */
package com.dorvador.smartbracelet.ext

import android.content.Context
import android.graphics.Color
import androidx.annotation.StringRes
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.qualevik.app.FitHere.R
import com.dorvador.base.extention.function.getCompatColor
import com.dorvador.base.util.ThemeAttrParser

/**
 * 快速创建通用样式的OptionsPickerView
 *
 * @receiver 上下文
 * @param pickerDataList picker的数据
 * @param onOptionsSelectListener 监听器
 * @param titleTextRes 标题文本资源id，没有则不需要标题
 * @param cancelTextRes 取消按钮文本资源id
 * @param confirmTextRes 确定按钮文本资源id
 */
fun <T> Context.generateDefaultStyleOptionsPickerView(
    pickerDataList: List<T>,
    onOptionsSelectListener: OnOptionsSelectListener?,
    @StringRes titleTextRes: Int = -1,
    @StringRes cancelTextRes: Int = R.string.mine_cancel,
    @StringRes confirmTextRes: Int = R.string.mine_confirm
): OptionsPickerView<T> {
    // A Context extension, as its callers call it (requireContext().generate…).
    val context = this
    // A titleTextRes of -1, the default, gives an empty title instead of calling getString with an
    // invalid id. Centre-row text takes the theme's brand attribute, while the other rows and the
    // buttons use fixed colour resources.
    return OptionsPickerBuilder(context, onOptionsSelectListener)
        .setTitleText(if (titleTextRes == -1) "" else context.getString(titleTextRes))
        .setCancelText(context.getString(cancelTextRes))
        .setSubmitText(context.getString(confirmTextRes))
        .setTitleBgColor(Color.WHITE)
        .setTitleColor(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_primary))
        .setCancelColor(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_primary))
        .setSubmitColor(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_primary)) // 确定按钮文字颜色
        .setTextColorCenter(ThemeAttrParser.getThemeAttrColor(context, com.dorvador.smartbracelet.R.attr.brand))
        .setTextColorOut(context.getCompatColor(com.dorvador.smartbracelet.R.color.text_third))
        .build<T>().apply {
            // Only one column is loaded, so the listener's first option index is the position in
            // pickerDataList.
            setPicker(pickerDataList)
        }
}
