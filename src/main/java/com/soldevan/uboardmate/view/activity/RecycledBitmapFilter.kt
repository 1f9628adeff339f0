package com.soldevan.uboardmate.view.activity

import a.a.d.g
import android.graphics.Bitmap

/**
 * Lets through only bitmaps that are not yet recycled.
 */
object RecycledBitmapFilter : g<Bitmap> {
    override fun test(t: Bitmap): Boolean = !t.isRecycled
}
