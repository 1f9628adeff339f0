/*
 * Checks which items the select tool's lasso picks up on a board with two strokes. Selection can
 * start from the select button or from a two-finger long press while the pen is active. The tests
 * read the outcome from the singleton board presenter and its select presenter: the selected
 * items, each item's select flag, the preview bitmap and the selection bounds. A lasso that
 * encloses nothing must leave the operation list and every stroke's flags as they were.
 */
package com.soldevan.uboardmate.presenter

import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.boardWithTwoStrokes
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.fingers
import com.soldevan.uboardmate.insertFromPicker
import com.soldevan.uboardmate.lasso
import com.soldevan.uboardmate.model.operation.OperationType
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** The lasso: from the select button or a two-finger long press, around strokes or around nothing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectJobsTest {
    /**
     * Assigned by each test through the board helper, so the cleanup below needs every test to set
     * it.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Getters rather than stored values, so each read sees the current singleton and the current
     * activity's drawing view.
     */
    private val board get() = BoardPresenter.getInstance()
    private val view get() = controller.get().drawView()

    /**
     * The trailing let with an empty block turns the expression body into Unit, because JUnit runs
     * only methods that return void.
     */
    @After
    fun finish() = controller.pause().stop().destroy().let { }

    @Test
    fun lassoFromTheSelectButtonSelectsTheStrokeAndPictureInside() {
        controller = boardWithTwoStrokes()
        val (inside, outside) = board.paths
        val activity = controller.get()
        // The picture arrives through the picture picker; it is loaded asynchronously, hence the
        // wait below.
        insertFromPicker(activity, R.id.dialog_picture, "image/*", writePng(File(activity.cacheDir, "lasso.png"), size = 100))
        assertTrue(waitUntil { board.shapesAndPhotos.isNotEmpty() })
        val picture = board.shapesAndPhotos.single()
        activity.findViewById<View>(R.id.ib_main_select).performClick()
        // This rectangle is large enough to enclose the upper stroke and the inserted picture, but
        // not the lower stroke.
        lasso(view, 30f, 70f, 240f, 290f)

        val select = board.selectPresenter
        // Compared as sets, so the order in which the presenter stores its selection does not
        // matter.
        assertEquals(setOf(inside, picture), select.selectedItems.toSet())
        assertTrue(inside.isSelect && picture.isSelect)
        assertFalse(outside.isSelect)
        // the frame with its icons is shown around them
        assertNotNull(select.previewBitmap)
        assertTrue(select.selectionBounds!!.contains(inside.mSelectRectF))
        assertTrue(select.selectionBounds!!.contains(picture.mSelectRectF))
    }

    @Test
    fun lassoAroundNothingSelectsNothingAndChangesNothing() {
        controller = boardWithTwoStrokes()
        // The list is copied here, so that the later comparison shows whether the lasso added or
        // removed any operation.
        val operations = board.datas.toList()
        controller.get().findViewById<View>(R.id.ib_main_select).performClick()
        // This region lies clear of both strokes.
        lasso(view, 180f, 180f, 300f, 260f)

        assertFalse(board.selectPresenter.isHasSelection)
        assertNull(board.selectPresenter.previewBitmap)
        assertEquals(operations, board.datas.toList())
        assertTrue(board.paths.none { it.isSelect || it.isDelete })
    }

    @Test
    fun twoFingerLongPressWhileDrawingStartsTheLasso() {
        controller = boardWithTwoStrokes()
        val (inside, outside) = board.paths
        // both fingers rest, then the first one draws the lasso around the upper stroke
        fingers(
            view,
            floatArrayOf(30f, 70f, 250f, 200f), floatArrayOf(30f, 70f, 250f, 200f), floatArrayOf(31f, 70f, 250f, 201f),
            floatArrayOf(180f, 70f, 250f, 210f), floatArrayOf(180f, 150f, 250f, 220f), floatArrayOf(30f, 150f, 250f, 230f),
            floatArrayOf(30f, 75f, 250f, 240f),
            holdMillis = 600
        )

        // Only the stroke inside the first finger's loop is selected; the second finger stays near
        // x 250 the whole time.
        assertEquals(listOf(inside), board.selectPresenter.selectedItems.toList())
        assertFalse(outside.isSelect)
        // the fingers drew nothing, and the pen is back
        assertEquals(2, board.paths.size)
        assertEquals(OperationType.DRAW, board.currentOperation)
    }
}
