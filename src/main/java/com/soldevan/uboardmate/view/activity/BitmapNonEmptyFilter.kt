/*
 * Passes a BitmapEvent downstream only when its bitmap is present and has not been recycled.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Predicate
import com.soldevan.base.bus.event.BitmapEvent

object BitmapNonEmptyFilter : Predicate<BitmapEvent> {
    override fun test(t: BitmapEvent): Boolean {
        val bitmap = t.getBitmap()
        return bitmap != null && !bitmap.isRecycled
    }
}
