/*
 * Reports whether segment p0-p1 crosses the polyline through the object's selection points. It
 * tests each consecutive pair with SegmentIntersection and stops at the first crossing.
 */
package com.soldevan.uboardmate.selection;

import android.graphics.PointF;

import com.soldevan.uboardmate.selection.geometry.SegmentIntersection;
import com.soldevan.uboardmate.model.DrawData;

public class SelectionHitTester {

    public boolean isCrossingSelection(DrawData object, PointF p0, PointF p1) {

        PointF beginPoint = object.getSelectPoint().getFirst();
        PointF endPoint;
        // A single point leaves no pair to test, so the result is false.
        for (int i = 1; i <= object.getSelectPoint().size() - 1; i++) {
            endPoint = object.getSelectPoint().get(i);
            if (SegmentIntersection.segmentsIntersect(beginPoint, endPoint, p0, p1)) {
                return true;
            }
            beginPoint = endPoint;
        }
        return false;
    }
}
