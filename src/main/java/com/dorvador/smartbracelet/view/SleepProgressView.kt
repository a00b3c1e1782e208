/*
 * Draws a faint white full ring, then over it a sleep-coloured arc from 12 o'clock whose sweep is
 * progress over max of 360 degrees. setProgress stores both numbers and redraws.
 */
package com.dorvador.smartbracelet.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dorvador.smartbracelet.R
import kotlin.math.min

/** A ring filled clockwise from the top by progress out of max. */
class SleepProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 10 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val rect = RectF()
    private var progress = 0
    private var max = 1

    fun setProgress(progress: Int, max: Int) {
        this.progress = progress
        this.max = max
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val half = paint.strokeWidth / 2
        val size = min(width, height).toFloat()
        // A centred square on the shorter side, inset by half the stroke so the thick round-capped
        // ring is not clipped.
        rect.set((width - size) / 2 + half, (height - size) / 2 + half, (width + size) / 2 - half, (height + size) / 2 - half)
        paint.color = Color.argb(64, 255, 255, 255)
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = ContextCompat.getColor(context, R.color.sleep)
        // Progress is clamped to 0..max, and a max of 0 or less draws no arc; for example 90 of
        // 360 sweeps 90 degrees and 500 of 360 a full ring.
        val sweep = if (max > 0) 360f * progress.coerceIn(0, max) / max else 0f
        canvas.drawArc(rect, -90f, sweep, false, paint)
    }
}
