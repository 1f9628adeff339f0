/*
 * Pairs two DoublePoint references as a start and an end; setEndpoints replaces both at once, and
 * the package-private constructor keeps creation inside this package.
 */
package com.soldevan.uboardmate.selection.geometry;

public class Segment {

    private DoublePoint start;
    private DoublePoint end;

    Segment(DoublePoint start, DoublePoint end) {
        this.start = start;
        this.end = end;
    }

    public DoublePoint getStart() {
        return this.start;
    }

    public DoublePoint getEnd() {
        return this.end;
    }

    public void setEndpoints(DoublePoint a, DoublePoint b) {
        this.start = a;
        this.end = b;
    }
}
