package com.dalretec.splittrip.logic

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * In-app update: checks a hosted `version.json`. If a newer versionCode exists, the app downloads
 * the APK via DownloadManager and launches the installer for it.
 *
 * version.json shape:  { "versionCode": 3, "versionName": "1.0.2", "apkUrl": "https://.../SplitTrip.apk" }
 *
 * Auto-check runs at most once per 24h and only when the user has enabled it.
 */
object AppUpdater {

    const val DEFAULT_APK_URL = "https://updates.example/SplitTrip.apk"
    const val VERSION_URL = "https://updates.example/version.json"
    const val KEY_DOWNLOAD_ID = "update_download_id"
    private const val KEY_AUTO_UPDATE = "auto_update"
    private const val KEY_LAST_CHECK = "last_update_check"
    private const val CHECK_INTERVAL_MS = 24L * 60 * 60 * 1000   // 24h
    const val APK_FILE_NAME = "SplitTrip.apk"

    // ---- version.json ----

    /** Pure parser — testable without an Android context. */
    fun parseVersionJson(json: String): UpdateInfo? = try {
        val code = Regex("\"versionCode\"\\s*:\\s*(\\d+)").find(json)?.groupValues?.get(1)?.toIntOrNull()
            ?: return null
        val name = Regex("\"versionName\"\\s*:\\s*\"([^\"]+)\"").find(json)?.groupValues?.get(1) ?: return null
        val url = Regex("\"apkUrl\"\\s*:\\s*\"([^\"]+)\"").find(json)?.groupValues?.get(1) ?: DEFAULT_APK_URL
        if (code <= 0 || name.isBlank() || url.isBlank()) null else UpdateInfo(code, name, url)
    } catch (_: Exception) { null }

    /** True when the hosted build is strictly newer than what's running. */
    fun isNewer(currentCode: Int, info: UpdateInfo): Boolean = info.versionCode > currentCode

    /** Network fetch — call off the main thread. Returns null on any failure. */
    fun checkForUpdate(): UpdateInfo? = try {
        val conn = (URL(VERSION_URL).openConnection() as HttpURLConnection).apply {
            connectTimeout = 5000; readTimeout = 5000; connect()
        }
        try {
            if (conn.responseCode != 200) null
            else parseVersionJson(conn.inputStream.bufferedReader().use { it.readText() })
        } finally { conn.disconnect() }
    } catch (_: Exception) { null }

    // ---- prefs + gating ----

    fun currentVersionCode(ctx: Context): Int = try {
        val p = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) p.longVersionCode.toInt()
        else @Suppress("DEPRECATION") p.versionCode
    } catch (_: Exception) { 0 }

    fun currentVersionName(ctx: Context): String = try {
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    } catch (_: Exception) { "" }

    fun autoUpdateEnabled(ctx: Context): Boolean =
        ctx.getSharedPreferences("splittrip_prefs", Context.MODE_PRIVATE).getBoolean(KEY_AUTO_UPDATE, false)

    fun setAutoUpdate(ctx: Context, on: Boolean) =
        ctx.getSharedPreferences("splittrip_prefs", Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_UPDATE, on).apply()

    fun shouldAutoCheck(ctx: Context): Boolean {
        val prefs = ctx.getSharedPreferences("splittrip_prefs", Context.MODE_PRIVATE)
        if (!prefs.getBoolean(KEY_AUTO_UPDATE, false)) return false
        return System.currentTimeMillis() - prefs.getLong(KEY_LAST_CHECK, 0L) > CHECK_INTERVAL_MS
    }

    fun markChecked(ctx: Context) =
        ctx.getSharedPreferences("splittrip_prefs", Context.MODE_PRIVATE).edit()
            .putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply()

    // ---- download + install (Downloads folder) ----

    /** Enqueue a DownloadManager download; returns its id and remembers it in prefs. */
    fun downloadUpdate(ctx: Context, url: String): Long {
        val req = DownloadManager.Request(Uri.parse(url))
            .setTitle("SplitTrip update").setDescription("Downloading the latest SplitTrip")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_FILE_NAME)
            .setMimeType("application/vnd.android.package-archive")
        val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = dm.enqueue(req)
        ctx.getSharedPreferences("splittrip_prefs", Context.MODE_PRIVATE).edit().putLong(KEY_DOWNLOAD_ID, id).apply()
        return id
    }

    /** Open the installer for a completed download. False if it isn't there or the installer can't start. */
    fun installDownloaded(ctx: Context, downloadId: Long): Boolean {
        return try {
            val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri = dm.getUriForDownloadedFile(downloadId) ?: return false
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            ctx.startActivity(intent); true
        } catch (_: Exception) { false }
    }
}
