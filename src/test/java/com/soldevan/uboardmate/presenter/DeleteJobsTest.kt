/*
 * Checks deleting a lassoed stroke through the selection's delete icon on a board with two
 * strokes. After the lasso, the icon's bounds are read from the select presenter, so the touches
 * land on it. A touch that is cancelled must leave the stroke alone, while a full stroke on the
 * icon marks it deleted and records a Delete operation. The undo button then clears the delete
 * flag again.
 */
package com.soldevan.uboardmate.presenter

import android.view.MotionEvent
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.boardWithTwoStrokes
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.lasso
import com.soldevan.uboardmate.model.operation.Delete
import com.soldevan.uboardmate.stroke
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The delete icon of a selection removes it (a cancelled touch on it does not); the undo button brings it back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeleteJobsTest {
    @Test
    fun deleteIconRemovesTheSelectionAndUndoBringsItBack() {
        val controller = boardWithTwoStrokes()
        val board = BoardPresenter.getInstance()
        val view = controller.get().drawView()
        val (selected, other) = board.paths
        controller.get().findViewById<View>(R.id.ib_main_select).performClick()
        lasso(view, 30f, 70f, 180f, 150f)
        // Read only after the lasso has finished, since the icon's position follows the selection
        // frame.
        val icon = board.selectPresenter.deleteBounds
        // a touch on the icon that the system cancels deletes nothing
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL)) {
            // Both events share down time and event time 0 and land on the icon's centre, so the
            // pair forms one gesture that starts and is cancelled without ever lifting.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, icon.centerX(), icon.centerY(), 1f, 0.01f, 0, 1f, 1f, 0, 0))
        }
        assertFalse(selected.isDelete)
        stroke(view, icon.centerX(), icon.centerY())

        assertTrue(selected.isDelete)
        assertFalse(other.isDelete)
        assertFalse(board.selectPresenter.isHasSelection)
        // The newest operation on the board's list must be the delete. It names curve id 0, which
        // is the first of the two strokes, the one the lasso took.
        val operation = board.datas.last as Delete
        assertEquals(setOf(0), operation.mSelectedCurveId)

        controller.get().findViewById<View>(R.id.ib_main_undo).performClick()
        // Runs the main looper's pending work so the undo has been applied before the flag is
        // read.
        idleMain(0)
        assertFalse(selected.isDelete)
        controller.pause().stop().destroy()
    }
}
