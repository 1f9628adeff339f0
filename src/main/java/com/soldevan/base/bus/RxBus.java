package com.soldevan.base.bus;

import a.a.c_2;
import a.a.h.b_2;

import b.d.b.Intrinsics;

/**
 * Application-wide event bus.
 */
public final class RxBus {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final RxBus instance=new RxBus();
    private RxBus(){

    }

    private static a.a.b.a_2 disposables=new a.a.b.a_2();
    /**
     * All posts and subscriptions share this one static subject.
     */
    private static a.a.h.a_2<Object> bus=b_2.g().f();

    public final void post(Object any){
        // A null event is rejected before it reaches the subject.
        Intrinsics.b(any,"any");
        a.a.h.a_2<Object> mBus=bus;
        if (mBus==null){
            Intrinsics.a();
        }
        mBus.c(any);
    }

    public final <T> c_2<T> toObservable(Class<T> eventType){
        Intrinsics.b(eventType,"eventType");
        a.a.h.a_2<Object> mBus=bus;
        if (mBus==null){
            Intrinsics.a();
        }
        // Subscribers receive only events that are instances of eventType, subclasses included.
        c_2<T> it=mBus.b(eventType);
        Intrinsics.a((Object)it,"mBus!!.ofType(eventType)");
        return it;
    }

    public final boolean hasObservers(){
        a.a.h.a_2<Object> mBus=bus;
        if (mBus==null){
            Intrinsics.a();
        }
       return mBus.e();
    }


    /**
     * Returns this so that calls can be chained.
     */
    public final RxBus clearDisposables(){
        disposables.c();
        return this;
    }
}
