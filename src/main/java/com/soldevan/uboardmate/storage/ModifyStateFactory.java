/*
 * Zero-argument function (arity 0 passed to Lambda) whose invoke returns the single
 * ModifyStateUtil held by ModifyStateHolder; ModifyStateUtil uses it to build its lazy instance.
 */
package com.soldevan.uboardmate.storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ModifyStateFactory extends Lambda implements Function0{

    public static final ModifyStateFactory INSTANCE = new ModifyStateFactory();

    @Override
    public Object invoke() {
        return getInstance();
    }

    public final ModifyStateUtil getInstance(){
        return ModifyStateUtil.ModifyStateHolder.INSTANCE.getInstance();
    }

    ModifyStateFactory() {
        super(0);

    }
}
