/*
 * Keeps only IWB pages holding at least one page item; pages with no items are dropped.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.uboardmate.savefile.iwb.bean.IwbPage

internal object NonEmptyIwbPageFilter : Predicate<IwbPage> {
    override fun test(page1: IwbPage): Boolean {
        return page1.mPageItems.size > 0
    }
}
