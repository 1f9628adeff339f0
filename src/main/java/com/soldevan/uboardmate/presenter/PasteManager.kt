/*
 * Builds and holds a clipboard of board items for pasting. setPasteDatas turns each DrawData in a
 * given list into a new object of the same kind, and getPasteDatas hands back the list of those
 * copies. Stroke and shape items are rebuilt in three steps: a fresh instance is made around the
 * source's paint, the source's points are replayed as touch down, move and up events, and then
 * flags, selection rectangle, matrix, angle, scale and points are copied over. Photo items skip
 * the replay. They are rebuilt from their bitmap key and name, and the rest of their state is
 * copied field by field. setPasteDatas must run before getPasteDatas, since the list is
 * late-initialised.
 */
package com.soldevan.uboardmate.presenter

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import com.soldevan.uboardmate.model.DrawData
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.model.shape.model.ArrowCustomCurve
import com.soldevan.uboardmate.model.shape.model.ArrowCustomDottedCurve
import com.soldevan.uboardmate.model.shape.model.ArrowDottedStraightCurve
import com.soldevan.uboardmate.model.shape.model.ArrowStraightCurve
import com.soldevan.uboardmate.model.shape.model.BrushCurve
import com.soldevan.uboardmate.model.shape.model.CircleCurve
import com.soldevan.uboardmate.model.shape.model.ConeCurve
import com.soldevan.uboardmate.model.shape.model.CuboidCurve
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.model.shape.model.CylinderCurve
import com.soldevan.uboardmate.model.shape.model.DihedralCurve
import com.soldevan.uboardmate.model.shape.model.DottedLineCurve
import com.soldevan.uboardmate.model.shape.model.DoubleArrowDottedStraightCurve
import com.soldevan.uboardmate.model.shape.model.DoubleArrowStraightCurve
import com.soldevan.uboardmate.model.shape.model.FiveStarCurve
import com.soldevan.uboardmate.model.shape.model.HemisphereCurve
import com.soldevan.uboardmate.model.shape.model.HexagonCurve
import com.soldevan.uboardmate.model.shape.model.IsoscelesTriangleCurve
import com.soldevan.uboardmate.model.shape.model.LineCurve
import com.soldevan.uboardmate.model.shape.model.MarkCurve
import com.soldevan.uboardmate.model.shape.model.OvalCurve
import com.soldevan.uboardmate.model.shape.model.ParallelogramCurve
import com.soldevan.uboardmate.model.shape.model.PentagonCurve
import com.soldevan.uboardmate.model.shape.model.RectCurve
import com.soldevan.uboardmate.model.shape.model.RoundTableCurve
import com.soldevan.uboardmate.model.shape.model.SphereCurve
import com.soldevan.uboardmate.model.shape.model.TetrahedronCurve
import com.soldevan.uboardmate.model.shape.model.TriangleCurve
import com.soldevan.uboardmate.model.shape.model.TrilhedralCurve
import com.soldevan.uboardmate.model.shape.model.WayLineCurve
import com.soldevan.uboardmate.paint.HighlighterPen
import java.util.LinkedList

/**
 * A singleton, so every caller in the process shares the one pasted list.
 */
object PasteManager {
    /**
     * Unset until the first setPasteDatas call; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pasteDatas: LinkedList<DrawData>
    /**
     * Returns the held list itself, not a copy, so changes the caller makes stay in it until the
     * next setPasteDatas replaces it.
     */
    fun getPasteDatas(): LinkedList<DrawData> {
        return pasteDatas
    }

    /**
     * Replaces the held list with a new one on each call. The caller's list is only read, and a
     * list got earlier from getPasteDatas keeps its old contents. Returns the object so a
     * getPasteDatas call can follow directly.
     */
    fun setPasteDatas(pasteData: LinkedList<DrawData>): PasteManager {
        pasteDatas = LinkedList()

        for (data in pasteData) {
            // Every non-photo item must match one of the branches below. Otherwise this stays null
            // and the !! uses further down throw NullPointerException.
            var paint: DrawData? = null
            // The checks run top to bottom and the first match wins, so an item that would also
            // pass a later check is copied as the earlier type.
            if (data is BrushCurve) {
                // Every branch casts the stroke's paint to HighlighterPen, and a different paint type
                // throws ClassCastException. The same paint object is handed to the copy, not
                // duplicated.
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                // The copy starts empty and gets its shape only from the point replay further
                // down.
                paint = BrushCurve(mBaseDrawPaint)
                // 因为Curve中有所需要的橡皮擦的步骤记录，所以不为空，应给赋值过来
                paint.mEraserPaths = data.mEraserPaths.clone() as LinkedList<Int>
            } else if (data is MarkCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = MarkCurve(mBaseDrawPaint)
                // 因为Curve中有所需要的橡皮擦的步骤记录，所以不为空，应给赋值过来
                paint.mEraserPaths = data.mEraserPaths.clone() as LinkedList<Int>
            } else if (data is Curve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = Curve(mBaseDrawPaint)
                // 因为Curve中有所需要的橡皮擦的步骤记录，所以不为空，应给赋值过来
                paint.mEraserPaths = data.mEraserPaths.clone() as LinkedList<Int>
            } else if (data is LineCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = LineCurve(mBaseDrawPaint)
            } else if (data is DottedLineCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = DottedLineCurve(mBaseDrawPaint)
            } else if (data is WayLineCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = WayLineCurve(mBaseDrawPaint)
            } else if (data is ArrowStraightCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = ArrowStraightCurve(mBaseDrawPaint)
            } else if (data is ArrowDottedStraightCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = ArrowDottedStraightCurve(mBaseDrawPaint)
            } else if (data is DoubleArrowStraightCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = DoubleArrowStraightCurve(mBaseDrawPaint)
            } else if (data is DoubleArrowDottedStraightCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = DoubleArrowDottedStraightCurve(mBaseDrawPaint)
            } else if (data is ArrowCustomCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = ArrowCustomCurve(mBaseDrawPaint)
            } else if (data is ArrowCustomDottedCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = ArrowCustomDottedCurve(mBaseDrawPaint)
            } else if (data is RectCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = RectCurve(mBaseDrawPaint)
            } else if (data is CircleCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = CircleCurve(mBaseDrawPaint)
            } else if (data is IsoscelesTriangleCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = IsoscelesTriangleCurve(mBaseDrawPaint)
            } else if (data is TriangleCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = TriangleCurve(mBaseDrawPaint)
            } else if (data is FiveStarCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = FiveStarCurve(mBaseDrawPaint)
            } else if (data is HexagonCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = HexagonCurve(mBaseDrawPaint)
            } else if (data is PentagonCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = PentagonCurve(mBaseDrawPaint)
            } else if (data is OvalCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = OvalCurve(mBaseDrawPaint)
            }else if (data is ParallelogramCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = ParallelogramCurve(mBaseDrawPaint)
            }else if (data is CuboidCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = CuboidCurve(mBaseDrawPaint)
            }else if (data is SphereCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = SphereCurve(mBaseDrawPaint)
            }else if (data is ConeCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = ConeCurve(mBaseDrawPaint)
            }else if (data is CylinderCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = CylinderCurve(mBaseDrawPaint)
            }else if (data is DihedralCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = DihedralCurve(mBaseDrawPaint)
            }else if (data is HemisphereCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = HemisphereCurve(mBaseDrawPaint)
            }else if (data is RoundTableCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = RoundTableCurve(mBaseDrawPaint)
            }else if (data is TetrahedronCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = TetrahedronCurve(mBaseDrawPaint)
            }
            else if (data is TrilhedralCurve) {
                val mBaseDrawPaint = data.mBaseDrawPaint as HighlighterPen
                paint = TrilhedralCurve(mBaseDrawPaint)
            }
            else if (data is UPhoto) {

                    // Photos are not replayed. A new UPhoto is built from the source's bitmap key
                    // and image name, and its state is then set field by field.
                    val drawPaint=data
                    val mBitmapKey = drawPaint.getBitmapKey()
                    val mName = drawPaint.mImageName
                    val paste = UPhoto(mBitmapKey, mName)

                    paste.setseletRectF(data.mSelectRectF)
                    paste.isErase = data.isErase
                    paste.isDelete = data.isDelete
                    paste.isSelect = data.isSelect

                    val setMatrix: Matrix = data.mSetMatrix
                    // A new Matrix, so transforming the copy leaves the source's matrix unchanged.
                    paste.mSetMatrix = Matrix(setMatrix)
                    paste.mAngle = data.mAngle
                    paste.scale = data.scale
                    // New points, so moving the copy leaves the source where it is.
                    paste.mPoints = LinkedList(data.mPoints.map { PointF(it.x, it.y) })
                    paste.isUp = data.isUp
                    // The selection points are copied as new PointF objects too, so the copy's
                    // selection handles move independently of the source's.
                    paste.selectPoint = LinkedList(data.selectPoint.map { PointF(it.x, it.y) })
                    paste.mImageName = (drawPaint as UPhoto).mImageName
                    paste.bitmapKey = (drawPaint as UPhoto).bitmapKey
                    // Like mSetMatrix, the post matrix is wrapped in a new Matrix.
                    paste.mPostMatrix = Matrix((drawPaint as UPhoto).mPostMatrix)

                // continue skips the point replay and the shared copying below, which both need a
                // non-null paint.
                pasteDatas.addLast(paste)
                continue
            }
            // Read from the source item, not the new one, so the copy is rebuilt from the original
            // stroke's points.
            val points: LinkedList<PointF> = data.mPoints
            val size = points.size
            // Replays the stroke in order: the first point goes to onTouchDown, the last to
            // onTouchUp and any in between to onTouchMove. With three points p0, p1, p2 that is
            // down(p0), move(p1), up(p2). With one point only onTouchDown runs, and with none no
            // touch call is made.
            for (i in 0 until size) {
                val p = points.get(i)
                if (i == 0) {
                    paint!!.onTouchDown(p.x, p.y)
                } else if (i == size - 1) {
                    paint!!.onTouchUp(p.x, p.y)
                } else {
                    paint!!.onTouchMove(p.x, p.y)
                }
            }


            // Set after the replay, so these source values are what the copy ends with, whatever
            // the touch calls assigned.
            paint!!.isErase = data.isErase
            paint.isDelete = data.isDelete
            paint.isSelect = data.isSelect

            val rectf: RectF = data.mSelectRectF
            // A new RectF, so moving the copy's selection box does not move the source's.
            paint.mSelectRectF = RectF(rectf)
            val setMatrix: Matrix = data.mSetMatrix
            // Likewise a new Matrix, so later transforms of the pasted item do not change the
            // source item.
            paint.mSetMatrix= Matrix(setMatrix)
            paint.mAngle = data.mAngle
            paint.scale = data.scale
            // Takes the source's points, as new objects, over any list built by the replay.
            paint.mPoints = LinkedList(data.mPoints.map { PointF(it.x, it.y) })
            paint.isUp = data.isUp

            // addLast keeps the copies in the same order as the input list.
            pasteDatas.addLast(paint)
        }

        // Returning the object lets a caller chain getPasteDatas onto this call.
        return this
    }


}
