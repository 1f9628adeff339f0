/*
 * Singleton RxJava function that turns one page into an Observable emitting just that page, so
 * SaveDialog's concatMap passes pages through unchanged.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import io.reactivex.Observable;

import com.soldevan.uboardmate.model.ItemPageData;

final class SaveDialogPageWrapper<T, R> implements io.reactivex.functions.Function {
    public static final SaveDialogPageWrapper INSTANCE = new SaveDialogPageWrapper<>();

    @Override
    public Object apply(Object obj) {
        return wrapPage((ItemPageData) obj);
    }

    public final Observable<ItemPageData> wrapPage(ItemPageData it) {
        return Observable.just(it);
    }
}
