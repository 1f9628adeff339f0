package com.soldevan.uboardmate.storage;

import a.a.j_2;

public final class RxTransformers {
    private RxTransformers(){}

    public static final RxTransformers INSTANCE = new RxTransformers();

    /**
     * Returns one shared transformer cast to the requested type; it never touches element values,
     * so the cast holds for any T.
     */
    public final <T> j_2<T, T> transformer() {
        return (j_2<T, T>)SchedulerTransformer.INSTANCE;
    }
}
