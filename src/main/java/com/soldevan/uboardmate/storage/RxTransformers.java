/*
 * Hands out the single SchedulerTransformer, cast to the caller's element type, for use with
 * compose() on any Observable.
 */
package com.soldevan.uboardmate.storage;

import io.reactivex.ObservableTransformer;

public final class RxTransformers {
    private RxTransformers(){}

    public static final RxTransformers INSTANCE = new RxTransformers();

    public final <T> ObservableTransformer<T, T> transformer() {
        return (ObservableTransformer<T, T>)SchedulerTransformer.INSTANCE;
    }
}
