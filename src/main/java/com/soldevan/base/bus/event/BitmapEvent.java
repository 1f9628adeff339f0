package com.soldevan.base.bus.event;

import android.graphics.Bitmap;

import b.d.b.Intrinsics;

/**
 * Carries a bitmap; the constructor rejects null.
 */
public final class BitmapEvent extends BusEvent {

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    private Bitmap bitmap;

    public BitmapEvent(Bitmap bitmap) {
        Intrinsics.b(bitmap, "bitmap");
        this.bitmap = bitmap;
    }
}
