/*
 * Draws a curve as three parallel copies of its path, which gives a broad brush stroke; two
 * scratch paths hold the shifted copies.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.soldevan.uboardmate.paint.HighlighterPen;

import java.util.List;

public final class BrushCurve extends Curve {

  /**
   * Scratch paths for the upper and lower copies, refilled on each draw.
   */
  private Path mDest1Path;
  private Path mDest2Path;

  public BrushCurve(HighlighterPen highlighterPen) {
    super(highlighterPen);
    this.mDest1Path = new Path();
    this.mDest2Path = new Path();
  }

  public BrushCurve(Curve curve, List<? extends PointF> list) {
    super(curve, list);
    this.mDest1Path = new Path();
    this.mDest2Path = new Path();
  }

  @Override
  public void onDraw(Canvas canvas) {
    this.mDest1Path.addPath(getMPath());
    this.mDest2Path.addPath(getMPath());
    Path mPath = getMPath();
    // Negated so that the first copy moves up; with a stroke width of 9 the copies sit at -3 and
    // +3 on the y axis.
    float strokeWidth = -getMBaseDrawPaint().getStrokeWidth();
    int divisor = 3;
    // draw the path three times, shifted up and down by a third of the stroke width
    mPath.offset(0.0f, strokeWidth / divisor, this.mDest1Path);
    getMPath().offset(0.0f, getMBaseDrawPaint().getStrokeWidth() / divisor, this.mDest2Path);
    canvas.drawPath(this.mDest1Path, getMBaseDrawPaint().getPaint());
    canvas.drawPath(getMPath(), getMBaseDrawPaint().getPaint());
    canvas.drawPath(this.mDest2Path, getMBaseDrawPaint().getPaint());
    // Bounds come from the unshifted path only.
    getMPath().computeBounds(getMSelectRectF(), true);
  }
}
