package com.dalretec.splittrip

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test fun welcomeStepsThrough() {
        val activity = start(seenWelcome = false)
        val btn = activity.findViewById<TextView>(R.id.btnGetStarted)
        assertEquals("Next", btn.text.toString())
    }
}
