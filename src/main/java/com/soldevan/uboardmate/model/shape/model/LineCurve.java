/*
 * Draws a straight segment from the touch-down point to the current touch point. The path is
 * rebuilt on every move and the selection bounds are refreshed on each draw.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;

import com.soldevan.uboardmate.paint.HighlighterPen;

public final class LineCurve extends BaseShape {

    public LineCurve(HighlighterPen paintBase) {
        super(paintBase);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        // The path is not reset here. The first move resets it and restarts from the stored start
        // point.
        getMPath().moveTo(x, y);
    }

    @Override
    public void onTouchMove(float x, float y) {
        getMPath().reset();
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(x, y);
        setMEndX(x);
        setMEndY(y);
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }
}
