/*
 * Draws a wire-frame cuboid between a press point and the current drag point, stroking visible
 * edges solid and hidden edges dashed. Each touch handler rebuilds three things from the stored
 * start and end coordinates: mPath for the solid edges, mEffectPath for the dashed ones, and a
 * flat list of corner points in getSelectPoint(). The shape is two equal rectangles. The front one
 * spans (startX, startY + 60) to (endX - 60, endY), and the back one is shifted by +60 in x and
 * -60 in y. One of four branches, chosen by where the end point lies relative to the start,
 * decides which connecting edges are solid. onDraw strokes both paths with one shared paint and
 * turns the dash effect on only for the second pass; only onTouchDown also recomputes the
 * selection rectangle.
 */
package com.soldevan.uboardmate.model.shape.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.paint.PenBase;

/**
 * Keeps no geometry of its own beyond the depth offset; all coordinates, both paths, the point
 * list and the selection rectangle come from the superclass accessors and are overwritten on every
 * touch event.
 */
public final class CuboidCurve extends EffectBaseCurve {
   // Depth offset of the cuboid's receding edges
   private final int mDex;

   /**
    * The paint is handed to the superclass before the null check below runs, so a null argument
    * reaches the superclass constructor first.
    */
   public CuboidCurve(PenBase basePaint) {
      super(basePaint);
      // Kotlin runtime check; it throws at once if basePaint is null.
      Intrinsics.checkParameterIsNotNull(basePaint, "basePaint");
      // The same 60 is used as both the x and the y offset, so the receding edges run at 45
      // degrees. With start (100,100) the front top edge sits at y = 160 and the back left edge at
      // x = 160.
      this.mDex = 60;
   }

   /**
    * Draws in two passes with the same paint object, then lets the superclass draw whatever it
    * adds on top.
    */
   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkParameterIsNotNull(canvas, "canvas");
      // The last call of the previous onDraw left the dash effect on this shared paint, so it is
      // cleared before the solid pass.
      this.getMBaseDrawPaint().clearEffect();
      // Solid pass: the visible faces built by the touch handlers.
      canvas.drawPath(this.getMPath(), this.getMBaseDrawPaint().getPaint());
      // Dash is switched on only after the solid path is drawn. Drawing order matters, because
      // both passes use one paint.
      this.getMBaseDrawPaint().applyDashEffect();
      // Dashed pass: the three hidden edges that meet at the back corner farthest from the viewer.
      canvas.drawPath(this.getMEffectPath(), this.getMBaseDrawPaint().getPaint());
      // Called last, so anything the superclass draws lies over both cuboid passes.
      super.onDraw(canvas);
   }

   /**
    * Builds the initial cuboid from the start and end values as they stand after
    * super.onTouchDown. It is the only handler here that also fills the selection rectangle.
    */
   @Override
   public void onTouchDown(float x, float y) {
      // Must run first, because the geometry below reads getMStartX/getMEndX and friends, which
      // the superclass handler may update.
      super.onTouchDown(x, y);
      // Both paths are reset so that a new press does not keep contours from the previous shape.
      this.getMPath().reset();
      this.getMEffectPath().reset();
      // Clearing keeps the point list to exactly the 18 entries the chosen branch adds.
      this.getSelectPoint().clear();
      // Case 1: the end lies more than 60 right of startX and endY - 60 is greater than startY.
      // Example: start (100,100), end (300,300) gives 300 > 160 and 240 > 100. The top face and
      // the end-side face are solid, and the hidden back corner is (startX + 60, endY - 60) =
      // (160,240).
      if(this.getMEndX() > this.getMStartX() + (float)this.mDex && this.getMEndY() - (float)this.mDex > this.getMStartY()) {
         // Top face as a closed parallelogram between the front top edge at startY + 60 and the
         // back top edge at startY. With the example it runs (100,160), (160,100), (300,100),
         // (240,160), and close() joins it back to the first corner.
         this.getMPath().moveTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().close();
         // moveTo starts a new open contour, so the end-side face is not joined to the closed top
         // face. It goes down the back edge at endX to endY - 60, slants to the front bottom
         // corner (endX - 60, endY), and climbs the front edge.
         this.getMPath().moveTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         // Finishes the front rectangle with its bottom and start-side edges; its top edge was
         // already drawn as the closing side of the top face.
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         // Dashed edges: the back edge down from (startX + 60, startY) to the hidden corner, on
         // along the back bottom to endX, plus a separate diagonal from the front corner (startX,
         // endY) to the hidden corner.
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         // Exactly 18 points per branch, largely following the order of the path commands, so
         // shared corners are repeated rather than deduplicated.
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
      } else if(this.getMEndX() < this.getMStartX() + (float)this.mDex && this.getMEndY() - (float)this.mDex > this.getMStartY()) {
         // Case 2: endX is less than startX + 60 while endY - 60 still exceeds startY. Example:
         // start (100,100), end (50,300) gives 50 < 160 and 240 > 100. The top face is built as in
         // case 1, here (100,160), (160,100), (50,100), (-10,160), so its end side lies left of
         // the start side.
         this.getMPath().moveTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().close();
         // Front rectangle as one open contour: down the edge at endX - 60, along the bottom at
         // endY, and up the start-side edge at startX to where the top face began.
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         // Here the start-side face is solid: the back edge at startX + 60 runs down to endY - 60,
         // then a diagonal reaches the front corner (startX, endY).
         this.getMPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         // The hidden corner is (endX, endY - 60), (50,240) in the example. Dashed edges reach it
         // along the back bottom from startX + 60 and then rise up the back edge at endX, and a
         // second contour runs from it diagonally to the front corner at endX - 60.
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMEffectPath().moveTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         // (startX + 60, endY - 60) appears twice in this list, because both the solid side
         // diagonal and the dashed back bottom edge end there.
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
      } else if(this.getMEndY() - (float)this.mDex < this.getMStartY() && this.getMEndX() > this.getMStartX() + (float)this.mDex) {
         // Case 3: endY - 60 is less than startY, so the end is less than 60 below the start or
         // above it, while endX is more than 60 right. Example: start (100,300), end (300,100)
         // gives 40 < 300 and 300 > 160. The closed parallelogram now sits on the endY row:
         // (100,100), (240,100), (300,40), (160,40).
         this.getMPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMPath().close();
         // Front rectangle from (startX, endY) to startY + 60, across to endX - 60 and back to
         // endY. In the example that is (100,100), (100,360), (240,360), (240,100).
         this.getMPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         // Solid end-side face: a diagonal from the front corner (endX - 60, startY + 60) to
         // (endX, startY), then the back edge at endX to endY - 60.
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         // The hidden corner is (startX + 60, startY), (160,300) in the example. Dashed edges run
         // from (startX + 60, endY - 60) to it and then diagonally to (startX, startY + 60), and a
         // separate dashed edge runs from it across to endX.
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMEffectPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMStartY());
         // The list is neither sorted nor deduplicated: (startX, endY) appears four times here,
         // first, fifth, sixth and last.
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
      } else {
         // Case 4 takes everything else. That includes ends less than 60 right and less than 60
         // below, such as start (300,300) and end (100,100), but also the exact boundaries, which
         // fail the strict tests above. For start (100,100) and end (160,300), neither 160 > 160
         // nor 160 < 160 holds, and 240 < 100 is false, so this branch runs.
         this.getMPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMPath().close();
         // Front rectangle walked from (endX - 60, endY) through (endX - 60, startY + 60) and
         // (startX, startY + 60) back to (startX, endY).
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         // Solid start-side face: a diagonal from (startX, startY + 60) to (startX + 60, startY),
         // then the back edge at startX + 60 to endY - 60.
         this.getMPath().moveTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         // The hidden corner is (endX, startY). Dashed edges reach it along the back edge at endX
         // from endY - 60 and continue diagonally to (endX - 60, startY + 60), and a separate edge
         // runs from it along the back to startX + 60.
         this.getMEffectPath().moveTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMEffectPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMEffectPath().moveTo(this.getMEndX(), this.getMStartY());
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         // In every branch, every entry is one of the eight corners: (startX, startY + 60), (endX
         // - 60, startY + 60), (startX, endY), (endX - 60, endY) at the front, and (startX + 60,
         // startY), (endX, startY), (startX + 60, endY - 60), (endX, endY - 60) at the back.
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
      }

      // Selection bounds cover both the solid and the dashed edges
      Path path = new Path();
      // For start (100,100) and end (300,300), the combined bounds come out as left 100, top 100,
      // right 300, bottom 300, spanning the front and back rectangles together.
      path.addPath(this.getMPath());
      path.addPath(this.getMEffectPath());
      // computeBounds fills the existing RectF returned by getMSelectRectF() in place, so any
      // holder of that object sees the new bounds.
      path.computeBounds(this.getMSelectRectF(), true);
   }

   /**
    * Moves the end corner to (x, y) and rebuilds both paths and the point list with the same
    * four-way layout as onTouchDown, while startX and startY stay fixed, so the cuboid stretches
    * from the press point. Unlike onTouchDown, it does not call the superclass handler and leaves
    * the selection rectangle as it was.
    */
   @Override
   public void onTouchMove(float x, float y) {
      // The branch tests below read the end through the getters, so it must be stored before they
      // run.
      this.setMEndX(x);
      this.setMEndY(y);
      // Reset on every move event; otherwise each drag step would add another cuboid on top of the
      // earlier ones.
      this.getMPath().reset();
      this.getMEffectPath().reset();
      this.getSelectPoint().clear();
      // Same test as in onTouchDown. Dragging from start (100,100) across x = 160 switches
      // branches: end (200,300) takes this case, (160,300) falls to the final else, and (120,300)
      // takes case 2.
      if(this.getMEndX() > this.getMStartX() + (float)this.mDex && this.getMEndY() - (float)this.mDex > this.getMStartY()) {
         // Case 1 contours, identical to those in onTouchDown; the two copies must change
         // together, or the shape built on press will differ from the one built while dragging.
         this.getMPath().moveTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().close();
         this.getMPath().moveTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         // Dashed edges for case 1; with end (200,300) from start (100,100) they meet at
         // (160,240).
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         // Cleared above and refilled with 18 entries, so the list always describes only the
         // latest drag position.
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
      } else if(this.getMEndX() < this.getMStartX() + (float)this.mDex && this.getMEndY() - (float)this.mDex > this.getMStartY()) {
         // Case 2 while dragging. With end (120,300) from start (100,100), the closed top face is
         // (100,160), (160,100), (120,100), (60,160).
         this.getMPath().moveTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().close();
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         // Dashed edges for case 2 meet at (endX, endY - 60), (120,240) in that example.
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMEffectPath().moveTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
      } else if(this.getMEndY() - (float)this.mDex < this.getMStartY() && this.getMEndX() > this.getMStartX() + (float)this.mDex) {
         // Case 3 while dragging. End (300,120) from start (100,100) gives 60 < 100 and 300 > 160,
         // and the closed face is (100,120), (240,120), (300,60), (160,60).
         this.getMPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMPath().close();
         this.getMPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         // Dashed edges for case 3 meet at (startX + 60, startY), (160,100) in that example.
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMEffectPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMEffectPath().moveTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
      } else {
         // Fallback while dragging. End (100,100) from start (100,100) reaches it: case 1 fails on
         // 100 > 160, case 2 on 40 > 100, and case 3 on 100 > 160. Its closed face becomes
         // (100,100), (40,100), (100,40), (160,40).
         this.getMPath().moveTo(this.getMStartX(), this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         this.getMPath().close();
         this.getMPath().moveTo(this.getMEndX() - (float)this.mDex, this.getMEndY());
         this.getMPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX(), this.getMEndY());
         this.getMPath().moveTo(this.getMStartX(), this.getMStartY() + (float)this.mDex);
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getMPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex);
         // Dashed edges for the fallback meet at (endX, startY).
         this.getMEffectPath().moveTo(this.getMEndX(), this.getMEndY() - (float)this.mDex);
         this.getMEffectPath().lineTo(this.getMEndX(), this.getMStartY());
         this.getMEffectPath().lineTo(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex);
         this.getMEffectPath().moveTo(this.getMEndX(), this.getMStartY());
         this.getMEffectPath().lineTo(this.getMStartX() + (float)this.mDex, this.getMStartY());
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMEndY() - (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMEndX() - (float)this.mDex, this.getMStartY() + (float)this.mDex));
         this.getSelectPoint().add(new PointF(this.getMEndX(), this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX() + (float)this.mDex, this.getMStartY()));
         this.getSelectPoint().add(new PointF(this.getMStartX(), this.getMEndY()));
      }

   }

   /**
    * Finishes the gesture by letting the superclass handle the release, then building the geometry
    * once more at the release point.
    */
   @Override
   public void onTouchUp(float x, float y) {
      // Runs before the rebuild, so the final shape is computed after the superclass has handled
      // the release.
      super.onTouchUp(x, y);
      // Re-runs the move logic so that the stored end, both paths and the point list match (x, y)
      // even when no move event arrived for that position.
      this.onTouchMove(x, y);
   }
}
