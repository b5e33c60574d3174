package com.dalretec.splittrip.logic

/** Version info and download URL of an available APK update. */
data class UpdateInfo(val versionCode: Int, val versionName: String, val apkUrl: String)
