/*
 * Freehand arrow: the body is a solid chain of quadratic curves smoothed through touch midpoints.
 * After each accepted move, one arrowhead is re-aimed at the newest midpoint. A move is ignored
 * when it stays within 3 px of the last accepted point on both axes. Four selection points track
 * the start, the last end and the two barb heights.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;

public final class ArrowCustomCurve extends ArrowBaseCurve {
    /**
     * Dead zone in pixels: a move must go past it on at least one axis to count.
     */
    private final float TOUCH_TOLERANCE = 3.0f;

    @Override
    public void onDraw(Canvas canvas) {
        // Bounds are computed first; only the body and the end head are painted, never the start
        // head.
        super.onDraw(canvas);
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        canvas.drawPath(getMArrowPath(), getMBaseDrawPaint().getPaint());
    }

    public ArrowCustomCurve(HighlighterPen paintBase) {
        super(paintBase);
        Paint paint = getMBaseDrawPaint().getPaint();
        // Each head leg is three stroke widths. With width 4 both legs are 12, awrad stays 45° and
        // arraow_len becomes 12·√2 ≈ 16.97.
        setMArrowH(paint.getStrokeWidth() * 3);

        Paint paint2 = getMBaseDrawPaint().getPaint();
        setMArrowL(paint2.getStrokeWidth() * 3);
        setAwrad(Math.atan(getMArrowL() / getMArrowH()));
        setArraow_len(Math.sqrt((getMArrowL() * getMArrowL()) + (getMArrowH() * getMArrowH())));
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getMPath().moveTo(x, y);
        // Placeholder slots, so the later set(0..3) calls have entries to overwrite by position.
        getSelectPoint().add(new PointF());
        getSelectPoint().add(new PointF());
        getSelectPoint().add(new PointF());
    }

    @Override
    public void onTouchMove(float x, float y) {
        float dx = Math.abs(x - getMEndX());
        float dy = Math.abs(y - getMEndY());
        if ((dx > TOUCH_TOLERANCE) || (dy > TOUCH_TOLERANCE)) {
            getMPoints().add(new PointF(x, y));
            getSelectPoint().add(new PointF(x, y));
            // getMEndX/Y still hold the previous point here. For example, with previous point
            // (10,10) and touch (20,14), the curve bends at (10,10) and ends at (15,12), and the
            // head points from (10,10) to (15,12).
            getMPath().quadTo(getMEndX(), getMEndY(), ((getMEndX() + x) / 2), ((getMEndY() + y) / 2));
            getMArrowPath().reset();
            drawAL(getMEndX(), getMEndY(), ((getMEndX() + x) / 2), ((getMEndY() + y) / 2));
            if (getMPoints().size() >= 4) {
                getSelectPoint().set(0, new PointF(getMStartX(), getMStartY()));
                getSelectPoint().set(1, new PointF(getMEndX(), getMEndY()));
                getSelectPoint().set(2, new PointF(getMEndX(), getY1()));
                getSelectPoint().set(3, new PointF(getMEndX(), getY2()));
            }
            // Updated only after the curve and the head have used the old value.
            setMEndX(x);
            setMEndY(y);
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Same step as a move, so a lift inside the dead zone adds nothing, and the body stops at
        // the last midpoint, not at the lift point.
        float dx = Math.abs(x - getMEndX());
        float dy = Math.abs(y - getMEndY());
        if ((dx > TOUCH_TOLERANCE) || (dy > TOUCH_TOLERANCE)) {
            getMPoints().add(new PointF(x, y));
            getSelectPoint().add(new PointF(x, y));
            getMPath().quadTo(getMEndX(), getMEndY(), ((getMEndX() + x) / 2), ((getMEndY() + y) / 2));
            getMArrowPath().reset();
            drawAL(getMEndX(), getMEndY(), ((getMEndX() + x) / 2), ((getMEndY() + y) / 2));
            if (getMPoints().size() >= 4) {
                getSelectPoint().set(0, new PointF(getMStartX(), getMStartY()));
                getSelectPoint().set(1, new PointF(getMEndX(), getMEndY()));
                getSelectPoint().set(2, new PointF(getMEndX(), getY1()));
                getSelectPoint().set(3, new PointF(getMEndX(), getY2()));
            }
            setMEndX(x);
            setMEndY(y);
        }
    }

}
