package com.soldevan.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * The project files (.iwb, .ubmx) are zip archives of a working folder.
 */
object PathUtils {

    /**
     * Extracts every entry of the archive into destDir, keeping the entries' folders. An entry
     * that would land outside destDir refuses the whole archive with an IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipPath: String, destDir: String) {
        ZipInputStream(FileInputStream(zipPath)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(destDir, entry.name)
                val destCanonical = File(destDir).canonicalPath
                val targetCanonical = target.canonicalPath
                // A destDir of "/a/b" and an entry of "../c" resolve to "/a/c" and fail. The added
                // separator stops "/a/bc" from passing as inside "/a/b". The folder itself is
                // allowed.
                if (targetCanonical != destCanonical && !targetCanonical.startsWith(destCanonical + File.separator)) {
                    throw IOException("Archive entry lies outside the destination folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    FileUtils.createOrExistsDir(target)
                } else {
                    FileUtils.createOrExistsFile(target)
                    // copyTo stops at the end of the current entry, because ZipInputStream reports
                    // end of stream there. The next entry is read after it.
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    /**
     * Packs the working folder into a new archive savePath/fileName+extension and returns its
     * path: its XML documents (the content file and the pages) and the files they refer to by
     * their path inside the folder ("temp/<name>"). The packed documents are then removed, so the
     * next save starts from the board alone. A name already taken gets a number: "a.iwb", then
     * "a(1).iwb", "a(2).iwb" ...
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getUniqueFilePath(folder: String, savePath: String, extension: String, fileName: String): String {
        FileUtils.createDir(savePath)
        var target = File(savePath, fileName + extension)
        var count = 1
        while (target.exists()) {
            target = File(savePath, "$fileName($count)$extension")
            count++
        }
        val root = File(folder)
        // Only files whose extension is exactly "xml" count as documents. A file ending in "XML"
        // is handled as any other file.
        val (documents, others) = root.walkTopDown().filter { it.isFile }.partition { it.extension == "xml" }
        val text = documents.joinToString("\n") { it.readText() }
        // A file is packed only if its slash-separated path relative to the folder appears as text
        // in some document. "temp/a.png" is packed when any XML file contains that string.
        val media = others.filter { text.contains(it.relativeTo(root).invariantSeparatorsPath) }
        ZipOutputStream(FileOutputStream(target)).use { zip ->
            (documents + media).forEach { file ->
                zip.putNextEntry(ZipEntry(file.relativeTo(root).invariantSeparatorsPath))
                FileInputStream(file).use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        // Reached only after the archive closed without error. If writing throws, the documents
        // stay.
        documents.forEach { it.delete() }
        return target.absolutePath
    }
}
