/*
 * Turns a bitmap into a key from BitmapUtil.md5 of its toString text, stores the bitmap on disk
 * under that key, and returns the key.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Function
import android.graphics.Bitmap
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.cache.BitmapUtil

object BitmapKeyCacher : Function<Bitmap, String> {
    override fun apply(t: Bitmap): String {
        val md5Key = BitmapUtil.md5(t.toString())
        BitmapCache.getInstance().saveToDisk(md5Key, t)
        return md5Key
    }
}
