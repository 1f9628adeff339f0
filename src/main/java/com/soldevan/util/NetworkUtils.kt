/*
 * Reports whether the connectivity service has an active network and whether that network is
 * connected; having no active network counts as not connected.
 */
package com.soldevan.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtils {

    private fun findActiveNetworkInfo(): NetworkInfo? {
        val connectivity = AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetworkInfo
    }

    fun isNetworkConnected(): Boolean {
        val info = findActiveNetworkInfo()
        return info != null && info.isConnected
    }

}
