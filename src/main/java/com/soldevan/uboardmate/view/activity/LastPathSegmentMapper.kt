package com.soldevan.uboardmate.view.activity

import a.a.d.e_2
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Takes the text after the last path separator, and also stores it in the shared ref.
 */
class LastPathSegmentMapper(private val localPathRef: Ref.ObjectRef<String>) : e_2<String, String> {
    override fun apply(t: String): String {
        val split = t.split(File.separator)
        // With no separator, split returns the whole string, so index size-1 is always valid.
        localPathRef.element = split[split.size - 1]
        return localPathRef.element
    }
}
