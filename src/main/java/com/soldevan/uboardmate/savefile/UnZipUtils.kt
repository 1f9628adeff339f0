package com.soldevan.uboardmate.savefile

import com.soldevan.util.PathUtils
import java.util.zip.ZipFile

/**
 * Unpacks a saved project (.ubmx or .iwb, both zip archives) into a folder and says which files it
 * held.
 */
object UnZipUtils {

    /**
     * Unpacks a .ubmx into destDir. Returns the names of its files, relative to destDir: its pages
     * (Pages/page_0.xml, Pages/page_1.xml, ...) first, in page order, then the rest.
     */
    fun unZipFileArray(zipPath: String, destDir: String): Array<String> {
        PathUtils.unzip(zipPath, destDir)
        val (pages, others) = fileNames(zipPath).partition { it.startsWith("Pages/") && it.endsWith(".xml") }
        val ordered = pages.sortedBy { it.substringAfterLast('_').substringBeforeLast('.').toIntOrNull() ?: Int.MAX_VALUE }
        return (ordered + others).toTypedArray()
    }

    /**
     * Unpacks an .iwb into destDir. Returns the names of its files, relative to destDir, its XML
     * document first, ahead of the pictures and videos it refers to.
     */
    fun unZipIwb(zipPath: String, destDir: String): Array<String> {
        PathUtils.unzip(zipPath, destDir)
        val (xml, media) = fileNames(zipPath).partition { it.endsWith(".xml") }
        return (xml + media).toTypedArray()
    }

    private fun fileNames(zipPath: String): List<String> =
            ZipFile(zipPath).use { zip -> zip.entries().toList().filter { !it.isDirectory }.map { it.name } }
}
