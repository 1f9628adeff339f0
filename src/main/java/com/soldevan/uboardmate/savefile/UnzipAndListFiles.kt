/*
 * Ignores its input string. It unzips the archive at path into the app's unzip directory and emits
 * each entry at the top level of that directory. A failed unzip prints the stack trace and returns
 * an error Observable instead of throwing.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.Observable
import io.reactivex.functions.Function
import com.soldevan.util.PathUtils
import com.soldevan.uboardmate.config.PathConfig
import java.io.File
import java.util.Arrays

internal class UnzipAndListFiles(private val path: String) : Function<String, Observable<File>> {
    public override fun apply(s: String): Observable<File> {
        try {
            PathUtils.unzip(path, PathConfig.AppPaths.getUnzipDir())
        } catch (e: Exception) {
            e.printStackTrace()
            return Observable.error<File>(RuntimeException("解压失败"))
        }
        val uboardFile = File(PathConfig.AppPaths.getUnzipDir())
        val files = uboardFile.listFiles()
        // Only the top level is listed; subdirectories are emitted as File entries, not walked.
        return Observable.fromIterable(Arrays.asList(*files))
    }

}
