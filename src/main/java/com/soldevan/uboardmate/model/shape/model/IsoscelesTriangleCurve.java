/*
 * Draws a triangle whose base lies on the end y between the start x and end x, with the apex
 * midway over it at the start y, so the two slanted sides are equal. Touch down and move rebuild
 * the path and four handle points from the start and current end. onDraw fills the path when the
 * pen allows, strokes it and refreshes the selection bounds.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;

// 等腰三角形
public final class IsoscelesTriangleCurve extends BaseShape {
    /**
     * Signed horizontal drag, end x minus start x. The apex sits half of it away from the start x.
     */
    private float mDexX = 0f;

    public IsoscelesTriangleCurve(HighlighterPen paintBase) {
        super(paintBase);
    }

    public final float getMDexX() {
        return mDexX;
    }

    /**
     * Setting this does not rebuild the path, and the next touch event recomputes it from the
     * coordinates.
     */
    public final void setMDexX(float mDexX) {
        this.mDexX = mDexX;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getMBaseDrawPaint().isEnabled()) {
            getMBaseDrawPaint().useFillStyle();
            Paint paint = getMBaseDrawPaint().getPaint();
            if (paint != null) {
                paint.setColor(getMBaseDrawPaint().getOpacity());
            }
            canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        }
        getMBaseDrawPaint().useStrokeStyle();
        Paint paint = getMBaseDrawPaint().getPaint();
        if (paint != null) {
            paint.setColor(getMBaseDrawPaint().getColor());
        }
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);

        getMPath().reset();
        mDexX = getMEndX() - getMStartX();

        // Start (0,0) and end (100,60) give mDexX 100, apex (50,0), and a base from (100,60) to
        // (0,60).
        if (getMEndY() > getMStartY()) {
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMEndX() - mDexX, getMEndY());

            // Handles are the three corners with the apex repeated to close the outline.
            getSelectPoint().clear();
            getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX() - mDexX, getMEndY()));
            getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMStartY()));

        } else {
            // End x minus mDexX equals the start x, so these points match the other branch. Start
            // (0,100) and end (100,40) put the apex at (50,100) below a base at y 40.
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMStartX(), getMEndY());

            getSelectPoint().clear();
            getSelectPoint().add(new PointF(getMEndX() - mDexX / 2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX() - mDexX, getMEndY()));
            getSelectPoint().add(new PointF(getMEndX() - mDexX / 2, getMStartY()));
        }
        // Closing adds the edge from the base back to the apex.
        getMPath().close();
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    @Override
    public void onTouchMove(float x, float y) {
        // The end point is stored first since mDexX and every vertex are derived from it.
        setMEndX(x);
        setMEndY(y);
        mDexX = getMEndX() - getMStartX();
        getMPath().reset();
        if (getMEndY() > getMStartY()) {
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMEndX() - mDexX, getMEndY());

            getSelectPoint().clear();
            getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX() - mDexX, getMEndY()));
            getSelectPoint().add(new PointF(getMStartX() + mDexX / 2, getMStartY()));

        } else {
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMStartX(), getMEndY());

            getSelectPoint().clear();
            getSelectPoint().add(new PointF(getMEndX() - mDexX / 2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX() - mDexX, getMEndY()));
            getSelectPoint().add(new PointF(getMEndX() - mDexX / 2, getMStartY()));
        }
        getMPath().close();
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Base handler first, then a rebuild at the release point.
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }
}
