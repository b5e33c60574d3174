package com.dalretec.splittrip.ui

import android.view.MotionEvent
import android.view.View

/**
 * Press feedback for tappable cards: shrinks the view slightly while the finger
 * is down, then returns it to full size on release or cancel.
 */
@JvmName("pressDownOf") fun pressDown(v: View) = v.pressDown()

fun View.pressDown() {
    // Replaces any earlier touch listener, so calling this again on the same view doesn't stack
    // handlers.
    setOnTouchListener { v, e ->
        when (e.action) {
            MotionEvent.ACTION_DOWN ->
                v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                v.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
        }
        false // never consume — the view's own click/long-click listeners still get the event
    }
}
