/*
 * Draws a straight arrow: a line from the touch-down point to the current finger position, with an
 * arrow head produced by drawAL in the parent class and appended to the shape path. The
 * constructor sizes the head from the pen's stroke width, and onTouchDown seeds five selection
 * points. onTouchMove and onTouchUp rebuild the whole path and overwrite those five points by
 * index, so onTouchDown must run first.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;
import com.soldevan.uboardmate.paint.PenBase;

public final class ArrowStraightCurve extends ArrowBaseCurve {

  public ArrowStraightCurve(HighlighterPen paintBase) {
    super((PenBase) paintBase);
    // Both head sizes are three stroke widths, so their ratio is 1 and awrad is atan(1), about
    // 0.785 rad; with a stroke width of 4, both are 12 and arraow_len is sqrt(288), about 16.97.
    float arrowScale = 3;
    setMArrowH(getMBaseDrawPaint().getPaint().getStrokeWidth() * arrowScale);
    setMArrowL(getMBaseDrawPaint().getPaint().getStrokeWidth() * arrowScale);
    setAwrad(Math.atan(getMArrowL() / getMArrowH()));
    setArraow_len(Math.sqrt(getMArrowL() * getMArrowL() + getMArrowH() * getMArrowH()));
  }

  @Override
  public void onDraw(Canvas canvas) {
    canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
    super.onDraw(canvas);
  }

  @Override
  public void onTouchDown(float x, float y) {
    super.onTouchDown(x, y);
    // Together with the point from super.onTouchDown this makes five entries, the count that the
    // set(0..4) calls in the move and up handlers rely on.
    getSelectPoint().add(new PointF(x, getY3()));
    getSelectPoint().add(new PointF(x, getY4()));
    getSelectPoint().add(new PointF(x, y));
    getSelectPoint().add(new PointF(x, y));
    getMPath().moveTo(x, y);
  }

  @Override
  public void onTouchMove(float x, float y) {
    // The path is rebuilt from scratch on each move so that only the latest line and head remain.
    getMPath().reset();
    getMPath().moveTo(getMStartX(), getMStartY());
    getMPath().lineTo(x, y);
    drawAL(getMStartX(), getMStartY(), x, y);
    getMPath().addPath(getMArrowPath());
    getMPath().computeBounds(getMSelectRectF(), true);
    // Indexes 0 and 4 both hold the start point, so the selection outline closes back on the tail.
    getSelectPoint().set(0, new PointF(getMStartX(), getMStartY()));
    getSelectPoint().set(1, new PointF(getX1(), getY1()));
    getSelectPoint().set(2, new PointF(x, y));
    getSelectPoint().set(3, new PointF(getX2(), getY2()));
    getSelectPoint().set(4, new PointF(getMStartX(), getMStartY()));
    setMEndX(x);
    setMEndY(y);
  }

  @Override
  public void onTouchUp(float x, float y) {
    super.onTouchUp(x, y);
    // super.onTouchUp appended a sixth selection point; dropping it keeps the list at the five
    // entries set below.
    getSelectPoint().removeLast();
    getMPath().reset();
    getMPath().moveTo(getMStartX(), getMStartY());
    getMPath().lineTo(x, y);
    drawAL(getMStartX(), getMStartY(), x, y);
    getMPath().addPath(getMArrowPath());
    getMPath().computeBounds(getMSelectRectF(), true);
    getSelectPoint().set(0, new PointF(getMStartX(), getMStartY()));
    getSelectPoint().set(1, new PointF(getX1(), getY1()));
    getSelectPoint().set(2, new PointF(x, y));
    getSelectPoint().set(3, new PointF(getX2(), getY2()));
    getSelectPoint().set(4, new PointF(getMStartX(), getMStartY()));
  }
}
