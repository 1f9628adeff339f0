/*
 * Robolectric tests for "My documents": each builds a "Class" folder in the documents path, opens
 * it in FileExplorerActivity from the board's menu, acts on rows and buttons, and checks both the
 * files on disk and the rows shown. The top-level helpers find the explorer, its current page and
 * its rows by name, and SaveBeforeOpenJobTest uses them as well. Boards started by openClassFolder
 * are kept so that each one still alive is destroyed after the test, and the libaums.root property
 * is cleared then as well.
 */
package com.soldevan.uboardmate.fileexplorer

import android.media.MediaMetadataRetriever
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.dialogButton
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.plugUsbStick
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.storage.ModifyStateUtil
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.activity.SplashActivity
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Menu > My documents on [board], past the storage permission check: the explorer, showing the documents folder. */
fun openMyDocuments(board: MainActivity): FileExplorerActivity {
    // The board's menu item starts a chain of screens, the storage permission check among them.
    board.clickMenuItem(R.id.tv_menu_document)
    var next = startNextActivity()
    // Starts each next screen until the explorer appears; if the chain ends first, next is null
    // and the cast below fails the test.
    while (next != null && next !is FileExplorerActivity) next = startNextActivity()
    return next as FileExplorerActivity
}

/** The list of the folder the explorer shows (the last one opened in rl_container). */
fun FileExplorerActivity.page(): RecyclerView {
    val container = findViewById<RelativeLayout>(R.id.rl_container)
    // Each opened folder adds its list to rl_container, so the last child is the folder shown and
    // the earlier ones lie beneath it.
    return container.getChildAt(container.childCount - 1) as RecyclerView
}

/** The rows of this list, once the explorer's loading has run. */
fun RecyclerView.rows(): List<View> {
    // Lets the explorer's loading run first; only the children the list has laid out are returned.
    idleMain(50)
    return (0 until childCount).map { getChildAt(it) }
}

private fun View.name() = findViewById<TextView>(R.id.tv_item_name).text.toString()

/** The row of the file or folder [name]. */
fun RecyclerView.row(name: String) = rows().first { it.name() == name }

/** "My documents" opened from the board's menu: browse, open, insert, rename, delete, copy to a USB stick. */
@RunWith(RobolectricTestRunner::class)
class FileExplorerJobsTest {

    /**
     * Set by openClassFolder; the project test checks that this board finishes, and the help test
     * opens a second explorer on it.
     */
    private lateinit var board: MainActivity
    private val boards = ArrayList<ActivityController<MainActivity>>()

    @After
    fun closeBoardsAndUnplug() {
        // Destroys each board still alive, so no board carries over into the next test.
        boards.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        // Cleared so that no value set during one test is seen by the next.
        System.clearProperty("libaums.root")
    }

    /** A folder "Class" in the documents folder holding [names] (pictures are real PNGs, the rest a few bytes). */
    private fun classFolder(vararg names: String): File {
        // mkdirs leaves an existing folder as it is, and files of the same name are overwritten.
        val folder = File(PathConfig.AppPaths.getDocumentPath(), "Class").apply { mkdirs() }
        for (name in names) {
            val file = File(folder, name)
            // Pictures get a real PNG so they can be decoded and inserted; every other file holds
            // its own name as text, so no file is empty.
            if (name.endsWith(".png") || name.endsWith(".jpg")) writePng(file) else file.writeText(name)
        }
        return folder
    }

    /** Menu > My documents on [onBoard] ([openMyDocuments]); then opens the folder "Class". */
    private fun openClassFolder(onBoard: MainActivity = startMainActivity().also { boards.add(it) }.get()): FileExplorerActivity {
        board = onBoard
        val explorer = openMyDocuments(board)
        explorer.page().row("Class").performClick()
        idleMain(50)
        return explorer
    }

    private fun RecyclerView.names() = rows().map { it.name() }

    /** Long-presses [name] (selection mode, [name] selected), then taps [button] of the explorer. */
    private fun FileExplorerActivity.selectAndClick(name: String, button: Int) {
        // The long press starts selection mode with this row selected, so the button then acts on
        // it alone.
        page().row(name).performLongClick()
        idleMain(50)
        findViewById<View>(button).performClick()
        idleMain(50)
    }

    @Test
    fun explorerShowsFoldersProjectsAndMediaAndGoesBack() {
        val folder = classFolder("a.png", "b.jpg", "c.ubmx", "notes.txt")
        // Ages of 1, 2, 3 and 4 million ms make notes.txt newest and a.png oldest.
        for ((age, name) in listOf("a.png", "b.jpg", "c.ubmx", "notes.txt").withIndex()) File(folder, name).setLastModified(1_000_000L * (age + 1))
        val explorer = openClassFolder()
        assertEquals("Class", explorer.findViewById<TextView>(R.id.tv_folder_name).text)
        // Newest first gives c.ubmx, b.jpg, a.png; notes.txt is not listed at all, though it is
        // the newest file.
        assertEquals(listOf("c.ubmx", "b.jpg", "a.png"), explorer.page().names()) // newest first

        explorer.findViewById<View>(R.id.iv_back).performClick()
        idleMain(50)
        // Back returns to the top folder, whose title is the my_document string and whose back
        // arrow is hidden.
        assertEquals(explorer.getString(R.string.my_document), explorer.findViewById<TextView>(R.id.tv_folder_name).text)
        assertTrue(explorer.page().names().contains("Class"))
        assertEquals(View.GONE, explorer.findViewById<View>(R.id.iv_back).visibility)
    }

    @Test
    fun aVideoWhoseFrameCantBeReadIsListed() {
        classFolder("broken.mp4")
        // No metadata is registered for this video, yet it is still listed.
        assertEquals(listOf("broken.mp4"), openClassFolder().page().names())
    }

    @Test
    fun tappingAPictureInsertsItIntoTheBoardSelected() {
        val folder = classFolder("a.png")
        val explorer = openClassFolder()
        explorer.page().row("a.png").performClick()
        idleMain(50)
        // Confirms the dialog that the tap on the picture opens.
        dialogButton(R.id.confirm)
        assertTrue(explorer.isFinishing)
        // The insertion finishes on the board after the explorer closes, so the test waits for a
        // photo named a.png to appear.
        assertTrue(waitUntil {
            BoardPresenter.getInstance().currentPage.mShapeAndPhoto.any { it is UPhoto && it.mImageName == "a.png" }
        })
        val photo = BoardPresenter.getInstance().currentPage.mShapeAndPhoto.last() as UPhoto
        assertTrue(photo.isSelect && BoardPresenter.getInstance().selectPresenter.isHasSelection)
        // The board's copy in the temp folder has the same length as the source.
        assertEquals(File(folder, "a.png").length(), File(PathConfig.AppPaths.getTempDir(), "a.png").length())
    }

    @Test
    fun tappingAProjectHandsItToTheStartScreenAndClosesTheBoard() {
        val folder = classFolder("c.ubmx")
        val explorer = openClassFolder()
        // With the board counted as saved, no save-first prompt comes between the tap and the
        // opening.
        ModifyStateUtil.INSTANCE.instance.refreshItemCount() // the board counts as saved
        explorer.page().row("c.ubmx").performClick()
        idleMain(50)
        dialogButton(R.id.confirm)
        idleMain(50)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        // The start screen receives the project's absolute path in OPEN_FILE.
        assertEquals(File(folder, "c.ubmx").absolutePath, started.getStringExtra(OpenFileHelper.OPEN_FILE))
        assertTrue(explorer.isFinishing && board.isFinishing)
    }

    @Test
    fun renameRefusesATakenOrEmptyNameAndKeepsTheExtension() {
        val folder = classFolder("a.png", "b.png", "clip.mp4")
        // the platform's decoder, for the video's thumbnail in the list
        val clip = File(folder, "clip.mp4").path
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        // With this frame and metadata registered, the video can be given a thumbnail in the list.
        ShadowMediaMetadataRetriever.addFrame(clip, 500_000, android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888))
        val explorer = openClassFolder()

        explorer.selectAndClick("a.png", R.id.ll_rename)
        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.et)
        // The rename field holds the name without its extension.
        assertEquals("a", field.text.toString())
        // "b" would clash with b.png and "" is empty: each time the dialog stays open and the
        // folder is unchanged.
        for (refused in listOf("b", "")) {
            field.setText(refused)
            dialog.findViewById<View>(R.id.confirm).performClick()
            assertTrue(dialog.isShowing)
            assertEquals(listOf("a.png", "b.png", "clip.mp4"), folder.list()!!.sorted())
        }
        field.setText("c")
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertFalse(dialog.isShowing)
        // "c" is accepted and gets the old extension, becoming c.png.
        assertEquals(setOf("b.png", "c.png", "clip.mp4"), explorer.page().names().toSet())

        idleMain(400) // past the click throttle
        explorer.selectAndClick("clip.mp4", R.id.ll_rename)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et).setText("lesson")
        dialogButton(R.id.confirm)
        // The video keeps its .mp4 extension under its new name.
        assertEquals(listOf("b.png", "c.png", "lesson.mp4"), folder.list()!!.sorted())
    }

    @Test
    fun deleteRemovesTheSelectedFilesOnly() {
        val folder = classFolder("a.png", "b.png", "c.ubmx")
        val explorer = openClassFolder()
        explorer.page().row("a.png").performLongClick()
        idleMain(50)
        // In selection mode a plain tap adds c.ubmx to the selection.
        explorer.page().row("c.ubmx").performClick()
        idleMain(50)
        assertFalse(explorer.findViewById<View>(R.id.ll_rename).isEnabled) // two selected
        explorer.findViewById<View>(R.id.ll_delete).performClick()
        dialogButton(R.id.confirm)
        // Only the unselected b.png is left on disk and in the list.
        assertEquals(listOf("b.png"), folder.list()!!.toList())
        assertEquals(listOf("b.png"), explorer.page().names())
        // The tool bar is hidden once the delete is done.
        assertEquals(View.GONE, explorer.findViewById<View>(R.id.ll_utils).visibility)
    }

    @Test
    fun copyToUsbCopiesEverySelectedFileToTheStick() {
        val folder = classFolder("a.png", "c.ubmx")
        val stick = plugUsbStick(granted = true)
        val explorer = openClassFolder()
        explorer.page().row("a.png").performLongClick()
        idleMain(50)
        // Select all brings c.ubmx into the selection with a.png.
        explorer.findViewById<View>(R.id.iv_select_all).performClick()
        idleMain(50)
        explorer.findViewById<View>(R.id.ll_to_usb).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == explorer.getString(R.string.my_document_copied_success) })
        // Both files reach the stick with bytes equal to their sources.
        assertEquals(listOf("a.png", "c.ubmx"), stick.list()!!.sorted())
        for (name in stick.list()!!) assertTrue(File(stick, name).readBytes().contentEquals(File(folder, name).readBytes()))
    }

    @Test
    fun copyToUsbWithoutAStickSaysSo() {
        System.clearProperty("libaums.root")
        classFolder("a.png")
        val explorer = openClassFolder()
        explorer.selectAndClick("a.png", R.id.ll_to_usb)
        // With no stick, copying only shows the not-found toast.
        assertEquals(explorer.getString(R.string.toast_save_usbNotFound), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpOverlayShowsUntilDismissedOnce() {
        // Set so the overlay shows on the first opening.
        PrefsManager.getInstance().putBoolean("showDocHelp", true)
        classFolder("a.png")
        val first = openClassFolder()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.include_1).visibility)
        first.findViewById<View>(R.id.btn_next_page).performClick()
        idleMain(50)
        assertEquals(View.GONE, first.findViewById<View>(R.id.include_1).visibility)
        first.finish()

        val second = openClassFolder(board)
        // Once the overlay is dismissed, an explorer opened again on the same board does not show
        // it.
        assertEquals(View.GONE, second.findViewById<View>(R.id.include_1).visibility)
    }
}
