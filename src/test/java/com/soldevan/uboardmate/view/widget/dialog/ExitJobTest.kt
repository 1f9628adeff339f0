/*
 * Checks, under Robolectric with native graphics, what leaving the board does once it has been
 * drawn on or not. An untouched board finishes at once. A drawn one shows a dialog: quitting
 * finishes without writing a project, and saving writes one .ubmx file before finishing. A failed
 * save must keep the board open and show the save-failed toast. Each test opens boards through
 * board(), which records their controllers so closeBoards can tear down any still alive.
 * projects() reads the save folder to count what was written.
 */
package com.soldevan.uboardmate.view.widget.dialog

import android.view.KeyEvent
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.key
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Leaving the board (Back, Menu > Exit): a changed board is offered for saving first. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExitJobTest {

    /**
     * Every board a test opens; one test opens two, and all must be torn down after it.
     */
    private val boards = ArrayList<ActivityController<MainActivity>>()

    /**
     * Boards already destroyed are skipped, so no lifecycle is driven a second time.
     */
    @After
    fun closeBoards() = boards.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    private fun board(): MainActivity = startMainActivity().also { boards.add(it) }.get()

    /**
     * Only names ending in ".ubmx" count. The !! fails the test when list() returns null because
     * the folder is missing or not a directory.
     */
    private fun projects() = File(PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.UBMX, false)).list()!!.filter { it.endsWith(".ubmx") }

    @Test
    fun anUnchangedBoardJustCloses() {
        val activity = board()
        // Nothing was drawn, so Exit finishes without any dialog.
        activity.clickMenuItem(R.id.tv_menu_exit)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aChangedBoardAsksToQuitOrToSaveFirst() {
        val quitting = board()
        // This one stroke is what makes the board count as changed.
        stroke(quitting.drawView(), 20f, 40f, 100f, 80f, 150f, 120f)
        quitting.key(KeyEvent.KEYCODE_BACK)
        // Back on a changed board opens the dialog instead of leaving.
        assertFalse(quitting.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_quit_text).performClick()
        assertTrue(quitting.isFinishing)
        // Quitting wrote nothing, so the save folder is still empty.
        assertEquals(emptyList<String>(), projects())

        val saving = board()
        stroke(saving.drawView(), 20f, 40f, 100f, 80f, 150f, 120f)
        saving.clickMenuItem(R.id.tv_menu_exit)
        assertTrue(ShadowDialog.getLatestDialog() is ExitDialog)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_text).performClick()
        startNextActivity() // the storage permission check, already granted
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_ubm).performClick()
        // The save ends later rather than inside the click, so the test waits for the activity to
        // finish instead of checking at once.
        assertTrue(waitUntil { saving.isFinishing })
        // Exactly one project: the quitting board wrote none.
        assertEquals(1, projects().size)
    }

    @Test
    fun aFailedSaveKeepsTheBoardOpen() {
        val activity = board()
        stroke(activity.drawView(), 20f, 40f, 100f, 80f, 150f, 120f)
        // a file stands where the projects' folder would be
        File(PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.UBMX, false)).apply { deleteRecursively(); writeText("") }
        // The steps below match a successful save; only the blocked folder differs.
        activity.clickMenuItem(R.id.tv_menu_exit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_text).performClick()
        startNextActivity()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_ubm).performClick()
        // Waiting for this toast shows the save was tried and failed. Checking isFinishing only
        // afterwards keeps the check from running before the save could have closed the board.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.toast_save_failed) })
        assertFalse(activity.isFinishing)
    }
}
