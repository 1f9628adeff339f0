/*
 * Draws a closed star outline centered between the press point and the pointer, alternating outer
 * and inner vertices. Press and each move recompute the center, the outer radius (half the
 * start-to-end distance) and the inner radius (a third of it). They then rebuild the path and
 * eleven select points over the same vertices, and release hands off to the move handler. onDraw
 * may fill the path first, then strokes it and refreshes the selection bounds.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

public final class FiveStarCurve extends BaseShape {
    /**
     * Center and radii are cached only between rebuilds; each handler recomputes them from start
     * and end before using them.
     */
    private float mCenterX;
    private float mCenterY;

    private float mOutRadius;
    private float mInRadius;

    public FiveStarCurve(PenBase basePaint) {
        super(basePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The fill pass runs only when the pen reports isEnabled(); it switches the paint to fill
        // style and sets its color from getOpacity() before drawing.
        if (getMBaseDrawPaint().isEnabled()){
            getMBaseDrawPaint().useFillStyle();

            Paint mPaint = getMBaseDrawPaint().getPaint();
            if (mPaint!=null)
            {
                mPaint.setColor(getMBaseDrawPaint().getOpacity());
            }
            canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        }
        // Stroke style and getColor() are set again on every draw because the fill pass leaves the
        // shared paint in fill style with the other color; the outline is drawn last, so it sits
        // on top of the fill.
        getMBaseDrawPaint().useStrokeStyle();
        Paint mPaint1 = getMBaseDrawPaint().getPaint();
        if (mPaint1!=null)
        {
            mPaint1.setColor(getMBaseDrawPaint().getColor());
        }
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        // Bounds are refreshed here because onTouchMove does not call computeBounds.
        getMPath().computeBounds(getMSelectRectF(),true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        // Uses the current end values; if they equal the start, both radii are 0 and every vertex
        // sits on the center.
        mCenterX = (getMStartX() + getMEndX()) / 2;
        mCenterY = (getMStartY() + getMEndY()) / 2;
        // Example: start (0,0) and end (60,80) give center (30,40), distance 100, outer radius 50
        // and inner radius about 16.67.
        mOutRadius = (float) (Math.sqrt((getMEndX() - getMStartX()) * (getMEndX() - getMStartX()) + (getMEndY() - getMStartY()) * (getMEndY() - getMStartY())) / 2);
        mInRadius = mOutRadius / 3;

        getMPath().reset();

        // Vertices go around the center from the upper-left outer point, alternating outer and
        // inner radii through the cos and sin helpers at 18 and 54.
        getMPath().moveTo(mCenterX - mOutRadius * cos(18), mCenterY - mOutRadius * sin(18));
        getMPath().lineTo(mCenterX - mInRadius * cos(54), mCenterY - mInRadius * sin(54));
        // The top point sits straight above the center at the outer radius, (30,-10) in the
        // example.
        getMPath().lineTo(mCenterX, mCenterY - mOutRadius);
        getMPath().lineTo(mCenterX + mInRadius * cos(54), mCenterY - mInRadius * sin(54));
        getMPath().lineTo(mCenterX + mOutRadius * cos(18), mCenterY - mOutRadius * sin(18));
        getMPath().lineTo(mCenterX + mInRadius * cos(18), mCenterY + mInRadius * sin(18));
        getMPath().lineTo(mCenterX + mOutRadius * cos(54), mCenterY + mOutRadius * sin(54));
        // The bottom vertex is an inner one straight below the center, about (30,56.67) in the
        // example.
        getMPath().lineTo(mCenterX, mCenterY + mInRadius);
        getMPath().lineTo(mCenterX - mOutRadius * cos(54), mCenterY + mOutRadius * sin(54));
        getMPath().lineTo(mCenterX - mInRadius * cos(18), mCenterY + mInRadius * sin(18));
        getMPath().close();

        // Eleven select points: the ten vertices in path order plus the first again, closing the
        // traced loop.
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(18), mCenterY - mOutRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX - mInRadius * cos(54), mCenterY - mInRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX, mCenterY - mOutRadius));
        getSelectPoint().add(new PointF(mCenterX + mInRadius * cos(54), mCenterY - mInRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(18), mCenterY - mOutRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX + mInRadius * cos(18), mCenterY + mInRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(54), mCenterY + mOutRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX, mCenterY + mInRadius));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(54), mCenterY + mOutRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX - mInRadius * cos(18), mCenterY + mInRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(18), mCenterY - mOutRadius * sin(18)));
        getMPath().computeBounds(getMSelectRectF(),true);
    }

    @Override
    public void onTouchMove(float x, float y) {
        // Stores the pointer as the new end before recomputing, so the star always spans from
        // start to pointer.
        setMEndX(x);
        setMEndY(y);
        mCenterX = (getMStartX() + getMEndX()) / 2;
        mCenterY = (getMStartY() + getMEndY()) / 2;
        mOutRadius = (float) (Math.sqrt((getMEndX() - getMStartX()) * (getMEndX() - getMStartX()) + (getMEndY() - getMStartY()) * (getMEndY() - getMStartY())) / 2);
        mInRadius = mOutRadius / 3;

        getMPath().reset();

        getMPath().moveTo(mCenterX - mOutRadius * cos(18), mCenterY - mOutRadius * sin(18));
        getMPath().lineTo(mCenterX - mInRadius * cos(54), mCenterY - mInRadius * sin(54));
        getMPath().lineTo(mCenterX, mCenterY - mOutRadius);
        getMPath().lineTo(mCenterX + mInRadius * cos(54), mCenterY - mInRadius * sin(54));
        getMPath().lineTo(mCenterX + mOutRadius * cos(18), mCenterY - mOutRadius * sin(18));
        getMPath().lineTo(mCenterX + mInRadius * cos(18), mCenterY + mInRadius * sin(18));
        getMPath().lineTo(mCenterX + mOutRadius * cos(54), mCenterY + mOutRadius * sin(54));
        getMPath().lineTo(mCenterX, mCenterY + mInRadius);
        getMPath().lineTo(mCenterX - mOutRadius * cos(54), mCenterY + mOutRadius * sin(54));
        getMPath().lineTo(mCenterX - mInRadius * cos(18), mCenterY + mInRadius * sin(18));
        getMPath().close();

        getSelectPoint().clear();
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(18), mCenterY - mOutRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX - mInRadius * cos(54), mCenterY - mInRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX, mCenterY - mOutRadius));
        getSelectPoint().add(new PointF(mCenterX + mInRadius * cos(54), mCenterY - mInRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(18), mCenterY - mOutRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX + mInRadius * cos(18), mCenterY + mInRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(54), mCenterY + mOutRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX, mCenterY + mInRadius));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(54), mCenterY + mOutRadius * sin(54)));
        getSelectPoint().add(new PointF(mCenterX - mInRadius * cos(18), mCenterY + mInRadius * sin(18)));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(18), mCenterY - mOutRadius * sin(18)));
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Base release handling runs first, then the star is rebuilt at the release point.
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }
}
