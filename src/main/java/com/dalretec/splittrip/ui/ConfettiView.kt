/*
 * Shows a one-shot confetti shower over an activity. celebrate adds a full-size overlay to the
 * content view and posts burst. burst places 90 coloured rectangles above the top edge, and then a
 * 2.4-second animator moves them on every frame and redraws. onDraw paints each piece rotated
 * about its own centre. The pieces list is shared by the animator updates and onDraw, and the view
 * removes itself from its parent when the animation ends.
 */
package com.dalretec.splittrip.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import kotlin.random.Random

class ConfettiView(context: Context) : View(context) {

    private data class Piece(
        var x: Float, var y: Float, var vx: Float, var vy: Float,
        var size: Float, var color: Int, var rot: Float, var vr: Float
    )

    private val pieces = mutableListOf<Piece>()
    private var animator: ValueAnimator? = null
    private val paint = Paint()

    companion object {
        /** Drop a one-shot confetti burst into the activity's content area. */
        fun celebrate(activity: Activity) {
            val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val confetti = ConfettiView(activity)
            confetti.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            root.addView(confetti)
            // Posting delays burst until after layout, because a direct call would still see width
            // 0 and start every piece at x = 0.
            confetti.post { confetti.burst() }
        }
    }

    fun burst() {
        val rnd = Random(System.currentTimeMillis())
        val colors = listOf(
            0xFFC6F135.toInt(), 0xFFFF5C8A.toInt(), 0xFFFFD93D.toInt(),
            0xFF8B5CF6.toInt(), 0xFF38BDF8.toInt()
        )
        val w = width.toFloat()
        pieces.clear()
        repeat(90) {
            // Start x lies in the middle 70% of the width, so a 1000 px view gives x from 150 to
            // 850, and y starts 20 to 100 px above the top.
            pieces += Piece(
                x = w * (0.15f + rnd.nextFloat() * 0.7f),
                y = -20f - rnd.nextFloat() * 80f,
                vx = (rnd.nextFloat() - 0.5f) * 7f,
                vy = 2f + rnd.nextFloat() * 5f,
                size = 10f + rnd.nextFloat() * 14f,
                color = colors[rnd.nextInt(colors.size)],
                rot = rnd.nextFloat() * 360f,
                vr = (rnd.nextFloat() - 0.5f) * 14f
            )
        }
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2400
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Each frame adds 0.12 to vy as gravity and keeps 99% of vx as drag. Steps are
                // taken per frame, not per elapsed time.
                pieces.forEach { p ->
                    p.vy += 0.12f
                    p.vx *= 0.99f
                    p.x += p.vx; p.y += p.vy; p.rot += p.vr
                }
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    (parent as? ViewGroup)?.removeView(this@ConfettiView)
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        pieces.forEach { p ->
            paint.color = p.color
            canvas.save()
            canvas.translate(p.x, p.y)
            canvas.rotate(p.rot)
            canvas.drawRect(-p.size / 2, -p.size / 4, p.size / 2, p.size / 4, paint)
            canvas.restore()
        }
    }
}
