/*
 * Places an image on the board: the bitmap is looked up by key in BitmapCache and drawn through
 * mPostMatrix, while the inherited corner points follow the same transforms so selection matches
 * the picture. setseletRectF seeds the corners, then translate, rotate and scale update points and
 * matrix together, and each turn or scale rebuilds mSelectRectF from the moved points.
 */
package com.soldevan.uboardmate.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.cache.BitmapCache;
import com.soldevan.uboardmate.storage.BoundsHelper;

/**
 * Class:UPhoto
 * Description：照片类
 * <p>
 */
public final class UPhoto extends DrawData {
    private String bitmapKey;
    private String mImageName;
    /**
     * Holds every move, turn and scale applied to the bitmap; it starts as identity, so a new
     * photo is drawn at the bitmap's own origin and size.
     */
    private Matrix mPostMatrix;

    public UPhoto(String bitmapKey, String mImageName) {
        Intrinsics.checkParameterIsNotNull(bitmapKey, "bitmapKey");
        Intrinsics.checkParameterIsNotNull(mImageName, "mImageName");
        this.bitmapKey = bitmapKey;
        this.mImageName = mImageName;


        // A new photo is tagged as an add step.
        this.setMDataType(DataType.Type.ADD);
        this.mPostMatrix = new Matrix();
    }

    public final String getBitmapKey() {
        return this.bitmapKey;
    }

    public final String getMImageName() {
        return this.mImageName;
    }


    public final void setBitmapKey(String bitmapKey) {
        Intrinsics.checkParameterIsNotNull(bitmapKey, "<set-?>");
        this.bitmapKey = bitmapKey;
    }

    public final void setMImageName(String mImageName) {
        Intrinsics.checkParameterIsNotNull(mImageName, "<set-?>");
        this.mImageName = mImageName;
    }

    public final void setseletRectF(RectF rectF) {
        Intrinsics.checkParameterIsNotNull(rectF, "rectF");
        // The rectangle is copied, so later changes to the caller's rect leave the selection
        // alone. Corners are then appended clockwise from top-left, so a second call leaves eight
        // points.
        this.setMSelectRectF(new RectF(rectF));
        this.addPointF(rectF.left, rectF.top);
        this.addPointF(rectF.right, rectF.top);
        this.addPointF(rectF.right, rectF.bottom);
        this.addPointF(rectF.left, rectF.bottom);
    }


    public final Matrix getMPostMatrix() {
        return this.mPostMatrix;
    }

    public final void setMPostMatrix(Matrix matrix) {
        Intrinsics.checkParameterIsNotNull(matrix, "<set-?>");
        this.mPostMatrix = matrix;
    }

    private final void addPointF(float x, float y) {
        // Each corner goes into both lists as separate PointF objects, so mapping one list does
        // not move the other.
        this.getMPoints().addLast(new PointF(x, y));
        this.getSelectPoint().addLast(new PointF(x, y));
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        // After the inherited step, the matrix gets the same offset so the drawn bitmap stays
        // under its outline.
        this.mPostMatrix.postTranslate(dx, dy);
    }

    @Override
    public void rotate(float angle, float centerX, float centerY) {
        // During a gesture (not isUp), the previous rotation is first undone on both the draw
        // matrix and the points, so each angle is absolute rather than piled onto the last one;
        // an angle of zero at the gesture's end (isUp) keeps the pose and clears the stored angle.
        if (angle != 0.0f || !this.isUp()) {
            this.mPostMatrix.postRotate(-this.getMAngle(), centerX, centerY);
            this.getMSetMatrix().setRotate(-this.getMAngle(), centerX, centerY);
            this.mapPointF();
            this.mapPointf(this.getSelectPoint());
        }

        super.rotate(angle, centerX, centerY);
        this.mPostMatrix.postRotate(angle, centerX, centerY);
        // Bounds come from the turned corners, so a turned photo's select box is the axis-aligned
        // box around them; a null result throws instead of being stored.
        RectF rectF = BoundsHelper.INSTANCE.calcBoundsOfPoints(this.getMPoints());
        if (rectF == null) {
            Intrinsics.throwNpe();
        }
        this.setMSelectRectF(rectF);

    }

    @Override
    public void scale(float scale, float cX, float cY) {
        // Nothing happens when the factor equals the stored scale. Otherwise, mid-gesture, the
        // previous factor is undone first: with a stored 2 and a new 3, the code applies postScale
        // 0.5 and then 3, so the picture ends at 3 times its pre-gesture size rather than 6. A
        // stored scale of zero skips the undo and so avoids dividing by zero.
        if (this.getScale() != scale) {
            if (!(this.getScale() == 0.0f) && !this.isUp()) {
                this.mPostMatrix.postScale(1.0f / this.getScale(), 1.0f / this.getScale(), cX, cY);
                this.getMSetMatrix().setScale(1.0f / this.getScale(), 1.0f / this.getScale(), cX, cY);
                this.mapPointF();
                this.mapPointf(this.getSelectPoint());
            }


            super.scale(scale, cX, cY);
            this.mPostMatrix.postScale(scale, scale, cX, cY);
            RectF rectF = BoundsHelper.INSTANCE.calcBoundsOfPoints(this.getMPoints());
            if (rectF == null) {
                Intrinsics.throwNpe();
            }
            this.setMSelectRectF(rectF);

        }
    }

    /**
     * Undo and redo turn and scale the picture itself as well as its corners, and frame it anew.
     */
    @Override
    public void unRedoRotate(float angle, float centerX, float centerY) {
        // The angle test runs before the inherited step, which may change the stored angle, so it
        // compares against the pose before this undo or redo.
        if (this.getMAngle() != angle) {
            this.mPostMatrix.postRotate(angle, centerX, centerY);
        }
        super.unRedoRotate(angle, centerX, centerY);
        this.setMSelectRectF(BoundsHelper.INSTANCE.calcBoundsOfPoints(this.getMPoints()));
    }

    @Override
    public void unRedoScale(float scale, float cX, float cY) {
        // The scale test likewise runs before the inherited step changes the stored scale.
        if (this.getScale() != scale) {
            this.mPostMatrix.postScale(scale, scale, cX, cY);
        }
        super.unRedoScale(scale, cX, cY);
        this.setMSelectRectF(BoundsHelper.INSTANCE.calcBoundsOfPoints(this.getMPoints()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // The bitmap is fetched from the shared cache on every draw, so a key changed with
        // setBitmapKey shows on the next frame; no Paint is passed.
        canvas.drawBitmap(BitmapCache.getInstance().getBitmap(this.bitmapKey), this.mPostMatrix, null);
    }


    @Override
    public void onTouchDown(float tX, float tY) {

    }
    @Override
    public void onTouchMove(float tX, float tY) {

    }
    @Override
    public void onTouchUp(float tX, float tY) {

    }

}
