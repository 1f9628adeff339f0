/*
 * Geometry helpers for the magnifier. The class keeps the square lens's four corner points in a
 * fixed order (left-top, right-top, left-bottom, right-bottom) and answers hit tests: point in
 * circle, point in ring, point in rectangle, and which corner a touch lands on. The corner list is
 * rebuilt whenever setRect is called, and MagnifierImp reads it to draw the handles. findCorner
 * builds a fresh list in the same order and streams it through RxJava to map a hit position onto
 * the Corner enum.
 */
package com.soldevan.uboardmate.view.widget.magnifier;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 控制四角
 */
public final class RectHandles {

    /**
     * The index order matches the Corner enum order; getCorners returns this live list, not a
     * copy.
     */
    private final ArrayList<PointF> corners = new ArrayList();

    public final ArrayList<PointF> getCorners() {
        return this.corners;
    }

    private void updateCorners(final RectF rectF) {
        // Clearing first means the list holds exactly four points after each update.
        corners.clear();
        corners.add(0, new PointF(rectF.left, rectF.top));
        corners.add(1, new PointF(rectF.right, rectF.top));
        corners.add(2, new PointF(rectF.left, rectF.bottom));
        corners.add(3, new PointF(rectF.right, rectF.bottom));
    }

    public RectHandles(final RectF clipRect) {
        // A null rectangle leaves the list empty until setRect is called.
        if (clipRect != null) {
            updateCorners(clipRect);
        }
    }

    /**
     * 是否在圆内
     *
     * @param centerX 圆心的X
     * @param centerY 圆心的Y
     * @param pointX  触摸点X
     * @param pointY  触摸点Y
     * @param radius  半径
     * @return boolean
     */
    public final boolean isWithinRadius(float centerX, float centerY, float pointX, float pointY, float radius) {
        float x = (float) Math.abs((double) (centerX - pointX));
        float y = (float) Math.abs((double) (centerY - pointY));
        // Euclidean distance with the boundary included. Example: center (0,0), point (3,4) and
        // radius 5 give distance 5 <= 5, which is true.
        return Math.sqrt(
                (double) (x * x + y * y)) <= radius;
    }

    /**
     * 是否在圆环中
     *
     * @param centerX           圆心的X
     * @param centerY           圆心的Y
     * @param pointX            触摸点X
     * @param pointY            触摸点Y
     * @param excircleRadius    外圆半径
     * @param innerCircleRadius 内圆半径
     * @return boolean
     */
    public final boolean isInRing(float centerX, float centerY, float pointX, float pointY, float excircleRadius, float innerCircleRadius) {
        float x = (float) Math.abs((double) (centerX - pointX));
        float y = (float) Math.abs((double) (centerY - pointY));
        Double d = Math.sqrt((double) (x * x + y * y));
        // Both ends are strict, so a point exactly on either radius is outside the ring.
        return d > innerCircleRadius && excircleRadius > d;
    }

    /**
     * 是否在矩形内
     *
     * @param rectF 矩形
     * @param x     触摸点X
     * @param y     触摸点Y
     * @return boolean
     */
    public final boolean containsPoint(final RectF rectF, float x, float y) {
        // RectF.contains includes the left and top edges, excludes the right and bottom edges, and
        // returns false for an empty rectangle.
        return rectF.contains(x, y);
    }

    /**
     * 更新角的坐标
     *
     * @param newRectF 矩形
     */
    public final void setRect(final RectF newRectF) {
        updateCorners(newRectF);
    }

    /**
     * 获得四角PointF对象
     *
     * @param showRectf 矩形
     * @return ArrayList
     */

    private final ArrayList<PointF> buildCorners(final RectF showRectf) {
        ArrayList<PointF> pointFS = new ArrayList<>();
        pointFS.add(new PointF(showRectf.left, showRectf.top));
        pointFS.add(new PointF(showRectf.right, showRectf.top));
        pointFS.add(new PointF(showRectf.left, showRectf.bottom));
        pointFS.add(new PointF(showRectf.right, showRectf.bottom));
        return pointFS;
    }

    /**
     * 和指定的方角有交集
     *
     * @param showRectf 矩形
     * @param x         触摸点X
     * @param y         触摸点Y
     * @param radius    Corner circle radius in pixels
     */
    public final Corner findCorner(final RectF showRectf, int x, int y, float radius) {
        // A one-element array lets the callback write the result out. fromIterable with no
        // scheduler emits on the calling thread, so the result is set before return.
        final Corner[] result = new Corner[1];
        final ArrayList points = this.buildCorners(showRectf);
        Observable.fromIterable((Iterable) points)
                .filter((Predicate) (new Predicate() {
            @Override
            public boolean test(Object point) {
                return isInside((PointF) point);
            }

            public final boolean isInside(PointF pointF) {
                return isWithinRadius(pointF.x, pointF.y, (float) x, (float) y, radius);
            }
        })).subscribe((Consumer) (new CornerResolver(points, result)));

        // Returns null when no corner is within the radius. If several match, the last one in list
        // order wins; with a 16 px radius on a square at least 90 px wide, at most one can.
        return result[0];
    }

    public enum Corner {
        LeftTop,
        RightTop,
        LeftBottom,
        RightBottom
    }

    private static final class CornerResolver<T> implements Consumer<PointF> {
        final ArrayList points;
        final RectHandles.Corner[] result;

        @Override
        public final void accept(PointF pointF) {
            // The position in the shared list maps back to the enum in the same order as
            // updateCorners.
            switch (this.points.indexOf(pointF)) {
                case 0:
                    this.result[0] = RectHandles.Corner.LeftTop;
                    break;
                case 1:
                    this.result[0] = RectHandles.Corner.RightTop;
                    break;
                case 2:
                    this.result[0] = RectHandles.Corner.LeftBottom;
                    break;
                case 3:
                    this.result[0] = RectHandles.Corner.RightBottom;
            }
        }


        CornerResolver(ArrayList points, RectHandles.Corner[] result) {
            this.points = points;
            this.result = result;
        }
    }


}
