/*
 * Straight dashed arrow from the touch-down point to the current touch, with a solid head at the
 * touch. Each move rebuilds the line from scratch and lays out a closed five-point selection
 * outline: start, barb, tip, barb, start.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;

public final class ArrowDottedStraightCurve extends ArrowBaseCurve {

    @Override
    public void onDraw(Canvas canvas) {
        // The dash is set for the shaft only; the head is drawn after it is cleared.
        getMBaseDrawPaint().applyDashEffect();
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());


        getMBaseDrawPaint().clearEffect();

        canvas.drawPath(getMArrowPath(), getMBaseDrawPaint().getPaint());
        super.onDraw(canvas);
    }

    public ArrowDottedStraightCurve(HighlighterPen paintBase) {
        super(paintBase);

        Paint paint = getMBaseDrawPaint().getPaint();

        setMArrowH(paint.getStrokeWidth() * 3);

        Paint paint2 = getMBaseDrawPaint().getPaint();

        setMArrowL(paint2.getStrokeWidth() * 3);
        setAwrad(Math.atan(getMArrowL() / getMArrowH()));

        setArraow_len(Math.sqrt((getMArrowL() * getMArrowL()) + (getMArrowH() * getMArrowH())));
        setContaintEffect(true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        // Placeholders. getY3/getY4 are 0 unless drawStartAL or their setters have run.
        // onTouchMove writes indices 0 to 4, so five entries must exist by the first move.
        getSelectPoint().add(new PointF(x, getY3()));
        getSelectPoint().add(new PointF(x, getY4()));
        getSelectPoint().add(new PointF(x, y));
        getSelectPoint().add(new PointF(x, y));
        getMEffectPath().moveTo(x, y);
    }

    @Override
    public void onTouchMove(float x, float y) {
        // Reset so that only the latest touch counts; earlier drag positions leave no trace.
        getMEffectPath().reset();
        getMEffectPath().moveTo(getMStartX(), getMStartY());
        getMEffectPath().lineTo(x, y);
        drawAL(getMStartX(), getMStartY(), x, y);

        // Example with stroke width 4, start (0,0) and touch (100,0): the barbs are (88,-12) and
        // (88,12), so the outline is (0,0), (88,-12), (100,0), (88,12), (0,0).
        getSelectPoint().set(0, new PointF(getMStartX(), getMStartY()));
        getSelectPoint().set(1, new PointF(getX1(), getY1()));
        getSelectPoint().set(2, new PointF(x, y));
        getSelectPoint().set(3, new PointF(getX2(), getY2()));
        getSelectPoint().set(4, new PointF(getMStartX(), getMStartY()));
        setMEndX(x);
        setMEndY(y);
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        // Drops the last selection entry, then redraws up to the lift point. mEndX/Y are not
        // updated here, so they keep the last move's point.
        getSelectPoint().removeLast();
        getMEffectPath().reset();
        getMEffectPath().moveTo(getMStartX(), getMStartY());
        getMEffectPath().lineTo(x, y);
        drawAL(getMStartX(), getMStartY(), x, y);

        getSelectPoint().set(0, new PointF(getMStartX(), getMStartY()));
        getSelectPoint().set(1, new PointF(getX1(), getY1()));
        getSelectPoint().set(2, new PointF(x, y));
        getSelectPoint().set(3, new PointF(getX2(), getY2()));
        getSelectPoint().set(4, new PointF(getMStartX(), getMStartY()));
    }
}
