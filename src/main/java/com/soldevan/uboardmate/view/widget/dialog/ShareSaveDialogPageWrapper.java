package com.soldevan.uboardmate.view.widget.dialog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.soldevan.uboardmate.model.ItemPageData;

/**
 * One shared stateless instance. It maps each page to an Observable through Observable.just.
 */
final class ShareSaveDialogPageWrapper<T, R> implements Function {
    public static final ShareSaveDialogPageWrapper INSTANCE = new ShareSaveDialogPageWrapper();

    @Override
    public Object apply(Object item) {
        // The raw Function type leaves this cast as the only type check, so anything but an
        // ItemPageData throws ClassCastException.
        return toObservable((ItemPageData) item);
    }

    public final Observable<ItemPageData> toObservable(ItemPageData itemPageData) {
        return Observable.just(itemPageData);
    }
}
