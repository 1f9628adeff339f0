/*
 * Provides one shared publish-subscribe channel for the whole app. post pushes any non-null object
 * into a serialized publish processor, and toObservable gives a Flowable of only the posted
 * objects of a given type. Subscribers get only events posted after they subscribe.
 */
package com.soldevan.base.bus;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Application-wide event bus.
 */
public final class RxBus {
    public static final RxBus instance=new RxBus();
    private RxBus(){

    }

    private static io.reactivex.disposables.CompositeDisposable disposables=new io.reactivex.disposables.CompositeDisposable();
    /**
     * toSerialized makes onNext calls from several threads reach subscribers one at a time.
     */
    private static io.reactivex.processors.FlowableProcessor<Object> bus=PublishProcessor.create().toSerialized();

    public final void post(Object any){
        // A null event makes this throw before anything is emitted.
        Intrinsics.checkParameterIsNotNull(any,"any");
        io.reactivex.processors.FlowableProcessor<Object> mBus=bus;
        if (mBus==null){
            Intrinsics.throwNpe();
        }
        mBus.onNext(any);
    }

    public final <T> Flowable<T> toObservable(Class<T> eventType){
        Intrinsics.checkParameterIsNotNull(eventType,"eventType");
        io.reactivex.processors.FlowableProcessor<Object> mBus=bus;
        if (mBus==null){
            Intrinsics.throwNpe();
        }
        // ofType keeps instances of the class and of its subclasses, so asking for BusEvent yields
        // every event type in this package.
        Flowable<T> it=mBus.ofType(eventType);
        Intrinsics.checkExpressionValueIsNotNull((Object)it,"mBus!!.ofType(eventType)");
        return it;
    }

    public final boolean hasObservers(){
        io.reactivex.processors.FlowableProcessor<Object> mBus=bus;
        if (mBus==null){
            Intrinsics.throwNpe();
        }
       return mBus.hasSubscribers();
    }


    /**
     * This returns the same instance, so the call can be chained.
     */
    public final RxBus clearDisposables(){
        disposables.clear();
        return this;
    }
}
