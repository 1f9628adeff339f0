/*
 * Writes an event's bitmap as a PNG with a generated name into the temp directory. It also caches
 * the bitmap on disk under a key from BitmapUtil.md5 of its toString text, then packs bitmap, name
 * and key into a SparseArray.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Function
import android.util.SparseArray
import com.soldevan.util.BitmapSaver
import com.soldevan.util.FileNameGenerator
import com.soldevan.base.bus.event.BitmapEvent
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.cache.BitmapUtil
import java.io.File

object BitmapSaveMapper : Function<BitmapEvent, SparseArray<Any>> {
    override fun apply(t: BitmapEvent): SparseArray<Any> {
        val bitmap = t.getBitmap()
        val fileName = FileNameGenerator.generate() + ".png"
        BitmapSaver.saveAsPng(bitmap, PathConfig.AppPaths.getTempDir() + File.separator + fileName)
        val result = SparseArray<Any>()
        val md5Key = BitmapUtil.md5(bitmap.toString())
        BitmapCache.getInstance().saveToDisk(md5Key, bitmap)
        // ExportResultConsumer reads slots 0, 1 and 2 back as the bitmap, the file name and the
        // key.
        result.put(0, bitmap)
        result.put(1, fileName)
        result.put(2, md5Key)
        return result
    }
}
