/*
 * Lets a bitmap through only when it is not recycled and the path given at construction is
 * non-empty.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import android.graphics.Bitmap
import com.soldevan.util.StringUtils

internal class BitmapPathFilter(private val path: String?) : Predicate<Bitmap> {
    override fun test(bitmap1: Bitmap): Boolean {
        return !bitmap1.isRecycled && !StringUtils.isEmpty(path)
    }
}
