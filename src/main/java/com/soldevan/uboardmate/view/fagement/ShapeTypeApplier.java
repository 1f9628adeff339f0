/*
 * Last step of the selectShape chain: it hands the mapped ShapeType to the board's current draw
 * presenter.
 */
package com.soldevan.uboardmate.view.fagement;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.model.shape.model.ShapeType;
import com.soldevan.uboardmate.presenter.BoardPresenter;
import com.soldevan.uboardmate.presenter.CurrentPresenter;

final class ShapeTypeApplier<T> implements Consumer<ShapeType> {
    public static final ShapeTypeApplier INSTANCE = new ShapeTypeApplier();

    ShapeTypeApplier() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(ShapeType it) {
        CurrentPresenter drawPresenter = BoardPresenter.Companion.getInstance().getDrawPresenter();
        // With no draw presenter this throws NullPointerException and the type is not applied.
        if (drawPresenter == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        drawPresenter.setShapeType(it);
    }
}
