/*
 * Consumes move events and passes every other touch action on, so a list keeps item taps but
 * cannot be scrolled by dragging.
 */
package com.soldevan.uboardmate.view.widget

import android.view.MotionEvent
import android.view.View

internal class MoveActionListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE)
            return true
        return false
    }

    companion object {
        val instance = MoveActionListener()
    }
}
