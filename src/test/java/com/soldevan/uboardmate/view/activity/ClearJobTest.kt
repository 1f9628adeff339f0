/*
 * Draws one stroke, then checks that the clean button empties the page only through the confirm
 * dialog. Cancelling leaves both the stored path and the drawn ink; confirming empties mAllPaths
 * and mAllDatas and removes the ink.
 */
package com.soldevan.uboardmate.view.activity

import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.drawView
import com.soldevan.uboardmate.isInk
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.stroke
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

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ClearJobTest {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so each read goes to the presenter singleton.
     */
    private val board get() = BoardPresenter.getInstance()

    @After
    fun tearDown() = controller.pause().stop().destroy().let { }

    @Test
    fun clearEmptiesThePageOnlyOnceConfirmed() {
        controller = startMainActivity()
        val activity = controller.get()
        // The float pairs are points (20, 100), (100, 100), (180, 100), so the stroke runs through
        // the pixel that isInk checks.
        stroke(activity.drawView(), 20f, 100f, 100f, 100f, 180f, 100f)
        val clean = activity.findViewById<View>(R.id.ib_main_clean)

        clean.performClick()
        val asked = ShadowDialog.getLatestDialog()
        asked.findViewById<View>(R.id.cancel).performClick()
        assertFalse(asked.isShowing)
        assertEquals(1, board.currentPage.mAllPaths.size)
        assertTrue(isInk(100, 100))

        // Real time passes before the same button is tapped a second time.
        Thread.sleep(400)
        clean.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.confirm).performClick()
        idleMain()
        assertFalse(confirm.isShowing)
        // Confirming empties both the drawn paths and the recorded data of the page.
        assertTrue(board.currentPage.mAllPaths.isEmpty() && board.currentPage.mAllDatas.isEmpty())
        assertFalse(isInk(100, 100))
    }
}
