/*
 * Checks undo and redo on MainActivity under Robolectric. Strokes go and come back, a new stroke
 * or an inserted picture empties the redo list, and undoing a point erase rejoins the split
 * stroke. State comes from the BoardPresenter singleton's current page, where mAllDatas gains an
 * entry per stroke and loses one per undo, mAllPaths keeps the paths with their delete and erase
 * marks, and mRedoList holds what redo can restore. Ink is checked by sampling board pixels.
 */
package com.soldevan.uboardmate.view.activity

import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.insertFromPicker
import com.soldevan.uboardmate.isInk
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class UndoRedoJobTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val board get() = BoardPresenter.getInstance()

    @After
    fun tearDown() = controller.pause().stop().destroy().let { }

    @Test
    fun undoTakesBackTheLastStrokeAndRedoBringsItBack() {
        controller = startMainActivity()
        val activity = controller.get()
        val undo = activity.findViewById<View>(R.id.ib_main_undo)
        val redo = activity.findViewById<View>(R.id.ib_main_redo)
        // A fresh board has nothing to undo or redo, so both buttons start disabled.
        assertFalse(undo.isEnabled || redo.isEnabled)
        stroke(activity.drawView(), 20f, 100f, 100f, 100f, 180f, 100f)
        stroke(activity.drawView(), 20f, 300f, 100f, 300f, 180f, 300f)
        assertTrue(undo.isEnabled)
        assertFalse(redo.isEnabled)

        undo.performClick()
        val page = board.currentPage
        // Undo drops the operation from mAllDatas but keeps the path in mAllPaths, marked deleted,
        // which is why index 1 still exists.
        assertEquals(1, page.mAllDatas.size)
        assertTrue(page.mAllPaths[1].isDelete)
        assertTrue(isInk(100, 100))
        assertFalse(isInk(100, 300))
        assertTrue(redo.isEnabled)

        redo.performClick()
        assertEquals(2, page.mAllDatas.size)
        assertTrue(isInk(100, 300))
        assertFalse(redo.isEnabled)

        // a new stroke after an undo clears what could be redone
        Thread.sleep(400)
        undo.performClick()
        stroke(activity.drawView(), 20f, 200f, 100f, 200f, 180f, 200f)
        // The stroke at y 200, drawn after an undo, empties mRedoList and disables Redo.
        assertTrue(page.mRedoList.isEmpty())
        assertFalse(redo.isEnabled)

        Thread.sleep(400)
        undo.performClick()
        Thread.sleep(400)
        undo.performClick()
        // Two more undos remove the strokes at y 100 and y 200, leaving nothing to undo.
        assertTrue(page.mAllDatas.isEmpty())
        assertFalse(undo.isEnabled)
        assertFalse(isInk(100, 100))
    }

    @Test
    fun aPictureInsertedAfterAnUndoClearsWhatCouldBeRedone() {
        controller = startMainActivity()
        val activity = controller.get()
        val redo = activity.findViewById<View>(R.id.ib_main_redo)
        stroke(activity.drawView(), 20f, 100f, 100f, 100f, 180f, 100f)
        activity.findViewById<View>(R.id.ib_main_undo).performClick()
        assertTrue(redo.isEnabled)
        // writePng creates a 100-pixel picture in the cache directory, and insertFromPicker
        // inserts it through the picture dialog.
        insertFromPicker(activity, R.id.dialog_picture, "image/*", writePng(File(activity.cacheDir, "picture.png"), size = 100))
        assertTrue(waitUntil { board.shapesAndPhotos.isNotEmpty() })
        // The insert, like a stroke, empties the redo list.
        assertTrue(board.currentPage.mRedoList.isEmpty())
        assertFalse(redo.isEnabled)
    }

    @Test
    fun undoOfAPointEraseJoinsTheStrokeAgain() {
        controller = startMainActivity()
        val activity = controller.get()
        // x runs from 20 to 180 in steps of 5 at y 100, which gives 33 points in one stroke.
        stroke(activity.drawView(), *(20..180 step 5).flatMap { listOf(it.toFloat(), 100f) }.toFloatArray())
        val drawn = board.currentPage.mAllPaths[0].mPoints.map { it.x to it.y }
        val eraser = activity.findViewById<View>(R.id.ib_main_eraser)
        eraser.performClick()
        Thread.sleep(400)
        // The second tap on the already selected eraser comes before the erase that must split the
        // stroke.
        eraser.performClick()
        // A vertical stroke at x 100, from y 60 to y 140, crosses the line.
        stroke(activity.drawView(), *(60..140 step 10).flatMap { listOf(100f, it.toFloat()) }.toFloatArray())
        // The first x between 80 and 110 with no ink at y 100 lies in the cut, and it is checked
        // again after undo and redo.
        val gap = (80..110).first { !isInk(it, 100) }

        activity.findViewById<View>(R.id.ib_main_undo).performClick()
        // The erase left three paths: the original stroke, and the two pieces on either side of
        // the cut.
        val (whole, front, back) = board.currentPage.mAllPaths
        assertFalse(whole.isErase || whole.isDelete)
        assertTrue(front.isDelete && back.isDelete)
        assertTrue(isInk(gap, 100))
        // Undo restores the original stroke with exactly its points.
        assertEquals(drawn, whole.mPoints.map { it.x to it.y })

        activity.findViewById<View>(R.id.ib_main_redo).performClick()
        // Redo marks the original as erased again and brings back both pieces, reopening the gap.
        assertTrue(whole.isErase && !front.isDelete && !back.isDelete)
        assertFalse(isInk(gap, 100))
    }
}
