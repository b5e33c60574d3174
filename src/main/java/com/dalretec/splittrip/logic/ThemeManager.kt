/*
 * Stores the accent choice and the celebrate-on-settle switch in one private SharedPreferences
 * file. When nothing is saved, each getter falls back to a default: the LIME key for the accent,
 * and true for celebrating.
 */
package com.dalretec.splittrip.logic

import android.content.Context

/** Holds the selected accent and related preferences, persisted in SharedPreferences. */
object ThemeManager {

    /**
     * This constant is public, so other code can open the same preferences file.
     */
    const val PREFS = "splittrip_prefs"
    private const val KEY_ACCENT = "accent"
    private const val KEY_CELEBRATE = "celebrate_settled"

    fun currentAccent(ctx: Context): Accent =
        Accent.fromKey(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCENT, Accent.LIME.key))

    fun setAccent(ctx: Context, accent: Accent) {
        // apply writes to disk in the background, but a read straight afterwards already sees the
        // new value.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ACCENT, accent.key).apply()
    }

    /** Celebrate on settle (default on). Persisted. */
    fun celebrateSettled(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CELEBRATE, true)

    fun setCelebrateSettled(ctx: Context, on: Boolean) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CELEBRATE, on).apply()
    }
}
