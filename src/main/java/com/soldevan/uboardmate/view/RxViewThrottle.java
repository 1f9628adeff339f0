package com.soldevan.uboardmate.view;

import a.a.h_2;

import android.view.View;

import b.Lazy;
import b.LazyKt;
import b.d.a.Function0;
import b.d.b.DefaultConstructorMarker;
import b.d.b.Intrinsics;
import b.d.b.PropertyReference1Impl;
import b.d.b.Reflection;
import b.f.KProperty;

import java.util.concurrent.TimeUnit;

/**
 * 描述:防止短期内重复
 */

@SuppressWarnings("CheckResult")
public final class RxViewThrottle {
    /**
     * The only public way to get an instance; the constructor is private.
     */
    public static final RxViewThrottle.Companion Companion = new RxViewThrottle.Companion((DefaultConstructorMarker) null);


    private RxViewThrottle() {
    }

    public RxViewThrottle(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Emits only the first click in each window of duration milliseconds and drops the clicks that
     * follow within it.
     */
    public final h_2<Object> throttleClicks(View view, long duration) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return com.b.b.b.a_2.a(view).a(duration, TimeUnit.MILLISECONDS);
    }

    // Bit 2 of the mask selects the default duration of 300 ms.
    public static h_2 throttleClicks(RxViewThrottle throttle, View view, long duration, int mask, Object unused) {
        // When the bit is set, any duration passed in is replaced by 300.
        if ((mask & 2) != 0) {
            duration = 300L;
        }

        return throttle.throttleClicks(view, duration);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public RxViewThrottle getInstance() {
            return RxViewThrottle.InstanceHolder.INSTANCE.getInstance();
        }
    }

    /**
     * Holds a lazily created singleton, built on the first getInstance call.
     */
    static final class InstanceHolder {
        static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(InstanceHolder.class), "mRxView",
                "getMRxView()Lcom/soldevan/uboardmate/view/RxViewThrottle;"))};
        public static final RxViewThrottle.InstanceHolder INSTANCE = new InstanceHolder();
        private static final Lazy lazyInstance = LazyKt.lazy((Function0) InstanceInitializer.INSTANCE);

        private InstanceHolder() {
        }

        /**
         * The property lookup has no effect on the result; lazy.getValue alone supplies the
         * instance.
         */
        public final RxViewThrottle getInstance() {
            Lazy lazy = lazyInstance;
            KProperty property = delegatedProperties[0];
            return (RxViewThrottle) lazy.getValue();
        }
    }
}
