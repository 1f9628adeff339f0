package com.soldevan.util

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

/**
 * Reads the application's resources, so it needs no context from its callers.
 */
object DimenUtils {

    /**
     * Resources come from the application, so an activity's own configuration or theme does not
     * apply to them.
     */
    @JvmStatic
    fun getString(id: Int): String = AppContext.app.resources.getString(id)

    /**
     * The dimension in pixels for the current display.
     */
    @JvmStatic
    fun getDimension(id: Int): Float = AppContext.app.resources.getDimension(id)

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(AppContext.app, id)

    @JvmStatic
    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(AppContext.app, id)
}
