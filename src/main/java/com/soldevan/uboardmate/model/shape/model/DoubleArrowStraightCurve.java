/*
 * Draws a solid straight line with an arrowhead at each end, kept as one combined path. Each move
 * and the release reset the path and add the shaft. They then call drawAL for the end head and
 * drawStartAL with the endpoints swapped for the start head, and append both head paths. Finally
 * they refresh the selection bounds and overwrite the seven select points set up at the press.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;
import com.soldevan.uboardmate.paint.PenBase;

public final class DoubleArrowStraightCurve extends ArrowBaseCurve {


    public DoubleArrowStraightCurve(HighlighterPen paintBase) {
        super((PenBase) paintBase);


        Paint mPaint = getMBaseDrawPaint().getPaint();
        // Head height and length are each three stroke widths; with stroke width 2 both are 6, the
        // angle is atan(1), about 0.785 rad, and the length is about 8.49.
        setMArrowH((mPaint.getStrokeWidth()) *3);
        Paint mPaint1 = getMBaseDrawPaint().getPaint();
        setMArrowL((mPaint1.getStrokeWidth() * 3));

        this.setAwrad(Math.atan(getMArrowL() / getMArrowH()));
        this.setArraow_len(Math.sqrt(getMArrowL() * getMArrowL() + getMArrowH() * getMArrowH()));

    }


    @Override
    public void onDraw(Canvas canvas) {
        // The shaft and both heads are already merged in mPath, so one drawPath call covers the
        // whole shape.
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        super.onDraw(canvas);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getSelectPoint().clear();
        // Seeds exactly seven entries so updateSelectPoint can later overwrite indexes 0 to 6;
        // slots 1 and 4 both hold the press point, and slots 0 and 6 repeat (X1,Y1).
        getSelectPoint().add(new PointF(getX1(), getY1()));
        getSelectPoint().add(new PointF(x, y));
        getSelectPoint().add(new PointF(getX2(), getY2()));
        getSelectPoint().add(new PointF(getX3(), getY3()));
        getSelectPoint().add(new PointF(x, y));
        getSelectPoint().add(new PointF(getX4(), getY4()));
        getSelectPoint().add(new PointF(getX1(), getY1()));
        getMPath().moveTo(x,y);
    }

    @Override
    public void onTouchMove(float x, float y) {
        // Resetting first keeps heads from earlier moves out of the path, since both heads are
        // appended again below.
        getMPath().reset();
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(x, y);
        drawAL(getMStartX(), getMStartY(), x, y);
        drawStartAL(x, y, getMStartX(), getMStartY());

        getMPath().addPath(getMArrowPath());
        getMPath().addPath(getMStartArrowPath());
        getMPath().computeBounds(getMSelectRectF(),true);
        updateSelectPoint(0, new PointF(getX1(), getY1()));
        updateSelectPoint(1, new PointF(getMStartX(), getMStartY()));
        updateSelectPoint(2, new PointF(getX2(), getY2()));
        updateSelectPoint(3, new PointF(getX3(), getY3()));
        updateSelectPoint(4, new PointF(x, y));
        updateSelectPoint(5, new PointF(getX4(), getY4()));
        updateSelectPoint(6, new PointF(getX1(), getY1()));
        setMEndX(x);
        setMEndY(y);
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        getMPath().reset();
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(x, y);
        drawAL(getMStartX(), getMStartY(), x, y);
        drawStartAL(x, y, getMStartX(), getMStartY());
        getMPath().addPath(getMArrowPath());
        getMPath().addPath(getMStartArrowPath());
        getMPath().computeBounds(getMSelectRectF(),true);
        updateSelectPoint(0, new PointF(getX1(), getY1()));
        updateSelectPoint(1, new PointF(getMStartX(), getMStartY()));
        updateSelectPoint(2, new PointF(getX2(), getY2()));
        updateSelectPoint(3, new PointF(getX3(), getY3()));
        updateSelectPoint(4, new PointF(x, y));
        updateSelectPoint(5, new PointF(getX4(), getY4()));
        updateSelectPoint(6, new PointF(getX1(), getY1()));

    }

    // Replaces an existing select point; indexes not yet present are ignored
    private final void updateSelectPoint(int index, PointF point) {
        // With seven entries, index 6 passes because 6 is not below 6, while index 7 returns with
        // no change.
        if (getSelectPoint().size() - 1 < index)
            return;
        getSelectPoint().set(index, point);
    }
}
