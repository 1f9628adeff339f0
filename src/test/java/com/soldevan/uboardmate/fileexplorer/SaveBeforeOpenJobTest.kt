package com.soldevan.uboardmate.fileexplorer

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.model.OpenFileHelper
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipFile

/** Opening a project from "My documents" while the board has changes: save them first, then open. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveBeforeOpenJobTest {

    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    private val documents get() = File(PathConfig.AppPaths.getDocumentPath())

    /**
     * A board with one stroke; Menu > My documents, tap "lesson.ubmx", open it, save first with [button].
     * Asserts that the board closes and the start screen gets the file to open, once the save is done.
     */
    private fun saveFirstThenOpen(button: Int) {
        val lesson = File(documents, "lesson.ubmx").apply { writeText("a project") }
        val controller = startMainActivity()
        val board = controller.get()
        stroke(board.drawView(), 20f, 40f, 100f, 80f, 150f, 120f)

        board.clickMenuItem(R.id.tv_menu_document)
        var next = startNextActivity()
        while (next != null && next !is FileExplorerActivity) next = startNextActivity()
        val explorer = next as FileExplorerActivity
        val container = explorer.findViewById<RelativeLayout>(R.id.rl_container)
        val list = container.getChildAt(container.childCount - 1) as RecyclerView
        idleMain(50)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_item_name).text == "lesson.ubmx" }.performClick()
        idleMain(50)
        dialogButton(R.id.confirm) // open this file?
        dialogButton(R.id.confirm) // save the changes first?
        startNextActivity() // the storage permission check, already granted
        dialogButton(button)

        var opened: Intent? = null
        assertTrue(waitUntil { opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; opened != null })
        assertEquals(SplashActivity::class.java.name, opened!!.component!!.className)
        assertEquals(lesson.absolutePath, opened!!.getStringExtra(OpenFileHelper.OPEN_FILE))
        assertTrue(waitUntil { board.isFinishing } && explorer.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun theChangedBoardIsSavedAsAProjectThenTheFileOpens() {
        saveFirstThenOpen(R.id.dialog_save_ubm)
        val saved = documents.listFiles()!!.single { it.name.endsWith(".ubmx") && it.name != "lesson.ubmx" }
        ZipFile(saved).use { zip ->
            assertTrue(zip.getInputStream(zip.getEntry("Pages/page_0.xml")).reader().readText().contains("20,40 100,80 150,120"))
        }
    }

    @Test
    fun theChangedBoardIsSavedAsOnePicturePerPageThenTheFileOpens() {
        saveFirstThenOpen(R.id.dialog_save_pic)
        val folder = File(PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.IMAGE, false)).listFiles()!!.single()
        val picture = folder.listFiles()!!.single().inputStream().use { BitmapFactory.decodeStream(it) }
        assertNotEquals(Color.WHITE, picture.getPixel(100, 80)) // on the stroke
    }
}
