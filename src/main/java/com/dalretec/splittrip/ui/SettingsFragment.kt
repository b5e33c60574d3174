package com.dalretec.splittrip.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dalretec.splittrip.databinding.FragmentSettingsBinding
import com.dalretec.splittrip.logic.Accent
import com.dalretec.splittrip.logic.AppUpdater
import com.dalretec.splittrip.logic.ThemeManager

/**
 * App settings: accent colour, the settle-up celebration, automatic update checks, the running
 * version with a manual update check, and a link to the app's website.
 *
 * Every choice is written straight through to [ThemeManager] or [AppUpdater]; the screen keeps
 * no state of its own beyond the binding.
 */
class SettingsFragment : Fragment() {

    private var _b: FragmentSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val b get() = _b!!

    override fun onCreateView(inf: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentSettingsBinding.inflate(inf, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        val ctx = requireContext()

        b.btnBack.setOnClickListener { parentFragmentManager.popBackStack() }
        b.btnBack.pressDown()

        // ── Accent ──
        for ((view, accent) in swatches()) {
            view.setOnClickListener {
                ThemeManager.setAccent(requireContext(), accent)
                showAccent(accent)
            }
            view.pressDown()
        }
        showAccent(ThemeManager.currentAccent(ctx))

        // ── Toggles ──
        // The stored value is shown before the listener is attached, so opening the screen
        // writes nothing.
        b.swCelebrate.isChecked = ThemeManager.celebrateSettled(ctx)
        b.swCelebrate.setOnCheckedChangeListener { _, on -> ThemeManager.setCelebrateSettled(requireContext(), on) }
        b.swAutoUpdate.isChecked = AppUpdater.autoUpdateEnabled(ctx)
        b.swAutoUpdate.setOnCheckedChangeListener { _, on -> AppUpdater.setAutoUpdate(requireContext(), on) }

        // ── Version + update check ──
        b.tvVersion.text = "Version ${AppUpdater.currentVersionName(ctx)}"
        b.btnCheckUpdate.setOnClickListener { checkForUpdate() }
        b.btnCheckUpdate.pressDown()

        // ── Website ──
        b.tvWebsite.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL))) }
    }

    /** Each swatch view paired with the accent it selects, in the order they are laid out. */
    private fun swatches(): List<Pair<TextView, Accent>> = listOf(
        b.swLime to Accent.LIME,
        b.swPink to Accent.PINK,
        b.swYellow to Accent.YELLOW,
        b.swPurple to Accent.PURPLE,
        b.swSky to Accent.SKY
    )

    /** Marks the chosen swatch with a tick (the others go blank) and names it. */
    private fun showAccent(selected: Accent) {
        for ((view, accent) in swatches()) {
            view.text = if (accent == selected) "✓" else ""
            // The tick uses the accent's paired foreground colour so it stays readable on it.
            view.setTextColor(accent.textColor)
        }
        b.tvAccentName.text = selected.label
    }

    /**
     * Fetches version.json on a background thread (as MainActivity's auto-check does), then
     * reports on the UI thread: a newer build starts downloading, otherwise a Toast says why not.
     */
    private fun checkForUpdate() {
        val act = activity ?: return
        Thread {
            val info = AppUpdater.checkForUpdate()
            act.runOnUiThread {
                // The check can outlive the screen; isAdded skips the result then.
                if (!isAdded) return@runOnUiThread
                val ctx = requireContext()
                when {
                    info == null -> Toast.makeText(ctx,
                        "Couldn't check for updates — try again later", Toast.LENGTH_LONG).show()
                    AppUpdater.isNewer(AppUpdater.currentVersionCode(ctx), info) -> {
                        Toast.makeText(ctx, "Downloading SplitTrip v${info.versionName}…", Toast.LENGTH_LONG).show()
                        AppUpdater.downloadUpdate(ctx, info.apkUrl)
                    }
                    else -> Toast.makeText(ctx, "SplitTrip is up to date", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    override fun onDestroyView() { super.onDestroyView(); _b = null }

    companion object {
        /** The app's site, on the same host as AppUpdater.VERSION_URL and PayPage.BASE_URL. */
        private const val WEBSITE_URL = "https://updates.example"
    }
}
