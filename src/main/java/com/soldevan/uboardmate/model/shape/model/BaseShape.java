/*
 * Holds the state shared by drawn shapes: the pen, the start and end of the drag, a touch id, a
 * shape type and two paths, mPath for the outline and mEffectPath for a second path that
 * subclasses draw separately. The touch handlers record the start and end and append each one to
 * both point lists, and subclasses build their paths from those coordinates. Translate, rotate and
 * scale let the parent class update the shared matrix and then push it through both paths. Rotate
 * and scale first undo the previous angle or factor, so repeated calls during one gesture do not
 * add up.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldevan.uboardmate.model.DataType;
import com.soldevan.uboardmate.model.DrawData;
import com.soldevan.uboardmate.paint.PenBase;

import java.util.List;

public abstract class BaseShape extends DrawData {

  private PenBase mBaseDrawPaint;
  private float mStartX;
  private float mStartY;
  private float mEndX;
  private float mEndY;
  private boolean isContaintEffect;
  private int mTouchId;
  private ShapeType mShapeType;
  //形状绘制路径
  private Path mPath;
  /**
   * Second path, kept aligned with mPath by every transform below; ConeCurve fills it with its
   * dashed back arc.
   */
  private Path mEffectPath;

  public BaseShape(PenBase paintBase) {
    super();
    this.mBaseDrawPaint = paintBase;
    // New shapes are tagged as an add operation in the parent's data type.
    setMDataType(DataType.Type.ADD);
    this.mTouchId = -1;
    this.mPath = new Path();
    this.mEffectPath = new Path();
  }

  public final PenBase getMBaseDrawPaint() {
    return this.mBaseDrawPaint;
  }

  public final void setMBaseDrawPaint(PenBase penBase) {
    this.mBaseDrawPaint = penBase;
  }

  public final float getMStartX() {
    return this.mStartX;
  }

  public final void setMStartX(float mStartX) {
    this.mStartX = mStartX;
  }

  public final float getMStartY() {
    return this.mStartY;
  }

  public final void setMStartY(float mStartY) {
    this.mStartY = mStartY;
  }

  public final float getMEndX() {
    return this.mEndX;
  }

  public final void setMEndX(float mEndX) {
    this.mEndX = mEndX;
  }

  public final float getMEndY() {
    return this.mEndY;
  }

  public final void setMEndY(float mEndY) {
    this.mEndY = mEndY;
  }

  public final boolean isContaintEffect() {
    return this.isContaintEffect;
  }

  public final void setContaintEffect(boolean isContaintEffect) {
    this.isContaintEffect = isContaintEffect;
  }

  public final int getMTouchId() {
    return this.mTouchId;
  }

  public final void setMTouchId(int mTouchId) {
    this.mTouchId = mTouchId;
  }

  public final ShapeType getMShapeType() {
    return this.mShapeType;
  }

  public final void setMShapeType(ShapeType shapeType) {
    this.mShapeType = shapeType;
  }

  public final Path getMPath() {
    return this.mPath;
  }

  public final void setMPath(Path path) {
    this.mPath = path;
  }

  public final Path getMEffectPath() {
    return this.mEffectPath;
  }

  public final void setMEffectPath(Path path) {
    this.mEffectPath = path;
  }

  @Override
  public void onTouchDown(float x, float y) {
    // Start and end are the same point at touch-down, so a shape built at this moment has zero
    // size until the first move.
    this.mStartX = x;
    this.mStartY = y;
    this.mEndX = x;
    this.mEndY = y;
    getMPoints().add(new PointF(x, y));
    getSelectPoint().add(new PointF(x, y));
  }

  @Override
  public void onTouchUp(float x, float y) {
    this.mEndX = x;
    this.mEndY = y;
    getMPoints().add(new PointF(x, y));
    getSelectPoint().add(new PointF(x, y));
  }

  @Override
  public void translate(float dx, float dy) {
    super.translate(dx, dy);
    // Both paths follow the matrix left by super.translate; transforming only one would separate
    // the outline from its effect path.
    this.mPath.transform(getMSetMatrix());
    this.mEffectPath.transform(getMSetMatrix());
  }

  @Override
  public void rotate(float angle, float px, float py) {
    // The angle it already has changes nothing (the paths would take the last matrix again).
    if (angle == getMAngle()) return;
    // An angle of zero at the gesture's end (isUp) skips the undo step: the pose is kept and
    // only the stored angle is cleared. During a gesture a return to zero undoes the turn.
    if (angle != 0.0f || !isUp()) {
      // undo the previous rotation before applying the new one
      getMSetMatrix().setRotate(-getMAngle(), px, py);
      this.mPath.transform(getMSetMatrix());
      this.mEffectPath.transform(getMSetMatrix());
      mapPointF();
      mapPointf((List) getSelectPoint());
    }
    super.rotate(angle, px, py);
    this.mPath.transform(getMSetMatrix());
    this.mEffectPath.transform(getMSetMatrix());
  }

  @Override
  public void scale(float scale, float px, float py) {
    // A repeated factor returns early, so the paths are not scaled a second time by the same
    // matrix.
    if (getScale() == scale) {
      return;
    }
    // A stored scale of zero skips the undo step, which also keeps 1/0 out of the matrix, and at
    // the end of a gesture (isUp) the current size is kept. Example: with a stored scale of 2 and
    // a new one of 3, the paths and points are first scaled by 0.5, then super.scale runs with 3
    // and its matrix is applied.
    if (!(getScale() == 0.0f) && !isUp()) {
      // undo the previous scale before applying the new one
      getMSetMatrix().setScale(1.0f / getScale(), 1.0f / getScale(), px, py);
      this.mPath.transform(getMSetMatrix());
      this.mEffectPath.transform(getMSetMatrix());
      mapPointF();
      mapPointf((List) getSelectPoint());
    }
    super.scale(scale, px, py);
    this.mPath.transform(getMSetMatrix());
    this.mEffectPath.transform(getMSetMatrix());
  }

  @Override
  public void unRedoRotate(float angle, float px, float py) {
    // Undo and redo apply the stored angle directly, with no equality check and no reversal of the
    // previous turn.
    super.rotate(angle, px, py);
    this.mPath.transform(getMSetMatrix());
    this.mEffectPath.transform(getMSetMatrix());
  }

  @Override
  public void unRedoScale(float scale, float px, float py) {
    // As in unRedoRotate, the factor is applied as given on top of the current paths.
    super.scale(scale, px, py);
    this.mPath.transform(getMSetMatrix());
    this.mEffectPath.transform(getMSetMatrix());
  }

  /**
   * Converts degrees to radians before calling Math.cos; 90 gives pi/2 and a float result near 0.
   */
  public final float cos(float degrees) {
    return (float) Math.cos(degrees * 3.141592653589793 / 180);
  }

  public final float sin(float degrees) {
    return (float) Math.sin(degrees * 3.141592653589793 / 180);
  }
}
