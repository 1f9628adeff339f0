/*
 * Checks the board's tool bar and keys under Robolectric. A five-finger hold hides the tools and
 * showUtil brings them back, and the change-right button moves the bar to the right edge and back.
 * F5 swaps pen and eraser, and B cycles the pen colours once a stylus is stored. Each test starts
 * MainActivity in start and tears it down in finish. tools and showUtil look their views up again
 * on each read, and gestures are fed as raw MotionEvents to the window's decor view.
 */
package com.soldevan.uboardmate.view.activity

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.config.AppPrefs
import com.soldevan.uboardmate.fingerEvent
import com.soldevan.uboardmate.key
import com.soldevan.uboardmate.model.operation.OperationType
import com.soldevan.uboardmate.paint.PenSettings
import com.soldevan.uboardmate.pointer
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.waitUntil
import com.soldevan.util.DisplayConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Tool bar and keys: hide/show the tools, move the tool bar to the other side, F5 and B. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ToolbarJobsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val tools get() = activity.findViewById<View>(R.id.ll_main_utils)
    private val showUtil get() = activity.findViewById<View>(R.id.ib_main_showUtil)

    @Before
    fun start() {
        controller = startMainActivity()
    }

    @After
    fun finish() {
        controller.pause().stop().destroy()
    }

    @Test
    fun aFiveFingerHoldHidesTheToolsAndShowUtilBringsThemBack() {
        val window = activity.window.decorView
        // Five fingers 40 px apart along y 300, stored as x, y pairs.
        val at = floatArrayOf(100f, 300f, 140f, 300f, 180f, 300f, 220f, 300f, 260f, 300f)
        val down = SystemClock.uptimeMillis()
        fingerEvent(window, MotionEvent.ACTION_DOWN, down, down, *at.copyOf(2))
        // The fingers come down in steps: the second at 5 ms with a move at 10 ms, then fingers
        // three to five at 13, 14 and 15 ms.
        fingerEvent(window, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), down, down + 5, *at.copyOf(4))
        fingerEvent(window, MotionEvent.ACTION_MOVE, down, down + 10, *at.copyOf(4))
        for (n in 3..5) fingerEvent(window, pointer(MotionEvent.ACTION_POINTER_DOWN, n - 1), down, down + 10 + n, *at.copyOf(2 * n))
        // Idling 600 ms lets the hold outlast its threshold before the next move.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        // This move's down time is set 620 ms back, so it reports a hold longer than the idled
        // time.
        fingerEvent(window, MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis() - 620, SystemClock.uptimeMillis(), *at)
        // Lifts the fingers from index 4 down to 1, each event carrying only the fingers still
        // down, and ends with ACTION_UP for the last one.
        for (n in 5 downTo 2) fingerEvent(window, pointer(MotionEvent.ACTION_POINTER_UP, n - 1), down, SystemClock.uptimeMillis(), *at.copyOf(2 * n))
        fingerEvent(window, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), *at.copyOf(2))
        assertTrue(waitUntil {
            tools.visibility == View.GONE && activity.findViewById<View>(R.id.rl_bottom_utils).visibility == View.GONE &&
                showUtil.visibility == View.VISIBLE
        })
        // The hold must leave no path on the page.
        assertEquals(0, BoardPresenter.getInstance().currentPage.mAllPaths.size)

        showUtil.performClick()
        assertTrue(waitUntil { tools.visibility == View.VISIBLE && showUtil.visibility == View.GONE })
    }

    @Test
    fun changeRightMovesTheToolBarToTheOtherSideAndBack() {
        activity.findViewById<View>(R.id.ib_main_changeright).performClick()
        // left plus translationX is where the bar is drawn, and it must equal the screen width
        // less the bar's width, flush with the right edge.
        assertTrue(waitUntil { tools.left + tools.translationX == (DisplayConfig.screenWidth - tools.width).toFloat() })
        assertFalse(activity.animateLeft.get())
        Thread.sleep(300) // clicks closer together count once (RxViewThrottle)
        activity.findViewById<View>(R.id.ib_main_changeright).performClick()
        // Back on the left, the bar's translation returns to zero.
        assertTrue(waitUntil { tools.translationX == 0f })
        assertTrue(activity.animateLeft.get())
    }

    @Test
    fun f5SwitchesPenAndEraserAndBCyclesThePenColoursWithAStylus() {
        // F5 alternates between eraser and pen, and the matching button is selected each time.
        activity.key(KeyEvent.KEYCODE_F5)
        assertEquals(OperationType.ERASER, BoardPresenter.getInstance().currentOperation)
        assertTrue(activity.findViewById<View>(R.id.ib_main_eraser).isSelected)
        activity.key(KeyEvent.KEYCODE_F5)
        assertEquals(OperationType.DRAW, BoardPresenter.getInstance().currentOperation)
        assertTrue(activity.findViewById<View>(R.id.ib_main_paint).isSelected)

        val before = PenSettings.getInstance().fineColor
        // With no stylus stored, B changes no colour and shows no toast.
        activity.key(KeyEvent.KEYCODE_B)
        assertEquals(before, PenSettings.getInstance().fineColor)
        assertEquals(0, ShadowToast.shownToastCount())

        AppPrefs.StylusStateHolder.stylusMac = "00:11:22:33:44:55"
        // After four presses the colour is PaintColor6 again, so the cycle here is three colours
        // long.
        val colours = listOf(R.color.PaintColor6, R.color.PaintColor8, R.color.PaintColor1, R.color.PaintColor6)
        for ((presses, colour) in colours.withIndex()) {
            Thread.sleep(510) // one press per half second (ClickGuard)
            activity.key(KeyEvent.KEYCODE_B)
            assertEquals(activity.resources.getColor(colour), PenSettings.getInstance().fineColor)
            // Each press shows one toast, so the count equals the number of presses so far.
            assertEquals(presses + 1, ShadowToast.shownToastCount())
        }
    }
}
