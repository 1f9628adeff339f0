package com.soldevan.uboardmate.storage;

import a.a.h_2;
import a.a.i_2;
import a.a.j_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Subscribes upstream on one scheduler and delivers results on another, so callers only compose
 * it.
 */
final class SchedulerTransformer<Upstream, Downstream> implements j_2 {
    public final h_2 applySchedulers(h_2 upstream) {
        Intrinsics.checkParameterIsNotNull(upstream, "upstream");
        return upstream.b(a.a.i.a_2.b())
                .a(a.a.a.b.a_2.a());
    }

    @Override
    public i_2 a(h_2 observable) {
        return (i_2) applySchedulers(observable);
    }

    public static final SchedulerTransformer INSTANCE = new SchedulerTransformer();

}
