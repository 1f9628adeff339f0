/*
 * Draws a cylinder shape from a drag gesture: two ellipses as wide as the horizontal drag, joined
 * by two vertical side lines. Each touch event rebuilds a solid main path and a dashed effect path
 * from the current start and end points. It picks one of four layouts by drag direction and
 * refills the selection points from the ellipse bounds. onDraw strokes the main path without an
 * effect and the effect path with a dash effect, using the same shared paint. onTouchDown also
 * computes the selection bounds, and onTouchUp reuses onTouchMove to finish the shape.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldevan.uboardmate.paint.PenBase;

import java.util.LinkedList;

/**
 * The geometry is rebuilt from scratch on every touch event, so both paths and the point list hold
 * only the latest drag.
 */
public final class CylinderCurve extends EffectBaseCurve {
    /**
     * Signed end X minus start X, negative when dragging left; that is why the left-drag branches
     * subtract dex/8 to move down.
     */
    private float mDexX;
    /**
     * Bounds of the upper ellipse in every branch, added to the main path as a closed oval.
     */
    private RectF mOval1;
    /**
     * Bounds of the lower ellipse; only arcs of it are drawn.
     */
    private RectF mOval2;

    public CylinderCurve(PenBase basePaint) {
        super(basePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both passes share one paint, so the effect must be cleared first; otherwise the dash
        // applied below would make the main path dashed too.
        getMBaseDrawPaint().clearEffect();

        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());

        getMBaseDrawPaint().applyDashEffect();

        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());

        // Runs after both passes, so whatever the base draws sits on top of the cylinder.
        super.onDraw(canvas);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getMPath().reset();
        getMEffectPath().reset();

        getSelectPoint().clear();

        // Example: start (100,100) and end (180,300) give 80, so each ellipse is 20 tall.
        mDexX = getMEndX() - getMStartX();

        // Each ellipse is a quarter of the drag width tall; the side lines join their vertical centres.
        if ((getMEndX() < getMStartX()) && (getMEndY() - mDexX / 8 > getMStartY() + mDexX / 8)) {
            // Left and down, or only slightly up: with start (200,100) and end (120,300), dex is
            // -80, so this oval is (120,80,200,100), centred at y 90, and the side lines run from
            // 90 to endY - dex/8 = 310.
            mOval1 = new RectF(getMEndX(), getMStartY() + mDexX / 4, getMStartX(), getMStartY());

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexX / 8);

            mOval2 = new RectF(getMEndX(), getMEndY(), getMStartX(), getMEndY() - mDexX / 4);
        } else if ((getMEndX() > getMStartX()) && (getMEndY() > getMStartY())) {
            // Right and down: start (100,100) and end (180,300) give an upper oval
            // (100,100,180,120) and a lower oval (100,300,180,320), with side lines at x 100 and
            // 180 from y 110 to 310.
            mOval1 = new RectF(getMStartX(), getMStartY(), getMEndX(), getMStartY() + mDexX / 4);

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexX / 8);

            mOval2 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexX / 4);
        } else if ((getMEndX() > getMStartX()) && (getMEndY() < getMStartY())) {
            // Right and up: the start ellipse is now the lower one, so the roles swap, with mOval2
            // at startY and mOval1 at endY.
            mOval2 = new RectF(getMStartX(), getMStartY(), getMEndX(), getMStartY() + mDexX / 4);

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexX / 8);

            mOval1 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexX / 4);
        } else if ((getMEndX() < getMStartX()) && (getMEndY() < getMStartY())) {
            // Left and up, with endY at most startY + dex/4, since the first branch takes the
            // rest; mOval2 sits just above startY and mOval1 just below endY, each |dex|/4 tall.
            mOval2 = new RectF(getMEndX(), getMStartY() + mDexX / 4, getMStartX(), getMStartY());

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexX / 8);

            mOval1 = new RectF(getMEndX(), getMEndY(), getMStartX(), getMEndY() - mDexX / 4);
        }

        // No branch matches when endX equals startX, or when dragging right with endY equal to
        // startY; the ovals are then not reassigned, and they are null unless an earlier event set
        // them.
        if (mOval1 != null && mOval2 != null) {
            getMPath().addOval(mOval1, Path.Direction.CW);

            // Android measures angles clockwise from the right with y pointing down, so 0 to 180
            // degrees is the lower, front half of the bottom ellipse, drawn solid.
            getMPath().addArc(mOval2, 0f, 180f);

            // Starts at the leftmost point and sweeps a full 360 degrees, so the dashed effect
            // path traces the whole bottom ellipse.
            getMEffectPath().addArc(mOval2, 180f, 360f);

            // Twelve handle points taken from corners of both ellipse bounds; four of the corners
            // appear twice.
            getSelectPoint().add(new PointF(mOval2.right, mOval2.top));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));

            getSelectPoint().add(new PointF(mOval2.left, mOval2.top));
            getSelectPoint().add(new PointF(mOval2.left, mOval2.bottom));
            getSelectPoint().add(new PointF(mOval2.right, mOval2.bottom));

            getSelectPoint().add(new PointF(mOval2.right, mOval2.top));
            getSelectPoint().add(new PointF(mOval2.left, mOval2.top));

            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
        }

        // Bounds are taken over a combined copy so the dashed path counts too; with exact set to
        // true, curve extents are measured rather than control points.
        Path path = new Path();
        path.addPath(getMPath());
        path.addPath(getMEffectPath());
        path.computeBounds(getMSelectRectF(), true);
    }

    @Override
    public void onTouchMove(float x, float y) {
        // The move point becomes the new end, while the start point is left unchanged.
        setMEndX(x);
        setMEndY(y);

        getMPath().reset();
        getMEffectPath().reset();

        getSelectPoint().clear();

        // Same four-way layout as onTouchDown, recomputed from the new end point.
        mDexX = getMEndX() - getMStartX();

        if ((getMEndX() < getMStartX()) && (getMEndY() - mDexX / 8 > getMStartY() + mDexX / 8)) {
            mOval1 = new RectF(getMEndX(), getMStartY() + mDexX / 4, getMStartX(), getMStartY());

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexX / 8);

            mOval2 = new RectF(getMEndX(), getMEndY(), getMStartX(), getMEndY() - mDexX / 4);
        } else if ((getMEndX() > getMStartX()) && (getMEndY() > getMStartY())) {
            mOval1 = new RectF(getMStartX(), getMStartY(), getMEndX(), getMStartY() + mDexX / 4);

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexX / 8);

            mOval2 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexX / 4);

        } else if ((getMEndX() > getMStartX()) && (getMEndY() < getMStartY())) {
            mOval2 = new RectF(getMStartX(), getMStartY(), getMEndX(), getMStartY() + mDexX / 4);

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexX / 8);

            mOval1 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexX / 4);
        } else if ((getMEndX() < getMStartX()) && (getMEndY() < getMStartY())) {
            mOval2 = new RectF(getMEndX(), getMStartY() + mDexX / 4, getMStartX(), getMStartY());

            getMPath().moveTo(getMStartX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexX / 8);

            getMPath().moveTo(getMEndX(), getMStartY() + mDexX / 8);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexX / 8);

            mOval1 = new RectF(getMEndX(), getMEndY(), getMStartX(), getMEndY() - mDexX / 4);
        }

        if (mOval1 != null && mOval2 != null) {
            getMPath().addOval(mOval1, Path.Direction.CW);

            getMPath().addArc(mOval2, 0f, 180f);

            getMEffectPath().addArc(mOval2, 180f, 360f);

            getSelectPoint().add(new PointF(mOval2.right, mOval2.top));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval2.left, mOval2.top));
            getSelectPoint().add(new PointF(mOval2.left, mOval2.bottom));
            getSelectPoint().add(new PointF(mOval2.right, mOval2.bottom));
            getSelectPoint().add(new PointF(mOval2.right, mOval2.top));
            getSelectPoint().add(new PointF(mOval2.left, mOval2.top));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        // After the base class handles the release, the paths and handles are rebuilt from the
        // release point.
        onTouchMove(x, y);
    }
}
