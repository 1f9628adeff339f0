/*
 * Hosts the magnifier. It creates one MagnifierImp around the source bitmap and forwards touch and
 * draw calls to that object's circle or square handlers, according to the shape mode, which starts
 * as circular. Screen size comes from DisplayConfig and is read back by the magnifier. The panel
 * width comes from the hosting MainActivity's popup window, so the context passed in must be a
 * MainActivity.
 */
package com.soldevan.uboardmate.view.widget.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.soldevan.util.DisplayConfig;
import com.soldevan.uboardmate.view.activity.MainActivity;

/**
 * 展示放大窗口 分离 Magnifier 控制窗口设置
 */

public class MagnifierView extends View {

    private MagnifierShape.ShapeMode shapeMode = MagnifierShape.ShapeMode.CIRCULAR;

    private final int screenWidth;
    private final int screenHeight;

    private final MagnifierImp magnifier;
    private final MainActivity activity;

    public MagnifierView(Context context, Bitmap sourceBitmap, MagnifierImp.MagnifierListener listener) {
        super(context);
        screenWidth = DisplayConfig.getScreenWidth();
        screenHeight = DisplayConfig.getScreenHeight();
        // Screen size is assigned first because the MagnifierImp constructor reads it back from
        // this view.
        magnifier = new MagnifierImp(this, sourceBitmap, listener);
        activity = (MainActivity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shapeMode == MagnifierShape.ShapeMode.CIRCULAR) {
            // The circle and square handlers both return true, so every event in a gesture reaches
            // the magnifier.
            return magnifier.onCircleTouch(event);
        } else {
            return magnifier.onRectTouch(event);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shapeMode == MagnifierShape.ShapeMode.CIRCULAR) {
            magnifier.drawCircleMode(canvas);
        } else {
            magnifier.drawRectMode(canvas);
        }
    }

    public PointF getLocationPoint() {
        return magnifier.getLocationPoint();
    }

    public void setLight(boolean useDark) {
        // Passing true grays everything outside the lens.
        magnifier.setDimmed(useDark);
    }


    public void setShapeMode(MagnifierShape.ShapeMode shapeMode) {
        this.shapeMode = shapeMode;
        // applyShape moves the lens back on screen and notifies the listener before the redraw.
        magnifier.applyShape(shapeMode);
        invalidate();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getMagnifierWidth() {
        // getMeasuredWidth returns 0 until the popup content has been measured.
        return activity.getPopupWindow().getContentView().getMeasuredWidth();
    }
}
