/*
 * Drives the screenshot tool of MainActivity under Robolectric with native graphics, so bitmaps
 * hold real pixels. A synthetic frame from screenFrame stands in for the captured screen.
 * captureForCrop runs the steps in the order the screen asks for them, ending with the crop views
 * added to rl_shot. The tests check three outcomes: the saved PNG is the exact cropped region;
 * refusing consent or cancelling leaves the screenshot folder and the board's items unchanged; and
 * the cancel callback fires once.
 */
package com.soldevan.uboardmate.view.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.clickToolsItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.cropButton
import com.soldevan.uboardmate.grantScreenCapture
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.widget.crop.CropScreenController
import com.soldevan.uboardmate.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenCaptureJobTest {

    /**
     * Tests take the file names here before acting, so files left by other runs are not counted as
     * new.
     */
    private val screenshots = File(PathConfig.AppPaths.getScreenshotDir())

    /** A screen whose every pixel tells where it is (red and blue equal, see grantScreenCapture). */
    private fun screenFrame(activity: MainActivity): Bitmap {
        // The frame takes the decor view's laid-out size, so it matches the screen the crop view
        // covers.
        val root = activity.window.decorView
        val width = root.width
        val height = root.height
        // Index it maps to x = it % width and y = it / width, with red and blue from x and green
        // from y, each modulo 256. For example, with width 480, index 1000 is x 40, y 2, giving
        // rgb(40, 2, 40).
        val pixels = IntArray(width * height) { Color.rgb(it % width % 256, it / width % 256, it % width % 256) }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Tools popup's screenshot entry, its storage permission, the capture, then the permission of the crop step. */
    private fun captureForCrop(activity: MainActivity, frame: Bitmap): ViewGroup {
        activity.clickToolsItem(R.id.tv_util_shot)
        startNextActivity()
        grantScreenCapture(activity, frame)
        startNextActivity()
        // rl_shot is the container the crop controller fills; it is empty again once the crop is
        // saved or cancelled.
        return activity.findViewById(R.id.rl_shot)
    }

    @Test
    fun croppedScreenshotIsSavedAsPngOfTheRegion() {
        val activity = startMainActivity().get()
        val frame = screenFrame(activity)
        val before = screenshots.list()?.toSet() ?: emptySet()
        val shot = captureForCrop(activity, frame)

        // The crop frame starts as 300 x 300 in the middle; its bottom-right corner is dragged to make it 200 x 150.
        val crop = shot.getChildAt(0)
        // The frame is centred. For example, a 480 x 800 crop view gives left 90 and top 250.
        val left = (crop.width - 300) / 2
        val top = (crop.height - 300) / 2
        // The drag starts on the bottom-right corner at (left + 300, top + 300) and passes a
        // midpoint. It ends at (left + 200, top + 150), so the top-left corner stays put and the
        // size becomes 200 x 150.
        stroke(crop, left + 300f, top + 300f, left + 250f, top + 200f, left + 200f, top + 150f)
        cropButton(shot, R.string.cutScreen_button_save).performClick()

        // Saving is treated as done when the crop views are gone; waitUntil returns false if that
        // never happens.
        assertTrue(waitUntil { shot.childCount == 0 })
        val saved = screenshots.listFiles()!!.filter { it.name !in before }
        assertEquals(1, saved.size)
        val png = BitmapFactory.decodeByteArray(saved[0].readBytes(), 0, saved[0].length().toInt())
        // sameAs compares size and every pixel against the same frame cut at the crop's top-left
        // corner.
        assertTrue(png.sameAs(Bitmap.createBitmap(frame, left, top, 200, 150)))
    }

    @Test
    fun refusedConsentOrCancelledCropLeavesFolderAndBoardUnchanged() {
        val activity = startMainActivity().get()
        val before = screenshots.list()?.toSet() ?: emptySet()
        // Number of shapes and photos on the board, which a cancelled crop must not change.
        val items = BoardPresenter.getInstance().shapesAndPhotos.size

        // The user refuses the capture: the tools hidden for it come back and nothing is shown.
        activity.clickToolsItem(R.id.tv_util_shot)
        startNextActivity()
        // The tools row is hidden while the capture consent is pending.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ll_main_utils).visibility)
        val request = shadowOf(activity).nextStartedActivityForResult
        // Answers the screen-capture request as if the user declined it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_main_utils).visibility)
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.rl_shot).childCount)

        // Captured, then the crop is cancelled (the tools button takes no second click within 300 ms).
        Thread.sleep(400)
        val shot = captureForCrop(activity, screenFrame(activity))
        // Both crop views are up before the cancel button is pressed.
        assertEquals(2, shot.childCount)
        cropButton(shot, R.string.dialog_clear_cancel).performClick()
        idleMain()
        assertEquals(0, shot.childCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_main_utils).visibility)
        assertEquals(before, screenshots.list()?.toSet() ?: emptySet<String>())
        assertEquals(items, BoardPresenter.getInstance().shapesAndPhotos.size)
    }

    @Test
    fun cancellingTheCropReportsItOnce() {
        val activity = startMainActivity().get()
        val shot = activity.findViewById<ViewGroup>(R.id.rl_shot)
        var cancels = 0
        // Builds the crop controller directly on a frame, skipping the capture flow, so only the
        // controller's own cancel path is counted.
        CropScreenController(activity, screenFrame(activity), shot).setCallback(object : CropScreenController.CropCallback {
            override fun onSave() {}
            override fun onCancel() { cancels++ }
        }).show()
        cropButton(shot, R.string.dialog_clear_cancel).performClick()
        assertEquals(1, cancels)
    }
}
