package com.soldevan.uboardmate.presenter

import android.view.MotionEvent

/**
 * Receives the touches of a five-finger hold (the HIDEUTIL gesture, see BoardPresenter) and, once
 * per hold, has the screen hide its tool panels, or show them again if they are hidden.
 */
class PointerTracker(private val callback: ActionContracts.ActionCallback) {

    fun onTouchEvent(event: MotionEvent) {
        // The gesture detector hands the recognised hold over as a down event; the moves and the
        // final up that follow belong to the same hold.
        if (event.action == MotionEvent.ACTION_DOWN) {
            callback.hideUtilsPanel()
        }
    }
}
