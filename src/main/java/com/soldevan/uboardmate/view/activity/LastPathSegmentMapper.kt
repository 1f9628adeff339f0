/*
 * Returns the text after a path's last File.separator and also stores it in the shared reference;
 * for example, a/b.png gives b.png.
 */
package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Function
import java.io.File
import kotlin.jvm.internal.Ref

class LastPathSegmentMapper(private val localPathRef: Ref.ObjectRef<String>) : Function<String, String> {
    override fun apply(t: String): String {
        val split = t.split(File.separator)
        localPathRef.element = split[split.size - 1]
        return localPathRef.element
    }
}
