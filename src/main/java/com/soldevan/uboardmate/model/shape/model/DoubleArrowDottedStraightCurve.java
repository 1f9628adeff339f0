/*
 * Draws a dashed straight line with an arrowhead at each end. Each move and the release redraw the
 * shaft into the effect path, call drawAL for the end head and drawStartAL with the endpoints
 * swapped for the start head, then refill seven select points from the X1..Y4 values and the two
 * endpoints.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

public final class DoubleArrowDottedStraightCurve extends ArrowBaseCurve {

    public  DoubleArrowDottedStraightCurve(com.soldevan.uboardmate.paint.HighlighterPen paintBase) {
        super((PenBase) paintBase);

        Paint mPaint = getMBaseDrawPaint().getPaint();
        // Head height and length are both three stroke widths, so the angle below is atan(1),
        // about 0.785 rad; with stroke width 4 the length is sqrt(144+144), about 16.97.
        setMArrowH((mPaint.getStrokeWidth()) *3);
        Paint mPaint1 = getMBaseDrawPaint().getPaint();
        setMArrowL(mPaint1.getStrokeWidth() * 3);

        this.setAwrad(Math.atan(getMArrowL() / getMArrowH()));
        this.setArraow_len(Math.sqrt(getMArrowL() * getMArrowL() + getMArrowH() * getMArrowH()));
        setContaintEffect(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The dash is reapplied on every draw because clearEffect below removes it, so the
        // arrowheads are stroked solid while the shaft stays dashed.
        getMBaseDrawPaint().applyDashEffect();
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());

        getMBaseDrawPaint().clearEffect();
        canvas.drawPath(getMArrowPath(), getMBaseDrawPaint().getPaint());
        canvas.drawPath(getMStartArrowPath(), getMBaseDrawPaint().getPaint());

        super.onDraw(canvas);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getSelectPoint().clear();
        // At the press both endpoints are the press point, so it fills slots 1 and 4; the first
        // and last slots both hold (X1,Y1), closing the loop.
        getSelectPoint().add(new PointF(getX1(), getY1()));
        getSelectPoint().add(new PointF(x, y));
        getSelectPoint().add(new PointF(getX2(), getY2()));
        getSelectPoint().add(new PointF(getX3(), getY3()));
        getSelectPoint().add(new PointF(x, y));
        getSelectPoint().add(new PointF(getX4(), getY4()));
        getSelectPoint().add(new PointF(getX1(), getY1()));
        getMEffectPath().moveTo(x,y);

    }

    @Override
    public void onTouchMove(float x, float y) {
        getMEffectPath().reset();
        getMEffectPath().moveTo(getMStartX(), getMStartY());
        getMEffectPath().lineTo(x, y);
        drawAL(getMStartX(), getMStartY(), x, y);
        drawStartAL(x, y, getMStartX(), getMStartY());

        // Select points are filled after drawAL and drawStartAL have run for this pointer
        // position.
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(getX1(), getY1()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getX2(), getY2()));
        getSelectPoint().add(new PointF(getX3(), getY3()));
        getSelectPoint().add(new PointF(x, y));
        getSelectPoint().add(new PointF(getX4(), getY4()));
        getSelectPoint().add(new PointF(getX1(), getY1()));
        setMEndX(x);
        setMEndY(y);
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);

        getMEffectPath().reset();
        getMEffectPath().moveTo(getMStartX(), getMStartY());
        getMEffectPath().lineTo(x, y);
        drawAL(getMStartX(), getMStartY(), x, y);
        drawStartAL(x, y, getMStartX(), getMStartY());

        getSelectPoint().clear();
        getSelectPoint().add(new PointF(getX1(), getY1()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getX2(), getY2()));
        getSelectPoint().add(new PointF(getX3(), getY3()));
        getSelectPoint().add(new PointF(x, y));
        getSelectPoint().add(new PointF(getX4(), getY4()));
        getSelectPoint().add(new PointF(getX1(), getY1()));

    }

}
