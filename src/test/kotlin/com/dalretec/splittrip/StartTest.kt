/*
 * Walks the three-step welcome screen to the empty trip list, then starts a second activity to
 * check that the welcome does not come back.
 */
package com.dalretec.splittrip

import android.view.View
import android.widget.TextView
import com.dalretec.splittrip.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {
    @Test fun welcomeStepsThroughThenRestartOpensTripList() {
        val activity = start(seenWelcome = false)
        val btn = activity.findViewById<TextView>(R.id.btnGetStarted)
        assertEquals("Next", btn.text.toString()); click(btn)
        assertEquals("Next", btn.text.toString()); click(btn)
        assertEquals("Get Started", btn.text.toString()); click(btn)
        assertTrue(activity.findViewById<View>(R.id.tvEmpty).isShown)
        assertTrue(activity.findViewById<View>(R.id.rvTrips).isShown)

        // A fresh activity must skip the welcome once it has been completed and open straight on
        // the trip list.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        assertNull(again.findViewById<View>(R.id.btnGetStarted))
        assertTrue(again.findViewById<View>(R.id.tvEmpty).isShown)
    }
}
