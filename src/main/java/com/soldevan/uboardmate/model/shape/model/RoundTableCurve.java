/*
 * Draws a frustum outline from a drag: one whole solid ellipse, two side lines, and a second
 * ellipse split into a solid lower arc plus a dashed arc. onTouchDown and onTouchMove rebuild the
 * solid path, the dashed effect path and the handle list from the start and end points. They pick
 * one of four layouts by drag direction. onTouchUp ends by rebuilding with the release point, and
 * onDraw strokes both paths with one paint, switching its effect between them.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldevan.uboardmate.paint.PenBase;

/**
 * Geometry lives in the paths and handle list inherited from EffectBaseCurve; between calls this
 * class keeps only the signed drag deltas and the two ellipse rectangles.
 */
public final class RoundTableCurve extends EffectBaseCurve {

    /**
     * Signed deltas, end minus start, negative when the drag goes left or up; that sign lets the
     * same /4, /8 and /16 offsets land inside the drag box for every direction.
     */
    private float mDexX, mDexY;

    /**
     * mOval1 is stroked as a whole solid ellipse and mOval2 is split into solid and dashed arcs.
     * Which of them is the narrow face depends on the drag direction. Both keep their last
     * rectangles when no branch in the touch handlers matches.
     */
    private RectF mOval1 = new RectF();
    private RectF mOval2 = new RectF();

    public RoundTableCurve(PenBase basePaint) {
        super(basePaint);
    }

    /**
     * Both passes use the same paint object, so the effect applied for the dashed pass would still
     * be set at the next redraw; clearing it first keeps the outline solid each time. super.onDraw
     * runs after both strokes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Visible outline is drawn solid
        getMBaseDrawPaint().clearEffect();
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());

        // Hidden back edge is drawn dashed
        getMBaseDrawPaint().applyDashEffect();
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());
        super.onDraw(canvas);
    }

    /**
     * Rebuilds the whole shape for the current start and end points and also recomputes the
     * selection bounds. Paths and handles are reset first because every step below only appends to
     * them.
     */
    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();

        // For example, start (0,0) and end (160,80) give mDexX = 160 and mDexY = 80.
        mDexX = getMEndX() - getMStartX();
        mDexY = getMEndY() - getMStartY();

        // The second test reduces to mDexY * 7/8 > 0, that is, a downward drag; mDexY = 80 gives
        // 75 > 5. A drag whose end x or y equals the start matches no branch, so the paths are
        // built from the previous ovals.
        if (getMEndX() < getMStartX() && getMEndY() - mDexY / 16 > getMStartY() + mDexY / 16) {
            mOval1 = new RectF(getMEndX() - mDexX / 4, getMStartY() + mDexY / 8, getMStartX() + mDexX / 4, getMStartY());
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexY / 16);
            mOval2 = new RectF(getMEndX(), getMEndY() - mDexY / 8, getMStartX(), getMEndY());
        } else if (getMEndX() > getMStartX() && getMEndY() > getMStartY()) {
            mOval1 = new RectF(getMStartX() + mDexX / 4, getMStartY(), getMEndX() - mDexX / 4, getMStartY() + mDexY / 8);
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexY / 16);
            mOval2 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexY / 8);
        } else if (getMEndX() > getMStartX() && getMEndY() < getMStartY()) {
            mOval2 = new RectF(getMStartX() + mDexX / 4, getMStartY() + mDexY / 8, getMEndX() - mDexX / 4, getMStartY());
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexY / 16);
            mOval1 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexY / 8);
        } else if (getMEndX() < getMStartX() && getMEndY() < getMStartY()) {
            mOval2 = new RectF(getMEndX() - mDexX / 4, getMStartY() + mDexY / 8, getMStartX() + mDexX / 4, getMStartY());
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexY / 16);
            mOval1 = new RectF(getMEndX(), getMEndY() - mDexY / 8, getMStartX(), getMEndY());
        }

        // Arc angles run clockwise from the right end in screen coordinates, so 0 to 180 sweeps
        // through the bottom of mOval2 as the solid half; the effect arc starts at the left end
        // (180) and is stroked dashed in onDraw.
        getMPath().addOval(mOval1, Path.Direction.CW);
        getMPath().addArc(mOval2, 0, 180);
        getMEffectPath().addArc(mOval2, 180, 360);

        // Twelve handles: the four corners of mOval1, the four corners of mOval2, then four points
        // repeating or mixing those corners. onTouchMove adds the same list in the same order.
        getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
        getSelectPoint().add(new PointF(mOval1.left, mOval1.top));
        getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval2.left, mOval2.top));
        getSelectPoint().add(new PointF(mOval2.left, mOval2.bottom));
        getSelectPoint().add(new PointF(mOval2.right, mOval2.bottom));
        getSelectPoint().add(new PointF(mOval2.right, mOval2.top));
        getSelectPoint().add(new PointF(mOval2.left, mOval2.top));
        getSelectPoint().add(new PointF(mOval2.left, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval2.right, mOval2.top));

        // Bounds are taken from a temporary union of the solid and dashed paths, so the dashed arc
        // counts toward the selection rectangle without either path being altered.
        Path path = new Path();
        path.addPath(getMPath());
        path.addPath(getMEffectPath());
        path.computeBounds(getMSelectRectF(), true);
    }

    /**
     * Sets the end point from the touch and repeats the onTouchDown geometry step for step, so any
     * layout change must be made in both. This method does not recompute getMSelectRectF.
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

        if (getMEndX() < getMStartX() && getMEndY() - mDexY / 16 > getMStartY() + mDexY / 16) {
            mOval1 = new RectF(getMEndX() - mDexX / 4, getMStartY() + mDexY / 8, getMStartX() + mDexX / 4, getMStartY());
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexY / 16);
            mOval2 = new RectF(getMEndX(), getMEndY() - mDexY / 8, getMStartX(), getMEndY());
        } else if (getMEndX() > getMStartX() && getMEndY() > getMStartY()) {
            mOval1 = new RectF(getMStartX() + mDexX / 4, getMStartY(), getMEndX() - mDexX / 4, getMStartY() + mDexY / 8);
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexY / 16);
            mOval2 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexY / 8);
        } else if (getMEndX() > getMStartX() && getMEndY() < getMStartY()) {
            mOval2 = new RectF(getMStartX() + mDexX / 4, getMStartY() + mDexY / 8, getMEndX() - mDexX / 4, getMStartY());
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() + mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() + mDexY / 16);
            mOval1 = new RectF(getMStartX(), getMEndY(), getMEndX(), getMEndY() + mDexY / 8);
        } else if (getMEndX() < getMStartX() && getMEndY() < getMStartY()) {
            mOval2 = new RectF(getMEndX() - mDexX / 4, getMStartY() + mDexY / 8, getMStartX() + mDexX / 4, getMStartY());
            getMPath().moveTo(getMStartX() + mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMStartX(), getMEndY() - mDexY / 16);
            getMPath().moveTo(getMEndX() - mDexX / 4, getMStartY() + mDexY / 16);
            getMPath().lineTo(getMEndX(), getMEndY() - mDexY / 16);
            mOval1 = new RectF(getMEndX(), getMEndY() - mDexY / 8, getMStartX(), getMEndY());
        }
        getMPath().addOval(mOval1, Path.Direction.CW);
        getMPath().addArc(mOval2, 0, 180);
        getMEffectPath().addArc(mOval2, 180, 360);

        getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
        getSelectPoint().add(new PointF(mOval1.left, mOval1.top));
        getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval2.left, mOval2.top));
        getSelectPoint().add(new PointF(mOval2.left, mOval2.bottom));
        getSelectPoint().add(new PointF(mOval2.right, mOval2.bottom));
        getSelectPoint().add(new PointF(mOval2.right, mOval2.top));
        getSelectPoint().add(new PointF(mOval2.left, mOval2.top));
        getSelectPoint().add(new PointF(mOval2.left, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
        getSelectPoint().add(new PointF(mOval2.right, mOval2.top));
    }

    /**
     * The base class handles the release first; the shape is then rebuilt with the release point,
     * so the final geometry matches where the touch ended.
     */
    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }
}
