/*
 * Holds one picture and the separate matrices used to move, scale and rotate it, together with its
 * source rectangle, a scale limit and a point. The matrix getters return the live objects, so
 * callers edit them in place, and the instances stay the same across reset.
 */
package com.soldevan.uboardmate.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class PhotoRecord {

    private Bitmap bitmap;
    private Matrix SetMatrix = new Matrix();    // 图片用于接受移动和缩放的矩阵
    private Matrix PostMatrix = new Matrix();   // 图片用于移动的矩阵
    private Matrix ScaleMatrix = new Matrix();  // 图片用于缩放的矩阵
    private Matrix RotateMatrix = new Matrix(); // 图片用于旋转的矩阵
    private RectF mRectSrc = new RectF();       // 图片 原来的坐标
    private float scaleMax = 2.0f;              // 图片的最大缩放倍数
    private PointF point;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getSetMatrix() {
        return SetMatrix;
    }

    public Matrix getPostMatrix() {
        return PostMatrix;
    }

    public Matrix getScaleMatrix() {
        return ScaleMatrix;
    }

    public Matrix getRotateMatrix() {
        return RotateMatrix;
    }

    public RectF getRectSrc() {
        return mRectSrc;
    }

    public void setRectSrc(RectF rectSrc) {
        mRectSrc = rectSrc;
    }

    public float getScaleMax() {
        return scaleMax;
    }

    public void setScaleMax(float scaleMax) {
        this.scaleMax = scaleMax;
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Drops the bitmap, clears all four matrices to identity and restores the 2.0 scale limit;
        // mRectSrc and point keep their values.
        bitmap = null;
        SetMatrix.reset();
        PostMatrix.reset();
        ScaleMatrix.reset();
        RotateMatrix.reset();
        scaleMax = 2.0f;
    }
}
