package com.soldevan.util

import android.view.View

class ViewScaler(private val view: View) {

    /**
     * Sets the view's layout size in pixels.
     */
    fun scale(width: Int, height: Int) {
        // The view must already have layout params; assigning them back requests a new layout.
        val params = view.layoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
    }
}
