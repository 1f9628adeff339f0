/*
 * Builds and draws a wavy line made of half-oval arcs. The arcs are laid left to right from the
 * drag start point and then rotated about that start toward the touch point. onTouchMove rebuilds
 * the path on every move. onTouchUp rebuilds it once more and also places the selection handles,
 * and onDraw strokes the path and refreshes the selection bounds. Each rebuild calls angle()
 * first, because angle() also sets the arc count from the drag length.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.collections.CollectionsKt;

import com.soldevan.uboardmate.paint.HighlighterPen;

public final class WayLineCurve extends BaseShape {
    private float mDexY;
    private float mDexX;
    private float mDex;
    /**
     * Arc count, recomputed by angle() before each rebuild as the drag length divided by
     * waveLengthX, then rounded by the loops.
     */
    private float mWaveCount = 10f;
    /**
     * Width of one arc's box; its height is this plus 2, so 21.
     */
    private float waveLengthX = 19f;
    private float angle;
    /**
     * Last segment box built; kept between calls and read after the loop in onTouchUp to place the
     * end handles.
     */
    private RectF oneR;
    private final Matrix mMatrix = new Matrix();

    public WayLineCurve(HighlighterPen paintBase) {
        super(paintBase);
        // Four handle points are preallocated so the rebuilds can write into them by index.
        getSelectPoint().clear();
        getSelectPoint().add(new PointF());
        getSelectPoint().add(new PointF());
        getSelectPoint().add(new PointF());
        getSelectPoint().add(new PointF());
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        getMPath().computeBounds(getMSelectRectF(),true);
    }

    @Override
    public void onTouchMove(float x, float y) {
        //每次先重置path，再全部重新绘制
        getMPath().reset();
        setMEndX(x);
        setMEndY(y);
       // Besides returning the rotation, angle() sets mWaveCount and leaves the end point at (x,
       // y).
       angle = angle(getMEndX(), getMEndY());
        // The rotation is about the start point, so the path is built unrotated along +x and
        // turned afterwards.
        mMatrix.setRotate(angle, getMStartX(), getMStartY());

        // Dragging from (0,0) to (95,0) gives angle 0 and a count of 95/19 = 5, so the boxes span
        // x 0–19, 19–38 … 76–95, each 21 tall.
        for (int i = 0; i < Math.round(mWaveCount); i++) {
            oneR = new RectF(getMStartX() + waveLengthX * i, getMStartY(),
                    getMStartX() + waveLengthX * (i + 1), getMStartY() + waveLengthX + 2);
            if(i == 0) {
                getSelectPoint().get(0).x = oneR.left;
                getSelectPoint().get(0).y = oneR.top;
                getSelectPoint().get(1).x = oneR.left;
                getSelectPoint().get(1).y = oneR.bottom;
            }
            // Even boxes take the upper half of the oval (start 176°, sweep 184° clockwise) and
            // odd boxes take the lower half from 0°, so crests and troughs alternate; the 4 extra
            // degrees overlap each join.
            if (i % 2 == 0) {
                getMPath().addArc(oneR, 176, 184);
            }else {
                getMPath().addArc(oneR, 0, 184);
            }
        }

        // Handles 0 and 1 are not mapped here, so during a move they stay in unrotated
        // coordinates.
        getMPath().transform(mMatrix);

    }

    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        getSelectPoint().removeLast();
        getMPath().reset();
        // Recomputed from the stored end point, so the final shape follows the last move.
        angle = angle(getMEndX(), getMEndY());
        mMatrix.setRotate(angle, getMStartX(), getMStartY());

        for (int i = 0; i < Math.round(mWaveCount); i++) {
            oneR = new RectF(getMStartX() + waveLengthX * i, getMStartY(),
                    getMStartX() + waveLengthX * (i + 1), getMStartY() + waveLengthX + 2);
            if(i == 0) {
                getSelectPoint().get(0).x = oneR.left;
                getSelectPoint().get(0).y = oneR.top;
                getSelectPoint().get(1).x = oneR.left;
                getSelectPoint().get(1).y = oneR.bottom;
            }
            if (i % 2 == 0) {
                getMPath().addArc(oneR, 176, 184);
            }else {
                getMPath().addArc(oneR, 0, 184);
            }
        }

        getMPath().transform(mMatrix);
        // oneR is a field, so it is null only if no box has been built in any call; otherwise it
        // holds the right-most box of this or an earlier rebuild.
        if(oneR != null) {
            getSelectPoint().get(2).x = oneR.right;
            getSelectPoint().get(2).y = oneR.bottom;
            getSelectPoint().get(3).x = oneR.right;
            getSelectPoint().get(3).y = oneR.top;

            float [] src = new float[2];
            float [] dst = new float[2];
            int endI = CollectionsKt.getLastIndex(getSelectPoint());
            // Every handle in the list goes through the same rotation, so the handles line up with
            // the transformed path.
            for (int i = 0; i <= endI; i++) {
                src[0] = getSelectPoint().get(i).x;
                src[1] = getSelectPoint().get(i).y;
                mMatrix.mapPoints(dst, src);
                getSelectPoint().get(i).x = dst[0];
                getSelectPoint().get(i).y = dst[1];
            }
        }
        getMPath().computeBounds(getMSelectRectF(),true);
    }

    private float angle(float x, float y) {
        mDexX = Math.abs(x - getMStartX());
        mDexY = Math.abs(y - getMStartY());
        // Absolute offsets keep the angle within 0–90°; the quadrant checks below widen it to a
        // full turn.
        double angleR = Math.atan(mDexY / mDexX);
        double angle = Math.toDegrees(angleR);

        // mEndX is temporarily replaced by the start plus the horizontal offset divided by cos of
        // the angle; for a level drag, cos(0) = 1 and it stays at x.
        setMEndX(getMStartX() + mDexX / cos((float) angle));
        // mDex is the larger of that adjusted horizontal span and the vertical span, and it sets
        // the arc count.
        mDex = Math.abs(Math.abs(getMEndX() - getMStartX()) > Math.abs(y - getMStartY()) ? (getMEndX() - getMStartX()) : (y - getMStartY()));
        mWaveCount = mDex / waveLengthX;

        // 根据终点相对起点所在的象限修正角度
        if (x >= getMStartX() && y >= getMStartY()) {

        } else if (x >= getMStartX() && y <= getMStartY()) {
            // Screen y grows downward; a point above-right of the start gives 360 minus the angle,
            // while a point exactly level to the right falls in the empty first branch and keeps
            // the angle.
            angle = 360 - angle;
        } else if (x <= getMStartX() && y >= getMStartY()) {
            // Below-left gives 180 minus the angle.
            angle = 180 - angle;
        } else {
            // Above-left gives 180 plus the angle.
            angle = 180 + angle;
        }

        // Restores the real end point after the temporary mEndX used for mDex.
        setMEndX(x);
        setMEndY(y);

        return (float) angle;
    }
}
