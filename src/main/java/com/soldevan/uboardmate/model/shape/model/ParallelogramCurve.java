/*
 * Draws a parallelogram from the touch start and end points, with its top edge pushed right and
 * its bottom edge pushed left by a quarter of the horizontal drag. Each touch event rebuilds the
 * shared path and the five select points from the same four vertices. onDraw paints the path,
 * filled first when the pen is enabled, and stores its bounds in the select rectangle.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

public final class ParallelogramCurve extends BaseShape {

    //平行四边形在x轴的偏移量
    private float mDexX;

    public ParallelogramCurve(PenBase basePaint) {
        super(basePaint);
    }

    /** 绘制平行四边形
     * 顶点依次为 (STARTX,STARTY)、(ENDX+DexX,STARTY)、(ENDX,ENDY)、(STARTX-DexX,ENDY)
     *
     * @param _canvas
     */
    @Override
    public void onDraw(Canvas _canvas) {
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

        getMPath().computeBounds(getMSelectRectF(), true);
    }

    @Override
    public void onTouchDown(float _x, float _y) {
        super.onTouchDown(_x, _y);
        // Start (0,0) and end (100,60) give mDexX 25 and vertices (0,0),(125,0),(100,60),(-25,60).
        mDexX = (getMEndX() - getMStartX()) / 4;

        getMPath().reset();
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(getMEndX() + mDexX, getMStartY());
        getMPath().lineTo(getMEndX(), getMEndY());
        getMPath().lineTo(getMStartX() - mDexX, getMEndY());
        getMPath().close();
        getMPath().computeBounds(getMSelectRectF(), true);

        // Five points: the four vertices, then the first again to close the outline.
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX() + mDexX, getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
        getSelectPoint().add(new PointF(getMStartX() - mDexX, getMEndY()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
    }

    @Override
    public void onTouchMove(float _x, float _y) {
        setMEndX(_x);
        setMEndY(_y);
        mDexX = (getMEndX() - getMStartX()) / 4;

        //建立平行四边形路径
        getMPath().reset();
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(getMEndX() + mDexX, getMStartY());
        getMPath().lineTo(getMEndX(), getMEndY());
        getMPath().lineTo(getMStartX() - mDexX, getMEndY());
        getMPath().close();

        getSelectPoint().clear();
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX() + mDexX, getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
        getSelectPoint().add(new PointF(getMStartX() - mDexX, getMEndY()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
    }

    @Override
    public void onTouchUp(float _x, float _y) {
        // onTouchMove repeats the geometry with the lift point after the base class handles the
        // lift.
        super.onTouchUp(_x, _y);
        onTouchMove(_x, _y);

    }


}
