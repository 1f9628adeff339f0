/*
 * Drives saving and opening through the board's menu and dialogs, then compares what comes back
 * with what was drawn. Every started activity is kept in a list, so cleanup can destroy those
 * still alive. A shared drawing step fills two pages, saving reads the file path from the success
 * toast, and opening waits for the loader's dialog to close. Pages are compared as short text
 * summaries. Other tests inspect archive entries, the stacked picture export, IWB files written by
 * hand in another program's layout, and a file that is not an archive.
 */
package com.soldevan.uboardmate.savefile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.FilePathEvent
import com.soldevan.uboardmate.boardPixel
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.cache.BitmapUtil
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.storage.ModifyStateUtil
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import com.soldevan.util.DisplayConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** Save (.ubmx, .iwb, picture) from the board's menu, and open a project file into the board. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveOpenJobsTest {

    /**
     * Holds every board started here, including one a test destroys itself before opening the
     * saved file.
     */
    private val boards = ArrayList<ActivityController<MainActivity>>()

    @After
    fun closeBoards() = boards.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    private fun board(filePath: String? = null): MainActivity {
        val controller = startMainActivity(filePath)
        boards.add(controller)
        // opening: wait until the loader has shown page 1 and closed its progress dialog
        if (filePath != null) waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        return controller.get()
    }

    private fun pages() = BoardPresenter.getInstance().pages

    /** Page 1: two strokes and a picture; page 2 (added with the page button): a rectangle on a bundled background picture. */
    private fun drawTwoPages(activity: MainActivity) {
        stroke(activity.drawView(), 20f, 40f, 100f, 80f, 150f, 120f)
        stroke(activity.drawView(), 40f, 200f, 120f, 240f, 200f, 280f)
        // a picture, as "My documents" hands one to the board
        RxBus.instance.post(FilePathEvent(writePng(File(PathConfig.AppPaths.getDocumentPath(), "photo.png"), size = 40).path, true))
        // The picture is loaded off the main thread, so the test waits until page 1 holds a
        // UPhoto.
        assertTrue(waitUntil { pages()[0].mShapeAndPhoto.any { it is UPhoto } })
        activity.findViewById<View>(R.id.ib_main_increase).performClick()
        // the new page is shown once its turning animation has left the board
        assertTrue(waitUntil { pages().size == 2 && activity.drawView().parentView.childCount == 1 })
        activity.findViewById<View>(R.id.ib_main_shape).performClick()
        // Gives the shape panel time on the main looper to appear before a shape is picked from
        // it.
        idleMain(50)
        activity.contentFragment!!.selectShape(2, 0) // the plane group's first shape: the rectangle
        // With the rectangle tool, this stroke spans 60,300 to 260,420; the picture export test
        // later probes its left edge and its inside.
        stroke(activity.drawView(), 60f, 300f, 160f, 360f, 260f, 420f)
        activity.clickMenuItem(R.id.tv_menu_bg)
        activity.bgPopup.cgPicture.getRadioButton(0).performClick() // the first bundled picture
        // The pixel lies on no stroke of page 2, so a change from white shows the background
        // picture has been drawn.
        assertTrue(waitUntil { boardPixel(160, 235) != Color.WHITE })
        // Page 1 holds two strokes and a picture and page 2 holds one rectangle; the background
        // choice adds no entry to this list.
        assertEquals(listOf(3, 1), pages().map { it.mAllDatas.size })
    }

    /**
     * Summarises a page as text, with the background colour and image name, then each path and
     * each shape or photo with points cut to whole numbers. For example, a point at 20.7,40.2
     * prints as 20,40, so tiny float drift does not break the comparison.
     */
    private fun content(page: ItemPageData) = listOf("background ${page.mBgColor} ${page.mBgImgName}") +
        page.mAllPaths.map { "path " + it.mPoints.map { p -> "${p.x.toInt()},${p.y.toInt()}" } } +
        page.mShapeAndPhoto.map { it.javaClass.simpleName + " " + it.mPoints.map { p -> "${p.x.toInt()},${p.y.toInt()}" } }

    /** Menu > Save, then the dialog's [button]; returns what the success toast names. */
    private fun saveFromMenu(activity: MainActivity, button: Int): String {
        // Clearing the toasts first means the wait below can only end on this save's toast.
        ShadowToast.reset()
        activity.clickMenuItem(R.id.tv_menu_save)
        startNextActivity() // the storage permission check, already granted
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(button).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() != null })
        // The saved path is the toast text after its first line break, trimmed.
        return ShadowToast.getTextOfLatestToast().substringAfter("\n").trim()
    }

    /**
     * Sorted, so the comparison does not depend on the order in which entries were written.
     */
    private fun entries(file: String) = ZipFile(file).use { zip -> zip.entries().toList().map { it.name }.sorted() }

    private fun saveThenOpen(button: Int, extension: String) {
        drawTwoPages(board())
        // A summary taken before saving, compared after the file is reopened.
        val saved = pages().map(::content)
        val path = saveFromMenu(boards.last().get(), button)
        // The path doubles as the failure message, so a wrong extension or a missing file shows
        // which path was produced.
        assertTrue(path, path.endsWith(extension) && File(path).exists())
        // the board counts as saved (the save's callback runs on its own thread, after its toast)
        assertTrue(waitUntil { !ModifyStateUtil.INSTANCE.instance.isItemCountChanged })
        boards.last().pause().stop().destroy()
        // Removing the bitmap cache makes the reopened board rebuild thumbnails and backgrounds
        // from the file alone.
        BitmapUtil.getCacheDir(RuntimeEnvironment.getApplication()).deleteRecursively() // as on another device

        val opened = board(path)
        assertEquals(saved, pages().map(::content))
        // Every page gets a thumbnail file again, even though the cache was emptied.
        assertTrue(pages().all { File(it.mThumbImg).exists() })
        assertTrue(BoardPresenter.getInstance().currentPage === pages()[0])
        assertNotNull(BitmapCache.getInstance().getBitmap(pages()[1].mBgCacheKey)) // what the board draws the background from
        val pageButton = opened.findViewById<NumberButton>(R.id.nb_page)
        // The page button shows page 1 of 2.
        assertEquals(1 to 2, pageButton.page to pageButton.number)
    }

    @Test
    fun ubmxSavedFromTheMenuOpensBackToTheSamePages() = saveThenOpen(R.id.dialog_save_ubm, ".ubmx")

    @Test
    fun iwbSavedFromTheMenuOpensBackToTheSamePages() = saveThenOpen(R.id.dialog_save_iwb, ".iwb")

    @Test
    fun aSaveHoldsOnlyTheCurrentBoard() {
        val activity = board()
        // A stray picture left in the temp folder, which neither archive may include.
        File(PathConfig.AppPaths.getTempDir(), "earlier.png").writeText("a picture of an earlier board")
        drawTwoPages(activity)
        val ubmx = saveFromMenu(activity, R.id.dialog_save_ubm)
        val iwb = saveFromMenu(activity, R.id.dialog_save_iwb)
        // The .ubmx has a content file, one XML per page and the two pictures in use; the .iwb
        // holds only the content file and the pictures.
        assertEquals(listOf("Content.xml", "Pages/page_0.xml", "Pages/page_1.xml", "temp/bg1.png", "temp/photo.png"), entries(ubmx))
        assertEquals(listOf("Content.xml", "temp/bg1.png", "temp/photo.png"), entries(iwb))
    }

    @Test
    fun pictureStacksEveryPageInOnePng() {
        val activity = board()
        drawTwoPages(activity)
        val folder = saveFromMenu(activity, R.id.dialog_save_pic)
        // The picture save yields a folder; the test expects exactly one PNG in it.
        val png = File(folder).listFiles()!!.single { it.name.endsWith(".png") }
        val picture = png.inputStream().use { BitmapFactory.decodeStream(it) }
        val height = DisplayConfig.screenHeight
        // The pages are stacked top to bottom, each one screen high, so page 2's y values are
        // shifted by one screen height.
        assertEquals(DisplayConfig.screenWidth to 2 * height, picture.width to picture.height)
        // The first stroke passes through 100,80; 250,60 lies clear of everything on page 1.
        assertNotEquals(Color.WHITE, picture.getPixel(100, 80)) // the first stroke, page 1
        assertEquals(Color.WHITE, picture.getPixel(250, 60))
        assertNotEquals(Color.WHITE, picture.getPixel(60, height + 360)) // the rectangle's left side, page 2
        // The rectangle is drawn as an outline, so its middle stays white.
        assertEquals(Color.WHITE, picture.getPixel(160, height + 360))
    }

    /** An .iwb as another program writes it: the IWB document (board 640x940) and the picture it refers to. */
    private fun writeOtherProgramsIwb(file: File) = ZipOutputStream(file.outputStream()).use { zip ->
        zip.putNextEntry(ZipEntry("board.xml"))
        zip.write("""
            <iwb xmlns:xlink="http://www.w3.org/1999/xlink" xmlns:iwb="http://www.becta.org.uk/iwb" xmlns:svg="http://www.w3.org/2000/svg">
              <svg:svg width="640" height="940" viewbox="0 0 640 940">
                <svg:pageset>
                  <svg:page id="one">
                    <svg:rect id="background1" x="0" y="0" width="640" height="940" fill="#FFFF00" fill-opacity="1" stroke-opacity="0"/>
                    <svg:line id="arrow" x1="40" y1="40" x2="240" y2="40" stroke="#FF0000" stroke-width="3"/>
                    <svg:polyline id="ink" points="40,100 140,160 240,100 " stroke="#0000FF" stroke-width="2"/>
                    <svg:polygon id="polygon" points="40,300 140,300 90,380" stroke="#000000" stroke-width="2" fill="#00FF00" fill-opacity="1"/>
                  </svg:page>
                  <svg:page id="two">
                    <svg:rect id="background2" x="0" y="0" width="640" height="940" fill="#FFFFFF" fill-opacity="1" stroke-opacity="0"/>
                    <svg:rect id="box" x="40" y="40" width="100" height="60" stroke="#000000" stroke-width="2"/>
                    <svg:ellipse id="oval" cx="300" cy="200" rx="80" ry="40" stroke="#000000" stroke-width="2"/>
                    <svg:circle id="round" cx="300" cy="400" r="50" stroke="#000000" stroke-width="2"/>
                    <svg:image id="picture" x="20" y="600" width="40" height="20" xlink:href="images/picture.png"/>
                  </svg:page>
                </svg:pageset>
              </svg:svg>
              <iwb:element ref="background1" background="true"/>
              <iwb:element ref="background2" background="true"/>
              <iwb:element ref="arrow" stroke-lineshape-end="arrow"/>
            </iwb>
        """.trimIndent().toByteArray())
        // This entry is the file the image element refers to by its href.
        zip.putNextEntry(ZipEntry("images/picture.png"))
        // Compress writes into the current entry; use then closes the stream, which completes the
        // archive.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, zip)
    }

    @Test
    fun iwbWrittenByAnotherProgramOpens() {
        val file = File(PathConfig.AppPaths.getDocumentPath(), "other.iwb").also(::writeOtherProgramsIwb)
        board(file.path)
        assertEquals(2, pages().size)
        val (one, two) = pages()
        // the board is half the file's size: coordinates are scaled to it
        assertEquals(listOf("background ${Color.YELLOW} ", "path [20,50, 70,80, 120,50]", "ArrowStraightCurve [20,20, 120,20]", "Curve [20,150, 70,150, 45,190]"), content(one))
        // Page 2's rect, ellipse, circle and image are kept in file order, each as its own item
        // type.
        assertEquals(listOf("RectCurve", "OvalCurve", "CircleCurve", "UPhoto"), two.mShapeAndPhoto.map { it.javaClass.simpleName })
    }

    @Test
    fun iwbItemsAfterAHiddenOneAndBeforeTheBackgroundOpen() {
        // The rect with stroke opacity 0 and no fill is dropped. The background rect comes last on
        // the page and is still read as the colour, so neither position stops the oval from
        // loading.
        val file = File(PathConfig.AppPaths.getDocumentPath(), "order.iwb")
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("board.xml"))
            zip.write("""
                <iwb xmlns:iwb="http://www.becta.org.uk/iwb" xmlns:svg="http://www.w3.org/2000/svg">
                  <svg:svg width="640" height="940" viewbox="0 0 640 940">
                    <svg:pageset>
                      <svg:page id="one">
                        <svg:rect id="hidden" x="40" y="40" width="100" height="60" stroke="#000000" stroke-width="2" stroke-opacity="0"/>
                        <svg:ellipse id="oval" cx="300" cy="200" rx="80" ry="40" stroke="#000000" stroke-width="2"/>
                        <svg:rect id="background" x="0" y="0" width="640" height="940" fill="#FFFF00" fill-opacity="1" stroke-opacity="0"/>
                      </svg:page>
                    </svg:pageset>
                  </svg:svg>
                  <iwb:element ref="background" background="true"/>
                </iwb>
            """.trimIndent().toByteArray())
        }
        board(file.path)
        assertEquals(listOf("OvalCurve"), pages().single().mShapeAndPhoto.map { it.javaClass.simpleName })
        assertEquals(Color.YELLOW, pages().single().mBgColor)
    }

    @Test
    fun aFileThatIsNotAProjectIsRefused() {
        // The name carries the project extension, but the content is plain text.
        val broken = File(PathConfig.AppPaths.getDocumentPath(), "broken.ubmx").apply { writeText("not an archive") }
        val activity = board(broken.path)
        assertEquals(activity.getString(R.string.ActivationCode_load_user_agreement), ShadowToast.getTextOfLatestToast())
        // After the refusal the board keeps its single starting page.
        assertEquals(1, pages().size)
    }
}
