/*
 * Drives MainActivity under Robolectric and checks page handling end to end: adding and turning
 * pages, the fifteen-page cap, and the preview strip's add, copy, delete, select and drag. Each
 * test gets a fresh activity from startMainActivity in start and tears it down in finish. Page
 * state is read from the BoardPresenter singleton rather than from the activity. Drawings are
 * checked by sampling board pixels against white. The strip helper opens the strip only when it is
 * hidden, then waits until it has one laid-out row per page before rows are looked up.
 */
package com.soldevan.uboardmate.view.activity

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.boardPixel
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.fingerEvent
import com.soldevan.uboardmate.fingers
import com.soldevan.uboardmate.key
import com.soldevan.uboardmate.lasso
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.pointer
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.showsPage
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.widget.CheckButton
import com.soldevan.uboardmate.view.widget.DrawRootView
import com.soldevan.uboardmate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Pages: add, turn by buttons, keys and a four-finger swipe, and the preview strip. On a board-sized screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@RunWith(RobolectricTestRunner::class)
class PageJobsTest {
    /**
     * Set anew in start before every test, so activity always names the current test's activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * BoardPresenter is a process-wide singleton, so pages, paths and the current page are read
     * from it rather than from the activity.
     */
    private val board get() = BoardPresenter.getInstance()

    @Before
    fun start() {
        controller = startMainActivity()
    }

    @After
    fun finish() {
        // Walking the activity through pause, stop and destroy after every test leaves no live
        // activity behind for the next start.
        controller.pause().stop().destroy()
    }

    /** A tap on the button [id] (a disabled one ignores it). */
    private fun click(id: Int) = stroke(activity.findViewById(id), 5f, 5f)

    /** Waits for page [page] of [count]; Prev is then on exactly when a page lies before it, Next when one lies after it. */
    private fun assertShowsPage(page: Int, count: Int) {
        // The two checks after showsPage tie the Prev and Next buttons to the page position: page
        // 2 of 3 needs both enabled, and page 1 of 2 only Next.
        assertTrue(activity.showsPage(page, count))
        assertEquals(page > 1, activity.findViewById<View>(R.id.ib_main_last).isEnabled)
        assertEquals(page < count, activity.findViewById<View>(R.id.ib_main_next).isEnabled)
    }

    /** Opens the preview strip (ib_main_preview) unless it is open, with a thumbnail laid out for each page. */
    private fun strip(): RecyclerView {
        // The strip stays open between calls, so a second strip() in the same test must not click
        // the toggle again, which would close it.
        if (activity.findViewById<View>(R.id.rl_main_preview).visibility != View.VISIBLE) {
            Thread.sleep(510) // past the button's guard against double clicks
            click(R.id.ib_main_preview)
        }
        val strip = activity.findViewById<RecyclerView>(R.id.rv_page_preview)
        // Waiting for one child per page and no pending layout means
        // findViewHolderForAdapterPosition finds a holder for every position afterwards.
        assertTrue(waitUntil { strip.isShown && strip.childCount == board.pages.size && !strip.isLayoutRequested })
        return strip
    }

    /**
     * The !! fails the test if the row at that adapter position is not laid out.
     */
    private fun RecyclerView.item(position: Int, id: Int): View =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    @Test
    fun eachPageKeepsItsOwnDrawingWhilePagesAreAddedAndTurned() {
        stroke(activity.drawView(), 100f, 100f, 250f, 100f, 400f, 100f)
        click(R.id.ib_main_increase)
        assertTrue(activity.showsPage(2, 2))
        // Pixel (250, 100) lies on the first stroke's line, so white here shows that the new page
        // starts blank.
        assertEquals(Color.WHITE, boardPixel(250, 100))
        stroke(activity.drawView(), 100f, 300f, 250f, 300f, 400f, 300f)

        click(R.id.ib_main_last)
        assertTrue(activity.showsPage(1, 2))
        assertNotEquals(Color.WHITE, boardPixel(250, 100))
        assertEquals(Color.WHITE, boardPixel(250, 300))
        click(R.id.ib_main_next)
        assertTrue(activity.showsPage(2, 2))
        assertEquals(Color.WHITE, boardPixel(250, 100))
        assertNotEquals(Color.WHITE, boardPixel(250, 300))
        activity.key(KeyEvent.KEYCODE_PAGE_UP)
        assertTrue(activity.showsPage(1, 2))
        activity.key(KeyEvent.KEYCODE_PAGE_DOWN)
        assertTrue(activity.showsPage(2, 2))
        // Each page holds exactly one path after all the turning, so no stroke was copied or lost
        // while pages changed.
        assertEquals(listOf(1, 1), board.pages.map { it.mAllPaths.size })

        val strip = strip()
        // Reads each row's thumbnail bitmap; the test expects thumbnail pixel (75, 30) to be inked
        // on page 1 and white on page 2.
        val thumbnails = (0..1).map { ((strip.item(it, R.id.iv_page_content) as ImageView).drawable as BitmapDrawable).bitmap }
        assertNotEquals(Color.WHITE, thumbnails[0].getPixel(75, 30))
        assertEquals(Color.WHITE, thumbnails[1].getPixel(75, 30))
    }

    @Test
    fun aFourFingerHoldThenASwipeTurnsThePage() {
        click(R.id.ib_main_increase)
        assertTrue(activity.showsPage(2, 2))
        click(R.id.ib_main_last)
        assertTrue(activity.showsPage(1, 2))
        val window = activity.window.decorView
        // Four fingers 60 px apart along y 400, stored as x, y pairs.
        val at = floatArrayOf(500f, 400f, 560f, 400f, 620f, 400f, 680f, 400f)
        // Even indices are x values, so every finger moves 300 px left and keeps its y: (500, 400)
        // becomes (200, 400).
        val swiped = FloatArray(8) { if (it % 2 == 0) at[it] - 300f else at[it] }
        val down = SystemClock.uptimeMillis()
        fingerEvent(window, MotionEvent.ACTION_DOWN, down, down, *at.copyOf(2))
        // Adds fingers two to four as pointer indices 1 to 3; at.copyOf(2 * n) passes the
        // coordinates of the n fingers then down, so n = 3 gives six floats.
        for (n in 2..4) fingerEvent(window, pointer(MotionEvent.ACTION_POINTER_DOWN, n - 1), down, down, *at.copyOf(2 * n))
        fingerEvent(window, MotionEvent.ACTION_MOVE, down, down + 16, *at)
        // held still, the fingers bring up the page-turn view after half a second
        assertTrue(waitUntil { activity.findViewById<DrawRootView>(R.id.rv_draw_root).animateViewAdded.get() })
        // Once the page-turn view is up, a still move followed by the 300 px move to the left
        // makes the swipe.
        fingerEvent(window, MotionEvent.ACTION_MOVE, down, SystemClock.uptimeMillis(), *at)
        fingerEvent(window, MotionEvent.ACTION_MOVE, down, SystemClock.uptimeMillis(), *swiped)
        // Lets the main looper run 50 ms of posted work after the swipe, before the fingers lift.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        // Lifts the fingers in reverse order, index 3 first, and each event carries only the
        // fingers still down.
        for (n in 4 downTo 2) fingerEvent(window, pointer(MotionEvent.ACTION_POINTER_UP, n - 1), down, SystemClock.uptimeMillis(), *swiped.copyOf(2 * n))
        fingerEvent(window, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), *swiped.copyOf(2))
        assertTrue(activity.showsPage(2, 2))
        // Neither page gets a path, so the four-finger gesture was not taken as drawing.
        assertEquals(listOf(0, 0), board.pages.map { it.mAllPaths.size })
    }

    @Test
    fun theSixteenthPageIsRefusedWithItsToast() {
        // Fourteen clicks take the board from one page to fifteen, checking after each one that
        // the new last page is shown.
        for (count in 2..15) {
            click(R.id.ib_main_increase)
            assertTrue(activity.showsPage(count, count))
        }
        click(R.id.ib_main_increase)
        // The sixteenth click adds nothing and raises the toast; waitUntil allows the toast to
        // arrive later.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.toast_addPage_nocan) })
        assertTrue(activity.showsPage(15, 15))
        assertEquals(15, board.pages.size)
    }

    @Test
    fun thePreviewStripShowsAddsCopiesAndDeletesPages() {
        stroke(activity.drawView(), 100f, 100f, 250f, 100f, 400f, 100f)
        activity.clickMenuItem(R.id.tv_menu_bg)
        // Picks the third swatch in the background popup, and the copy made later must carry that
        // colour.
        val swatch = activity.bgPopup.cgColor.getRadioButton(2) as CheckButton
        swatch.performClick()
        // Kept by identity to check at the end that the original page survives the copies and
        // deletions.
        val first = board.currentPage

        // Add on the first row inserts a blank page after it and shows it, so page 2 of 2 is white
        // where page 1 was drawn.
        strip().item(0, R.id.ib_add).performClick()
        assertShowsPage(2, 2)
        assertEquals(Color.WHITE, boardPixel(250, 100))
        // Copy on the first row puts the copy at index 1, before the blank page, and shows it as
        // page 2 of 3.
        strip().item(0, R.id.ib_copy).performClick()
        assertShowsPage(2, 3)
        val copy = board.currentPage
        assertSame(copy, board.pages[1])
        assertNotEquals(Color.WHITE, boardPixel(250, 100))
        assertEquals(swatch.color, copy.mBgColor)
        // (600, 600) lies away from the stroke, so a non-white pixel there shows that the
        // background colour was copied.
        assertNotEquals(Color.WHITE, boardPixel(600, 600))

        click(R.id.ib_main_next)
        assertShowsPage(3, 3)
        // A tap on the second thumbnail shows that page, which is the copy.
        strip().item(1, R.id.iv_page_content).performClick()
        assertShowsPage(2, 3)
        assertSame(copy, board.currentPage)
        // Closing the third row removes the blank page, and the copy stays shown as page 2 of 2.
        strip().item(2, R.id.ib_close).performClick()
        assertShowsPage(2, 2)
        click(R.id.ib_main_last)
        assertShowsPage(1, 2)
        assertSame(first, board.currentPage)
        assertEquals(listOf(first, copy), board.pages)
    }

    @Test
    fun copyingAPageKeepsWhatWasCopiedForPasting() {
        val view = activity.drawView()
        stroke(view, 100f, 100f, 250f, 100f, 400f, 100f)
        // New PointF objects snapshot the stroke's points as they are at this moment.
        val copied = board.paths[0].mPoints.map { PointF(it.x, it.y) }
        click(R.id.ib_main_select)
        lasso(view, 50f, 50f, 450f, 150f)
        // A tap at the centre of copyBounds after the lasso is what copies the lassoed stroke,
        // which the final paste checks.
        val icon = board.selectPresenter.copyBounds
        stroke(view, icon.centerX(), icon.centerY())
        click(R.id.ib_main_paint)
        stroke(view, 100f, 300f, 250f, 300f, 400f, 300f)
        // Copying the page in the strip must not replace what the lasso copy left for pasting.
        strip().item(0, R.id.ib_copy).performClick()
        assertShowsPage(2, 2)
        click(R.id.ibMainPaste)
        // The last operation must be a Paste whose pasted paths hold exactly the first stroke's
        // points, not those of the stroke at y 300.
        assertEquals(listOf(copied), (board.datas.last as Paste).pasteDatas.map { board.paths[it.position].mPoints })
    }

    @Test
    fun draggingAThumbnailPastTheShownPageKeepsTheShownPageNumbered() {
        click(R.id.ib_main_increase)
        assertShowsPage(2, 2)
        click(R.id.ib_main_increase)
        assertShowsPage(3, 3)
        click(R.id.ib_main_last)
        assertShowsPage(2, 3)
        val shown = board.currentPage
        val strip = strip()
        val thumbnail = strip.item(0, R.id.iv_page_content)
        val at = IntArray(2).also { thumbnail.getLocationInWindow(it) }
        // getLocationInWindow gives the thumbnail's top-left corner in window pixels, and adding
        // half its size gives its centre, where the long press starts.
        val x = at[0] + thumbnail.width / 2f
        val y = at[1] + thumbnail.height / 2f
        // a long press on the first thumbnail, then a drag to the right past the second
        fingers(activity.window.decorView, floatArrayOf(x, y), floatArrayOf(x, y),
            *Array(6) { floatArrayOf(x + 30f * (it + 1), y) }, holdMillis = 700)
        // Dragging the first thumbnail past the second moves the shown page from index 1 to index
        // 0.
        assertTrue(waitUntil { board.pages.indexOf(shown) == 0 })
        assertShowsPage(1, 3)
        // Next from page 1 reaches page 2, so the page counter followed the move.
        click(R.id.ib_main_next)
        assertShowsPage(2, 3)
    }

    @Test
    fun deletingTheShownFirstPageShowsTheOneAfterIt() {
        click(R.id.ib_main_increase)
        assertTrue(activity.showsPage(2, 2))
        // The stroke goes on page 2, so that once page 1 is deleted its ink at (250, 300) shows
        // that page 2 is the one displayed.
        stroke(activity.drawView(), 100f, 300f, 250f, 300f, 400f, 300f)
        val second = board.currentPage
        click(R.id.ib_main_last)
        assertTrue(activity.showsPage(1, 2))
        // Closing the first row while it is shown moves the display to the page after it rather
        // than leaving none.
        strip().item(0, R.id.ib_close).performClick()
        assertTrue(activity.showsPage(1, 1))
        assertSame(second, board.currentPage)
        assertEquals(listOf(second), board.pages)
        assertNotEquals(Color.WHITE, boardPixel(250, 300))
    }
}
