/*
 * Predicate accepting every UbmPage despite its name; it filters out nothing.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.uboardmate.savefile.ubm.bean.UbmPage

internal object UbmFileAlwaysTrue : Predicate<UbmPage> {
    override fun test(ubmFile: UbmPage): Boolean {
        return true
    }
}
