/*
 * Mutable holder of one shape's values: radius, fill and border colours, a boxed paint width that
 * may be null, a point list, an ItemPageData in operationSupplier, a fill flag and a three-value
 * rotation.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.graphics.PointF;

import com.soldevan.uboardmate.model.ItemPageData;

import java.util.ArrayList;

public class ParseData {
    public float mRadius;
    public int mFillColor;
    public int mBoardColor;
    public Float mPaintWidth;
    public ArrayList<PointF> mPointFArrayList = new ArrayList<>();
    public ItemPageData operationSupplier;
    public boolean isFill = false;
    private float[] mRotate;


    /**
     * Allocates a fresh three-slot array on every call.
     */
    public void setRotate(float x, float y, float z) {
        mRotate = new float[3];
        mRotate[0] = x;
        mRotate[1] = y;
        mRotate[2] = z;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through getRotate.
     */
    public void setRotate(float[] mRotate) {
        this.mRotate = mRotate;
    }

    /**
     * Returns null until one of the setters has run.
     */
    public float[] getRotate() {
        return mRotate;
    }
}
