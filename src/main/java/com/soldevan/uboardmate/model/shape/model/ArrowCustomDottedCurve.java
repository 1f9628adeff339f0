/*
 * Freehand arrow whose body goes into the effect path and is drawn dashed, while the arrowhead
 * stays solid. Moves use the same 3 px dead zone and midpoint smoothing as the solid freehand
 * arrow. The up drops the newest recorded point and replays the lift as one more move.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;

public final class ArrowCustomDottedCurve extends ArrowBaseCurve {
    private final float TOUCH_TOLERANCE = 3.0f;

    @Override
    public void onDraw(Canvas canvas) {
        // The dash is set only for the body; clearing it before the head keeps the arrowhead
        // solid, and the bounds are measured last.
        getMBaseDrawPaint().applyDashEffect();
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());
        getMBaseDrawPaint().clearEffect();
        canvas.drawPath(getMArrowPath(), getMBaseDrawPaint().getPaint());
        super.onDraw(canvas);
    }

    public ArrowCustomDottedCurve(HighlighterPen paintBase) {
        super(paintBase);


        Paint paint = getMBaseDrawPaint().getPaint();
        setMArrowH(paint.getStrokeWidth() * 3);
        Paint paint2 = getMBaseDrawPaint().getPaint();
        setMArrowL(paint2.getStrokeWidth() * 3);
        setAwrad(Math.atan(getMArrowL() / getMArrowH()));

        setArraow_len(Math.sqrt((getMArrowL() * getMArrowL()) + (getMArrowH() * getMArrowH())));
        // Sets the base's containt-effect flag, since the body is built in the effect path rather
        // than getMPath.
        setContaintEffect(true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getMEffectPath().moveTo(x, y);
        getSelectPoint().add(new PointF());
        getSelectPoint().add(new PointF());
        getSelectPoint().add(new PointF());
    }

    @Override
    public void onTouchMove(float x, float y) {
        float dx = Math.abs(x - getMEndX());
        float dy = Math.abs(y - getMEndY());
        if ((dx > TOUCH_TOLERANCE) || (dy > TOUCH_TOLERANCE)) {
            getMPoints().add(new PointF(x, y));
            getSelectPoint().add(new PointF(x, y));

            getMBaseDrawPaint().applyDashEffect();
            getMEffectPath().quadTo(getMEndX(), getMEndY(), ((getMEndX() + x) / 2), ((getMEndY() + y) / 2));

            getMArrowPath().reset();
            getMBaseDrawPaint().clearEffect();

            drawAL(getMEndX(), getMEndY(), ((getMEndX() + x) / 2), ((getMEndY() + y) / 2));
            if (getMPoints().size() >= 4) {
                getSelectPoint().set(0, new PointF(getMStartX(), getMStartY()));
                getSelectPoint().set(1, new PointF(getMEndX(), getMEndY()));
                getSelectPoint().set(2, new PointF(getMEndX(), getY1()));
                getSelectPoint().set(3, new PointF(getMEndX(), getY2()));
            }
            setMEndX(x);
            setMEndY(y);
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        // The last recorded point is removed, but getMEndX/Y still hold it. The replayed move
        // below therefore adds the lift point back only if it lies more than 3 px from that point
        // on some axis.
        getSelectPoint().removeLast();
        getMPoints().removeLast();
        onTouchMove(x, y);
    }

}
