/*
 * Predicate accepting every UbmPage; a filter built from it drops nothing.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.uboardmate.savefile.ubm.bean.UbmPage

internal object UbmPageAlwaysTrue : Predicate<UbmPage> {
    override fun test(page: UbmPage): Boolean {
        return true
    }
}
