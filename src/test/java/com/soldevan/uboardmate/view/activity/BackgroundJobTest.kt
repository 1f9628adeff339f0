/*
 * Checks the background popup with native graphics, so that boardPixel reads rendered colours.
 * @Before starts MainActivity and opens the popup through the menu, and @After takes the activity
 * down. Results are read from BoardPresenter's current page, whose mBgColor and mBgImgName hold
 * the chosen background, and from drawn pixels.
 */
package com.soldevan.uboardmate.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.boardPixel
import com.soldevan.uboardmate.clickMenuItem
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.showsPage
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.view.widget.CheckButton
import com.soldevan.uboardmate.waitUntil
import com.soldevan.uboardmate.writePng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Background: menu > background opens BackgroundPopup; a colour or a picture becomes the shown page's background. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BackgroundJobTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * This is a getter, so every read returns the page shown at that moment, not the page from
     * set-up.
     */
    private val page get() = BoardPresenter.getInstance().currentPage

    @Before
    fun start() {
        controller = startMainActivity()
        activity.clickMenuItem(R.id.tv_menu_bg)
        // An attached colour picker shows that the popup really opened.
        assertTrue(activity.bgPopup.colorPicker.isAttachedToWindow)
    }

    @After
    fun finish() {
        controller.pause().stop().destroy()
    }

    @Test
    fun aSwatchColoursTheShownPageAndEachPageKeepsItsOwn() {
        // The swatch at index 2 is a CheckButton; the page must take on its color.
        val swatch = activity.bgPopup.cgColor.getRadioButton(2) as CheckButton
        swatch.performClick()
        assertEquals(swatch.color, page.mBgColor)
        val coloured = boardPixel(100, 100)
        assertNotEquals(Color.WHITE, coloured)

        // The increase button moves to a new page 2, which starts white; going back to page 1
        // shows the earlier colour again.
        activity.findViewById<View>(R.id.ib_main_increase).performClick()
        assertTrue(activity.showsPage(2))
        assertEquals(Color.WHITE, boardPixel(100, 100))
        activity.findViewById<View>(R.id.ib_main_last).performClick()
        assertTrue(activity.showsPage(1))
        assertEquals(coloured, boardPixel(100, 100))
    }

    @Test
    fun aBundledOrAPickedPictureBecomesTheBackground() {
        // The first bundled picture is stored under the name "bg1.png"; the pixel is awaited
        // because the picture appears only after loading.
        activity.bgPopup.cgPicture.getRadioButton(0).performClick()
        assertEquals("bg1.png", page.mBgImgName)
        assertTrue(waitUntil { boardPixel(160, 235) != Color.WHITE })

        activity.bgPopup.colorPicker.rootView.findViewById<View>(R.id.tv_custom_background).performClick()
        // The custom entry starts a GET_CONTENT picker for images for a result; the test answers
        // with a file URI to a 64 px green PNG.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.intent.action to picker.intent.type)
        val picture = writePng(File(activity.cacheDir, "green.png"), Color.GREEN, 64)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Thresholds on the green and red channels are used instead of an exact colour, since the
        // drawn pixel need not equal Color.GREEN.
        assertTrue(waitUntil { Color.green(boardPixel(160, 235)) > 200 && Color.red(boardPixel(160, 235)) < 50 })
        assertEquals("green.png", page.mBgImgName)
        // A picked background does not become a shape or photo on the page.
        assertEquals(0, page.mShapeAndPhoto.size)
    }
}
