/*
 * Passes a bitmap downstream only if it has not been recycled.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Predicate
import android.graphics.Bitmap

object RecycledBitmapFilter : Predicate<Bitmap> {
    override fun test(t: Bitmap): Boolean = !t.isRecycled
}
