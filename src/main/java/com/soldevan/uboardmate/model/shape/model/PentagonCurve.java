/*
 * Draws a pentagon inscribed in the circle whose diameter is the segment from the touch start to
 * the current end point. Touch down, move and up all recompute the centre and radius. Each then
 * rebuilds the shared path as five vertices, with the apex straight above the centre, and stores
 * the same vertices as six select points, the first repeated. onDraw paints the path, filled first
 * when the pen is enabled, and writes its bounds into the select rectangle.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

public final class PentagonCurve extends BaseShape {

    private float mCenterX;
    private float mCenterY;
    private float mOutRadius;

    public PentagonCurve(PenBase basePaint) {
        super(basePaint);
    }

    @Override
    public void onDraw(Canvas _canvas) {
        // Fill uses getOpacity() as its colour; the stroke pass then always draws with getColor().
        if (this.getMBaseDrawPaint().isEnabled()) {
            this.getMBaseDrawPaint().useFillStyle();
            Paint paint = this.getMBaseDrawPaint().getPaint();
            if (paint != null) {
                paint.setColor(this.getMBaseDrawPaint().getOpacity());
            }

            _canvas.drawPath(this.getMPath(), this.getMBaseDrawPaint().getPaint());
        }

        this.getMBaseDrawPaint().useStrokeStyle();
        Paint paint = this.getMBaseDrawPaint().getPaint();
        if (paint != null) {
            paint.setColor(this.getMBaseDrawPaint().getColor());
        }

        _canvas.drawPath(this.getMPath(), this.getMBaseDrawPaint().getPaint());

        this.getMPath().computeBounds(this.getMSelectRectF(), true);
    }

    @Override
    public void onTouchDown(float _x, float _y) {
        super.onTouchDown(_x, _y);

        // The centre is the midpoint and the radius half the drag length: start (0,0) and end
        // (60,80) give centre (30,40), length 100, radius 50, and the apex at (30,-10).
        mCenterX = (getMStartX() + getMEndX()) / 2;
        mCenterY = (getMStartY() + getMEndY()) / 2;
        //半径
        mOutRadius = (float) (Math.sqrt((double)((getMEndX() - getMStartX()) * (getMEndX() - getMStartX()) + (getMEndY() - getMStartY()) * (getMEndY() - getMStartY()))) / 2);

        getMPath().reset();
        // Vertices run upper-left, apex, upper-right, lower-right, lower-left, built with the
        // inherited cos and sin helpers at 18 and 54, and mirrored about x = mCenterX.
        getMPath().moveTo(mCenterX - (this.cos(18.0F) * mOutRadius), mCenterY - (this.sin(18.0F) * mOutRadius));
        getMPath().lineTo(mCenterX, mCenterY - mOutRadius);
        getMPath().lineTo(mCenterX + (this.cos(18.0F) * mOutRadius), mCenterY - (sin(18.0F) * mOutRadius));
        getMPath().lineTo(mCenterX + (this.cos(54.0F) * mOutRadius), mCenterY + (sin(54.0F) * mOutRadius));
        getMPath().lineTo(mCenterX - (this.cos(54.0F) * mOutRadius), mCenterY + (sin(54.0F) * mOutRadius));
        getMPath().close();

        // Only the touch-down path computes bounds here; after moves the bounds come from onDraw.
        getMPath().computeBounds(this.getMSelectRectF(), true);

        // Must stay in step with the path vertices; the sixth point repeats the first to close the
        // outline.
        getSelectPoint().clear();
        getSelectPoint().add(new PointF(mCenterX - this.cos(18.0F) * mOutRadius, mCenterY - this.sin(18.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX, mCenterY - mOutRadius));
        getSelectPoint().add(new PointF(mCenterX + this.cos(18)* mOutRadius, mCenterY - this.sin(18.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX + this.cos(54.0F) * mOutRadius, mCenterY + this.sin(54.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX - this.cos(54.0F) * mOutRadius, mCenterY + this.sin(54.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX - this.cos(18.0F) * mOutRadius, mCenterY - this.sin(18.0F) * mOutRadius));

    }

    @Override
    public void onTouchMove(float _x, float _y) {
        setMEndX(_x);
        setMEndY(_y);
        // Same geometry as onTouchDown, recomputed from the new end point; a zero-length drag
        // gives radius 0 and puts every vertex at the centre.
        mCenterX = (getMStartX() + getMEndX()) / 2;
        mCenterY = (getMStartY() + getMEndY()) / 2;
        mOutRadius = (float) (Math.sqrt((double)((getMEndX() - getMStartX()) * (getMEndX() - getMStartX()) + (getMEndY() - getMStartY()) * (getMEndY() - getMStartY()))) / 2);

        getMPath().reset();
        getMPath().moveTo(mCenterX - (this.cos(18.0F) * mOutRadius), mCenterY - (this.sin(18.0F) * mOutRadius));
        getMPath().lineTo(mCenterX, mCenterY - mOutRadius);
        getMPath().lineTo(mCenterX + (this.cos(18.0F) * mOutRadius), mCenterY - (this.sin(18.0F) * mOutRadius));
        getMPath().lineTo(mCenterX + (this.cos(54.0F) * mOutRadius), mCenterY + (this.sin(54.0F) * mOutRadius));
        getMPath().lineTo(mCenterX - (this.cos(54.0F) * mOutRadius), mCenterY + (this.sin(54.0F) * mOutRadius));
        getMPath().close();

        getSelectPoint().clear();
        getSelectPoint().add(new PointF(mCenterX - this.cos(18.0F) * mOutRadius, mCenterY - this.sin(18.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX, mCenterY - mOutRadius));
        getSelectPoint().add(new PointF(mCenterX + this.cos(18)* mOutRadius, mCenterY - this.sin(18.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX + this.cos(54.0F) * mOutRadius, mCenterY + this.sin(54.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX - this.cos(54.0F) * mOutRadius, mCenterY + this.sin(54.0F) * mOutRadius));
        getSelectPoint().add(new PointF(mCenterX - this.cos(18.0F) * mOutRadius, mCenterY - this.sin(18.0F) * mOutRadius));

    }

    @Override
    public void onTouchUp(float _x, float _y) {
        super.onTouchUp(_x, _y);
        // Reruns onTouchMove with the lift point after the base class handles the lift.
        this.onTouchMove(_x, _y);
    }

}
