/*
 * Runs SplashActivity and HelpActivity under Robolectric and checks which activity each starts
 * next, read through nextStartedIntent. The splash holds before starting the board, and the help
 * pages' ignore box sends it straight to the board. It starts nothing after Back, and it passes on
 * only project files to the help pages. Help opened from the board's menu ends by restarting or
 * rebuilding the board according to MainActivity's declared launch mode, and the drawing and page
 * count are checked afterwards.
 */
package com.soldevan.uboardmate.view.activity

import android.content.Intent
import android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.boardWithTwoStrokes
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.freshPrefs
import com.soldevan.uboardmate.grantStoragePermissions
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.isInk
import com.soldevan.uboardmate.key
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.nextStartedIntent
import com.soldevan.uboardmate.shownViews
import com.soldevan.uboardmate.vendorServer
import com.soldevan.uboardmate.view.NumberButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The splash screen and the help pages (the first-run guide, and Help in the board's menu). */
@RunWith(RobolectricTestRunner::class)
class SplashJobsTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun dontShowAgainOnTheHelpPagesSendsTheNextSplashStraightToTheBoard() {
        // Starts from fresh preferences, so the ignore box's choice is the only one saved.
        freshPrefs()
        vendorServer
        val help = Robolectric.buildActivity(HelpActivity::class.java,
            Intent(application, HelpActivity::class.java).putExtra(SplashActivity.getLanguageKey(), "US")).setup().get()
        // Two pages forward, tick the ignore box, then forward from the last page, which starts
        // the board.
        for (id in listOf(R.id.btn_next_page, R.id.btn_next_page, R.id.cb_ignore, R.id.btn_next_page)) {
            shownViews(help.window.decorView).first { it.id == id }.performClick()
            // Runs posted work after each click so the next page's views are shown before the next
            // lookup.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(MainActivity::class.java.name, nextStartedIntent()!!.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("1.0.0", splash.findViewById<TextView>(R.id.tv_splash_version).text.toString())
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR),
            splash.findViewById<TextView>(R.id.tvCompany).text.toString())
        // Right after setup nothing has started yet, so the splash holds before moving on.
        assertNull(shadowOf(application).nextStartedActivity)
        // after two seconds
        val next = nextStartedIntent()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backDuringTheWaitStartsNothing() {
        vendorServer
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Back during the splash's wait finishes the splash.
        splash.get().key(KeyEvent.KEYCODE_BACK)
        assertTrue(splash.get().isFinishing)
        splash.pause().stop().destroy()
        // Even after 3000 ms no activity has started, so the pending start was dropped along with
        // the splash.
        assertNull(nextStartedIntent(3000))
    }

    @Test
    fun helpFromTheBoardsMenuComesBackToTheSameBoardWithItsDrawing() {
        val controller = boardWithTwoStrokes()
        controller.get().clickMenuItem(R.id.tv_menu_help)
        val help = Robolectric.buildActivity(HelpActivity::class.java, nextStartedIntent()).setup().get()
        // The board is paused and stopped, as it would be while Help covers it.
        controller.pause().stop()
        // Three forward clicks run past the last help page without ticking the ignore box.
        for (id in listOf(R.id.btn_next_page, R.id.btn_next_page, R.id.btn_next_page)) {
            shownViews(help.window.decorView).first { it.id == id }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // as Android starts the board: the one in the task comes back when its launch mode says so, else a new one
        val start = nextStartedIntent()!!
        val board = if (application.packageManager.getActivityInfo(start.component!!, 0).launchMode == LAUNCH_SINGLE_TASK)
            controller.newIntent(start).restart().resume().get()
        else Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        idleMain()

        assertTrue(help.isFinishing)
        val page = board.findViewById<NumberButton>(R.id.nb_page)
        // The board still shows page 1 of 1.
        assertEquals(1 to 1, page.page to page.number)
        // Ink at (100, 120) and at (100, 320) shows that both strokes made by boardWithTwoStrokes
        // survived.
        assertTrue(isInk(100, 120) && isInk(100, 320))
    }

    @Test
    fun aProjectFileHandedToTheSplashIsPassedOnAndAnyOtherFileIsRefused() {
        freshPrefs()
        grantStoragePermissions()
        // A path ending in .ubmx inside the app's files directory.
        val path = application.filesDir.path + "/lesson.ubmx"
        Robolectric.buildActivity(SplashActivity::class.java,
            Intent(application, SplashActivity::class.java).putExtra(OpenFileHelper.OPEN_FILE, path)).setup()
        val next = nextStartedIntent()!!
        assertEquals(HelpActivity::class.java.name, next.component!!.className)
        // OPEN_FILE arrives as a string path but is passed on as a boolean flag, with the path
        // moved to FILE_PATH.
        assertTrue(next.getBooleanExtra(OpenFileHelper.OPEN_FILE, false))
        assertEquals(path, next.getStringExtra(OpenFileHelper.FILE_PATH))

        val other = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(application, SplashActivity::class.java).putExtra(OpenFileHelper.OPEN_FILE, "/sdcard/notes.txt")).setup().get()
        // A .txt file finishes the splash at once and shows the not-supported toast.
        assertTrue(other.isFinishing)
        assertEquals(other.getString(R.string.not_support_file), ShadowToast.getTextOfLatestToast())
        // No start follows within 2500 ms.
        assertNull(nextStartedIntent(2500))
    }
}
