/*
 * Draws a circle whose diameter is the drag from the touch-down point to the finger: the center is
 * the midpoint and the radius is half the distance. Each touch event recomputes the center and
 * radius, rebuilds the path as a single clockwise circle and replaces the selection points with
 * nine points around it. onDraw may fill the circle first, then strokes it and refreshes the
 * selection bounds.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.PenBase;

public final class CircleCurve extends BaseShape {

  /**
   * Derived from the start and end on each touch event; the center setters are private and the
   * radius setter only stores the value.
   */
  private float mCenterX;
  private float mCenterY;
  private float mRadius;

  public CircleCurve(PenBase penBase) {
    super(penBase);
  }

  public final float getMCenterX() {
    return this.mCenterX;
  }

  private final void setMCenterX(float mCenterX) {
    this.mCenterX = mCenterX;
  }

  public final float getMCenterY() {
    return this.mCenterY;
  }

  private final void setMCenterY(float mCenterY) {
    this.mCenterY = mCenterY;
  }

  public final float getMRadius() {
    return this.mRadius;
  }

  public final void setMRadius(float mRadius) {
    this.mRadius = mRadius;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // When the pen is enabled, the interior is filled using the pen's opacity value as the paint
    // color, before the outline is stroked in the pen's color, so the stroke is drawn over the
    // fill.
    if (getMBaseDrawPaint().isEnabled()) {
      getMBaseDrawPaint().useFillStyle();
      Paint paint = getMBaseDrawPaint().getPaint();
      if (paint != null) {
        paint.setColor(getMBaseDrawPaint().getOpacity());
      }
      canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
    }
    getMBaseDrawPaint().useStrokeStyle();
    Paint paint2 = getMBaseDrawPaint().getPaint();
    if (paint2 != null) {
      paint2.setColor(getMBaseDrawPaint().getColor());
    }
    canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
    // Bounds are refreshed here because onTouchMove does not compute them.
    getMPath().computeBounds(getMSelectRectF(), true);
  }

  @Override
  public void onTouchDown(float x, float y) {
    super.onTouchDown(x, y);
    int divisor = 2;
    // Right after super.onTouchDown the start equals the end, so the center is the touch point and
    // the radius is 0.
    this.mCenterX = (getMStartX() + getMEndX()) / divisor;
    this.mCenterY = (getMStartY() + getMEndY()) / divisor;
    // Half the distance between start and end: start (0,0) and end (60,80) give sqrt(3600+6400)/2
    // = 50, with the center at (30,40).
    this.mRadius = (float) Math.sqrt(Math.pow((double) Math.abs(getMEndX() - getMStartX()), divisor) + Math.pow((double) Math.abs(getMEndY() - getMStartY()), (double) divisor)) / divisor;
    getMPath().reset();
    Path mPath = getMPath();
    float centerX = this.mCenterX;
    float centerY = this.mCenterY;
    float radius = this.mRadius;
    mPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
    getMPath().computeBounds(getMSelectRectF(), true);
    // Nine points, the first and last both at the top, running counterclockwise on screen through
    // left, bottom and right. The diagonal points sit a fifth of the radius inside the corners of
    // the bounding square; for radius 50 at (30,40), the upper-left one is (-10,0).
    getSelectPoint().clear();
    getSelectPoint().add(new PointF(this.mCenterX, this.mCenterY - this.mRadius));
    getSelectPoint().add(new PointF((this.mCenterX - this.mRadius) + (this.mRadius / ((float) 5)), (this.mCenterY - this.mRadius) + (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX - this.mRadius, this.mCenterY));
    getSelectPoint().add(new PointF((this.mCenterX - this.mRadius) + (this.mRadius / ((float) 5)), (this.mCenterY + this.mRadius) - (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX, this.mCenterY + this.mRadius));
    getSelectPoint().add(new PointF((this.mCenterX + this.mRadius) - (this.mRadius / ((float) 5)), (this.mCenterY + this.mRadius) - (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX + this.mRadius, this.mCenterY));
    getSelectPoint().add(new PointF((this.mCenterX + this.mRadius) - (this.mRadius / ((float) 5)), (this.mCenterY - this.mRadius) + (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX, this.mCenterY - this.mRadius));
  }

  @Override
  public void onTouchMove(float x, float y) {
    setMEndX(x);
    setMEndY(y);
    int divisor = 2;
    this.mCenterX = (getMStartX() + getMEndX()) / divisor;
    this.mCenterY = (getMStartY() + getMEndY()) / divisor;
    this.mRadius = (float) Math.sqrt(Math.pow((double) Math.abs(getMEndX() - getMStartX()), divisor) + Math.pow((double) Math.abs(getMEndY() - getMStartY()), (double) divisor)) / divisor;
    getMPath().reset();
    Path mPath = getMPath();
    float centerX = this.mCenterX;
    float centerY = this.mCenterY;
    float radius = this.mRadius;
    mPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
    // The list is cleared before it is refilled, so after a move it holds exactly these nine
    // points.
    getSelectPoint().clear();
    getSelectPoint().add(new PointF(this.mCenterX, this.mCenterY - this.mRadius));
    getSelectPoint().add(new PointF((this.mCenterX - this.mRadius) + (this.mRadius / ((float) 5)), (this.mCenterY - this.mRadius) + (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX - this.mRadius, this.mCenterY));
    getSelectPoint().add(new PointF((this.mCenterX - this.mRadius) + (this.mRadius / ((float) 5)), (this.mCenterY + this.mRadius) - (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX, this.mCenterY + this.mRadius));
    getSelectPoint().add(new PointF((this.mCenterX + this.mRadius) - (this.mRadius / ((float) 5)), (this.mCenterY + this.mRadius) - (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX + this.mRadius, this.mCenterY));
    getSelectPoint().add(new PointF((this.mCenterX + this.mRadius) - (this.mRadius / ((float) 5)), (this.mCenterY - this.mRadius) + (this.mRadius / ((float) 5))));
    getSelectPoint().add(new PointF(this.mCenterX, this.mCenterY - this.mRadius));
  }

  @Override
  public void onTouchUp(float x, float y) {
    super.onTouchUp(x, y);
    // The move handler then rebuilds the path and selection for the final point, replacing the
    // point that super.onTouchUp appended to the selection list.
    onTouchMove(x, y);
  }
}
