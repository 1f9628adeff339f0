/*
 * Carries a Bitmap through the event bus.
 */
package com.soldevan.base.bus.event;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapEvent extends BusEvent {

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    private Bitmap bitmap;

    public BitmapEvent(Bitmap bitmap) {
        // A null bitmap throws here, so getBitmap never returns null.
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        this.bitmap = bitmap;
    }
}
