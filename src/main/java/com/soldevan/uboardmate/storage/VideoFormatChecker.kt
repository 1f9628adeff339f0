package com.soldevan.uboardmate.storage

import java.util.Locale

/**
 * Tells the kind of a media file (video or picture) from its extension, for the formats the
 * platform's player and decoders read.
 */
object VideoFormatChecker {

    private const val VIDEO = 2
    private const val IMAGE = 3

    class FileType(val fileType: Int)

    private val video = FileType(VIDEO)
    private val image = FileType(IMAGE)

    private val types = mapOf(
            "MP4" to video,
            "M4V" to video,
            "3GP" to video,
            "3GPP" to video,
            "3G2" to video,
            "WEBM" to video,
            "MKV" to video,
            "TS" to video,
            "JPG" to image,
            "JPEG" to image,
            "PNG" to image,
            "GIF" to image,
            "BMP" to image,
            "WEBP" to image)

    /** The kind of the file, or null for a file that is none of them. */
    fun getFileType(path: String): FileType? {
        val extension = path.substringAfterLast('/').substringAfterLast('.', "")
        return types[extension.uppercase(Locale.ROOT)]
    }

    fun isVideoFileType(fileType: Int) = fileType == VIDEO

    fun isImageFileType(fileType: Int) = fileType == IMAGE

    /** Whether the board's player can play the file. */
    fun isSupported(path: String): Boolean {
        val type = getFileType(path) ?: return false
        return isVideoFileType(type.fileType)
    }
}
