/*
 * Draws a sphere outline from a drag: a solid ellipse filling the drag box, plus an equator
 * ellipse whose lower half is solid and whose arc from the left end is dashed. onTouchDown and
 * onTouchMove sort the start and end points into a bounding rectangle and place the equator in its
 * middle third. They then rebuild the solid path, the dashed effect path and thirteen selection
 * handles, and only onTouchDown also recomputes the selection bounds. onTouchUp finishes by
 * rebuilding with the release point, and onDraw strokes the two paths with one paint, switching
 * its effect between them.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldevan.uboardmate.paint.PenBase;

public final class SphereCurve extends EffectBaseCurve {

    /**
     * mDexX and mDexY are signed drag deltas. The mRect fields copy the edges of mRectF, and mDex
     * and mDey are its width and height. These are never negative because mRectF is always built
     * with left <= right and top <= bottom.
     */
    private float mDexX, mDexY, mDex, mDey,
            mRectEndX, mRectStartX, mRectEndY, mRectStartY;

    /**
     * mRectF bounds the whole sphere outline; mOval is the equator ellipse inside it.
     */
    private RectF mRectF = new RectF();
    private RectF mOval = new RectF();

    public SphereCurve(PenBase basePaint) {
        super(basePaint);
    }

    /**
     * The paint is shared by both strokes, so its effect is cleared before the solid pass;
     * otherwise the dash set for the previous frame's second pass would carry over.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Visible outline is drawn solid
        getMBaseDrawPaint().clearEffect();


        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());

        // Hidden back half of the equator is drawn dashed
        getMBaseDrawPaint().applyDashEffect();
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());

        super.onDraw(canvas);
    }

    /**
     * Both paths and the handle list are reset before rebuilding because every step below only
     * appends to them.
     */
    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();
        mDexX = getMEndX() - getMStartX();
        mDexY = getMEndY() - getMStartY();
        // The branches sort the points so each RectF has left <= right and top <= bottom. A tie on
        // y falls to the outer else and a tie on x to the inner else, giving a zero-height or
        // zero-width box.
        if (getMEndY() > getMStartY()) {
            if (getMEndX() > getMStartX()) {
                mRectF = new RectF(getMStartX(), getMStartY(), getMEndX(), getMEndY());
                // Start (0,0) and end (90,90) give mRectF = (0,0,90,90) and mOval = (0,30,90,60),
                // the middle third of the box.
                mOval = new RectF(getMStartX(), getMStartY() + mDexY / 3, getMEndX(), getMEndY() - mDexY / 3);
            } else {
                mRectF = new RectF(getMEndX(), getMStartY(), getMStartX(), getMEndY());
                mOval = new RectF(getMEndX(), getMStartY() + mDexY / 3, getMStartX(), getMEndY() - mDexY / 3);
            }
        } else {
            if (getMEndX() > getMStartX()) {
                mRectF = new RectF(getMStartX(), getMEndY(), getMEndX(), getMStartY());
                // Here mDexY is negative, so subtracting a third moves the top down and adding it
                // moves the bottom up. Start (0,90) and end (90,0) give mDexY = -90 and the same
                // equator (0,30,90,60).
                mOval = new RectF(getMStartX(), getMEndY() - mDexY / 3, getMEndX(), getMStartY() + mDexY / 3);
            } else {
                mRectF = new RectF(getMEndX(), getMEndY(), getMStartX(), getMStartY());
                mOval = new RectF(getMEndX(), getMEndY() - mDexY / 3, getMStartX(), getMStartY() + mDexY / 3);
            }
        }
        // Angles run clockwise from the right end, so 0 to 180 sweeps through the bottom as the
        // solid front half of the equator. The dashed arc begins at the left end.
        getMPath().addOval(mRectF, Path.Direction.CW);
        getMPath().addArc(mOval, 0, 180);
        getMEffectPath().addArc(mOval, 180, 360);

        mRectEndX = mRectF.right;
        mRectEndY = mRectF.bottom;
        mRectStartX = mRectF.left;
        mRectStartY = mRectF.top;
        // The diagonal handles below are inset by the smaller of width and height divided by 7, so
        // they stay near the curved outline on flat or tall boxes.
        mDex = mRectEndX - mRectStartX;
        mDey = mRectEndY - mRectStartY;
        // For a 140 by 70 box at the origin the inset is 10. Handles go to (0,35), (10,10),
        // (70,0), (130,10), (140,35), (130,60), (70,70), (10,60) and back to (0,35), a closed ring
        // of nine points.
        if (mDex > mDey) {
            getSelectPoint().add(new PointF(mRectStartX, mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectStartX + mDey / 7,
                    mRectStartY + mDey / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectStartY));
            getSelectPoint().add(new PointF(mRectEndX - mDey / 7,
                    mRectStartY + mDey / 7));
            getSelectPoint().add(new PointF(mRectEndX,
                    mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectEndX - mDey / 7,
                    mRectEndY - mDey / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectEndY));
            getSelectPoint().add(new PointF(mRectStartX + mDey / 7,
                    mRectEndY - mDey / 7));
            getSelectPoint().add(new PointF(mRectStartX,
                    mRectEndY - mDey / 2));
        } else {
            // Same nine-point ring when the box is at least as tall as it is wide, with the inset
            // taken from the width; the side points still sit at half the height.
            getSelectPoint().add(new PointF(mRectStartX, mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectStartX + mDex / 7,
                    mRectStartY + mDex / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectStartY));
            getSelectPoint().add(new PointF(mRectEndX - mDex / 7,
                    mRectStartY + mDex / 7));
            getSelectPoint().add(new PointF(mRectEndX,
                    mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectEndX - mDex / 7,
                    mRectEndY - mDex / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectEndY));
            getSelectPoint().add(new PointF(mRectStartX + mDex / 7,
                    mRectEndY - mDex / 7));
            getSelectPoint().add(new PointF(mRectStartX,
                    mRectEndY - mDey / 2));
        }
        // The equator's four corners follow the ring, making thirteen handles in all; onTouchMove
        // adds them in the same order.
        getSelectPoint().add(new PointF(mOval.left,
                mOval.top));
        getSelectPoint().add(new PointF(mOval.right,
                mOval.top));
        getSelectPoint().add(new PointF(mOval.right,
                mOval.bottom));
        getSelectPoint().add(new PointF(mOval.left,
                mOval.bottom));

        // Bounds come from a temporary union of both paths, so the dashed arc is included without
        // changing either path.
        Path path = new Path();
        path.addPath(getMPath());
        path.addPath(getMEffectPath());
        path.computeBounds(getMSelectRectF(), true);
    }

    /**
     * Takes the touch as the new end point and repeats the onTouchDown geometry step for step, so
     * any shape change must be made in both. It does not recompute getMSelectRectF.
     */
    @Override
    public void onTouchMove(float x, float y) {
        setMEndX(x);
        setMEndY(y);
        getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();
        mDexX = getMEndX() - getMStartX();
        mDexY = getMEndY() - getMStartY();
        if (getMEndY() > getMStartY()) {
            if (getMEndX() > getMStartX()) {
                mRectF = new RectF(getMStartX(), getMStartY(), getMEndX(), getMEndY());
                mOval = new RectF(getMStartX(), getMStartY() + mDexY / 3, getMEndX(), getMEndY() - mDexY / 3);
            } else {
                mRectF = new RectF(getMEndX(), getMStartY(), getMStartX(), getMEndY());
                mOval = new RectF(getMEndX(), getMStartY() + mDexY / 3, getMStartX(), getMEndY() - mDexY / 3);
            }
        } else {
            if (getMEndX() > getMStartX()) {
                mRectF = new RectF(getMStartX(), getMEndY(), getMEndX(), getMStartY());
                mOval = new RectF(getMStartX(), getMEndY() - mDexY / 3, getMEndX(), getMStartY() + mDexY / 3);
            } else {
                mRectF = new RectF(getMEndX(), getMEndY(), getMStartX(), getMStartY());
                mOval = new RectF(getMEndX(), getMEndY() - mDexY / 3, getMStartX(), getMStartY() + mDexY / 3);
            }
        }
        getMPath().addOval(mRectF, Path.Direction.CW);
        getMPath().addArc(mOval, 0, 180);
        getMEffectPath().addArc(mOval, 180, 360);

        mRectEndX = mRectF.right;
        mRectEndY = mRectF.bottom;
        mRectStartX = mRectF.left;
        mRectStartY = mRectF.top;
        mDex = mRectEndX - mRectStartX;
        mDey = mRectEndY - mRectStartY;
        if (mDex > mDey) {
            getSelectPoint().add(new PointF(mRectStartX, mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectStartX + mDey / 7,
                    mRectStartY + mDey / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectStartY));
            getSelectPoint().add(new PointF(mRectEndX - mDey / 7,
                    mRectStartY + mDey / 7));
            getSelectPoint().add(new PointF(mRectEndX,
                    mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectEndX - mDey / 7,
                    mRectEndY - mDey / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectEndY));
            getSelectPoint().add(new PointF(mRectStartX + mDey / 7,
                    mRectEndY - mDey / 7));
            getSelectPoint().add(new PointF(mRectStartX,
                    mRectEndY - mDey / 2));
        } else {
            getSelectPoint().add(new PointF(mRectStartX, mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectStartX + mDex / 7,
                    mRectStartY + mDex / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectStartY));
            getSelectPoint().add(new PointF(mRectEndX - mDex / 7,
                    mRectStartY + mDex / 7));
            getSelectPoint().add(new PointF(mRectEndX,
                    mRectEndY - mDey / 2));
            getSelectPoint().add(new PointF(mRectEndX - mDex / 7,
                    mRectEndY - mDex / 7));
            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2,
                    mRectEndY));
            getSelectPoint().add(new PointF(mRectStartX + mDex / 7,
                    mRectEndY - mDex / 7));
            getSelectPoint().add(new PointF(mRectStartX,
                    mRectEndY - mDey / 2));
        }
        getSelectPoint().add(new PointF(mOval.left,
                mOval.top));
        getSelectPoint().add(new PointF(mOval.right,
                mOval.top));
        getSelectPoint().add(new PointF(mOval.right,
                mOval.bottom));
        getSelectPoint().add(new PointF(mOval.left,
                mOval.bottom));
    }

    /**
     * The base class handles the release first; the shape is then rebuilt from the release point
     * so the final outline ends where the touch lifted.
     */
    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }
}
