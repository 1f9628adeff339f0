/*
 * Rx mapping step that picks the drawable id at a fixed index from the emitted shape list;
 * selectShape creates a new one for each selection.
 */
package com.soldevan.uboardmate.view.fagement;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

final class ShapeIdAtIndex<T, R> implements Function<T, R> {
    final int index;

    ShapeIdAtIndex(int i) {
        this.index = i;
    }

    @Override // io.reactivex.functions.Function
    public Object apply(Object o) {
        return getIdAt((ArrayList) o);
    }

    public final Integer getIdAt(ArrayList<Integer> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // An index past the list's end throws IndexOutOfBoundsException.
        return it.get(this.index);
    }
}
