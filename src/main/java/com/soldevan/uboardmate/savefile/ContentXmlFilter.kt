/*
 * Keeps only regular files named Content.xml, matching case-insensitively, so CONTENT.XML also
 * passes.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import java.io.File

internal object ContentXmlFilter : Predicate<File> {

    override fun test(file: File): Boolean {
        return file.isFile && file.name.equals("Content.xml", ignoreCase = true)
    }
}
