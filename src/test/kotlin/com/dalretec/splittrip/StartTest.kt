package com.dalretec.splittrip

import android.widget.TextView
import com.dalretec.splittrip.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test fun welcomeStepsThrough() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val btn = activity.findViewById<TextView>(R.id.btnGetStarted)
        assertEquals("Next", btn.text.toString())
    }
}
