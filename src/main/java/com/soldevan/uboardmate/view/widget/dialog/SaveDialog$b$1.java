package com.soldevan.uboardmate.view.widget.dialog;

import io.reactivex.Observable;

import com.soldevan.uboardmate.model.ItemPageData;

/**
 * Wraps each page in its own single-item stream so each page can be rendered on its own.
 */
final class SaveDialog$b$1<T, R> implements io.reactivex.functions.Function {
    public static final SaveDialog$b$1 INSTANCE = new SaveDialog$b$1<>();

    @Override
    public Object apply(Object obj) {
        return wrapPage((ItemPageData) obj);
    }

    public final Observable<ItemPageData> wrapPage(ItemPageData it) {
        return Observable.just(it);
    }
}
