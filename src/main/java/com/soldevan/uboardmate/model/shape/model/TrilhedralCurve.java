/*
 * Draws a three-faced pyramid from a drag. A base triangle runs from the start point to (endX,
 * startY) and to a point two thirds of the way down, with edges to an apex near the top-right.
 * Each touch event resets and rebuilds the solid path, the dashed effect path and the select point
 * list; the vertical drag direction decides whether the apex edges are solid or dashed.
 * onTouchDown also measures the solid path's bounds, onTouchUp finishes with a rebuild at the
 * release point, and onDraw strokes the solid path and then the dashed one.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

/**
 * With dx = endX − startX and dy = endY − startY: P = (startX, startY), Q = (endX, startY), R =
 * (endX − dx/3, startY + 2dy/3) and apex S = (endX − dx/4, startY + dy/8). Example: start (0,0),
 * end (120,120) gives Q (120,0), R (80,80), S (90,15).
 */
public final class TrilhedralCurve extends EffectBaseCurve {
    /**
     * Signed drag extents, recomputed on every touch; negative values mirror the figure left or
     * upward.
     */
    private float mDexX;
    private float mDexY;

    @Override
    public void onDraw(Canvas canvas) {
        // The effect is cleared for the solid path and the dash applied only to mEffectPath. For a
        // downward drag that path stays empty, so only solid lines show.
        getMBaseDrawPaint().clearEffect();
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        getMBaseDrawPaint().applyDashEffect();
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());
        super.onDraw(canvas);
    }

    /** <p><b>绘制起点</b></p> */
    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();
        // Taken after super.onTouchDown, so they use the start and end that call leaves in place.
        mDexX = getMEndX()-getMStartX();
        mDexY = getMEndY()-getMStartY();
        // P-Q-R is always solid and closed, and its three corners open the select point list.
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(getMEndX(), getMStartY());
        getMPath().lineTo(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3);
        getMPath().close();
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3));
        // Dragging down draws P-S-Q and S-R solid; an upward or flat drag sends the same edges to
        // the dashed path. Either way five more points P, S, Q, S, R follow, for eight in all.
        // With endY equal to startY, dy is 0 and every point lies on one horizontal line.
        if (getMEndY()>getMStartY()) {
            getMPath().moveTo(getMStartX(), getMStartY());
            getMPath().lineTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMPath().lineTo(getMEndX(), getMStartY());
            getMPath().moveTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMPath().lineTo(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3);
            getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3));
        } else {
            getMEffectPath().moveTo(getMStartX(), getMStartY());
            getMEffectPath().lineTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMEffectPath().lineTo(getMEndX(), getMStartY());
            getMEffectPath().moveTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMEffectPath().lineTo(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3);
            getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3));
        }
        // Exact bounds of the solid path only; the dashed edges are not part of the measurement.
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    /** <p><b>绘制移动</b></p> */
    @Override
    public void onTouchMove(float x, float y) {
        // Same rebuild as onTouchDown with the end moved to the finger, but mSelectRectF is not
        // updated here.
        setMEndX(x);
        setMEndY(y);
        // Both paths and the point list are reset first so each move replaces the figure rather
        // than appending to it.
        getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();
        mDexX = getMEndX()-getMStartX();
        mDexY = getMEndY()-getMStartY();
        getMPath().moveTo(getMStartX(), getMStartY());
        getMPath().lineTo(getMEndX(), getMStartY());
        getMPath().lineTo(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3);
        getMPath().close();
        getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
        getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3));
        if (getMEndY()>getMStartY()) {
            getMPath().moveTo(getMStartX(), getMStartY());
            getMPath().lineTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMPath().lineTo(getMEndX(), getMStartY());
            getMPath().moveTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMPath().lineTo(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3);
            getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3));
        } else {
            getMEffectPath().moveTo(getMStartX(), getMStartY());
            getMEffectPath().lineTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMEffectPath().lineTo(getMEndX(), getMStartY());
            getMEffectPath().moveTo(getMEndX()-mDexX/4, getMStartY()+mDexY/8);
            getMEffectPath().lineTo(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3);
            getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX(), getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/4, getMStartY()+mDexY/8));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMStartY()+mDexY*2/3));
        }
    }

    /** <p><b>结束绘制</b></p> */
    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        // Final rebuild at the release point, after the base class has handled the up event.
        onTouchMove(x, y);
    }

    public TrilhedralCurve(PenBase basePaint) {
        super(basePaint);
    }
}
