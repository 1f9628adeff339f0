/*
 * Wraps RxBinding click streams so that each view reports only the first click in a time window.
 * One shared instance is reached through getInstance on the class or on its Companion; both ask
 * InstanceHolder, whose Kotlin lazy value runs InstanceInitializer on first access and returns
 * that same object afterwards. The default lazy mode is synchronized, so concurrent first calls
 * still create only one instance.
 */
package com.soldevan.uboardmate.view;

import io.reactivex.Observable;

import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.concurrent.TimeUnit;

/**
 * 描述:防止短期内重复
 */

@SuppressWarnings("CheckResult")
public final class RxViewThrottle {
    /**
     * Static handle through which Kotlin callers reach getInstance.
     */
    public static final RxViewThrottle.Companion Companion = new RxViewThrottle.Companion((DefaultConstructorMarker) null);


    private RxViewThrottle() {
    }

    public RxViewThrottle(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Duration is in milliseconds; throttleFirst passes a click on and then drops every click
     * until that many milliseconds have passed.
     */
    public final Observable<Object> throttleClicks(View view, long duration) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(duration, TimeUnit.MILLISECONDS);
    }

    /**
     * Same result as Companion.getInstance: both delegate to the lazy holder.
     */
    public static RxViewThrottle getInstance() {
        return RxViewThrottle.InstanceHolder.INSTANCE.getInstance();
    }

    /**
     * Emits only the first click in each window of 300 milliseconds.
     */
    public final Observable<Object> throttleClicks(View view) {
        return throttleClicks(view, 300L);
    }

    /**
     * Holds no state; it only forwards to InstanceHolder.
     */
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
     * Owns the lazy singleton; being a static nested class, it is initialised only when
     * getInstance first touches it.
     */
    static final class InstanceHolder {
        static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(InstanceHolder.class), "mRxView",
                "getMRxView()Lcom/soldevan/uboardmate/view/RxViewThrottle;"))};
        public static final RxViewThrottle.InstanceHolder INSTANCE = new InstanceHolder();
        /**
         * Runs InstanceInitializer.invoke once and caches the RxViewThrottle it creates.
         */
        private static final Lazy lazyInstance = LazyKt.lazy((Function0) InstanceInitializer.INSTANCE);

        private InstanceHolder() {
        }

        /**
         * Every call returns the same cached instance, creating it on the first call.
         */
        public final RxViewThrottle getInstance() {
            return (RxViewThrottle) lazyInstance.getValue();
        }
    }
}
