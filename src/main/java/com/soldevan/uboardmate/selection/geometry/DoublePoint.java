package com.soldevan.uboardmate.selection.geometry;

/**
 * A mutable point in double precision, so the intersection arithmetic of SegmentIntersection does
 * not lose precision on screen coordinates.
 */
public class DoublePoint {

    private double x;
    private double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return this.y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
