/*
 * Like StringMatchFilter, the incoming string is unused. Each test runs the copy from pers to
 * mNext and returns its result.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.util.FileUtils

internal class StringNameFilter(private val pers: String?, private val mNext: String?) : Predicate<String> {
    override fun test(remString: String): Boolean {
        return FileUtils.copyFile(pers, mNext)
    }

}
