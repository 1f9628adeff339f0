/*
 * Draws a dashed straight line from the press point to the pointer. The dash effect is applied to
 * the paint once, at construction. The line lives in the effect path, which every move and the
 * release reset and redraw as one segment from the stored start.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;

import com.soldevan.uboardmate.paint.PenBase;

public final class DottedLineCurve extends BaseShape {

    public DottedLineCurve(com.soldevan.uboardmate.paint.HighlighterPen paintBase) {
        super((PenBase)paintBase);

        getMBaseDrawPaint().applyDashEffect();
        setContaintEffect(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());
        getMEffectPath().computeBounds(getMSelectRectF(),true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);

        // Opens the effect path at the press; the first move resets it and restarts from the
        // stored start.
        getMEffectPath().moveTo(x,y);
    }

    @Override
    public void onTouchMove(float x, float y) {
        getMEffectPath().reset();
        getMEffectPath().moveTo(getMStartX(),getMStartY());
        getMEffectPath().lineTo(x,y);
        setMEndX(x);
        setMEndY(y);
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);

        getMEffectPath().reset();
        getMEffectPath().moveTo(getMStartX(),getMStartY());
        getMEffectPath().lineTo(x,y);
    }
}
