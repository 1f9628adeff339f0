/*
 * Holds a SelectionTracker and lists of curves and points, all created empty in the constructor,
 * and inherits the crossing test from SelectionHitTester.
 */
package com.soldevan.uboardmate.selection;

import android.graphics.PointF;

import com.soldevan.uboardmate.model.shape.model.Curve;

import java.util.LinkedList;

public class SelectionState extends SelectionHitTester {

    SelectionTracker buffer;

    LinkedList<Curve> curves;

    LinkedList<PointF> points;

    public SelectionState() {
        this.buffer = new SelectionTracker();
        this.curves = new LinkedList<Curve>();
        this.points = new LinkedList<PointF>();
    }
}
