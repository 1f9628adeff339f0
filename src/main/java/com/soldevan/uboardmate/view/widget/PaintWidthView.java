/*
 * A stroke that runs across the whole view is built lazily on the first draw, once the view has a
 * size. A horizontal drag then steps its width by one per move event between minWidth and 20. Each
 * step tells the OnWidthChangeListener the new width before the view repaints. setPaintWidth and
 * setColor change the paint directly, without bounds checks or listener calls.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldevan.uboardmate.config.AppPrefs;

/**
 * Preview stroke whose width changes with horizontal swipes.
 */

public class PaintWidthView extends View {
    private int color = Color.BLACK;

    private Paint strokePaint;
    /**
     * Becomes 1 when the stylus setting is on at construction; otherwise it stays 3.
     */
    private int minWidth = 3;
    private final int maxWidth = 20;
    private float paintWidth = 3f;
    private Path strokePath;
    private boolean pathBuilt = false;

    private OnWidthChangeListener widthListener;
    private float  lastX,currentX;

    public PaintWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(paintWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePath = new Path();

       if (AppPrefs.StylusStateHolder.isEnabled()) {
            minWidth = 1;
        }
    }


    /**
     * Builds two quadratic segments from the left middle through the centre to the right middle.
     * For a 200x40 view: (0,20) with control (50,10) to (100,20), then control (150,30) to
     * (200,20).
     */
    public void buildPath() {
        pathBuilt = true;
        strokePath.moveTo(0, getHeight() / 2);
        strokePath.quadTo(getWidth() / 4, getHeight() / 4, getWidth() / 2, getHeight() / 2);
        strokePath.moveTo(getWidth() / 2, getHeight() / 2);
        strokePath.quadTo(getWidth() * 3 / 4, getHeight() * 3 / 4, getWidth(), getHeight() / 2);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth and getHeight are still 0 in the constructor, so the path waits for the first
        // draw. pathBuilt means it is built only once, and a later size change leaves the first
        // geometry in place.
        if (!pathBuilt) {
            buildPath();
        }
        canvas.drawPath(strokePath, strokePaint);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                // A move to the right widens the stroke; a move to the left, or with the same X,
                // narrows it.
                if (currentX > lastX) {
                    increaseWidth();
                } else {
                    decreaseWidth();
                }
                lastX = currentX;
                break;
        }
        return true;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * The width is taken as given, even outside minWidth and maxWidth, and the listener is not
     * called.
     */
    public void setPaintWidth(Float width) {
        this.paintWidth = width;
        strokePaint.setStrokeWidth(paintWidth);
        invalidate();
    }

    public void increaseWidth() {
        // Strictly less than 20, so 19 becomes 20 and stops there.
        if (paintWidth < maxWidth) {
            paintWidth++;
            if (widthListener != null) {
                widthListener.onWidthChanged(paintWidth);
            }
            strokePaint.setStrokeWidth(paintWidth);
            invalidate();
        }
    }

    public void decreaseWidth() {
        // With minWidth 3, 4 drops to 3 and stops.
        if (paintWidth > minWidth) {
            paintWidth--;
            if (widthListener != null) {
                widthListener.onWidthChanged(paintWidth);
            }
            strokePaint.setStrokeWidth(paintWidth);
            invalidate();
        }
    }

    public void setOnWidthChangeListener(OnWidthChangeListener listener) {
        widthListener = listener;
    }

    public interface OnWidthChangeListener {
        void onWidthChanged(Float newWidth);
    }
}
