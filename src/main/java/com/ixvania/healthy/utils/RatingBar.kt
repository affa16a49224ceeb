package com.ixvania.healthy.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

/**
 * A bar of five stars, as tall as the view allows (a quarter star apart), filled up to the star
 * value (halves and other fractions are drawn in part). Taps set a whole value only when a
 * listener is set, so the bars inside list rows stay display-only.
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRatingChangeListener {
        fun onRatingChange(f: Float)
    }

    private var star = 0f
    private var listener: OnRatingChangeListener? = null
    private val path = Path()
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFDDDDDD.toInt() }
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFB300.toInt() }

    fun setStar(star: Float) {
        this.star = star.coerceIn(0f, COUNT.toFloat())
        invalidate()
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((20 * resources.displayMetrics.density).toInt(), heightMeasureSpec)
        setMeasuredDimension(resolveSize(height * 6, widthMeasureSpec), height)
    }

    /** Width of one star: the height, unless five stars and their gaps are wider than the view. */
    private fun starSize() = minOf(height.toFloat(), width / 6f)

    override fun onDraw(canvas: Canvas) {
        val size = starSize()
        for (i in 0 until COUNT) {
            val left = i * size * 1.25f
            starPath(left, size)
            canvas.drawPath(path, emptyPaint)
            val part = (star - i).coerceIn(0f, 1f)
            if (part > 0f) {
                canvas.save()
                canvas.clipRect(left, 0f, left + size * part, height.toFloat())
                canvas.drawPath(path, fullPaint)
                canvas.restore()
            }
        }
    }

    /** Five-pointed star in the square at [left], [size] wide, centred on the view's height. */
    private fun starPath(left: Float, size: Float) {
        path.reset()
        for (k in 0 until 10) {
            val r = if (k % 2 == 0) size / 2 else size / 5
            val a = Math.PI / 5 * k - Math.PI / 2
            val x = left + size / 2 + (r * cos(a)).toFloat()
            val y = height / 2f + (r * sin(a)).toFloat() + size / 20
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val l = listener ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            setStar(ceil(event.x / (starSize() * 1.25f)).coerceIn(1f, COUNT.toFloat()))
            l.onRatingChange(star)
        }
        return true
    }

    companion object {
        private const val COUNT = 5
    }
}
