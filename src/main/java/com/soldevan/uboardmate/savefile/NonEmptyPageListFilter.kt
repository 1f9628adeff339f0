/*
 * Checks only the list size: a list of zero pages gives false and is dropped from the stream.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.uboardmate.savefile.iwb.bean.IwbPage

/**
 * 过滤至少包含一页的页面列表
 */
internal object NonEmptyPageListFilter : Predicate<ArrayList<IwbPage>> {
    override fun test(pages: ArrayList<IwbPage>): Boolean {
        return pages.size > 0
    }
}
