package com.soldevan.uboardmate.view.activity

import io.reactivex.functions.Function
import io.reactivex.Observable
import com.soldevan.uboardmate.model.ItemPageData

/**
 * Wraps each item into a single-element Observable stream.
 */
object ItemPageMaybeMapper : Function<ItemPageData, Observable<ItemPageData>> {
    override fun apply(t: ItemPageData): Observable<ItemPageData> = Observable.just(t)
}
