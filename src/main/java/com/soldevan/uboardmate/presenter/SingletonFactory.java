/*
 * Creates a new BoardPresenter on each invocation as the Function0 given to SingletonHolder's
 * lazy, so the lazy alone ensures that only one is built.
 */
package com.soldevan.uboardmate.presenter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SingletonFactory extends Lambda implements Function0 {
    public static final SingletonFactory INSTANCE = new SingletonFactory();

    public final BoardPresenter createBoardPresenter() {
        return new BoardPresenter();
    }

    @Override
    public Object invoke() {
        return this.createBoardPresenter();
    }

    SingletonFactory() {
        super(0);
    }
}
