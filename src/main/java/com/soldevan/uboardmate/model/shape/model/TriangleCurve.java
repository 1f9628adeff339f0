/*
 * Draws a right triangle from a drag. The start point, the end point and the corner (startX, endY)
 * form the path, which onTouchDown and onTouchMove rebuild and onDraw strokes, filling it first
 * when the paint is enabled. The select point list repeats the start at its end, so it traces a
 * closed loop.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;

public final class TriangleCurve extends BaseShape {
    @Override
    public void onDraw(Canvas canvas) {
        // When enabled, the triangle is first filled using the paint's opacity value as its color.
        // The stroke pass below then sets the normal color again, so the outline sits on top of
        // the fill.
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
        // Bounds are refreshed on every draw, so they follow the latest onTouchMove even though
        // the touch methods after onTouchDown do not measure them.
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    /** <p><b>绘制起点</b></p> */
    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getMPath().reset();
        // Example: start (10,10), end (60,50) gives vertices (10,10), (60,50), (10,50), with the
        // right angle at the third.
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(getMEndX(), getMEndY());
        getMPath().lineTo(getMStartX(), getMEndY());
        getMPath().close();
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
        getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    /** <p><b>绘制移动</b></p> */
    @Override
    public void onTouchMove(float x, float y) {
        setMEndX(x);
        setMEndY(y);
        getMPath().reset();
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(getMEndX(), getMEndY());
        getMPath().lineTo(getMStartX(), getMEndY());
        getMPath().close();
        // The list is cleared before refilling, so it always holds exactly these four points.
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
        getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getMPath().close();
    }

    /** <p><b>结束绘制</b></p> */
    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }

    public TriangleCurve(HighlighterPen paintBase) {
        super(paintBase);
    }
}
