package com.soldevan.uboardmate.config

import com.soldevan.util.FileUtils
import java.io.File

/**
 * Where the app keeps its files. Every folder sits under the app's own storage
 * ([FileUtils.getStorageDir]) and is made when asked for, except the MAC and USB folders, whose
 * presence is what the file explorer checks.
 */
object PathConfig {

    enum class SaveFormat { IMAGE, IWB, UBMX }

    object AppPaths {

        private const val TEMP_FOLDER = "temp"

        /**
         * Asks for the folder to be made on every call, so a path from here still exists after the
         * folder is deleted.
         */
        private fun dir(parent: String, name: String): String {
            val dir = File(parent, name)
            FileUtils.createOrExistsDir(dir)
            return dir.absolutePath
        }

        private fun root(): String = FileUtils.getStorageDir().absolutePath

        /**
         * "My documents", the root of the file explorer, where the projects are saved.
         */
        @JvmStatic
        fun getDocumentPath(): String = dir(root(), "Documents")

        /**
         * Only a path; callers that need the folder must make it themselves.
         */
        @JvmStatic
        fun getSubFolderPath(): String = File(root(), "MAC").absolutePath

        /**
         * Files saved for a USB stick are kept here too; the explorer lists it once it exists.
         */
        @JvmStatic
        fun getUsbPath(): String = File(root(), "USB").absolutePath

        /**
         * The folder a file of the format is saved to: pictures in "Picture", projects directly
         * in the document (or USB) folder.
         */
        @JvmStatic
        fun getSavePath(format: SaveFormat, usb: Boolean): String {
            // Saving to USB makes the USB folder, which getUsbPath never does.
            val base = if (usb) dir(root(), "USB") else getDocumentPath()
            // Example: IMAGE to USB gives <root>/USB/Picture, and IWB kept locally gives
            // <root>/Documents.
            return if (format == SaveFormat.IMAGE) dir(base, "Picture") else base
        }

        @JvmStatic
        fun getScreenshotDir(): String = dir(getDocumentPath(), "Screenshots")

        /**
         * The working folder of the board, packed whole into a saved .iwb or .ubmx: the content
         * file, the Pages folder and the temp folder.
         */
        @JvmStatic
        fun getSaveDir(): String = dir(root(), "Work")

        @JvmStatic
        fun getInfoFileName(): String = "Content.xml"

        /**
         * The board's pictures and video, inside the working folder, so that a save takes them
         * along.
         */
        @JvmStatic
        fun getTempDir(): String = dir(getSaveDir(), TEMP_FOLDER)

        /**
         * The temp folder's path inside the working folder, and so inside a saved project: the
         * files a project refers to are written as "temp/<name>".
         */
        @JvmStatic
        fun getTempFolder(): String = TEMP_FOLDER

        /**
         * Where a project is unpacked when it is opened.
         */
        @JvmStatic
        fun getUnzipDir(): String = dir(root(), "Unzip")

        /**
         * The files the web transfer page offers for download.
         */
        @JvmStatic
        fun getDownloadDir(): String = dir(root(), "Download")

        @JvmStatic
        fun ensureDirectories() {
            // The getters make the folders as they are called; the paths they return are not
            // needed. Together they make Documents, Documents/Picture, Documents/Screenshots, Work
            // and Work/temp.
            getSavePath(SaveFormat.IMAGE, false)
            getScreenshotDir()
            getTempDir()
        }
    }
}
