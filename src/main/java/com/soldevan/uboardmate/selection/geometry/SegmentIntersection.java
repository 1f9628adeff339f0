/*
 * Decides whether two float segments cross. It copies them into four static double points, orders
 * each segment's ends, finds where their lines meet and checks that the point lies within both
 * segments. Calls share the static points and segments, so each call overwrites the previous
 * call's values. Parallel segments, including overlapping collinear ones, count as not crossing,
 * and so do two vertical segments.
 */
package com.soldevan.uboardmate.selection.geometry;

import android.graphics.PointF;

public class SegmentIntersection {
    private static final DoublePoint pointA;
    private static final DoublePoint pointB;
    private static final DoublePoint pointC;
    private static final DoublePoint pointD;
    private static final Segment segmentOne;
    private static final Segment segmentTwo;

    static {
        pointA = new DoublePoint(0.0, 0.0);
        pointB = new DoublePoint(0.0, 0.0);
        pointC = new DoublePoint(0.0, 0.0);
        pointD = new DoublePoint(0.0, 0.0);

        segmentOne = new Segment(SegmentIntersection.pointA, SegmentIntersection.pointB);
        segmentTwo = new Segment(SegmentIntersection.pointC, SegmentIntersection.pointD);
    }

    public SegmentIntersection() {
        super();
    }

    public static boolean segmentsIntersect(PointF beginA, PointF endA, PointF beginB, PointF endB) {
        SegmentIntersection.pointA.set(beginA.x, beginA.y);
        SegmentIntersection.pointB.set(endA.x, endA.y);
        SegmentIntersection.pointC.set(beginB.x, beginB.y);
        SegmentIntersection.pointD.set(endB.x, endB.y);

        // Ordering makes start.x no greater than end.x, and for vertical segments start.y no
        // greater than end.y; isWithinSegment relies on this for its range checks.
        SegmentIntersection.orderEndpoints(SegmentIntersection.pointA, SegmentIntersection.pointB);
        SegmentIntersection.orderEndpoints(SegmentIntersection.pointC, SegmentIntersection.pointD);

        SegmentIntersection.segmentOne.setEndpoints(SegmentIntersection.pointA, SegmentIntersection.pointB);
        SegmentIntersection.segmentTwo.setEndpoints(SegmentIntersection.pointC, SegmentIntersection.pointD);

        return SegmentIntersection.segmentsCross(SegmentIntersection.segmentOne, SegmentIntersection.segmentTwo);
    }

    // Swaps the points so that the first one has the smaller x (or, for equal x, the smaller y).
    private static void orderEndpoints(DoublePoint p1, DoublePoint p2) {
        DoublePoint o1 = p1;
        DoublePoint o2 = p2;
        double xoff = 0.0;
        double yoff = 0.0;
        if (o1.getX() > o2.getX() | o1.getX() == o2.getX() & o1.getY() > o2.getY()) {
            // Coordinates are swapped in place, so the static segments that reference these
            // objects see the ordered values.
            xoff = o1.getX();
            yoff = o1.getY();

            o1.setX(o2.getX());
            o2.setX(xoff);
            o1.setY(o2.getY());
            o2.setY(yoff);
        }
    }

    private static boolean segmentsCross(Segment s1, Segment s2) {
        DoublePoint intersection = SegmentIntersection.findIntersection(s1, s2);
        return intersection != null ? SegmentIntersection.isWithinSegment(s1, intersection) & SegmentIntersection.isWithinSegment(s2, intersection) : false;
    }

    private static DoublePoint findIntersection(Segment s1, Segment s2) {
        DoublePoint pint = null;
        // at least one segment is vertical
        if (s1.getEnd().getX() == s1.getStart().getX() | s2.getEnd().getX() == s2.getStart().getX()) {
            // Two vertical segments give no point, so the result is false even when they overlap.
            if (s1.getEnd().getX() == s1.getStart().getX() & s2.getEnd().getX() == s2.getStart().getX()) {
                return pint;
            }

            if (s1.getEnd().getX() == s1.getStart().getX()) {
                // Only s1 is vertical here, so s2 has a finite slope for pointAtX.
                return SegmentIntersection.pointAtX(s1.getEnd().getX(), s2);
            }

            if (s2.getEnd().getX() == s2.getStart().getX()) {
                return SegmentIntersection.pointAtX(s2.getEnd().getX(), s1);
            }

            return pint;
        }

        double m1 = (s1.getEnd().getY() - s1.getStart().getY()) / (s1.getEnd().getX() - s1.getStart().getX());
        double m2 = (s2.getEnd().getY() - s2.getStart().getY()) / (s2.getEnd().getX() - s2.getStart().getX());

        double b1 = s1.getStart().getY() - m1 * s1.getStart().getX();
        double b2 = s2.getStart().getY() - m2 * s2.getStart().getX();

        if (m2 != m1) {
            double xint = (b1 - b2) / (m2 - m1);
            // y is b1 + m1 * xint. For (0,0)-(2,2) and (0,2)-(2,0): m1 is 1, b1 0, m2 -1 and b2 2,
            // so xint is 1 and the point is (1,1).
            pint = new DoublePoint(xint, b1 + m1 * (b1 - b2) / (m2 - m1));
        }

        return pint;
    }

    private static DoublePoint pointAtX(double aX, Segment s) {
        double m = (s.getEnd().getY() - s.getStart().getY()) / (s.getEnd().getX() - s.getStart().getX());
        // The y value is the line y = m*x + c evaluated at aX, with the intercept c taken from the
        // start point.
        return new DoublePoint(aX, m * aX + (s.getStart().getY() - s.getStart().getX() * m));
    }

    private static boolean isWithinSegment(Segment s, DoublePoint tp) {
        // For a non-vertical segment the point already lies on its line, so checking the x range
        // is enough; a vertical segment is checked by its y range. Endpoints count as inside.
        return s.getStart().getX() != s.getEnd().getX() ? tp.getX() <= s.getEnd().getX() & tp.getX() >= s.getStart().getX() : tp.getY() <= s.getEnd().getY() & tp.getY() >= s.getStart().getY();
    }
}
