/*
 * Builds and draws a tetrahedron sketch from a drag gesture. Each touch event rebuilds two paths
 * from the drag's start and end corners: mPath, drawn solid, and mEffectPath, drawn dashed. It
 * also refills the select point list with the vertices as one polyline. onTouchDown lays out the
 * first shape and measures mPath's bounds, onTouchMove moves the end corner and rebuilds, and
 * onTouchUp does a final rebuild at the release point. The vertical drag direction decides which
 * edges go into the dashed path, and onDraw strokes both paths, switching the paint effect between
 * them.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

/**
 * Vertices, with dx = endX − startX and dy = endY − startY: A = (startX, endY) and C = (endX,
 * endY) form the base, B = (startX + dx/2, startY) is the apex, D = (startX + dx/3, endY + dy/3)
 * and E = (endX − dx/3, endY − dy/3) lie off the base line on opposite sides.
 */
public final class TetrahedronCurve extends EffectBaseCurve {
    /**
     * Signed horizontal drag extent, recomputed on every touch; it is negative when dragging left,
     * which mirrors the figure.
     */
    private float mDexX;
    private float mDexY;

    @Override
    public void onDraw(Canvas canvas) {
        // The solid path is drawn after clearEffect() and the dashed one after applyDashEffect(),
        // so the two differ only in that paint state; swapping the steps would draw each path with
        // the other's setting.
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
        // Deltas are taken after super.onTouchDown, so they use whatever start and end that call
        // leaves in place.
        mDexX = getMEndX() - getMStartX();
        mDexY = getMEndY() - getMStartY();
        // Dragging down (Canvas y grows downward) puts D below the base, in front, so D's edges
        // are solid and E's are dashed. Example: start (0,0), end (90,90) gives A (0,90), B
        // (45,0), C (90,90), D (30,120), E (60,60).
        if (getMEndY() > getMStartY()) {
            getMPath().moveTo(getMStartX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            // close() joins D back to A, giving the outline A-B-C-D; the next moveTo starts the
            // separate edge B-D.
            getMPath().close();
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            // The edges to E, A-E-C and B-E, go to the dashed path.
            getMEffectPath().moveTo(getMStartX(), getMEndY());
            getMEffectPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            getMEffectPath().lineTo(getMEndX(), getMEndY());
            getMEffectPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMEffectPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            // Twelve points trace every edge as one polyline, A, B, C, D, B, D, A, E, C, B, E, A,
            // so each consecutive pair is an edge of the figure.
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
        } else {
            getMPath().moveTo(getMStartX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            getMPath().close();
            getMPath().moveTo(getMStartX(), getMEndY());
            getMPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            getMEffectPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMEffectPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            // Same twelve-point polyline, reordered as A, B, C, D, A, E, C, B, E, B, D, A.
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
        }
        // Bounds come from the solid path alone, measured exactly rather than from control points;
        // onTouchMove leaves mSelectRectF as set here.
        getMPath().computeBounds(getMSelectRectF(), true);
    }

    /** <p><b>绘制移动</b></p> */
    @Override
    public void onTouchMove(float x, float y) {
        // The end corner follows the finger while the start stays put. The rest rebuilds the paths
        // and points exactly as onTouchDown does, without the bounds update.
        setMEndX(x);
        setMEndY(y);
        // Both paths and the point list are reset first; otherwise every move would append another
        // copy of the figure.
        getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();
        mDexX = getMEndX() - getMStartX();
        mDexY = getMEndY() - getMStartY();
        if (getMEndY() > getMStartY()) {
            getMPath().moveTo(getMStartX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            getMPath().close();
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            getMEffectPath().moveTo(getMStartX(), getMEndY());
            getMEffectPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            getMEffectPath().lineTo(getMEndX(), getMEndY());
            getMEffectPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMEffectPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
        } else {
            getMPath().moveTo(getMStartX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            getMPath().close();
            getMPath().moveTo(getMStartX(), getMEndY());
            getMPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            getMPath().lineTo(getMEndX(), getMEndY());
            getMPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMPath().lineTo(getMEndX() - mDexX / 3, getMEndY() - mDexY / 3);
            getMEffectPath().moveTo(getMStartX() + mDexX / 2, getMStartY());
            getMEffectPath().lineTo(getMStartX() + mDexX / 3, getMEndY() + mDexY / 3);
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMEndX(), getMEndY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMEndX()-mDexX/3, getMEndY()-mDexY/3));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/2, getMStartY()));
            getSelectPoint().add(new PointF(getMStartX()+mDexX/3, getMEndY()+mDexY/3));
            getSelectPoint().add(new PointF(getMStartX(), getMEndY()));
        }
    }

    /** <p><b>结束绘制</b></p> */
    @Override
    public void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        // One more rebuild at the release point, after the base class has handled the up event.
        onTouchMove(x, y);
    }

    public TetrahedronCurve(PenBase penBase) {
        super(penBase);
    }
}
