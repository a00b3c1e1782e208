package com.dorvador.smartbracelet.ext

import android.content.Context
import com.dorvador.base.extention.function.getCompatColor
import com.dorvador.smartbracelet.R
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SubcolumnValue

/** The screens' column chart: these columns, with these labelled X and Y axes in light text. */
fun ColumnChartData.applyDefaultAxisStyle(
    context: Context,
    columns: List<Column>,
    xAxisValues: List<AxisValue>,
    yAxisValues: List<AxisValue>
): ColumnChartData {
    val textColor = context.getCompatColor(R.color.text_third)
    axisXBottom = Axis(xAxisValues).setTextColor(textColor).setHasLines(false)
    axisYLeft = Axis(yAxisValues).setTextColor(textColor).setHasLines(true)
    return setColumns(columns)
}

/** A column of these values, unlabelled. */
fun Column.applyDefaultLColumnStyle(values: MutableList<SubcolumnValue>): Column {
    return setValues(values).setHasLabels(false)
}

