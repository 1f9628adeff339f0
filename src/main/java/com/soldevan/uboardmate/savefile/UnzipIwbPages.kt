/*
 * The incoming string is unused. The source iwbFile is deleted after the unzip whether it succeeds
 * or fails. A failure is passed on as an error carrying the original exception, and only the
 * entries directly under the Pages folder of the unzip directory are emitted.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.Observable
import io.reactivex.functions.Function
import com.soldevan.util.PathUtils
import com.soldevan.uboardmate.config.PathConfig
import java.io.File

/**
 * 解压iwb文件,列出Pages目录下的文件
 */
internal class UnzipIwbPages(private val path: String, private val iwbFile: File) : Function<String, Observable<File>> {
    public override fun apply(s: String): Observable<File> {
        try {
            PathUtils.unzip(path, PathConfig.AppPaths.getUnzipDir())
            iwbFile.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            iwbFile.delete()
            return Observable.error(e)
        }

        val uboardFile = File(PathConfig.AppPaths.getUnzipDir() + File.separator + "Pages")
        return Observable.fromIterable(uboardFile.listFiles().asList())
    }

}
