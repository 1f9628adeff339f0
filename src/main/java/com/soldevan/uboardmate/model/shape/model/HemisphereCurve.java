/*
 * Builds and draws a half-arch outline that the user drags out from a start point. The touch
 * handlers turn the start and current end coordinates into two ovals and trace a solid path from
 * them. When the drag goes downward they also trace a dashed path. They fill a list of handle
 * points for the selection frame. onTouchDown runs the base handler and then builds the geometry,
 * onTouchMove stores the new end point and rebuilds everything, and onTouchUp calls the base
 * handler and then onTouchMove so the release position is applied. onDraw renders the dashed path
 * first, then the solid one, then defers to the base class.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldevan.uboardmate.paint.PenBase;

// 半拱门
public final class HemisphereCurve extends EffectBaseCurve {

    /**
     * Oval whose half forms the arch. It spans the horizontal drag width and is centred vertically
     * on the end y, so one of its horizontal edges lies on the start y.
     */
    private RectF mOval0 = new RectF(); // 上半绘制
    /**
     * Flat ellipse at the arch's base, centred on the end y with a half-height of a quarter of the
     * vertical drag.
     */
    private RectF mOval1 = new RectF(); // 下半绘制
    /**
     * Signed vertical drag, end y minus start y. It is zero or negative when the end is level with
     * or above the start, and its sign picks the branch below.
     */
    private float mDexY = 0f;
    
    public HemisphereCurve(PenBase basePaint) {
        super(basePaint);
    }

    /**
     * The shared paint carries the dash effect only while the effect path is drawn, and the effect
     * is cleared before the solid path goes out.
     */
    @Override
    public void onDraw(Canvas canvas) {
        getMBaseDrawPaint().applyDashEffect();
        canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());
        getMBaseDrawPaint().clearEffect();
        canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
        super.onDraw(canvas);
    }

    @Override
    public void onTouchDown(float x, float y) {
        // The base handler runs before any geometry is built from the start and end coordinates.
        super.onTouchDown(x, y);
        // Both paths and the handle list are emptied so nothing from an earlier shape survives.
        getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();

        mDexY = getMEndY() - getMStartY();
        // Dragging downward gives an arch rising above a base ellipse. Start (0,0) and end
        // (100,80) give mDexY 80, mOval0 (0,0,100,160) and mOval1 (0,60,100,100), so the arch
        // climbs from y 80 to y 0 over a base spanning y 60 to 100.
        if (getMEndY() > getMStartY()) {    // 以起点的y和触点的y的数值大小确定绘制的半拱门区域
            // Left and right edges take the smaller and larger x so each RectF stays ordered
            // whichever way the drag goes horizontally.
            if (getMEndX() > getMStartX()) {
                mOval0 = new RectF(getMStartX(), getMEndY() - mDexY,
                        getMEndX(), getMEndY() + mDexY);
                mOval1 = new RectF(getMStartX(), getMEndY() - mDexY / 4,
                        getMEndX(), getMEndY() + mDexY / 4);
            } else {
                mOval0 = new RectF(getMEndX(), getMEndY() - mDexY,
                        getMStartX(), getMEndY() + mDexY);
                mOval1 = new RectF(getMEndX(), getMEndY() - mDexY / 4,
                        getMStartX(), getMEndY() + mDexY / 4);
            }
            // 底部椭圆的下半弧
            getMPath().addArc(mOval1, 0f, 180f);
            // 虚线半圆
            getMEffectPath().addArc(mOval1, 180f, 360f);
            // 拱门的上半弧
            getMPath().addArc(mOval0, 180f, 180f);
            // 创建选择框数据
            float dex0Width = mOval0.right - mOval0.left;
            float dex0Height = mOval0.bottom - mOval0.top;
            float dex1Width = mOval1.right - mOval1.left;
            float dex1Height = mOval1.bottom - mOval1.top;

            // dex0Max and dex1Max hold the smaller of each oval's width and height. One seventh of
            // that pulls the corner handles inward.
            float dex0Max = dex0Width > dex0Height ? dex0Height : dex0Width;
            float dex1Max = dex1Width > dex1Height ? dex1Height : dex1Width;

            // Ten handles: the base's right end, near the arch's upper corners and its top, the
            // base's left end, around the lower half of the base, then the base's right and left
            // ends again. In the example dex0Max is 100, so the upper-right handle sits near
            // (85.7, 14.3).
            getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
            getSelectPoint().add(new PointF(mOval0.right - dex0Max / 7, mOval0.top + dex0Max / 7));
            getSelectPoint().add(new PointF(mOval0.left + dex0Width / 2, mOval0.top));
            getSelectPoint().add(new PointF(mOval0.left + dex0Max / 7, mOval0.top + dex0Max / 7));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left + dex1Max / 7, mOval1.bottom - dex1Max / 7));
            getSelectPoint().add(new PointF(mOval1.left + dex1Width / 2, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.right - dex1Max / 7, mOval1.bottom - dex1Max / 7));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.top));

        } else {
            // Reached when mDexY is zero or negative, so end y plus mDexY is the top edge. Start
            // (0,100) and end (100,20) give mDexY -80, mOval0 (0,-60,100,100) and mOval1
            // (0,0,100,40). That draws a full ellipse at y 20 with the arch hanging down to y 100,
            // and the dashed path stays empty. When mDexY is 0 both ovals have zero height.
            if (getMEndX() > getMStartX()) {
                mOval0 = new RectF(getMStartX(), getMEndY() + mDexY,
                        getMEndX(), getMEndY() - mDexY);
                mOval1 = new RectF(getMStartX(), getMEndY() + mDexY / 4,
                        getMEndX(), getMEndY() - mDexY / 4);
            } else {
                mOval0 = new RectF(getMEndX(), getMEndY() + mDexY,
                        getMStartX(), getMEndY() - mDexY);
                mOval1 = new RectF(getMEndX(), getMEndY() + mDexY / 4,
                        getMStartX(), getMEndY() - mDexY / 4);
            }
            // 上方椭圆
            getMPath().addOval(mOval1, Path.Direction.CW);
            // 下半拱门
            getMPath().addArc(mOval0, 0f, 180f);
            // 创建选择框数据
            float dex0Width = mOval0.right - mOval0.left;
            float dex0Height = mOval0.bottom - mOval0.top;
            float dex1Width = mOval1.right - mOval1.left;
            float dex1Height = mOval1.bottom - mOval1.top;

            float dex0Max = dex0Width > dex0Height ? dex0Height : dex0Width;
            float dex1Max = dex1Width > dex1Height ? dex1Height : dex1Width;
            // Twelve handles walk the ellipse, the arch's sides and its bottom, ending with the
            // ellipse's right and left bottom points.
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval0.right, mOval0.top + dex0Height / 2));
            getSelectPoint().add(new PointF(mOval1.right - dex1Max / 7, mOval1.top + dex1Max / 7));
            getSelectPoint().add(new PointF(mOval1.left + dex1Width / 2, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left + dex1Max / 7, mOval1.top + dex1Max / 7));
            getSelectPoint().add(new PointF(mOval0.left, mOval0.top + dex0Height / 2));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval0.left + dex0Width / 2, mOval0.bottom));
            getSelectPoint().add(new PointF(mOval0.right + dex0Max / 7, mOval0.bottom));
            getSelectPoint().add(new PointF(mOval0.right - dex0Max / 7, mOval0.bottom - dex0Max / 7));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));

        }
        // The bounds come from a temporary path combining the solid and dashed paths, so the
        // dashed part counts toward the selection rectangle.
        Path tempPath = new Path();
        tempPath.addPath(getMPath());
        tempPath.addPath(getMEffectPath());
        tempPath.computeBounds(getMSelectRectF(), true);
    }

    @Override
    public void onTouchMove(float x, float y) {
        // The end point is stored first because everything after it reads it back. The geometry
        // then follows the same two branches as onTouchDown.
        setMEndX(x);
        setMEndY(y);
        mDexY = getMEndY() - getMStartY();
        this.getMPath().reset();
        getMEffectPath().reset();
        getSelectPoint().clear();

        // The branch rules and worked numbers given in onTouchDown apply unchanged here.
        if (getMEndY() > getMStartY()) {    // 以起点的y和触点的y的数值大小确定绘制的半拱门区域
            if (getMEndX() > getMStartX()) {
                mOval0 = new RectF(getMStartX(), getMEndY() - mDexY,
                        getMEndX(), getMEndY() + mDexY);
                mOval1 = new RectF(getMStartX(), getMEndY() - mDexY / 4,
                        getMEndX(), getMEndY() + mDexY / 4);
            } else {
                mOval0 = new RectF(getMEndX(), getMEndY() - mDexY,
                        getMStartX(), getMEndY() + mDexY);
                mOval1 = new RectF(getMEndX(), getMEndY() - mDexY / 4,
                        getMStartX(), getMEndY() + mDexY / 4);
            }
            // 底部椭圆的下半弧
            getMPath().addArc(mOval1, 0f, 180f);
            // 虚线半圆
            getMEffectPath().addArc(mOval1, 180f, 360f);
            // 拱门的上半弧
            getMPath().addArc(mOval0, 180f, 180f);
            // 创建选择框数据
            float dex0Width = mOval0.right - mOval0.left;
            float dex0Height = mOval0.bottom - mOval0.top;
            float dex1Width = mOval1.right - mOval1.left;
            float dex1Height = mOval1.bottom - mOval1.top;

            float dex0Max = dex0Width > dex0Height ? dex0Height : dex0Width;
            float dex1Max = dex1Width > dex1Height ? dex1Height : dex1Width;

            getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
            getSelectPoint().add(new PointF(mOval0.right - dex0Max / 7, mOval0.top + dex0Max / 7));
            getSelectPoint().add(new PointF(mOval0.left + dex0Width / 2, mOval0.top));
            getSelectPoint().add(new PointF(mOval0.left + dex0Max / 7, mOval0.top + dex0Max / 7));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left + dex1Max / 7, mOval1.bottom - dex1Max / 7));
            getSelectPoint().add(new PointF(mOval1.left + dex1Width / 2, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.right - dex1Max / 7, mOval1.bottom - dex1Max / 7));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.top));

        } else {
            if (getMEndX() > getMStartX()) {
                mOval0 = new RectF(getMStartX(), getMEndY() + mDexY,
                        getMEndX(), getMEndY() - mDexY);
                mOval1 = new RectF(getMStartX(), getMEndY() + mDexY / 4,
                        getMEndX(), getMEndY() - mDexY / 4);
            } else {
                mOval0 = new RectF(getMEndX(), getMEndY() + mDexY,
                        getMStartX(), getMEndY() - mDexY);
                mOval1 = new RectF(getMEndX(), getMEndY() + mDexY / 4,
                        getMStartX(), getMEndY() - mDexY / 4);
            }
            // 上方椭圆
            getMPath().addOval(mOval1, Path.Direction.CW);
            // 下半拱门
            getMPath().addArc(mOval0, 0f, 180f);
            // 创建选择框数据
            float dex0Width = mOval0.right - mOval0.left;
            float dex0Height = mOval0.bottom - mOval0.top;
            float dex1Width = mOval1.right - mOval1.left;
            float dex1Height = mOval1.bottom - mOval1.top;

            float dex0Max = dex0Width > dex0Height ? dex0Height : dex0Width;
            float dex1Max = dex1Width > dex1Height ? dex1Height : dex1Width;
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval0.right, mOval0.top + dex0Height / 2));
            getSelectPoint().add(new PointF(mOval1.right - dex1Max / 7, mOval1.top + dex1Max / 7));
            getSelectPoint().add(new PointF(mOval1.left + dex1Width / 2, mOval1.top));
            getSelectPoint().add(new PointF(mOval1.left + dex1Max / 7, mOval1.top + dex1Max / 7));
            getSelectPoint().add(new PointF(mOval0.left, mOval0.top + dex0Height / 2));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval0.left + dex0Width / 2, mOval0.bottom));
            getSelectPoint().add(new PointF(mOval0.right + dex0Max / 7, mOval0.bottom));
            getSelectPoint().add(new PointF(mOval0.right - dex0Max / 7, mOval0.bottom - dex0Max / 7));
            getSelectPoint().add(new PointF(mOval1.right, mOval1.bottom));
            getSelectPoint().add(new PointF(mOval1.left, mOval1.bottom));

        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        // The base handler runs first, then onTouchMove rebuilds the shape at the release point.
        super.onTouchUp(x, y);
        onTouchMove(x, y);
    }
}
