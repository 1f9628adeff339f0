/*
 * Moves an Observable's subscription work onto RxJava's io scheduler and delivers its items on the
 * Android main thread. apply only delegates to applySchedulers, and one raw-typed INSTANCE serves
 * every element type.
 */
package com.soldevan.uboardmate.storage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import kotlin.jvm.internal.Intrinsics;

final class SchedulerTransformer<Upstream, Downstream> implements ObservableTransformer {
    public final Observable applySchedulers(Observable upstream) {
        Intrinsics.checkParameterIsNotNull(upstream, "upstream");
        // subscribeOn sets where the upstream runs, while observeOn switches delivery of every
        // later item to the main thread.
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public ObservableSource apply(Observable observable) {
        return (ObservableSource) applySchedulers(observable);
    }

    public static final SchedulerTransformer INSTANCE = new SchedulerTransformer();

}
