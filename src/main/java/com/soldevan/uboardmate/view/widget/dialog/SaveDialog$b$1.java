package com.soldevan.uboardmate.view.widget.dialog;

import a.a.h_2;

import com.soldevan.uboardmate.model.ItemPageData;

/**
 * Wraps each page in its own single-item stream so each page can be rendered on its own.
 */
final class SaveDialog$b$1<T, R> implements a.a.d.e_2 {
    public static final SaveDialog$b$1 INSTANCE = new SaveDialog$b$1<>();

    @Override
    public Object apply(Object obj) {
        return wrapPage((ItemPageData) obj);
    }

    public final h_2<ItemPageData> wrapPage(ItemPageData it) {
        return h_2.a(it);
    }
}
