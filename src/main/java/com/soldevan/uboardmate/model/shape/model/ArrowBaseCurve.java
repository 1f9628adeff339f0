/*
 * Base for arrow strokes: a body path and an effect path from the base shape, plus two arrowhead
 * paths. rotate and scale move all four paths with one matrix; translate and the undo/redo calls
 * add the two head paths to the base's own handling. drawAL and drawStartAL turn a segment into a
 * two-stroke head whose tip sits on the segment's end. They use rotateVec to swing the segment
 * direction by ±awrad and set it to arraow_len. onDraw only measures the combined bounds into the
 * selection rectangle; subclasses do the painting and call it.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;

import com.soldevan.uboardmate.paint.PenBase;

public class ArrowBaseCurve extends BaseShape {

    /**
     * Arrowhead leg sizes. awrad and arraow_len are computed from them only once, at construction,
     * so changing either leg later needs those two set again, as the subclass constructors do.
     */
    private double mArrowH = 16;

    private double mArrowL = 16;

    /**
     * Barb end points last built by drawAL; subclasses read them to place selection points.
     */
    private float x1, y1, x2, y2;

    /**
     * Barb end points last built by drawStartAL; they stay 0 until it or a setter runs.
     */
    private float x3, y3, x4, y4;

    /**
     * Half-angle between each barb and the shaft: atan(16/16) = π/4, i.e. 45° for the defaults.
     */
    private double awrad = Math.atan(mArrowL / mArrowH);

    /**
     * Barb length, the hypotenuse of the two legs: sqrt(16²+16²) ≈ 22.63 for the defaults.
     */
    private double arraow_len = Math.sqrt(mArrowL * mArrowL + mArrowH * mArrowH);

    private final Path mArrowPath = new Path();

    private final Path mStartArrowPath = new Path();


    public ArrowBaseCurve(PenBase paintBase) {
        super(paintBase);
    }

    public final double getMArrowH() {
        return mArrowH;
    }

    public final void setMArrowH(double d) {
        mArrowH = d;
    }

    public final double getMArrowL() {
        return mArrowL;
    }

    public final void setMArrowL(double d) {
        mArrowL = d;
    }

    public final float getX1() {
        return x1;
    }

    public final void setX1(float f) {
        x1 = f;
    }

    public final float getY1() {
        return y1;
    }

    public final void setY1(float f) {
        y1 = f;
    }

    public final float getX2() {
        return x2;
    }

    public final void setX2(float f) {
        x2 = f;
    }

    public final float getY2() {
        return y2;
    }

    public final void setY2(float f) {
        y2 = f;
    }

    public final float getX3() {
        return x3;
    }

    public final void setX3(float f) {
        x3 = f;
    }

    public final float getY3() {
        return y3;
    }

    public final void setY3(float f) {
        y3 = f;
    }

    public final float getX4() {
        return x4;
    }

    public final void setX4(float f) {
        x4 = f;
    }

    public final float getY4() {
        return y4;
    }

    public final void setY4(float f) {
        y4 = f;
    }

    public final double getAwrad() {
        return awrad;
    }

    public final void setAwrad(double d) {
        awrad = d;
    }

    public final double getArraow_len() {
        return arraow_len;
    }

    public final void setArraow_len(double d) {
        arraow_len = d;
    }

    public final Path getMArrowPath() {
        return mArrowPath;
    }

    public final Path getMStartArrowPath() {
        return mStartArrowPath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A scratch union of all four paths, built only to measure it; nothing is drawn here, so
        // the selection rectangle covers the body, the effect path and both heads.
        Path path = new Path();
        path.addPath(getMPath());
        path.addPath(getMEffectPath());
        path.addPath(mArrowPath);
        path.addPath(mStartArrowPath);

        path.computeBounds(getMSelectRectF(), true);
    }

    /**
     * Rebuilds the end head with its tip at (endX, endY). Worked example with the defaults: start
     * (0,0), end (100,0). Rotating (100,0) by +45° and scaling it to 22.63 gives (16,16), so barb
     * one is (84,-16); −45° gives (16,-16), so barb two is (84,16). The path runs (84,-16) →
     * (100,0) → (84,16).
     */
    public final void drawAL(float startX, float startY, float endX, float endY) {
        // Reset first so that an early return below leaves no head rather than the previous one.
        mArrowPath.reset();
        double[] rotateVec = rotateVec(endX - startX, endY - startY, awrad, true, arraow_len);
        double[] rotateVec2 = rotateVec(endX - startX, endY - startY, -awrad, true, arraow_len);
        x1 = (float) (endX - rotateVec[0]);
        y1 = (float) (endY - rotateVec[1]);
        x2 = (float) (endX - rotateVec2[0]);
        y2 = (float) (endY - rotateVec2[1]);
        // Skips the head when either stroke end has coordinates summing to zero, or is NaN
        // because the direction has zero length.
        if ((x1 + y1 == 0.0f) || (x2 + y2 == 0.0f) || Float.isNaN(x1 + y1) || Float.isNaN(x2 + y2)) {
            return;
        }
        mArrowPath.moveTo(x1, y1);
        mArrowPath.lineTo(endX, endY);
        mArrowPath.lineTo(x2, y2);
    }

    /**
     * Same construction into the start-head path and x3..y4. The tip still lands on the endX/endY
     * passed in, so a head at a stroke's first point needs that point passed as the end.
     */
    public final void drawStartAL(float startX, float startY, float endX, float endY) {
        mStartArrowPath.reset();
        double[] rotateVec = rotateVec(endX - startX, endY - startY, awrad, true, arraow_len);
        double[] rotateVec2 = rotateVec(endX - startX, endY - startY, -awrad, true, arraow_len);
        x3 = (float) (endX - rotateVec[0]);
        y3 = (float) (endY - rotateVec[1]);
        x4 = (float) (endX - rotateVec2[0]);
        y4 = (float) (endY - rotateVec2[1]);
        if ((x3 + y3 == 0.0f) || (x4 + y4 == 0.0f) || Float.isNaN(x3 + y3) || Float.isNaN(x4 + y4)) {
            return;
        }
        mStartArrowPath.moveTo(x3, y3);
        mStartArrowPath.lineTo(endX, endY);
        mStartArrowPath.lineTo(x4, y4);
    }

    /**
     * Rotates (startX, startY) by angle radians; when scaleToLength is true the result is scaled
     * to length. When scaleToLength is false both entries stay 0.
     */
    public final double[] rotateVec(float startX, float startY, double angle, boolean scaleToLength, double length) {
        double[] result = new double[2];
        double x = startX;
        double y = startY;
        // Standard 2D rotation: positive angles turn from +x toward +y, which is clockwise on
        // Android's y-down canvas.
        double rotatedX = (Math.cos(angle) * x) - (Math.sin(angle) * y);
        double rotatedY = (x * Math.sin(angle)) + (y * Math.cos(angle));
        if (scaleToLength) {
            // A zero-length input makes this 0, so both entries become 0/0 = NaN.
            double sqrt = Math.sqrt((rotatedX * rotatedX) + (rotatedY * rotatedY));
            result[0] = (rotatedX / sqrt) * length;
            result[1] = (rotatedY / sqrt) * length;
        }
        return result;
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        // Applies the matrix that the base translate leaves in getMSetMatrix to both head paths,
        // so they follow the body.
        mArrowPath.transform(getMSetMatrix());
        mStartArrowPath.transform(getMSetMatrix());
    }

    @Override
    public void rotate(float angle, float pivotX, float pivotY) {
        // The angle is absolute, not a delta, so asking for the current one does nothing.
        if (getMAngle() == angle) {
            return;
        }
        // Undo the current angle first so the new angle applies from the unrotated state, not on
        // top of it; an angle of zero at the gesture's end (isUp) keeps the pose.
        if (angle != 0.0f || !isUp()) {
            //先取消旋转
            getMSetMatrix().setRotate(-getMAngle(), pivotX, pivotY);
            getMPath().transform(getMSetMatrix());
            getMEffectPath().transform(getMSetMatrix());
            mArrowPath.transform(getMSetMatrix());
            mStartArrowPath.transform(getMSetMatrix());
            mapPointF();
            mapPointf(getSelectPoint());
        }
        setMAngle(angle);
        // The net turn is the difference of the two angles about this pivot: going from 30° to
        // 45°, the paths turn −30° and then +45°, i.e. +15°.
        getMSetMatrix().setRotate(angle, pivotX, pivotY);

        // Points and paths take the same matrix, and neither step changes it, so their order does
        // not matter.
        mapPointF();
        mapPointf(getSelectPoint());
        getMPath().transform(getMSetMatrix());
        getMEffectPath().transform(getMSetMatrix());
        mArrowPath.transform(getMSetMatrix());
        mStartArrowPath.transform(getMSetMatrix());
    }

    @Override
    public void scale(float sx, float pivotX, float pivotY) {
        if (getScale() == sx) {
            return;
        }
        // Scale is absolute too, so the current factor is undone with its reciprocal. That step is
        // skipped when the factor is zero (1/0 would be infinite) or when isUp() is set; the new
        // factor then applies on top of the current size.
        if ((getScale() != 0.0f) && !isUp()) {
            getMSetMatrix().setScale(1.0f / getScale(), 1.0f / getScale(), pivotX, pivotY);
            getMPath().transform(getMSetMatrix());
            getMEffectPath().transform(getMSetMatrix());
            mArrowPath.transform(getMSetMatrix());
            mStartArrowPath.transform(getMSetMatrix());
            mapPointF();
            mapPointf(getSelectPoint());
        }
        setScale(sx);
        // Going from 2 to 3, the paths scale by 0.5 and then by 3, a net 1.5 about the pivot.
        getMSetMatrix().setScale(sx, sx, pivotX, pivotY);
        mapPointF();
        mapPointf(getSelectPoint());
        getMPath().transform(getMSetMatrix());
        getMEffectPath().transform(getMSetMatrix());
        mArrowPath.transform(getMSetMatrix());
        mStartArrowPath.transform(getMSetMatrix());
    }

    @Override
    public void unRedoRotate(float angle, float pivotX, float pivotY) {
        // The heads take the matrix the base undo/redo step leaves behind, so they stay attached
        // to the body.
        super.unRedoRotate(angle, pivotX, pivotY);
        mArrowPath.transform(getMSetMatrix());
        mStartArrowPath.transform(getMSetMatrix());
    }

    @Override
    public void unRedoScale(float scale, float pivotX, float pivotY) {
        // Same as for rotation: the heads reuse the base's undo/redo scale matrix.
        super.unRedoScale(scale, pivotX, pivotY);
        mArrowPath.transform(getMSetMatrix());
        mStartArrowPath.transform(getMSetMatrix());
    }

    /**
     * Does nothing here; each subclass supplies its own move handling.
     */
    @Override
    public void onTouchMove(float x, float y) {
    }
}
