/*
 * Zero-argument function that creates a fresh RxViewThrottle when invoked.
 * RxViewThrottle.InstanceHolder passes the shared INSTANCE to a lazy holder, which calls invoke at
 * most once and keeps the result as the singleton.
 */
package com.soldevan.uboardmate.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

final class InstanceInitializer extends Lambda implements Function0 {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    @Override
    public Object invoke() {
        return this.createInstance();
    }

    public final RxViewThrottle createInstance() {
        return new RxViewThrottle((DefaultConstructorMarker) null);
    }

    InstanceInitializer() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }
}
