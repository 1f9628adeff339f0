/*
 * Saves a bitmap as a PNG with a generated name inside the directory held by the shared reference.
 * It creates the directory first and returns BitmapSaver's success flag.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Function
import android.graphics.Bitmap
import com.soldevan.util.BitmapSaver
import com.soldevan.util.FileNameGenerator
import com.soldevan.util.FileUtils
import kotlin.jvm.internal.Ref
import java.io.File

class TimestampedBitmapSaver(private val dirRef: Ref.ObjectRef<String>) : Function<Bitmap, Boolean> {
    override fun apply(t: Bitmap): Boolean {
        FileUtils.createDir(dirRef.element)
        val dest = dirRef.element + File.separator + FileNameGenerator.generate() + ".png"
        return BitmapSaver.saveAsPng(t, dest)
    }
}
