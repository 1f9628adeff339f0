/*
 * Reports the screen's width and height in pixels, the status bar height, and dp-to-pixel
 * conversions. Width and height measure the whole display: getRealMetrics on API 17 and later, a
 * reflective raw-size getter on API 14 to 16 that falls back to getMetrics, and 0 below API 14.
 * The static properties use AppContext.application, while the other methods take an explicit
 * Context.
 */
package com.soldevan.util

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager

object DisplayConfig {
    /**
     * Recomputed on every read and never cached, so it follows changes such as rotation.
     */
    @JvmStatic
    val screenWidth: Int get() = getScreenWidth(AppContext.application)

    @JvmStatic
    val screenHeight: Int get() = getScreenHeight(AppContext.application)

    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        var screenWidth = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val outMetrics = DisplayMetrics()
            display.getRealMetrics(outMetrics)  //get real width of screen
            screenWidth = outMetrics.widthPixels
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Any exception, whether the lookup or the invoke fails, falls through to
                // getMetrics, which may report a smaller area than the raw size.
                val getRawWidth = Display::class.java.getMethod("getRawWidth") //get real width of screen
                screenWidth = getRawWidth.invoke(display) as Int
            } catch (e: Exception) {
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                screenWidth = outMetrics.widthPixels
            }

        }

        return screenWidth
    }

    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        var screenHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val outMetrics = DisplayMetrics()
            display.getRealMetrics(outMetrics)  //get real height of screen
            screenHeight = outMetrics.heightPixels
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                val getRawHeight = Display::class.java.getMethod("getRawHeight")  //get real height of screen
                screenHeight = getRawHeight.invoke(display) as Int
            } catch (e: Exception) {
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                screenHeight = outMetrics.heightPixels
            }

        }

        return screenHeight
    }

    @JvmStatic
    fun getStatusBarHeight(): Int {//get status bar height
        var statusBarHeight = 0
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field.get(obj).toString())
            statusBarHeight = AppContext.application.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            Log.e("getStatusBarHight()", "get status bar height fail")
            e.printStackTrace()
        }
        Log.i("onPreDraw", "statusBarHeight: $statusBarHeight")
        return statusBarHeight
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val r = context.resources
        // Adding 0.5f before truncating rounds positive results to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * r.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Computes exactly the same value as dpToPx.
     */
    fun dpToPxRounded(context: Context, dp: Float): Int {
        val r = context.resources
        return (dp * r.displayMetrics.density + 0.5f).toInt()
    }
}
