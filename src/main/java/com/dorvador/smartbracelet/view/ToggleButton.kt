/*
 * Draws a pill-shaped track, brand-coloured when isChecked and light grey otherwise, with a white
 * thumb at the right or left end. Setting isChecked redraws at once. init makes the view clickable
 * so that its owner's click listener receives taps.
 */
package com.dorvador.smartbracelet.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dorvador.base.util.ThemeAttrParser
import com.dorvador.smartbracelet.R

/**
 * An on/off switch drawn as a track with a round thumb. A click does not flip it: its owner sets
 * isChecked.
 */
class ToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var isChecked = false
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val onColor = ThemeAttrParser.getThemeAttrColor(context, R.attr.brand)
    private val rect = RectF()

    init {
        isClickable = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // Asks for 44 by 24 dp unless the parent's measure spec fixes or caps the size.
        setMeasuredDimension(
            resolveSize((44 * density).toInt(), widthMeasureSpec),
            resolveSize((24 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = if (isChecked) onColor else Color.LTGRAY
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = Color.WHITE
        // The thumb's centre sits one radius in from the chosen end, and its radius is 3 dp less
        // than half the track's height.
        val cx = if (isChecked) width - radius else radius
        canvas.drawCircle(cx, radius, radius - 3 * resources.displayMetrics.density, paint)
    }
}
