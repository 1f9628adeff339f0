/*
 * Ignores the tested string. Each test copies pers to mNext and passes only when the copy reports
 * success.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.util.FileUtils

internal class StringMatchFilter(private val pers: String?, private val mNext: String?) : Predicate<String> {
    override fun test(s: String): Boolean {
        return FileUtils.copyFile(pers, mNext)
    }
}
