package com.soldevan.uboardmate.view.activity

import a.a.d.g
import com.soldevan.base.bus.event.BitmapEvent

/**
 * Passes only events that carry a bitmap that has not been recycled.
 */
object BitmapNonEmptyFilter : g<BitmapEvent> {
    override fun test(t: BitmapEvent): Boolean {
        val bitmap = t.getBitmap()
        return bitmap != null && !bitmap.isRecycled
    }
}
