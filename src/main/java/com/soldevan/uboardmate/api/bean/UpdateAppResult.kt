package com.soldevan.uboardmate.api.bean

/**
 * The update server's answer: the newest version of the app, what it brings, and where its APK is.
 */
data class UpdateAppResult(
        var versionCode: Int? = null,
        var versionName: String = "",
        var note: String = "",
        var url: String = "")
