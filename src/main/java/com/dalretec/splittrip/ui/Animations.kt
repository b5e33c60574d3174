package com.dalretec.splittrip.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.dalretec.splittrip.util.fmt

/** Scale + fade a view in — alpha 0 → 1. */
fun View.popIn(delayMs: Long = 0) {
    alpha = 0f; scaleX = 0.85f; scaleY = 0.85f
    animate().alpha(1f).scaleX(1f).scaleY(1f)
        .setStartDelay(delayMs).setDuration(260)
        .setInterpolator(OvershootInterpolator(1.4f)).start()
}

/** Slide up from below + fade in. */
fun View.slideUp(delayMs: Long = 0) {
    alpha = 0f; translationY = 28f
    animate().alpha(1f).translationY(0f)
        .setStartDelay(delayMs).setDuration(300).start()
}

/** Stagger a list item's entrance by position (delay capped at 6 steps). */
@JvmName("animateListItemOf") fun animateListItem(v: View, position: Int) = v.animateListItem(position)

fun View.animateListItem(position: Int) {
    // Each position adds 45 ms, up to 6 steps, so items from the seventh on all wait 270 ms.
    val delay = (minOf(position, 6) * 45).toLong()
    slideUp(delay)
}

/** Fade out, run [action], then fade back in. */
fun View.fadeSwap(action: () -> Unit) {
    // The action runs only after the fade-out ends, while the view is invisible.
    animate().alpha(0f).setDuration(120).withEndAction {
        action()
        animate().alpha(1f).setDuration(180).start()
    }.start()
}

/** Animate a TextView's numeric value counting up from zero. */
fun TextView.countUpTo(target: Double) {
    // Counting always starts from 0, whatever the text showed before.
    ValueAnimator.ofFloat(0f, target.toFloat()).apply {
        duration = 500
        addUpdateListener { (it.animatedValue as Float).let { v -> text = fmt(v.toDouble()) } }
        start()
    }
}
