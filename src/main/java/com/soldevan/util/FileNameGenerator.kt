package com.soldevan.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileNameGenerator {

    private var lastTime = 0L

    /**
     * A name made of the current time to the millisecond, e.g. "20240501093015123". Two calls in
     * the same millisecond get consecutive times, so every call gives a new name.
     */
    @JvmStatic
    @Synchronized
    fun generate(): String {
        var time = System.currentTimeMillis()
        // This also holds when the clock goes back; the names then run ahead of the real time.
        if (time <= lastTime) time = lastTime + 1
        lastTime = time
        // The time is written in the device's time zone; Locale.US keeps the digits ASCII.
        return SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date(time))
    }
}
