package com.soldevan.uboardmate.storage

import java.util.Locale

/**
 * Tells the kind of a media file (audio, video or picture) from its extension, for the formats the
 * platform's players and decoders read.
 */
object VideoFormatChecker {

    private const val AUDIO = 1
    private const val VIDEO = 2
    private const val IMAGE = 3

    class FileType(val fileType: Int, val mimeType: String)

    private val types = mapOf(
            "MP3" to FileType(AUDIO, "audio/mpeg"),
            "M4A" to FileType(AUDIO, "audio/mp4"),
            "AAC" to FileType(AUDIO, "audio/aac"),
            "WAV" to FileType(AUDIO, "audio/x-wav"),
            "AMR" to FileType(AUDIO, "audio/amr"),
            "OGG" to FileType(AUDIO, "audio/ogg"),
            "FLAC" to FileType(AUDIO, "audio/flac"),
            "MID" to FileType(AUDIO, "audio/midi"),
            "MP4" to FileType(VIDEO, "video/mp4"),
            "M4V" to FileType(VIDEO, "video/mp4"),
            "3GP" to FileType(VIDEO, "video/3gpp"),
            "3GPP" to FileType(VIDEO, "video/3gpp"),
            "3G2" to FileType(VIDEO, "video/3gpp2"),
            "WEBM" to FileType(VIDEO, "video/webm"),
            "MKV" to FileType(VIDEO, "video/x-matroska"),
            "TS" to FileType(VIDEO, "video/mp2ts"),
            "JPG" to FileType(IMAGE, "image/jpeg"),
            "JPEG" to FileType(IMAGE, "image/jpeg"),
            "PNG" to FileType(IMAGE, "image/png"),
            "GIF" to FileType(IMAGE, "image/gif"),
            "BMP" to FileType(IMAGE, "image/bmp"),
            "WEBP" to FileType(IMAGE, "image/webp"))

    /** The kind of the file, or null for a file that is none of them. */
    fun getFileType(path: String): FileType? {
        val extension = path.substringAfterLast('/').substringAfterLast('.', "")
        return types[extension.uppercase(Locale.ROOT)]
    }

    fun isAudioFileType(fileType: Int) = fileType == AUDIO

    fun isVideoFileType(fileType: Int) = fileType == VIDEO

    fun isImageFileType(fileType: Int) = fileType == IMAGE

    /** Whether the board's player can play the file. */
    fun isSupported(path: String): Boolean {
        val type = getFileType(path) ?: return false
        return isVideoFileType(type.fileType)
    }
}
