/*
 * Starts a board, writes a 40 px blue PNG to its cache and sends it through the insert picker. It
 * then waits for a UPhoto named "photo.png" on the current page, checks that the photo is selected
 * and compares the copy in the temp directory byte by byte. Every started controller is kept in
 * boards so that @After can close it.
 */
package com.soldevan.uboardmate.view.activity

import android.graphics.Color
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.insertFromPicker
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Menu > Insert > Picture: the picture chosen in the system picker comes onto the board (a video: VideoJobsTest). */
@RunWith(RobolectricTestRunner::class)
class InsertJobsTest {

    /**
     * Each board a test starts is added here so that teardown can reach it.
     */
    private val boards = ArrayList<ActivityController<MainActivity>>()

    @After
    fun closeBoards() = boards.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    @Test
    fun pickedPictureIsCopiedAndPlacedOnTheBoardSelected() {
        val board = startMainActivity().also { boards.add(it) }.get()
        val picture = writePng(File(board.cacheDir, "photo.png"), Color.BLUE, 40)
        insertFromPicker(board, R.id.dialog_picture, "image/*", picture)

        val page = BoardPresenter.getInstance().currentPage
        // The photo is awaited because placing it need not finish within the picker call.
        assertTrue(waitUntil { page.mShapeAndPhoto.any { it is UPhoto && it.mImageName == "photo.png" } })
        // last() expects the new photo to be the newest item, and the presenter must report a
        // selection as well.
        assertTrue((page.mShapeAndPhoto.last() as UPhoto).isSelect && BoardPresenter.getInstance().selectPresenter.isHasSelection)
        // The copy in the temp directory must match the picked file byte for byte.
        assertTrue(File(PathConfig.AppPaths.getTempDir(), "photo.png").readBytes().contentEquals(picture.readBytes()))
    }
}
