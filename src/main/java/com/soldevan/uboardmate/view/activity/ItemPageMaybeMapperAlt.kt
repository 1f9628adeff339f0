package com.soldevan.uboardmate.view.activity

import a.a.d.e_2
import a.a.h_2
import com.soldevan.uboardmate.model.ItemPageData

/**
 * Same mapping as ItemPageMaybeMapper.
 */
object ItemPageMaybeMapperAlt : e_2<ItemPageData, h_2<ItemPageData>> {
    override fun apply(t: ItemPageData): h_2<ItemPageData> = h_2.a(t)
}
