/*
 * Draws an axis-aligned rectangle spanning the touch start and end points. On move and on lift,
 * updateRectData sorts the corners into mRectF and the five select points. createRectf then
 * replaces the shared path with that rectangle and writes its bounds. onDraw does nothing until
 * mRectF exists, then paints the path, filled first when the pen is enabled.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldevan.uboardmate.paint.HighlighterPen;
import com.soldevan.uboardmate.paint.PenBase;

public final class RectCurve extends BaseShape {

    private float mRectEndX;
    private float mRectEndY;
    private float mRectStartX;
    private float mRectStartY;
    private RectF mRectF;

    public RectCurve(HighlighterPen paintBase) {
        super((PenBase) paintBase);
    }

    /**
     * 绘图矩形
     *
     * @param _canvas
     */
    @Override
    public void onDraw(Canvas _canvas) {
        // mRectF stays null until the first move or lift, because this class leaves touch-down to
        // the base class, so nothing is drawn between touch-down and the first move.
        if (mRectF != null) {
            if (getMBaseDrawPaint().isEnabled()) {
                getMBaseDrawPaint().useFillStyle();
                Paint paint = getMBaseDrawPaint().getPaint();
                if (paint != null) {
                    paint.setColor(getMBaseDrawPaint().getOpacity());
                }

                _canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
            }

            getMBaseDrawPaint().useStrokeStyle();
            Paint paint = getMBaseDrawPaint().getPaint();
            if (paint != null) {
                paint.setColor(this.getMBaseDrawPaint().getColor());
            }

            _canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());

            getMPath().computeBounds(getMSelectRectF(), true);
        }

    }



    @Override
    public void onTouchMove(float _x, float _y) {
        setMEndX(_x);
        setMEndY(_y);
        updateRectData();
        createRectf();
    }


    @Override
    public void onTouchUp(float _x, float _y) {
        super.onTouchUp(_x, _y);

        updateRectData();
        createRectf();

    }

    /**
     * Start (50,80) and end (10,20) give mRectF left 10, top 20, right 50, bottom 80; equal
     * coordinates give a zero-width or zero-height rectangle.
     */
    private void updateRectData() {
        if (getMStartX() <= getMEndX()) {
            mRectStartX = getMStartX();
            mRectEndX = getMEndX();
        } else {
            mRectStartX = getMEndX();
            mRectEndX = getMStartX();
        }

        if (getMStartY() < getMEndY()) {
            mRectStartY = getMStartY();
            mRectEndY = getMEndY();
        } else {
            mRectStartY = getMEndY();
            mRectEndY = getMStartY();
        }
        this.mRectF = new RectF(mRectStartX, mRectStartY, mRectEndX, mRectEndY);
        addPointf();

    }

    /**
     * Corners run clockwise on screen from top-left and close back on top-left; this reads mRectF,
     * so it must run after mRectF is rebuilt.
     */
    private void addPointf() {
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(mRectF.left, mRectF.top));
        getSelectPoint().add(new PointF(mRectF.right, mRectF.top));
        getSelectPoint().add(new PointF(mRectF.right, mRectF.bottom));
        getSelectPoint().add(new PointF(mRectF.left, mRectF.bottom));
        getSelectPoint().add(new PointF(mRectF.left, mRectF.top));
    }

    /**
     * Depends on updateRectData having set mRectF; the bounds go into the select rectangle
     * straight away rather than waiting for onDraw.
     */
    private void createRectf() {
        getMPath().reset();
        getMPath().addRect(mRectF, Path.Direction.CCW);
        getMPath().computeBounds(getMSelectRectF(), true);
    }


    public final RectF getMRectF() {
        return mRectF;
    }

    /**
     * Setting mRectF or the corner fields does not rebuild the path, and the next move or lift
     * replaces them from the start and end points.
     */
    public final void setMRectF(RectF rectF) {
        mRectF = rectF;
    }

    public final float getMRectStartX() {
        return mRectStartX;
    }

    public final void setMRectStartX(float rectStartX) {
        mRectStartX = rectStartX;
    }

    public final float getMRectStartY() {
        return mRectStartY;
    }

    public final void setMRectStartY(float rectStartY) {
        mRectStartY = rectStartY;
    }

    public final float getMRectEndX() {
        return mRectEndX;
    }

    public final void setMRectEndX(float rectEndX) {
        mRectEndX = rectEndX;
    }

    public final float getMRectEndY() {
        return mRectEndY;
    }

    public final void setMRectEndY(float rectEndY) {
        mRectEndY = rectEndY;
    }
}
