/*
 * Draws a flat-sided hexagon whose width between its left and right vertices equals the drag
 * length. The touch handlers place the centre at the midpoint of start and end and set the outer
 * radius to half their distance. They trace six vertices into the path and copy them into the
 * handle list. onDraw fills the path when the pen allows, strokes it, and refreshes the selection
 * bounds.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

// 六边形
public final class HexagonCurve extends BaseShape {

    /**
     * Half the straight-line distance between start and end, so the drag line becomes the
     * horizontal diagonal.
     */
    private float mOutRadius = 0f;
    private float mCenterX = 0f;
    private float mCenterY = 0f;

    public HexagonCurve(PenBase basePaint) {
        super(basePaint);
    }

    @Override
    public void onDraw(Canvas canvas){
        // The fill pass runs only when the pen reports enabled, coloring the shared paint from
        // getOpacity. The stroke pass then sets the color from getColor, so the outline is not
        // drawn in the fill color.
        if (this.getMBaseDrawPaint().isEnabled()) {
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

        // Start (0,0) and end (60,80) give centre (30,40) and a distance of 100, so mOutRadius is
        // 50. The left and right vertices land at (-20,40) and (80,40), whatever the drag
        // direction.
        mCenterX = (getMStartX() + getMEndX()) / 2;
        mCenterY = (getMStartY() + getMEndY()) / 2;
        mOutRadius = (float)(Math.sqrt(
                (getMEndX() - getMStartX()) * (getMEndX() - getMStartX())
                        + (getMEndY() - getMStartY()) * (getMEndY() - getMStartY())) / 2);

        getMPath().reset();
        // Vertices run from the left point through the upper two, the right point and the lower
        // two. close adds the last edge back to the left point.
        getMPath().moveTo(mCenterX - mOutRadius, mCenterY);
        getMPath().lineTo(mCenterX - mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f));
        getMPath().lineTo(mCenterX + mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f));
        getMPath().lineTo(mCenterX + mOutRadius, mCenterY);
        getMPath().lineTo(mCenterX + mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f));
        getMPath().lineTo(mCenterX - mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f));
        getMPath().close();
        getMPath().computeBounds(getMSelectRectF(), true);

        // Seven handles: the six vertices in path order, with the first repeated to close the
        // loop.
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(mCenterX - mOutRadius, mCenterY));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius, mCenterY));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius, mCenterY));

    }

    @Override
    public void onTouchMove(float x, float y) {
        setMEndX(x);
        setMEndY(y);

        // Same construction as onTouchDown once the new end point is stored, including the bounds
        // refresh.
        mCenterX = (getMStartX() + getMEndX()) / 2;
        mCenterY = (getMStartY() + getMEndY()) / 2;
        mOutRadius = (float)(Math.sqrt(
                (getMEndX() - getMStartX()) * (getMEndX() - getMStartX())
                        + (getMEndY() - getMStartY()) * (getMEndY() - getMStartY())) / 2);

        getMPath().reset();
        getMPath().moveTo(mCenterX - mOutRadius, mCenterY);
        getMPath().lineTo(mCenterX - mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f));
        getMPath().lineTo(mCenterX + mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f));
        getMPath().lineTo(mCenterX + mOutRadius, mCenterY);
        getMPath().lineTo(mCenterX + mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f));
        getMPath().lineTo(mCenterX - mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f));
        getMPath().close();
        getMPath().computeBounds(getMSelectRectF(), true);

        getSelectPoint().clear();
        getSelectPoint().add(new PointF(mCenterX - mOutRadius, mCenterY));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(60f), mCenterY - mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius, mCenterY));
        getSelectPoint().add(new PointF(mCenterX + mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius * cos(60f), mCenterY + mOutRadius * sin(60f)));
        getSelectPoint().add(new PointF(mCenterX - mOutRadius, mCenterY));
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Base handler first, then a rebuild at the release point.
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }
}
