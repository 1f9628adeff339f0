/*
 * Two Robolectric tests on copy and paste: an item is selected, the copy icon found at the select
 * presenter's copyBounds is tapped with a one-point stroke, and the paste button is pressed. The
 * copy must be a separate object at the same place, selected, and the paste recorded as a Paste
 * operation on the page. Each test ends by dragging, to show that moving the copy leaves the
 * original's points and matrix as they were.
 */
package com.soldevan.uboardmate.presenter

import android.graphics.Matrix
import android.graphics.PointF
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.insertFromPicker
import com.soldevan.uboardmate.lasso
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The copy icon fills the clipboard and shows the paste button; pasting puts copies, selected, on the page shown. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CopyPasteJobsTest {
    @Test
    fun copiedStrokeIsPastedOnAnotherPageAsItsOwnSelectedCopy() {
        val controller = startMainActivity()
        val activity = controller.get()
        val board = BoardPresenter.getInstance()
        val view = activity.drawView()
        stroke(view, 60f, 100f, 100f, 120f, 140f, 100f)
        val original = board.paths[0]
        // New PointF objects, so a later change to the original's points would be seen rather than
        // shared.
        val originalPoints = original.mPoints.map { PointF(it.x, it.y) }
        activity.findViewById<View>(R.id.ib_main_select).performClick()
        // The lasso from (30,70) to (180,150) encloses every point of the stroke, whose x runs
        // from 60 to 140 and y from 100 to 120.
        lasso(view, 30f, 70f, 180f, 150f)
        val icon = board.selectPresenter.copyBounds
        // A stroke of one point is a tap on the copy icon.
        stroke(view, icon.centerX(), icon.centerY())
        val pasteButton = activity.findViewById<View>(R.id.ibMainPaste)
        assertEquals(View.VISIBLE, pasteButton.visibility)

        val firstPage = board.currentPage
        activity.findViewById<View>(R.id.ib_main_increase).performClick()
        // the new page is shown once its turning animation has left the board
        assertTrue(waitUntil { board.currentPage !== firstPage && view.parentView.childCount == 1 })
        val secondPage = board.currentPage
        pasteButton.performClick()

        // The new page holds exactly one path, the pasted copy.
        val copy = secondPage.mAllPaths.single()
        assertNotSame(original, copy)
        assertEquals(originalPoints, copy.mPoints)
        // The paste is recorded as the page's last operation.
        assertTrue(secondPage.mAllDatas.last is Paste)
        // Afterwards only the copy is selected.
        assertEquals(listOf(copy), board.selectPresenter.selectedItems.toList())
        assertEquals(View.GONE, pasteButton.visibility)
        // the copy is its own: dragging it leaves the original where it was
        stroke(view, 90f, 105f, 110f, 125f)
        // Each point of the copy moved by (20,20).
        assertEquals(originalPoints.map { PointF(it.x + 20, it.y + 20) }, copy.mPoints)
        assertEquals(originalPoints, original.mPoints)
        controller.pause().stop().destroy()
    }

    @Test
    fun pastedPictureMovesOnItsOwn() {
        val controller = startMainActivity()
        val board = BoardPresenter.getInstance()
        val view = controller.get().drawView()
        // The picture is inserted through the picker as a 100 pixel PNG.
        insertFromPicker(controller.get(), R.id.dialog_picture, "image/*", writePng(File(controller.get().cacheDir, "picture.png"), size = 100))
        assertTrue(waitUntil { board.shapesAndPhotos.isNotEmpty() })
        val original = board.shapesAndPhotos.single() as UPhoto
        // A copy of the matrix, since mPostMatrix itself would follow any change to the original.
        val originalMatrix = Matrix(original.mPostMatrix)
        val originalCorners = original.mPoints.map { PointF(it.x, it.y) }
        // No lasso is drawn: the icon is tapped straight after insertion, while the inserted
        // picture is selected.
        val icon = board.selectPresenter.copyBounds
        stroke(view, icon.centerX(), icon.centerY())
        controller.get().findViewById<View>(R.id.ibMainPaste).performClick()
        val copy = board.shapesAndPhotos.last() as UPhoto
        val inside = original.mSelectRectF

        // The drag starts at the original's centre; the pasted copy lies over it and, being
        // selected, is the one that moves.
        stroke(view, inside.centerX(), inside.centerY(), inside.centerX() + 20, inside.centerY() + 20)
        assertEquals(originalCorners.map { PointF(it.x + 20, it.y + 20) }, copy.mPoints)
        assertEquals(originalCorners, original.mPoints)
        // The original's matrix is unchanged, as are its corners.
        assertEquals(originalMatrix, original.mPostMatrix)
        controller.pause().stop().destroy()
    }
}
