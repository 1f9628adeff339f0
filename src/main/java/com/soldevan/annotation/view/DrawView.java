/*
 * Transparent SurfaceView whose surface sits above its window; it hosts a DrawManager, forwards
 * every touch event to it and has it rebuild the cache bitmap when the surface is created or the
 * laid-out size changes. Its SurfaceHolder is kept in a static field so DrawManager can lock the
 * surface canvas through getmHolder, and each new DrawView replaces it, so the last one
 * constructed receives the drawing.
 */
package com.soldevan.annotation.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawView extends SurfaceView implements SurfaceHolder.Callback {
    private DrawManager mDrawManager;
    private static SurfaceHolder mHolder;
    /**
     * -1 never matches a real size, so the first layout always creates the cache.
     */
    private int mLayoutWidth = -1;
    private int mLayoutHeight = -1;

    public static SurfaceHolder getmHolder() {
        return mHolder;
    }

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        // The translucent format lets the transparent pixels of the cache show what lies beneath.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mDrawManager = new DrawManager();
        mDrawManager.setDrawView(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Makes a new empty cache bitmap only when the view's size changes.
        int width = right - left;
        int height = bottom - top;
        if (width != mLayoutWidth || height != mLayoutHeight) {
            mLayoutWidth = width;
            mLayoutHeight = height;
            mDrawManager.initDrawData();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDrawManager.TouchEvent(event);
    }

    public DrawManager getDrawManager() {
        return mDrawManager;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mDrawManager.initDrawData();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
