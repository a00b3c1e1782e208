/*
 * Draws three evenly spaced rings and one beam from the centre, in the theme's brand colour. The
 * animator sweeps angle linearly from 0 to 360 every 2000 ms without end, and each frame stores
 * the value and redraws. startAnimation restarts it from 0, and leaving the window cancels it.
 */
package com.dorvador.smartbracelet.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.dorvador.base.util.ThemeAttrParser
import com.dorvador.smartbracelet.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** A radar: three rings and a beam that turns once every two seconds once started. */
class RadarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeAttrParser.getThemeAttrColor(context, R.attr.brand)
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }
    }

    /** Starts the beam again from the top. */
    fun startAnimation() {
        animator.cancel()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // Pulling in by the stroke width keeps the outer ring inside the view's shorter side.
        val radius = min(cx, cy) - paint.strokeWidth
        for (ring in 1..3) {
            canvas.drawCircle(cx, cy, radius * ring / 3, paint)
        }
        // Subtracting 90 degrees puts angle 0 at the top; as screen y grows downwards, a growing
        // angle turns the beam clockwise, so 0 points up and 90 points right.
        val rad = Math.toRadians(angle.toDouble() - 90)
        canvas.drawLine(cx, cy, cx + radius * cos(rad).toFloat(), cy + radius * sin(rad).toFloat(), paint)
    }
}
