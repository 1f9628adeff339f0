/*
 * Computes padded bounding rectangles, either for a list of points or for the selection rectangles
 * of drawn items, and turns a rectangle into corner-and-centre coordinates. Both bounds methods
 * widen the same static min/max fields, pad the result by 6 on every side, then reset the fields
 * for the next call. An empty input leaves the fields at their start values, and the method
 * returns null.
 */
package com.soldevan.uboardmate.storage;

import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.model.DrawData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class BoundsHelper {

    // Running bounds; the start values mark that nothing has been measured yet
    private static float minX = 50000;
    /**
     * These are static and shared by both bounds methods; a call that returns a rectangle resets
     * them, and an empty call never moves them.
     */
    private static float minY = 50000;
    private static float maxX = -50000;
    private static float maxY = -50000;
    private BoundsHelper() {}
    public static final BoundsHelper INSTANCE = new BoundsHelper();
    /**
     * Example: points (10,20) and (30,5) give min (10,5) and max (30,20), padded to
     * RectF(4,-1,36,26).
     */
    public RectF calcBoundsOfPoints(LinkedList<PointF> pointFs) {
        Intrinsics.checkParameterIsNotNull(pointFs, "pointFs");
        for (PointF ptF : pointFs) {
            float[] points = new float[2];
            points[0] = ptF.x;
            points[1] = ptF.y;
            float x = points[0];
            float y = points[1];

            if (x < minX) minX = x;
            if (x > maxX) maxX = x;
            if (y < minY) minY = y;
            if (y > maxY) maxY = y;
        }

        // All four fields must have moved off their start values; with an empty list none has, so
        // null is returned. The & operator evaluates every operand but gives the same result as &&
        // here.
        boolean validBounds = (minX != 50000)  & (minY  != 50000) & (maxX != -50000) & (maxY  != -50000);

        if (validBounds){
           minX -= 6;
           minY -= 6;
           maxX += 6;
           maxY += 6;
            RectF boundsRect = new RectF(minX,minY,maxX,maxY);
            // Reset only after the RectF is built, because the RectF copies the padded values
            // before the fields go back to their start values.
            reset();
            return boundsRect;
        }else {
            return null;
        }


    }

    public RectF calcBoundsOfItems(List<? extends DrawData> items) {
        Intrinsics.checkParameterIsNotNull(items, "array");
        for (DrawData itemData : items) {
            // Each item's selection rectangle is merged edge by edge, so the result encloses every
            // rectangle plus 6 units of padding.
            RectF ptF = itemData.getMSelectRectF();
            float left = ptF.left;
            float top = ptF.top;
            float right = ptF.right;
            float bottom = ptF.bottom;
            if (left < minX) minX = left;
            if (top < minY) minY = top;
            if (right > maxX) maxX = right;
            if (bottom > maxY) maxY = bottom;
        }

        boolean validBounds = (minX != 50000)  & (minY  != 50000) & (maxX != -50000) & (maxY  != -50000);

        if (validBounds){
            minX -= 6;
            minY -= 6;
            maxX += 6;
            maxY += 6;
            RectF boundsRect = new RectF(minX,minY,maxX,maxY);
            reset();
            return boundsRect;
        }else {
            return null;
        }
    }


    /**
     * Returns ten floats as x,y pairs in this order: top-left, top-right, bottom-right,
     * bottom-left, then centre. Example: RectF(0,0,10,20) gives 0,0, 10,0, 10,20, 0,20, 5,10.
     */
    public float[] toPoints(RectF rectF){
        Intrinsics.checkParameterIsNotNull(rectF, "rectF");

        float[] pos = new float[]{
                rectF.left, rectF.top,
                rectF.right, rectF.top,
                rectF.right, rectF.bottom,
                rectF.left,rectF.bottom,
                rectF.centerX(),rectF.centerY()
        };

        return pos;
    }

    private void reset(){
        minX = 50000;
        minY = 50000;
        maxX = -50000;
        maxY = -50000;
    }
}
