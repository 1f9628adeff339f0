/*
 * Draws a two-faced outline spanning the drag from the start corner to the pointer. Each press or
 * move rebuilds the path and a matching select point list from the start, the current end and the
 * half-extents mDexX and mDexY. onTouchMove stores the new end and recomputes those extents,
 * onTouchUp hands off to it after the base handling, and onDraw strokes the path and refreshes the
 * selection bounds.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

public final class DihedralCurve extends BaseShape {
    /**
     * Drag extent from start to end along each axis; only halves of it are used as offsets, and it
     * is set only in onTouchMove.
     */
    private float mDexX;
    private float mDexY;

    public DihedralCurve(PenBase basePaint) {
        super(basePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        // Bounds are recomputed on every draw, which keeps the selection rectangle current even
        // though onTouchMove never calls computeBounds.
        getMPath().computeBounds(getMSelectRectF(),true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);

        // Builds from the stored extents, which are still 0 before the first move, so both faces
        // then collapse onto a vertical line at the start x.
        getMPath().reset();
        getSelectPoint().clear();
        getMPath().moveTo(getMStartX(), getMStartY());

        getMPath().lineTo(getMStartX(), getMStartY() + mDexY / 2);
        getMPath().lineTo(getMStartX() + mDexX / 2, getMEndY());
        getMPath().lineTo(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2);
        getMPath().close();

        getMPath().moveTo(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2);
        getMPath().lineTo(getMEndX(), getMStartY());
        getMPath().lineTo(getMEndX(), getMStartY() + mDexY / 2);
        getMPath().lineTo(getMStartX() + mDexX / 2, getMEndY());

        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY() + mDexY / 2));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY()));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2));
        getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMStartY() + mDexY / 2));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY()));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));

        getMPath().computeBounds(getMSelectRectF(),true);
    }

    @Override
    public void onTouchMove(float x, float y) {
        setMEndX(x);
        setMEndY(y);

        mDexX = (getMEndX() - getMStartX());
        mDexY = (getMEndY() - getMStartY());
        getMPath().reset();
        getSelectPoint().clear();
        getMPath().moveTo(getMStartX(), getMStartY());

        // Example with start (0,0) and end (100,60): mDexX is 100 and mDexY is 60, so this closed
        // face runs (0,0), (0,30), (50,60), (50,30).
        getMPath().lineTo(getMStartX(), getMStartY() + mDexY / 2);
        getMPath().lineTo(getMStartX() + mDexX / 2, getMEndY());
        getMPath().lineTo(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2);
        getMPath().close();

        // In the example the second face starts at the shared vertex (50,30), goes to (100,0) and
        // (100,30), and ends at (50,60) without close().
        getMPath().moveTo(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2);
        getMPath().lineTo(getMEndX(), getMStartY());
        getMPath().lineTo(getMEndX(), getMStartY() + mDexY / 2);
        getMPath().lineTo(getMStartX() + mDexX / 2, getMEndY());

        // Nine select points hold both faces' vertices in path order, with the first point
        // repeated at the end so the traced loop closes.
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY() + mDexY / 2));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY()));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2));
        getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMStartY() + mDexY / 2));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY()));
        getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMEndY() - mDexY / 2));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Base release handling runs first, then the shape is rebuilt at the release point.
        super.onTouchUp(x, y);

        onTouchMove(x, y);

    }
}
