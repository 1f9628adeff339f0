package com.soldevan.uboardmate

import android.widget.RelativeLayout

/**
 * The board view as the presenters see it.
 */
interface ViewCallback {

    /** The layout that holds the board; the presenters post delayed work on it. */
    val parentView: RelativeLayout

    /** Redraws the live layer (the stroke being drawn, the lasso, the selection). */
    fun refresh()

    fun invalidate()

    /** Wipes what the board shows. */
    fun clear()
}
