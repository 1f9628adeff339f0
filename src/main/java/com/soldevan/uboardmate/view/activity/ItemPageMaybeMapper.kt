package com.soldevan.uboardmate.view.activity

import a.a.d.e_2
import a.a.h_2
import com.soldevan.uboardmate.model.ItemPageData

/**
 * Wraps each item into a single-element h_2 stream.
 */
object ItemPageMaybeMapper : e_2<ItemPageData, h_2<ItemPageData>> {
    override fun apply(t: ItemPageData): h_2<ItemPageData> = h_2.a(t)
}
