/*
 * Turns content and file URIs into file-system paths and rewrites a numbered header file.
 * getPathFromUri branches on the kind of URI: external-storage documents map to a path under
 * primary storage with a second storage root as fallback, download documents use a raw path or a
 * numeric lookup, media documents query the matching MediaStore table by id, and other URIs are
 * queried directly or read from their path. processFile runs HeaderRewriter as the map step of a
 * one-item Observable and then applies a shared transformer.
 */
package com.soldevan.uboardmate.storage

import io.reactivex.Observable
import io.reactivex.functions.Function
import android.annotation.TargetApi
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.just.library.AgentWebUtils
import com.soldevan.util.AppContext
import com.soldevan.util.StorageUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

object FileUtils {
    /**
     * 根据File的uri来获取路径
     *
     * @return 路径
     */
    @TargetApi(19)
    fun getPathFromUri(uri:Uri):String? {
        // Stays null when no branch matches, such as an unknown scheme or a document kind not
        // handled below.
        var filePath:String? = null
        // 版本
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(AppContext.app, uri)) {
            // ExternalStorageProvider
            if (AgentWebUtils.isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id like primary:DCIM/a.jpg splits into type primary and relative path
                // DCIM/a.jpg; an id with nothing after the colon leaves no second element, so
                // split[1] throws.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // The relative part is tried under primary external storage first; if no file
                // exists there, it is joined to the root returned by
                // StorageUtils.getStoragePath(false).
                filePath = Environment.getExternalStorageDirectory().absolutePath + "/" + split[1]
                if(!com.soldevan.util.FileUtils.exists(filePath )){
                    filePath =  StorageUtils.getStoragePath(false) + "/" + split[1]
                }
            } else if (AgentWebUtils.isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // A "raw:" id carries the file path itself; otherwise only a numeric id is looked
                // up, and any other id leaves the path null.
                val numericId = id.toLongOrNull()
                if (id.startsWith("raw:")) {
                    // Drops the four-character prefix, so raw:/storage/x.pdf gives /storage/x.pdf.
                    filePath = id.substring(4)
                } else if (numericId != null) {
                    val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), numericId)
                    filePath = AgentWebUtils.getDataColumn(AppContext.app, contentUri, null, null)
                }
            } else if (AgentWebUtils.isMediaDocument(uri)) {
                // MediaProvider
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val type = split[0]

                var contentUri: Uri? = null
                // Any other type leaves contentUri null, and that null is still passed to
                // getDataColumn.
                when (type) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                val selection = "_id=?"
                // split[1] is the row id in the chosen table, bound to the _id=? placeholder.
                val selectionArgs = arrayOf(split[1])
                filePath = AgentWebUtils.getDataColumn(AppContext.app, contentUri, selection, selectionArgs)
            }
        } else {
            // MediaStore (and general)
            if (uri.scheme.equals("content", ignoreCase = true)) {
                // URIs matched by isGooglePhotosUri return their last path segment with no query.
                filePath = if (AgentWebUtils.isGooglePhotosUri(uri)) {
                    uri.lastPathSegment
                } else AgentWebUtils.getDataColumn(AppContext.app, uri, null, null)
                // File
            } else if (uri.scheme.equals("file", ignoreCase = true)) {
                filePath = uri.path
            }
        }
        return filePath
    }

    /**
     * Map function that writes a rewritten copy of a text file into mTempFile and returns a line
     * taken out of it; the temp file is deleted and recreated on every call.
     */
    private class HeaderRewriter(private val mTempFile:File) : Function<File, String>{
        @Throws(Exception::class)
        override fun apply(t:File):String {
            return rewrite(t)
        }

        // 首行第10个字符之后的数字减一，第二行不写入而作为结果返回，其余行原样复制
        @Throws(Exception::class)
        fun rewrite(file:File):String {
            // A missing source yields an empty string and leaves the temp file untouched.
            if (!file.exists()) {
                return ""
            }
            //文件存在，则先删除文件
            if (mTempFile.exists()) {
                mTempFile.delete()
            }
            //重新创建文件
            mTempFile.createNewFile()
            var bufferedReader =
                    BufferedReader(InputStreamReader(FileInputStream(file)))
            var bufferedWriter =
                    BufferedWriter(OutputStreamWriter(FileOutputStream(mTempFile, true)))
            val strBuffer = bufferedReader.readLine()
            // Example: a first line ABCDEFGHIJ42 becomes ABCDEFGHIJ41. A first line of ten
            // characters or fewer, or one whose tail is not an Int, throws.
            var newLine: String? =
                    strBuffer.substring(0, 10) + (strBuffer.substring(
                            10, strBuffer.length).toInt() - 1)

            bufferedWriter.write(newLine)
            bufferedWriter.newLine()
            val str: String = bufferedReader.readLine()
            // Copies every remaining line until readLine returns null; newLine writes the platform
            // line separator, whatever ending the source used.
            while (newLine != null && str != null) {
                newLine = bufferedReader.readLine()
                if (newLine != null) {
                    bufferedWriter.write(newLine)
                    bufferedWriter.newLine()
                }
            }
            bufferedWriter.flush()
            bufferedWriter.close()
            bufferedReader.close()
            return str
        }
    }
    fun processFile(mFile:File, mTempFile: File):Observable<String> {
        val rewriter = HeaderRewriter(mTempFile)
        // Emits the one source file, rewrites it in map and yields the extracted second line; an
        // exception thrown by rewrite becomes the stream's error.
        return Observable.just(mFile).map(rewriter).compose(RxTransformers.INSTANCE.transformer())
    }

}
