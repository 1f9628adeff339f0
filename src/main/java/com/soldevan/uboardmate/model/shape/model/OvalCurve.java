/*
 * Draws an oval inscribed in the axis-aligned box spanned by the touch start and end points, and
 * rebuilds the shared path on each move and on lift. On each touch event, updateRectData sorts the
 * corners and rebuilds the nine select points. On move and on lift, createOval then replaces the
 * path with a clockwise oval in that box. onDraw paints the path, filled first when the pen is
 * enabled, and writes the path's bounds into the select rectangle.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldevan.uboardmate.paint.HighlighterPen;
import com.soldevan.uboardmate.paint.PenBase;

public final class OvalCurve extends BaseShape {

    private float mRectEndX;
    private float mRectEndY;
    private float mRectStartX;
    private float mRectStartY;
    private RectF mRectF;

    public OvalCurve(HighlighterPen paintBase) {
        super((PenBase) paintBase);
    }

    /**
     * 根据左上右下坐标建立矩形，由矩形内部画圆形
     *
     * @param _canvas
     */
    @Override
    public void onDraw(Canvas _canvas) {
        // Fill uses the pen's getOpacity() value as its colour; the stroke pass below always runs
        // afterwards with getColor(), so the outline lands over the fill.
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
            paint.setColor(getMBaseDrawPaint().getColor());
        }

        _canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());

        // None of the touch handlers here compute bounds, so the select rectangle is refreshed on
        // each draw.
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    /**
     * Uses the sorted corners, so updateRectData must run first.
     */
    private void createOval() {
        mRectF = new RectF(mRectStartX, mRectStartY, mRectEndX, mRectEndY);
        getMPath().reset();
        getMPath().addOval(mRectF, Path.Direction.CW);
    }

    @Override
    public void onTouchDown(float _x, float _y) {
        // This method does not rebuild the path; that first happens on move or lift.
        super.onTouchDown(_x, _y);
        updateRectData();
        mRectF = new RectF(mRectStartX, mRectStartY, mRectEndX, mRectEndY);
    }

    @Override
    public void onTouchMove(float _x, float _y) {
        setMEndX(_x);
        setMEndY(_y);
        updateRectData();
        createOval();
    }

    @Override
    public void onTouchUp(float _x, float _y) {
        // The corners are sorted from the base class state left after it handles the lift.
        super.onTouchUp(_x, _y);
        updateRectData();
        createOval();
    }

    /**
     * Sorts each axis so mRectStart holds the smaller value; dragging from (140,70) to (0,0) gives
     * start (0,0) and end (140,70).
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
        float rectW = mRectEndX - mRectStartX;
        float rectH = mRectEndY - mRectStartY;

        // Nine points, the last repeating the first; diagonal points are inset by a seventh of the
        // shorter side. A box from (0,0) to (140,70) has inset 70/7 = 10, giving
        // (10,10),(70,0),(130,10),(140,35),(130,60),(70,70),(10,60),(0,35),(10,10).
        getSelectPoint().clear();
        if (rectW > rectH) {
            getSelectPoint().add(new PointF(mRectStartX + rectH / 7, mRectStartY + rectH / 7));

            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2, mRectStartY));

            getSelectPoint().add(new PointF(mRectEndX - rectH / 7, mRectStartY + rectH / 7));

            getSelectPoint().add(new PointF(mRectEndX, mRectEndY - rectH / 2));

            getSelectPoint().add(new PointF(mRectEndX - rectH / 7, mRectEndY - rectH / 7));

            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2, mRectEndY));

            getSelectPoint().add(new PointF(mRectStartX + rectH / 7, mRectEndY - rectH / 7));

            getSelectPoint().add(new PointF(mRectStartX, mRectEndY - rectH / 2));

            getSelectPoint().add(new PointF(mRectStartX + rectH / 7, mRectStartY + rectH / 7));
        } else {
            getSelectPoint().add(new PointF(mRectStartX + rectW / 7, mRectStartY + rectW / 7));

            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2, mRectStartY));

            getSelectPoint().add(new PointF(mRectEndX - rectW / 7, mRectStartY + rectW / 7));

            getSelectPoint().add(new PointF(mRectEndX, mRectEndY - rectW / 2));

            getSelectPoint().add(new PointF(mRectEndX - rectW / 7, mRectEndY - rectW / 7));

            getSelectPoint().add(new PointF((mRectEndX + mRectStartX) / 2, mRectEndY));

            getSelectPoint().add(new PointF(mRectStartX + rectW / 7, mRectEndY - rectW / 7));

            getSelectPoint().add(new PointF(mRectStartX, mRectEndY - rectW / 2));

            getSelectPoint().add(new PointF(mRectStartX + rectW / 7, mRectStartY + rectW / 7));
        }


    }

    public final RectF getMRectF() {
        return mRectF;
    }

    /**
     * Setting mRectF or the corner fields does not rebuild the path, and the next move or lift
     * recomputes them from the start and end points.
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
