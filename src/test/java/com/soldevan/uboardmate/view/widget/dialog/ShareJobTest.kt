/*
 * Checks Menu > Share on a board with one stroke. The board is saved and handed out as an
 * ACTION_SEND wrapped in a chooser; when the save fails, a toast shows and nothing is started.
 * share() runs the common steps and stores the controller that closeBoard tears down after each
 * test. Every test must therefore call share() before it ends.
 */
package com.soldevan.uboardmate.view.widget.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.nextStartedIntent
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipFile

/** Menu > Share: the board is saved in the chosen format and handed to the system's share sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareJobTest {

    /**
     * Set only by share(). closeBoard would throw on the uninitialised lateinit if a test skipped
     * share().
     */
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun closeBoard() {
        controller.pause().stop().destroy()
    }

    /** A board with one stroke; Menu > Share, then the dialog's [button]. */
    private fun share(button: Int): MainActivity {
        controller = startMainActivity()
        val activity = controller.get()
        stroke(activity.drawView(), 20f, 40f, 100f, 80f, 150f, 120f)
        activity.clickMenuItem(R.id.tv_menu_share)
        startNextActivity() // the storage permission check, already granted
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        return activity
    }

    @Test
    fun sharedProjectGoesToTheShareSheet() {
        val activity = share(R.id.dialog_save_ubm)
        // The !! fails the test if no activity was started after the dialog click.
        val chooser = nextStartedIntent()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent sits inside the chooser as EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The stream Uri's path is opened as a local file.
        val file = File(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        assertTrue(file.path, file.name.endsWith(".ubmx"))
        // A .ubmx is a zip archive. getEntry returns null for a missing page, which also fails the
        // test.
        ZipFile(file).use { zip -> assertTrue(zip.getEntry("Pages/page_0.xml").size > 0) }
    }

    @Test
    fun aFailedSaveSaysSoAndSharesNothing() {
        // the documents folder can't be made: a file stands in its place
        File(PathConfig.AppPaths.getDocumentPath()).apply { deleteRecursively(); writeText("in the way") }
        val activity = share(R.id.dialog_save_ubm)
        // Waits for any toast first, so a wrong toast shows as a text mismatch below rather than a
        // timeout.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(R.string.toast_save_failed), ShadowToast.getTextOfLatestToast())
        // No chooser or other activity was started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
