/*
 * Hosts every screen as a fragment swapped into one container, starting with the welcome or trips
 * screen depending on a stored flag. On creation it also runs the demo-trip migration, registers a
 * receiver for finished downloads and, when AppUpdater says a check is due, checks for an update
 * on a background thread and starts downloading a newer build. The receiver prompts install only
 * for the download id AppUpdater stored, and onDestroy unregisters it. Screens opened from the
 * trips list are pushed onto the back stack, so Back returns to the previous screen.
 */
package com.dalretec.splittrip.ui

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dalretec.splittrip.R
import com.dalretec.splittrip.data.SplitDbHelper
import com.dalretec.splittrip.data.Trip
import com.dalretec.splittrip.databinding.ActivityMainBinding
import com.dalretec.splittrip.logic.AppUpdater

/**
 * Single-activity host that switches between the app's fragments
 * (welcome, trips, trip detail, settings, insights and scanner).
 *
 * Navigation is simple back-stack based.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    /**
     * Night mode is set before super.onCreate, so the light theme already applies when the views
     * below are inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Always light mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Migrate the demo trip data if needed.
        SplitDbHelper.get(this).migrateDemoTrip()

        // Only on a fresh start: after recreation the fragment manager restores the current
        // fragment and back stack itself, and replacing here would discard them.
        if (savedInstanceState == null) {
            val seenWelcome = getSharedPreferences("splittrip_prefs", MODE_PRIVATE)
                .getBoolean("seen_welcome", false)
            val start: Fragment = if (seenWelcome) TripsFragment() else WelcomeFragment()
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, start)
                .commit()
        }

        // Watch for finished update downloads, and check for app updates when a check is due.
        ContextCompat.registerReceiver(
            this, updateReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // The check runs on a plain background thread; markChecked is called before it, so a check
        // that returns null still counts as done.
        if (AppUpdater.shouldAutoCheck(this)) {
            Thread {
                AppUpdater.markChecked(this)
                val update = AppUpdater.checkForUpdate() ?: return@Thread
                if (AppUpdater.isNewer(AppUpdater.currentVersionCode(this), update)) {
                    // The Toast and the download request are posted back to the main thread.
                    runOnUiThread {
                        Toast.makeText(
                            this,
                            "Update found — downloading SplitTrip v${update.versionName}",
                            Toast.LENGTH_LONG
                        ).show()
                        AppUpdater.downloadUpdate(this, update.apkUrl)
                    }
                }
            }.start()
        }
    }

    override fun onDestroy() {
        // Exceptions from unregistering are ignored, so teardown carries on even if the receiver
        // is not registered.
        try { unregisterReceiver(updateReceiver) } catch (_: Exception) {}
        super.onDestroy()
    }

    /** When the stored update download finishes, prompt install for that file only. */
    private val updateReceiver = object : BroadcastReceiver() {
        // The receiver is a property initialised when the activity is constructed, so it already
        // exists when onCreate registers it.
        override fun onReceive(ctx: Context, intent: Intent?) {
            if (intent?.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            val stored = getSharedPreferences("splittrip_prefs", MODE_PRIVATE)
                .getLong(AppUpdater.KEY_DOWNLOAD_ID, -1L)
            // Broadcasts for other downloads are ignored: with id 42 stored, a completion for id
            // 57 does nothing, and -1 on either side means no id. The Toast shows only when
            // installDownloaded returns true.
            if (id != -1L && id == stored && AppUpdater.installDownloaded(this@MainActivity, id)) {
                Toast.makeText(this@MainActivity,
                    "Update downloaded — tap Install to update SplitTrip", Toast.LENGTH_LONG).show()
            }
        }
    }

    // ---------- navigation helpers ----------

    fun finishWelcome(loadDemo: Boolean) {
        // apply writes the flag asynchronously; onCreate reads it on later launches to skip the
        // welcome screen.
        getSharedPreferences("splittrip_prefs", MODE_PRIVATE)
            .edit().putBoolean("seen_welcome", true).apply()

        if (loadDemo) {
            val db = SplitDbHelper.get(this)
            // Reuse the demo trip if it was already created, otherwise build it.
            val existing = db.getTrips().firstOrNull { it.name.startsWith("Weekend Trip") }
            val tripId = existing?.id ?: db.createDemoTrip()
            openTrip(tripId)
        } else {
            // No back-stack entry here, so Back from the trips list does not return to the welcome
            // screen.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(binding.container.id, TripsFragment())
                .commit()
        }
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit, so Back slides the trip out to
     * the right; openSettings, openInsights and openScanner follow the same pattern.
     */
    fun openTrip(tripId: Long) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .replace(binding.container.id, TripDetailFragment.newInstance(tripId))
            .addToBackStack(null)
            .commit()
    }

    fun openSettings() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .replace(binding.container.id, SettingsFragment())
            .addToBackStack(null)
            .commit()
    }

    fun openInsights(tripId: Long) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .replace(binding.container.id, InsightsFragment.newInstance(tripId))
            .addToBackStack(null)
            .commit()
    }

    /** Open the QR scanner for a trip. */
    fun openScanner(tripId: Long) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .replace(binding.container.id, QrScannerFragment.newInstance(tripId))
            .addToBackStack(null)
            .commit()
    }

    fun showTrips() {
        // Pops the top back-stack entry, then puts a fresh trips list in the container, without a
        // back-stack entry, unless the container already holds a TripsFragment.
        supportFragmentManager.popBackStack()
        if (supportFragmentManager.findFragmentById(binding.container.id) !is TripsFragment) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(binding.container.id, TripsFragment())
                .commit()
        }
    }
}
