/*
 * Shares one PaintFlagsDrawFilter and uses it to wipe canvases to transparent. The filter clears
 * no flags and sets 3, Paint.ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG, on every draw.
 */
package com.soldevan.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import kotlin.jvm.internal.Intrinsics;

public final class DrawFilterFactory {
    public static final DrawFilterFactory INSTANCE = new DrawFilterFactory();
    private static PaintFlagsDrawFilter DRAW_FILTER = new PaintFlagsDrawFilter(0, 3);

    private DrawFilterFactory() {
    }

    public static PaintFlagsDrawFilter getDrawFilter() {
        return DRAW_FILTER;
    }

    /**
     * CLEAR zeroes every pixel in the clip, and the shared filter stays installed on the canvas
     * afterwards.
     */
    public static void clearCanvas(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "c");
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.setDrawFilter(DRAW_FILTER);
        canvas.drawPaint(paint);
    }
}
