/*
 * Draws strokes through the touch path and checks three ways to erase. One tap on the eraser
 * button removes whole strokes it crosses, a second tap cuts strokes at the width set in its
 * popup, and a large touch erases while the pen stays selected. Results are read from the flags on
 * mAllPaths, from the last entry of mAllDatas (Delete or Erase) and from drawn pixels through
 * isInk. Each test starts its own MainActivity, and tearDown destroys it.
 */
package com.soldevan.uboardmate.view.activity

import android.os.Looper
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.isInk
import com.soldevan.uboardmate.model.operation.Delete
import com.soldevan.uboardmate.model.operation.Erase
import com.soldevan.uboardmate.model.operation.OperationType
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.sizedStroke
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EraserJobTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val board get() = BoardPresenter.getInstance()

    @After
    fun tearDown() = controller.pause().stop().destroy().let { }

    // a stroke from x = 20 to 180 in finger-sized steps, and a wipe down through x = 100, y = 60..140
    private fun line(y: Int) = (20..180 step 5).flatMap { listOf(it.toFloat(), y.toFloat()) }.toFloatArray()
    /**
     * line(y) gives 33 points, x = 20, 25, …, 180; across gives 9 points from (100, 60) to (100,
     * 140), so it crosses y = 100 but not y = 300.
     */
    private val across = (60..140 step 10).flatMap { listOf(100f, it.toFloat()) }.toFloatArray()

    @Test
    fun objectEraserRemovesWhatItCrosses() {
        controller = startMainActivity()
        val activity = controller.get()
        stroke(activity.drawView(), *line(100))
        stroke(activity.drawView(), *line(300))
        activity.findViewById<View>(R.id.ib_main_eraser).performClick()
        assertEquals(OperationType.ERASER, board.currentOperation)
        stroke(activity.drawView(), *across)

        val paths = board.currentPage.mAllPaths
        // The crossed stroke stays in the list, flagged isDelete; the stroke at y = 300 is
        // untouched.
        assertTrue(paths[0].isDelete)
        assertFalse(paths[1].isDelete)
        assertTrue(board.currentPage.mAllDatas.last is Delete)
        assertFalse(isInk(100, 100))
        assertTrue(isInk(100, 300))
    }

    @Test
    fun pointEraserCutsTheStrokeWithTheWidthOfItsPopup() {
        controller = startMainActivity()
        val activity = controller.get()
        stroke(activity.drawView(), *line(100))
        val eraser = activity.findViewById<View>(R.id.ib_main_eraser)
        eraser.performClick()
        Thread.sleep(400)
        // The second tap switches to the point eraser and opens its popup.
        eraser.performClick()
        assertEquals(OperationType.POINTERASER, board.currentOperation)
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.btn_eraser_increase).performClick()
        // One press on increase sets the active width to 6.
        assertEquals(6f, board.activeWidth)
        // Three seconds of looper time pass, and the popup is expected to have closed by itself in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(popup.isShowing)

        stroke(activity.drawView(), *across)
        val paths = board.currentPage.mAllPaths
        assertTrue(paths[0].isErase)
        // The erased stroke stays, flagged isErase, and the list grows to three entries.
        assertEquals(3, paths.size)
        assertTrue(board.currentPage.mAllDatas.last is Erase)
        // At least one column between x = 80 and 110 on the line has no ink, while both ends keep
        // theirs.
        assertTrue((80..110).any { !isInk(it, 100) })
        assertTrue(isInk(30, 100))
        assertTrue(isInk(170, 100))
    }

    @Test
    fun aPalmErasesWhileThePenStaysSelected() {
        controller = startMainActivity()
        val activity = controller.get()
        stroke(activity.drawView(), *line(100))
        // A touch size of 0.05 counts as a palm: it erases although the pen stays selected (see
        // below).
        sizedStroke(activity.drawView(), 0.05f, *across)

        assertTrue(board.currentPage.mAllPaths[0].isErase)
        assertTrue(board.currentPage.mAllDatas.last is Erase)
        assertFalse(isInk(100, 100))
        assertEquals(OperationType.DRAW, board.currentOperation)

        // across the middle of a line from x = 10 to 310, at x = 160: no ink under the palm, ink well outside it
        stroke(activity.drawView(), *(10..310 step 5).flatMap { listOf(it.toFloat(), 300f) }.toFloatArray())
        sizedStroke(activity.drawView(), 0.05f, *(260..340 step 10).flatMap { listOf(160f, it.toFloat()) }.toFloatArray())
        // No ink from x = 110 to 210, 50 px either side of the palm, but ink at 40 and 280.
        assertTrue((110..210).none { isInk(it, 300) })
        assertTrue(isInk(40, 300) && isInk(280, 300))
    }
}
