/*
 * The .xml suffix match is case-sensitive, so Page.XML fails, and directories are rejected.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import java.io.File

/**
 * 过滤XML文件
 */
internal object XmlFileFilter : Predicate<File> {
    override fun test(file: File): Boolean {
        return file.isFile && file.name.endsWith(".xml")
    }
}
