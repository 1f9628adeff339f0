/*
 * Base for one drawn stroke. It holds the stroke's points, the points and rectangle of its
 * selection frame, and flags for the delete, select and erase states. Each transform writes a
 * fresh translate, rotate or scale into the shared mSetMatrix, then maps the point lists in place
 * through it. Every call therefore moves the stored points by that single step, and the matrix
 * keeps only the latest one.
 */
package com.soldevan.uboardmate.model;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.model.operation.IOperation;
import com.soldevan.uboardmate.model.shape.IShape;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个笔画数据
 */
public abstract class DrawData extends DataType implements IOperation, IShape {

    private RectF mSelectRectF = new RectF();
    /**
     * Scratch matrix that each transform call overwrites; it does not accumulate earlier steps.
     */
    private Matrix mSetMatrix = new Matrix();

    private boolean isDelete;                  // 是否删除
    private boolean isSelect;                  // 是否选中
    private boolean isErase;                   // 是否在橡皮

    private LinkedList<PointF> mPoints = new LinkedList<>();        // 当前笔画轨迹点
    private LinkedList<PointF> selectPoint = new LinkedList<>();    // 当前选中框的点
    /**
     * Last angle applied; it is used only to skip a repeated rotate with the same value.
     */
    private float mAngle;
    /**
     * Last scale applied, starting at 0; a call that repeats it is skipped.
     */
    private float scale;
    private boolean isUp = true;

    public final RectF getMSelectRectF() {
        return mSelectRectF;
    }

    public final void setMSelectRectF(RectF rectF) {
        Intrinsics.checkParameterIsNotNull(rectF, "<set-?>");
        mSelectRectF = rectF;
    }

    public final Matrix getMSetMatrix() {
        return mSetMatrix;
    }

    public final void setMSetMatrix(Matrix matrix) {
        Intrinsics.checkParameterIsNotNull(matrix, "<set-?>");
        mSetMatrix = matrix;
    }

    /**
     * 是否删除
     */
    public final boolean isDelete() {
        return this.isDelete;
    }

    /**
     * 设置是否删除
     */
    public final void setDelete(boolean bool) {
        // Deleting a stroke also drops its selection.
        isSelect = false;
        isDelete = bool;
    }

    public final boolean isSelect() {
        return isSelect;
    }

    public final void setSelect(boolean bool) {
        isSelect = bool;
    }

    public final boolean isErase() {
        return isErase;
    }

    public final void setErase(boolean bool) {
        // Erasing also drops the selection.
        isSelect = false;
        isErase = bool;
    }

    public final LinkedList<PointF> getMPoints() {
        return mPoints;
    }

    public final void setMPoints(LinkedList<PointF> mPoints) {
        Intrinsics.checkParameterIsNotNull(mPoints, "<set-?>");
        this.mPoints = mPoints;
    }

    public final LinkedList<PointF> getSelectPoint() {
        return selectPoint;
    }

    public final void setSelectPoint(LinkedList<PointF> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        selectPoint = list;
    }

    public final float getMAngle() {
        return mAngle;
    }

    public final void setMAngle(float angle) {
        mAngle = angle;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final boolean isUp() {
        return isUp;
    }

    public final void setUp(boolean bool) {
        isUp = bool;
    }

    @Override
    public void translate(float disX, float disY) {
        // Example: translate(10, 5) moves point (3, 4) to (13, 9); the selection rectangle is
        // shifted too, which rotate and scale do not do.
        mSetMatrix.setTranslate(disX, disY);
        mSetMatrix.mapRect(mSelectRectF);
        mapPointF();
        mapPointf(selectPoint);
    }

    @Override
    public void rotate(float angle, float px, float py) {
        // Example: calling rotate(30, px, py) twice turns the points only once, because the second
        // call returns here.
        if (mAngle == angle) {
            return;
        }
        mAngle = angle;
        mSetMatrix.setRotate(angle, px, py);
        mapPointF();
        mapPointf(selectPoint);
    }

    @Override
    public void scale(float scale, float px, float py) {
        if (this.scale == scale) {
            return;
        }
        this.scale = scale;
        mSetMatrix.setScale(scale, scale, px, py);
        mapPointF();
        mapPointf(selectPoint);
    }

    @Override
    public void unRedoRotate(float angle, float px, float py) {
        // Performs the same steps as rotate, including the same-angle guard.
        if (mAngle == angle) {
            return;
        }
        mAngle = angle;
        mSetMatrix.setRotate(angle, px, py);
        mapPointF();
        mapPointf(selectPoint);
    }

    @Override
    public void unRedoScale(float scale, float px, float py) {
        if (this.scale == scale) {
            return;
        }
        this.scale = scale;
        mSetMatrix.setScale(scale, scale, px, py);
        mapPointF();
        mapPointf(selectPoint);
    }

    @Override
    public void mapPointf(List<? extends PointF> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "arrayList");
        // Two reused buffers avoid an allocation per point; mapPoints reads n_point and writes the
        // mapped result into o_point.
        float[] n_point = new float[2];
        float[] o_point = new float[2];
        for (PointF point : arrayList) {
            n_point[0] = point.x;
            n_point[1] = point.y;
            mSetMatrix.mapPoints(o_point, n_point);
            // Points are changed in place, so any other list holding the same PointF objects sees
            // the new coordinates.
            point.x = o_point[0];
            point.y = o_point[1];
        }
    }

    /**
     * Maps only the stroke's own points; callers map selectPoint separately.
     */
    public final void mapPointF() {
        mapPointf(mPoints);
    }
}
