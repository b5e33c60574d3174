package com.dalretec.splittrip.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Scan frame drawn over the camera preview: a dim scrim over everything except a centred square
 * window, with a rounded lime stroke around the window.
 */
class ScannerOverlayView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val cornerRadius = 16f * density

    private val scrimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x99000000.toInt()
        style = Paint.Style.FILL
    }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFC6F135.toInt()
        style = Paint.Style.STROKE
        strokeWidth = 3f * density
    }

    private val window = RectF()
    // Whole view plus the window; EVEN_ODD leaves the window unfilled.
    private val scrimPath = Path().apply { fillType = Path.FillType.EVEN_ODD }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The window is a square about 70% of the smaller side, centred in the view.
        val side = minOf(w, h) * 0.7f
        val left = (w - side) / 2f
        val top = (h - side) / 2f
        window.set(left, top, left + side, top + side)
        scrimPath.reset()
        scrimPath.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        scrimPath.addRoundRect(window, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(scrimPath, scrimPaint)
        canvas.drawRoundRect(window, cornerRadius, cornerRadius, framePaint)
    }
}
