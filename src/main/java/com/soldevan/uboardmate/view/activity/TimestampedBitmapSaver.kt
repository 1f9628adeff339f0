package com.soldevan.uboardmate.view.activity

import a.a.d.e_2
import android.graphics.Bitmap
import com.soldevan.utils.BitmapSaver
import com.soldevan.utils.FileNameGenerator
import com.soldevan.utils.FileUtils
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * Saves the bitmap into the directory held by the ref as a generated-name .png and returns the
 * save result.
 */
class TimestampedBitmapSaver(private val dirRef: Ref.ObjectRef<String>) : e_2<Bitmap, Boolean> {
    override fun apply(t: Bitmap): Boolean {
        // Makes sure the directory exists before writing, because the file save needs the parent
        // directory.
        FileUtils.createDir(dirRef.element)
        val dest = dirRef.element + File.separator + FileNameGenerator.generate() + ".png"
        return BitmapSaver.saveToFile(t, dest)
    }
}
