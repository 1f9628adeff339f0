/*
 * DrawView subclass that forwards pen colour and size, fine-pen colour and size, and eraser modes
 * to its DrawManager. It makes itself focusable, including in touch mode.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.guaner.uboardmate.R;
import com.soldevan.annotation.view.DrawManager;
import com.soldevan.annotation.view.DrawView;
import com.soldevan.util.BitmapSaver;

/**
 * 画笔绘制
 */
public class PenDrawView extends DrawView {


    public PenDrawView(Context context) {
        this(context, null);
    }

    public PenDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }


    public void enableGestureEraser() {
        // The eraser drawable is decoded with the arguments 170, 170, and the eraser size is taken
        // from the decoded bitmap's width rather than from those arguments.
        Bitmap bm = BitmapSaver.decodeResource(getResources(), R.drawable.eraser_qtr, 170, 170);
        getDrawManager().setGestureEraserBitmap(bm).setGestureEraserSize(bm.getWidth());
        // This path ends in DrawManager.DRAW mode, while enablePointerEraser switches to
        // DrawManager.ERASER.
        getDrawManager().setMode(DrawManager.DRAW);
    }

    public void enablePointerEraser() {
        getDrawManager().setMode(DrawManager.ERASER);
    }


    public Bitmap getCacheBitmap() {
        return getDrawManager().getCacheBitmap();
    }

    public void setPenColor(int color) {
        getDrawManager().setPaintColor(color);
    }

    public void setPenWidth(int width) {
        getDrawManager().setPaintSize(width);
    }

    public void setFinePenColor(int color) {
        getDrawManager().setFinePaintColor(color);
    }

    public void setFinePenWidth(int width) {
        getDrawManager().setFinePaintSize(width);
    }


}
