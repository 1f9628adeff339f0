/*
 * Records an eraser step: the type is set to ERASER and the erased integer ids are kept in a
 * LinkedHashSet, so each id appears once, in first-added order. The setter replaces the whole set
 * and rejects null.
 */
package com.soldevan.uboardmate.model.operation;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;

/**
 * Class:Erase
 * Description：橡皮类
 * <p>
 */
public final class Erase extends Operation {

    private LinkedHashSet<Integer> mHashSet;

    public Erase(LinkedHashSet<Integer> linkedHashSet) {
        Intrinsics.checkParameterIsNotNull(linkedHashSet, "mHashSet");

        this.mHashSet = linkedHashSet;
        this.setMDataType(Type.ERASER);
    }

    public final LinkedHashSet<Integer> getMHashSet() {
        return this.mHashSet;
    }

    public final void setMHashSet(LinkedHashSet<Integer> linkedHashSet) {
        Intrinsics.checkParameterIsNotNull(linkedHashSet, "<set-?>");
        this.mHashSet = linkedHashSet;
    }
}
