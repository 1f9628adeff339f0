package com.soldevan.util

import android.content.Context
import android.os.Build
import java.net.NetworkInterface

object DeviceInfo {

    /**
     * The versionName of the manifest, or "" when the package cannot be read.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            // A versionName missing from the manifest also gives "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getDeviceModel(context: Context): String = Build.MODEL

    /**
     * The hardware address of the wired or wireless interface, as "AA:BB:CC:DD:EE:FF" (eth0 is
     * tried before wlan0), or "" when neither has one.
     */
    @JvmStatic
    fun getMacAddress(): String {
        try {
            for (name in arrayOf("eth0", "wlan0")) {
                // An interface that is missing or has no hardware address is skipped; the first
                // one found wins.
                val address = NetworkInterface.getByName(name)?.hardwareAddress ?: continue
                // Each byte becomes two upper-case hex digits, unsigned: byte -1 gives "FF".
                return address.joinToString(":") { String.format("%02X", it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
