package com.soldevan.uboardmate.fileexplorer

import android.graphics.BitmapFactory
import android.graphics.Color
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.dialogButton
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.nextStartedIntent
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.activity.SplashActivity
import com.soldevan.uboardmate.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.zip.ZipFile

/** Opening a project from "My documents" while the board has changes: save them first, then open. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveBeforeOpenJobTest {

    private val documents get() = File(PathConfig.AppPaths.getDocumentPath())

    /**
     * A board with one stroke; Menu > My documents, tap "lesson.ubmx", open it, save first with [button].
     * Asserts that the board closes and the start screen gets the file to open, once the save is done.
     */
    private fun saveFirstThenOpen(button: Int) {
        // Only this file's path is handed on, so its contents need not be a real project.
        val lesson = File(documents, "lesson.ubmx").apply { writeText("a project") }
        val controller = startMainActivity()
        val board = controller.get()
        // One stroke makes the board changed, so opening another file first asks to save.
        stroke(board.drawView(), 20f, 40f, 100f, 80f, 150f, 120f)

        val explorer = openMyDocuments(board)
        explorer.page().row("lesson.ubmx").performClick()
        idleMain(50)
        dialogButton(R.id.confirm) // open this file?
        dialogButton(R.id.confirm) // save the changes first?
        startNextActivity() // the storage permission check, already granted
        dialogButton(button)

        val opened = nextStartedIntent()!!
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        assertEquals(lesson.absolutePath, opened.getStringExtra(OpenFileHelper.OPEN_FILE))
        // The board finishes only after the save completes, so this has to wait for it.
        assertTrue(waitUntil { board.isFinishing } && explorer.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun theChangedBoardIsSavedAsAProjectThenTheFileOpens() {
        saveFirstThenOpen(R.id.dialog_save_ubm)
        // The saved project is the one .ubmx besides lesson.ubmx; single() fails if there is none
        // or more than one.
        val saved = documents.listFiles()!!.single { it.name.endsWith(".ubmx") && it.name != "lesson.ubmx" }
        ZipFile(saved).use { zip ->
            assertTrue(zip.getInputStream(zip.getEntry("Pages/page_0.xml")).reader().readText().contains("20,40 100,80 150,120"))
        }
    }

    @Test
    fun theChangedBoardIsSavedAsOnePicturePerPageThenTheFileOpens() {
        saveFirstThenOpen(R.id.dialog_save_pic)
        // One folder for this save, holding one picture for the board's one page.
        val folder = File(PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.IMAGE, false)).listFiles()!!.single()
        val picture = folder.listFiles()!!.single().inputStream().use { BitmapFactory.decodeStream(it) }
        assertNotEquals(Color.WHITE, picture.getPixel(100, 80)) // on the stroke
    }
}
