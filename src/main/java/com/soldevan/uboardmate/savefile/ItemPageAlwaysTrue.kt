/*
 * Predicate that accepts every ItemPageData, so filtering with it lets all pages through.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.uboardmate.model.ItemPageData

internal object ItemPageAlwaysTrue : Predicate<ItemPageData> {
    override fun test(previewData: ItemPageData): Boolean {
        return true
    }
}
