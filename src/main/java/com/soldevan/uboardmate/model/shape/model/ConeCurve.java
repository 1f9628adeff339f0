/*
 * Draws a cone: an apex at the touch-down point and an elliptical base 50 units tall, whose top
 * edge is at the finger's y and which is mirrored about the apex's x. Touch-down and move rebuild
 * the solid outline in mPath and a dashed back arc in mEffectPath, and replace the selection with
 * seven points. onDraw strokes the first path plain and the second with the pen's dash effect.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.soldevan.uboardmate.paint.PenBase;

public final class ConeCurve extends EffectBaseCurve {

  /**
   * Bounds of the base ellipse, rebuilt on each touch event; mDexX is the horizontal drag distance
   * from the apex.
   */
  private RectF mOval;
  private float mDexX;

  public ConeCurve(PenBase basePaint) {
    super(basePaint);
    this.mOval = new RectF();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The solid outline is drawn with the effect cleared and the back arc with the dash applied,
    // so the pen is still dashed when super.onDraw runs.
    getMBaseDrawPaint().clearEffect();
    canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
    getMBaseDrawPaint().applyDashEffect();
    canvas.drawPath(getMEffectPath(), getMBaseDrawPaint().getPaint());
    super.onDraw(canvas);
  }

  @Override
  public void onTouchDown(float x, float y) {
    super.onTouchDown(x, y);
    getMPath().reset();
    getMEffectPath().reset();
    getSelectPoint().clear();
    // At touch-down the start equals the end, so mDexX is 0 and the base has zero width.
    this.mDexX = getMEndX() - getMStartX();
    // Both branches center the base on the apex x. Start (100,0) and end (140,200) give mDexX 40
    // and the oval (60,200,140,250); an end x of 60 takes the second branch and yields the same
    // oval. Equal x values take the second branch with zero width.
    this.mOval = getMEndX() > getMStartX() ? new RectF(getMStartX() - this.mDexX, getMEndY(), getMEndX(), getMEndY() + ((float) 50)) : new RectF(getMEndX(), getMEndY(), getMStartX() - this.mDexX, getMEndY() + ((float) 50));
    // The two slanted sides run from the base's right middle up to the apex and down to its left
    // middle.
    getMPath().moveTo(this.mOval.right, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2)));
    getMPath().lineTo(getMStartX(), getMStartY());
    getMPath().lineTo(this.mOval.left, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2)));
    // When the finger is below the apex, the front half of the base (0 to 180 degrees, the lower
    // half on screen) is solid and the arc starting at 180 goes to the dashed path; otherwise the
    // whole base is solid and the effect path stays empty.
    if (getMEndY() > getMStartY()) {
      getMPath().addArc(this.mOval, 0.0f, 180.0f);
      getMEffectPath().addArc(this.mOval, 180.0f, 360.0f);
    } else {
      getMPath().addOval(this.mOval, Path.Direction.CW);
    }
    // Seven selection points: the four oval corners, then the right middle, the apex and the left
    // middle.
    getSelectPoint().add(new PointF(this.mOval.left, this.mOval.top));
    getSelectPoint().add(new PointF(this.mOval.right, this.mOval.top));
    getSelectPoint().add(new PointF(this.mOval.right, this.mOval.bottom));
    getSelectPoint().add(new PointF(this.mOval.left, this.mOval.bottom));
    getSelectPoint().add(new PointF(this.mOval.right, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2))));
    getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
    getSelectPoint().add(new PointF(this.mOval.left, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2))));
    // Bounds are taken over both paths together so that the dashed arc counts; only touch-down
    // computes bounds in this class's touch handlers.
    Path path = new Path();
    path.addPath(getMPath());
    path.addPath(getMEffectPath());
    path.computeBounds(getMSelectRectF(), true);
  }

  @Override
  public void onTouchMove(float x, float y) {
    setMEndX(x);
    setMEndY(y);
    getMPath().reset();
    getMEffectPath().reset();
    getSelectPoint().clear();
    this.mDexX = getMEndX() - getMStartX();
    this.mOval = getMEndX() > getMStartX() ? new RectF(getMStartX() - this.mDexX, getMEndY(), getMEndX(), getMEndY() + ((float) 50)) : new RectF(getMEndX(), getMEndY(), getMStartX() - this.mDexX, getMEndY() + ((float) 50));
    getMPath().moveTo(this.mOval.right, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2)));
    getMPath().lineTo(getMStartX(), getMStartY());
    getMPath().lineTo(this.mOval.left, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2)));
    if (getMEndY() > getMStartY()) {
      getMPath().addArc(this.mOval, 0.0f, 180.0f);
      getMEffectPath().addArc(this.mOval, 180.0f, 360.0f);
    } else {
      getMPath().addOval(this.mOval, Path.Direction.CW);
    }
    getSelectPoint().add(new PointF(this.mOval.left, this.mOval.top));
    getSelectPoint().add(new PointF(this.mOval.right, this.mOval.top));
    getSelectPoint().add(new PointF(this.mOval.right, this.mOval.bottom));
    getSelectPoint().add(new PointF(this.mOval.left, this.mOval.bottom));
    getSelectPoint().add(new PointF(this.mOval.right, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2))));
    getSelectPoint().add(new PointF(getMStartX(), getMStartY()));
    getSelectPoint().add(new PointF(this.mOval.left, this.mOval.top + ((this.mOval.bottom - this.mOval.top) / ((float) 2))));
  }

  @Override
  public void onTouchUp(float x, float y) {
    super.onTouchUp(x, y);
    // The move handler rebuilds the cone for the final point and clears the selection point that
    // super.onTouchUp appended.
    onTouchMove(x, y);
  }
}
