/*
 * Creates and holds four preconfigured Paint objects: a pen, a normal eraser, a wide eraser and a
 * dashed guide line. It hands out the same instances through getters and lets callers change pen
 * color and the three widths later. Any path that holds one of these Paints sees those later
 * changes.
 */
package com.soldevan.annotation.draw;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class PaintConfig {

    private Paint penPaint;
    private Paint eraserPaint;
    private Paint largeEraserPaint;
    private Paint guidePaint;

    public PaintConfig() {
        initPaints();
    }
    /**
     * Each init creates its own Paint and shares nothing with the others, so their order does not
     * matter.
     */
    private void initPaints() {
        initPenPaint();
        initEraserPaint();
        initLargeEraserPaint();
        initGuidePaint();
    }

    /**
     * 设置画笔默认属性
     */
    private void applyDefaults(Paint paint) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void initGuidePaint() {
        guidePaint = new Paint();
        applyDefaults(guidePaint);
        guidePaint.setStrokeWidth(3.0F);
        // This is a fixed packed ARGB color int.
        guidePaint.setColor(-7829368);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{8, 8}, 3); //设置虚线的间隔和点的长度
        guidePaint.setPathEffect(dashPathEffect);
    }

    private void initLargeEraserPaint() {
        largeEraserPaint = new Paint();
        // DST_OUT clears whatever lies under the stroke instead of painting color, which is what
        // makes this Paint erase. applyDefaults leaves the xfermode untouched, so calling it
        // afterwards keeps the mode.
        PorterDuffXfermode porterDuffXfermodeAlpha = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        largeEraserPaint.setXfermode(porterDuffXfermodeAlpha);
        applyDefaults(largeEraserPaint);
        // This is three times the width of the normal eraser, which is 100.
        largeEraserPaint.setStrokeWidth(300.0F);
    }

    private void initPenPaint() {
        penPaint = new Paint();
        applyDefaults(penPaint);
        penPaint.setStrokeWidth(3.0F);
        penPaint.setColor(-16777216);
    }

    private void initEraserPaint() {
        eraserPaint = new Paint();
        applyDefaults(eraserPaint);
        PorterDuffXfermode porterDuffXfermodeAlpha = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        eraserPaint.setXfermode(porterDuffXfermodeAlpha);
        eraserPaint.setStrokeWidth(100.0F);

    }

    /**
     * The getters return the live instances rather than copies, so a path built with one of them
     * draws with any color or width set here later.
     */
    public Paint getPenPaint() {
        return penPaint;
    }
    public Paint getEraserPaint() {
        return eraserPaint;
    }
    public Paint getLargeEraserPaint() {
        return largeEraserPaint;
    }
    public Paint getGuidePaint() {
        return guidePaint;
    }

    public void setPenColor(int color) {
        penPaint.setColor(color);
    }

    /**
     * The width goes straight into the stroke width; the check above throws nothing.
     */
    public void setPenWidth(float width) {
        if (width < 0) {
            new Throwable("paint size must be > 0");
        }
        penPaint.setStrokeWidth(width);
    }

    /**
     * The int width is widened to a float stroke width.
     */
    public void setEraserWidth(int width) {
        if (width < 0) {
            new Throwable("paint size must be > 0");
        }
        eraserPaint.setStrokeWidth(width);
    }
    public void setLargeEraserWidth(int width) {
        if (width < 0) {
            new Throwable("paint size must be > 0");
        }
        largeEraserPaint.setStrokeWidth(width);
    }
}
