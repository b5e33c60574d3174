/*
 * Covers the settings screen and the self-updater. Toggles must survive leaving and reopening
 * settings. Manual checks run against a local stub server, and the launch check runs at most once
 * a day. The installer opens only when the app's own download completes, and the version JSON is
 * parsed. The tests read the shared preferences that hold the download id and inspect the shadow
 * DownloadManager to see what was queued.
 */
package com.dalretec.splittrip

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.logic.Accent
import com.dalretec.splittrip.logic.AppUpdater
import com.dalretec.splittrip.logic.UpdateInfo
import com.dalretec.splittrip.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.UpdateServer

class SettingsTest : AppTest() {
    private val prefs get() = app.getSharedPreferences("splittrip_prefs", Context.MODE_PRIVATE)
    private val dm get() = shadowOf(app.getSystemService(DownloadManager::class.java))

    @After fun stopServer() = UpdateServer.stop()

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper before each try. It
     * returns the first non-null value or fails.
     */
    private fun <T> await(what: () -> T?): T {
        repeat(400) { idle(); what()?.let { return it }; Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    /**
     * -1 means no download id is stored.
     */
    private fun downloadId(): Long? = prefs.getLong(AppUpdater.KEY_DOWNLOAD_ID, -1L).takeIf { it != -1L }

    /**
     * Waits for a toast with exactly this text, so a toast left from an earlier check does not
     * count.
     */
    private fun checkSays(a: MainActivity, text: String) {
        click(a.findViewById(R.id.btnCheckUpdate))
        await { toast()?.takeIf { it == text } }
    }

    @Test fun settingsPersistAndCheckForUpdates() {
        db.addTrip("Goa", "")
        val a = start()
        click(a.findViewById(R.id.btnSettings))
        click(a.findViewById(R.id.swPurple))
        // Celebration starts on and auto-update starts off, as the switch states after reopening
        // show.
        click(a.findViewById<Switch>(R.id.swCelebrate))
        click(a.findViewById<Switch>(R.id.swAutoUpdate))
        assertEquals("Version 1.0.0", a.findViewById<TextView>(R.id.tvVersion).text.toString())
        click(a.findViewById(R.id.btnBack))
        // Reopening settings shows that the choices were kept.
        click(a.findViewById(R.id.btnSettings))
        assertEquals("Grape", a.findViewById<TextView>(R.id.tvAccentName).text.toString())
        assertFalse(a.findViewById<Switch>(R.id.swCelebrate).isChecked)
        assertTrue(a.findViewById<Switch>(R.id.swAutoUpdate).isChecked)

        // versionCode 2 counts as newer, so the check queues a download of the server's APK and
        // stores its id. versionCode 1 reports up to date, and a stopped server reports a failure.
        UpdateServer.start(2, "1.1.0")
        click(a.findViewById(R.id.btnCheckUpdate))
        val id = await { downloadId() }
        assertEquals(UpdateServer.APK_URL, shadowOf(dm.getRequest(id)).uri.toString())
        UpdateServer.start(1, "1.0.0")
        checkSays(a, "SplitTrip is up to date")
        UpdateServer.stop()
        checkSays(a, "Couldn't check for updates — try again later")

        click(a.findViewById(R.id.btnBack))
        click(a.findViewById<RecyclerView>(R.id.rvTrips).getChildAt(0))
        // The trip screen picks up the saved accent colour.
        assertEquals(Accent.PURPLE.color, a.findViewById<TextView>(R.id.tvPerPerson).currentTextColor)
    }

    @Test fun updateOnStartOncePerDayThenInstaller() {
        AppUpdater.setAutoUpdate(app, true)
        // With auto-update on, the first launch checks and queues a download. A second launch the
        // same day must not, so exactly one request exists.
        UpdateServer.start(2, "1.1.0")
        start()
        val id = await { downloadId() }
        start()
        repeat(40) { idle(); Thread.sleep(25) }
        assertEquals(1, dm.requestCount)

        // A finished download that is not the app's own must not start the installer. Only the
        // stored id does, and it opens an APK view intent.
        val other = app.getSystemService(DownloadManager::class.java).enqueue(DownloadManager.Request(Uri.parse("https://x/o")))
        for (d in listOf(id, other)) shadowOf(dm.getRequest(d)).status = DownloadManager.STATUS_SUCCESSFUL
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        app.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other)); idle()
        assertNull(nextStarted())
        app.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)); idle()
        val installer = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
    }

    @Test fun parseVersionJson() {
        val p = AppUpdater::parseVersionJson
        // apkUrl is optional and falls back to the default. Null comes back for any of these: a
        // missing, zero, quoted or out-of-Int-range versionCode, a missing or blank versionName,
        // or text that is not JSON.
        assertEquals(UpdateInfo(3, "1.0.2", "https://x/a.apk"),
            p("""{"versionCode": 3, "versionName": "1.0.2", "apkUrl": "https://x/a.apk"}"""))
        assertEquals(AppUpdater.DEFAULT_APK_URL, p("""{"versionCode":3,"versionName":"1.0.2"}""")?.apkUrl)
        for (bad in listOf("""{"versionName":"1.0.2"}""", """{"versionCode":3}""", """{"versionCode":0,"versionName":"1"}""",
                """{"versionCode":"3","versionName":"1"}""", """{"versionCode":99999999999,"versionName":"1"}""",
                """{"versionCode":3,"versionName":" "}""", "not json"))
            assertNull(bad, p(bad))
    }

    @Test fun autoCheckAtMostDaily() {
        // Auto-update is off by default, so no check is due even though none has run.
        assertFalse(AppUpdater.shouldAutoCheck(app))
        AppUpdater.setAutoUpdate(app, true)
        // A check 25 hours ago is more than a day back, so one is due again; markChecked resets
        // that clock.
        prefs.edit().putLong("last_update_check", System.currentTimeMillis() - 25 * 3600_000L).commit()
        assertTrue(AppUpdater.shouldAutoCheck(app))
        AppUpdater.markChecked(app)
        assertFalse(AppUpdater.shouldAutoCheck(app))
    }
}
