package com.soldevan.util

import android.content.Intent
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException

object FileUtils {

    /**
     * The app's own storage, the root of every folder the app keeps: its external files folder, or
     * its internal one when no external storage is mounted.
     */
    @JvmStatic
    fun getStorageDir(): File = AppContext.app.getExternalFilesDir(null) ?: AppContext.app.filesDir

    /**
     * The app's cache folder on the same storage.
     */
    @JvmStatic
    fun getFileCacheDir(): File = AppContext.app.externalCacheDir ?: AppContext.app.cacheDir

    /**
     * The folder of the page thumbnails, made when asked.
     */
    @JvmStatic
    fun getThumbDir(): File {
        val dir = File(getFileCacheDir(), "thumb")
        // The path is returned even when the folder could not be made.
        createOrExistsDir(dir)
        return dir
    }

    /**
     * Null for a blank path.
     */
    @JvmStatic
    fun getFileByPath(filePath: String?): File? = if (filePath.isNullOrBlank()) null else File(filePath)

    @JvmStatic
    fun exists(filePath: String?): Boolean = getFileByPath(filePath)?.exists() ?: false

    /**
     * True when the folder exists afterwards; false when a file stands in its place.
     */
    @JvmStatic
    fun createOrExistsDir(dir: File?): Boolean {
        if (dir == null) return false
        // mkdirs also makes the missing parents, and returns false when the folder could not be
        // made.
        return if (dir.exists()) dir.isDirectory else dir.mkdirs()
    }

    @JvmStatic
    fun createDir(dirPath: String?): Boolean = createOrExistsDir(getFileByPath(dirPath))

    /**
     * Makes the file and its parent folders when missing; an existing file is kept as it is.
     */
    @JvmStatic
    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        // A folder at that path gives false.
        if (file.exists()) return file.isFile
        if (!createOrExistsDir(file.parentFile)) return false
        return try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * True when the file is gone afterwards.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && (!file.exists() || file.delete())

    @JvmStatic
    fun copyFile(srcPath: String?, destPath: String?): Boolean {
        val src = getFileByPath(srcPath) ?: return false
        val dest = getFileByPath(destPath) ?: return false
        return copyFile(src, dest)
    }

    /**
     * Copies a file, replacing the destination; false when the source is not a file.
     */
    @JvmStatic
    fun copyFile(src: File, dest: File): Boolean {
        // Making the destination first also makes its parent folders. An existing destination is
        // truncated when it is opened for writing.
        if (!src.isFile || !createOrExistsFile(dest)) return false
        return try {
            // use closes both streams even when the copy fails midway; a failed copy leaves a
            // partial destination.
            FileInputStream(src).use { input -> FileOutputStream(dest).use { input.copyTo(it) } }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun writeFile(filePath: String?, content: String, append: Boolean): Boolean {
        val file = getFileByPath(filePath) ?: return false
        if (!createOrExistsFile(file)) return false
        return try {
            // When append is false the content is replaced; the text is written in the platform's
            // default charset.
            FileWriter(file, append).use { it.write(content) }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Tells the media scanner about the file or folder, so galleries and computers see it.
     */
    @JvmStatic
    fun scanMedia(path: String) {
        // The path is not checked, so the broadcast is sent even for a missing file.
        AppContext.app.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
    }
}
