/*
 * Checks how a lassoed selection is moved, scaled and rotated by touch, and how the undo button
 * reverses each change. A shared setup draws two strokes, lassos the upper one and saves a copy of
 * its points. Each test then drives one gesture, compares the stroke's points against values
 * worked out from the selection centre within half a pixel, and inspects the last operation on the
 * board's list. A separate test turns an inserted picture and checks its post matrix.
 */
package com.soldevan.uboardmate.presenter

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.boardWithTwoStrokes
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.fingers
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.insertFromPicker
import com.soldevan.uboardmate.lasso
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.model.operation.Move
import com.soldevan.uboardmate.model.operation.MultipleOperation
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import com.soldevan.uboardmate.view.activity.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** A selection dragged with one finger, scaled and rotated with two; each change undone with the undo button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransformJobsTest {
    /**
     * All of these are set by selectUpperStroke or by the picture test, and each test assigns the
     * controller before the cleanup reads it.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val board get() = BoardPresenter.getInstance()
    private lateinit var view: View
    private lateinit var selected: Curve
    private lateinit var other: Curve
    /**
     * A copy of the selected stroke's points taken before any gesture, which the undo checks
     * compare against.
     */
    private lateinit var before: List<PointF>

    /** Two strokes on an empty page; the select tool's lasso takes the upper one. */
    private fun selectUpperStroke() {
        controller = boardWithTwoStrokes()
        view = controller.get().drawView()
        selected = board.paths[0]
        other = board.paths[1]
        // This copy is taken before the lasso, so the selection itself must not move any point.
        before = points(selected)
        controller.get().findViewById<View>(R.id.ib_main_select).performClick()
        lasso(view, 30f, 70f, 180f, 150f)
        assertEquals(listOf(selected), board.selectPresenter.selectedItems.toList())
    }

    /**
     * Copies each point into a new PointF, so later changes to the curve do not alter a list
     * already taken.
     */
    private fun points(curve: Curve) = curve.mPoints.map { PointF(it.x, it.y) }

    /**
     * Checks the size first, because zip stops at the shorter list and would otherwise hide
     * missing points.
     */
    private fun assertPoints(expected: List<PointF>, actual: List<PointF>) {
        assertEquals(expected.size, actual.size)
        expected.zip(actual).forEach { (e, a) ->
            assertEquals("x of $a", e.x, a.x, 0.5f)
            assertEquals("y of $a", e.y, a.y, 0.5f)
        }
    }

    private fun undo() {
        controller.get().findViewById<View>(R.id.ib_main_undo).performClick()
        // Lets the main looper apply the undo before any points are read.
        idleMain(0)
    }

    @After
    fun finish() = controller.pause().stop().destroy().let { }

    @Test
    fun dragInsideTheSelectionMovesItAndUndoPutsItBack() {
        selectUpperStroke()
        val otherBefore = points(other)
        // The stroke starts at 90,105, inside the selection, and ends at 120,145, so the drag is
        // 30 across and 40 down.
        stroke(view, 90f, 105f, 110f, 125f, 120f, 145f)

        assertPoints(before.map { PointF(it.x + 30, it.y + 40) }, points(selected))
        assertPoints(otherBefore, points(other))
        assertEquals(Move(30f, 40f), board.datas.last)

        undo()
        assertPoints(before, points(selected))
        assertPoints(otherBefore, points(other))
    }

    @Test
    fun pinchScalesTheSelectionAboutItsCentreAndUndoPutsItBack() {
        selectUpperStroke()
        // Copied, because the presenter's bounds change once the selection is scaled.
        val bounds = RectF(board.selectPresenter.selectionBounds)
        val drawn = RectF(selected.mSelectRectF)
        val cx = bounds.centerX()
        val cy = bounds.centerY()
        // the fingers move apart on one line: twice the distance, no turn
        fingers(view, floatArrayOf(90f, 108f, 110f, 108f), floatArrayOf(85f, 108f, 115f, 108f), floatArrayOf(80f, 108f, 120f, 108f))

        // Each point's offset from the centre is doubled. For example, a point 10 left of the
        // centre ends up 20 left of it.
        assertPoints(before.map { PointF(cx + 2 * (it.x - cx), cy + 2 * (it.y - cy)) }, points(selected))
        // the drawn stroke is scaled once, as its points are
        assertEquals(drawn.width() * 2, selected.mSelectRectF.width(), 1f)
        assertEquals(drawn.height() * 2, selected.mSelectRectF.height(), 1f)
        // The gesture is recorded as one MultipleOperation with scale 2 and an angle of exactly 0.
        val operation = board.datas.last as MultipleOperation
        assertEquals(2f, operation.mScale, 0.001f)
        assertEquals(0f, operation.mAndle, 0f)

        undo()
        assertPoints(before, points(selected))
        // Undo also restores the drawn bounds, not only the points.
        assertEquals(drawn.width(), selected.mSelectRectF.width(), 1f)
    }

    @Test
    fun twoFingersTurningRotateTheSelectionAboutItsCentreAndUndoPutsItBack() {
        selectUpperStroke()
        val bounds = RectF(board.selectPresenter.selectionBounds)
        val cx = bounds.centerX()
        val cy = bounds.centerY()
        // a quarter turn clockwise (on screen) in two steps, the fingers 40 apart
        fingers(
            view, floatArrayOf(80f, 110f, 120f, 110f), floatArrayOf(85.858f, 95.858f, 114.142f, 124.142f),
            floatArrayOf(100f, 90f, 100f, 130f)
        )

        // With y growing downward, a clockwise quarter turn maps the offset dx,dy to -dy,dx. For
        // example, a point 10 right of the centre ends up 10 below it.
        assertPoints(before.map { PointF(cx - (it.y - cy), cy + (it.x - cx)) }, points(selected))
        val operation = board.datas.last as MultipleOperation
        assertEquals(90f, operation.mAndle, 0.01f)

        undo()
        assertPoints(before, points(selected))
        // Undo takes the transform operation off the list altogether, rather than adding a reverse
        // entry.
        assertTrue(board.datas.none { it is MultipleOperation })
    }

    @Test
    fun turningBackToTheStartInOneGestureLeavesTheSelectionAsItWas() {
        selectUpperStroke()
        // a quarter turn, then the fingers back where they went down
        fingers(
            view, floatArrayOf(80f, 110f, 120f, 110f), floatArrayOf(100f, 90f, 100f, 130f),
            floatArrayOf(80f, 110f, 120f, 110f)
        )
        // The turn out and the turn back come within one gesture, so the points must end where
        // they began.
        assertPoints(before, points(selected))
    }

    @Test
    fun turnedPictureTurnsBackOnUndo() {
        // Starts with a plain board, with no strokes, so the picture is the only item the fingers
        // can act on.
        controller = startMainActivity()
        view = controller.get().drawView()
        insertFromPicker(controller.get(), R.id.dialog_picture, "image/*", writePng(File(controller.get().cacheDir, "turn.png"), size = 100))
        assertTrue(waitUntil { board.shapesAndPhotos.isNotEmpty() })
        val picture = board.shapesAndPhotos.single() as UPhoto
        // A copy of the picture's matrix before the turn, because the picture's own matrix is
        // changed in place.
        val matrix = Matrix(picture.mPostMatrix)
        val frame = RectF(picture.mSelectRectF)
        val cx = frame.centerX()
        val cy = frame.centerY()
        fingers(view, floatArrayOf(cx - 20, cy, cx + 20, cy), floatArrayOf(cx, cy - 20, cx, cy + 20))
        // Maps the bitmap's origin, its top-left corner, through the current matrix.
        val turned = floatArrayOf(0f, 0f).also { picture.mPostMatrix.mapPoints(it) }
        // A quarter turn clockwise about cx,cy sends the corner at left,top to cx - (top - cy),
        // which simplifies to cx + cy - top.
        assertEquals(cx + cy - frame.top, turned[0], 1f) // the top left corner is now the top right one

        undo()
        val back = floatArrayOf(0f, 0f).also { picture.mPostMatrix.mapPoints(it) }
        val expected = floatArrayOf(0f, 0f).also { matrix.mapPoints(it) }
        assertEquals(expected[0], back[0], 0.5f)
        assertEquals(expected[1], back[1], 0.5f)
    }
}
