package com.soldevan.uboardmate.selection;

import android.graphics.PointF;

public final class LineIntersector {


    /**
     * Built eagerly in the static block. The private constructor keeps this the only instance.
     */
    public static final LineIntersector instance;

    static {
        instance = new LineIntersector();
    }

    private LineIntersector() {
        super();
    }

    /**
     * Intersection of segment p1-p2 with segment p3-p4, or null when they do not meet
     * or when one of them has zero length.
     */
    public final PointF intersectSegmentPair(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Filled in only when the segments are neither degenerate nor parallel.
        PointF result = new PointF(0.0f, 0.0f);
        // The sum is zero only when every coordinate difference is zero, so both segments collapse
        // to points.
        if (Math.abs(p2.y - p1.y) + Math.abs(p2.x - p1.x) + Math.abs(p4.y - p3.y) + Math.abs(p4.x - p3.x) == 0.0f) {
            // both segments are single points; the computed sign is not used
            float diff = p3.x - p1.x + (p3.y - p1.y);
            int sign = diff < 0.0f ? -1 : diff == 0.0f ? 0 : 1;
            return null;
        }
        if (Math.abs(p2.y - p1.y) + Math.abs(p2.x - p1.x) == 0.0f) {
            // first segment is a single point; the computed side is not used
            float cross = (p1.x - p4.x) * (p3.y - p4.y) - (p1.y - p4.y) * (p3.x - p4.x);
            int side = cross < 0.0f ? -1 : cross == 0.0f ? 0 : 1;
            return null;
        }
        if (Math.abs(p4.y - p3.y) + Math.abs(p4.x - p3.x) == 0.0f) {
            // second segment is a single point; the computed side is not used
            float cross = (p4.x - p2.x) * (p1.y - p2.y) - (p4.y - p2.y) * (p1.x - p2.x);
            int side = cross < 0.0f ? -1 : cross == 0.0f ? 0 : 1;
            return null;
        }
        // parallel segments
        if ((p2.y - p1.y) * (p3.x - p4.x) - (p2.x - p1.x) * (p3.y - p4.y) == 0.0f) {
            return null;
        }
        result.x = ((p2.x - p1.x) * (p3.x - p4.x) * (p3.y - p1.y) - p3.x * (p2.x - p1.x) * (p3.y - p4.y)
                + p1.x * (p2.y - p1.y) * (p3.x - p4.x)) / ((p2.y - p1.y) * (p3.x - p4.x) - (p2.x - p1.x) * (p3.y - p4.y));
        result.y = ((p2.y - p1.y) * (p3.y - p4.y) * (p3.x - p1.x) - p3.y * (p2.y - p1.y) * (p3.x - p4.x)
                + p1.y * (p2.x - p1.x) * (p3.y - p4.y)) / ((p2.x - p1.x) * (p3.y - p4.y) - (p2.y - p1.y) * (p3.x - p4.x));
        // the point must lie within the bounds of both segments
        if ((result.x - p1.x) * (result.x - p2.x) <= 0.0f && (result.x - p3.x) * (result.x - p4.x) <= 0.0f
                && (result.y - p1.y) * (result.y - p2.y) <= 0.0f && (result.y - p3.y) * (result.y - p4.y) <= 0.0f) {
            return result;
        }
        return null;
    }

    /**
     * Intersection of segment p1-p2 with segment p3-p4 from their line equations,
     * or null when the endpoints of each segment do not lie on opposite sides of the other line.
     */
    public final PointF intersectByLineEquations(PointF p1, PointF p2, PointF p3, PointF p4) {
        float a1 = p2.y - p1.y;
        float b1 = p1.x - p2.x;
        float a2 = p4.y - p3.y;
        float b2 = p3.x - p4.x;
        // Zero for parallel or collinear lines. Such lines get no single crossing point, even when
        // they overlap.
        float denominator = a1 * b2 - b1 * a2;
        if (denominator == 0.0f) {
            return null;
        }
        float c2 = p3.x * a2 + p3.y * b2;
        float sideOfFirst = p1.x * a2 + p1.y * b2 - c2;
        // A product of zero or more means p1 and p2 are on the same side of line p3-p4, or one of
        // them lies on it. Touching endpoints therefore count as no crossing.
        if ((a2 * p2.x + b2 * p2.y - c2) * sideOfFirst >= 0.0f) {
            return null;
        }
        float c1 = p1.x * a1 + p1.y * b1;
        if ((p3.x * a1 + p3.y * b1 - c1) * (p4.x * a1 + p4.y * b1 - c1) >= 0.0f) {
            return null;
        }
        // For example, p1(0,0)-p2(2,2) and p3(0,2)-p4(2,0) give sideOfFirst -4 and denominator -8,
        // so t is 0.5 and the point is (1,1).
        float t = sideOfFirst / denominator;
        float x = p1.x + b1 * t;
        float y = p1.y + -t * a1;
        return new PointF(x, y);
    }

    /**
     * Intersection of segment p1-p2 with segment p3-p4, or null when the lines are parallel
     * or the point falls outside either segment.
     */
    public final PointF intersectWithinBounds(PointF p1, PointF p2, PointF p3, PointF p4) {
        float denominator = (p2.y - p1.y) * (p4.x - p3.x) - (p1.x - p2.x) * (p3.y - p4.y);
        if (denominator == 0.0f) {
            return null;
        }
        float x = ((p2.x - p1.x) * (p4.x - p3.x) * (p3.y - p1.y) + (p2.y - p1.y) * (p4.x - p3.x) * p1.x
                - (p4.y - p3.y) * (p2.x - p1.x) * p3.x) / denominator;
        float y = -((p2.y - p1.y) * (p4.y - p3.y) * (p3.x - p1.x) + (p2.x - p1.x) * (p4.y - p3.y) * p1.y
                - (p4.x - p3.x) * (p2.y - p1.y) * p3.y) / denominator;
        // The end checks are inclusive, so a point exactly at an endpoint is returned.
        if ((x - p1.x) * (x - p2.x) <= 0.0f && (y - p1.y) * (y - p2.y) <= 0.0f && (x - p3.x) * (x - p4.x) <= 0.0f
                && (y - p3.y) * (y - p4.y) <= 0.0f) {
            return new PointF(x, y);
        }
        return null;
    }

    /**
     * Intersection of segment p1-p2 with segment p3-p4 using signed triangle areas,
     * or null when the segments do not cross.
     */
    public final PointF intersectByAreas(PointF p1, PointF p2, PointF p3, PointF p4) {
        float areaAbc = (p1.x - p3.x) * (p2.y - p3.y) - (p1.y - p3.y) * (p2.x - p3.x);
        float areaAbd = (p1.x - p4.x) * (p2.y - p4.y) - (p1.y - p4.y) * (p2.x - p4.x);
        // The endpoints p3 and p4 must lie strictly on opposite sides of line p1-p2.
        if (areaAbc * areaAbd >= 0.0f) {
            return null;
        }
        float areaCda = (p3.x - p1.x) * (p4.y - p1.y) - (p3.y - p1.y) * (p4.x - p1.x);
        if ((areaCda + areaAbc - areaAbd) * areaCda >= 0.0f) {
            return null;
        }
        // The fraction of the way from p1 to p2 at which the crossing lies.
        float t = areaCda / (areaAbd - areaAbc);
        float dx = (p2.x - p1.x) * t;
        float dy = t * (p2.y - p1.y);
        return new PointF(p1.x + dx, p1.y + dy);
    }
}
