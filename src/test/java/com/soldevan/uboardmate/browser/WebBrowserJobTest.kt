/*
 * Drives the board's web browser tool: each test starts MainActivity, opens the browser from the
 * tools popup, then types addresses, presses its buttons and keys, and draws on its annotation
 * layer with real MotionEvents. ShadowDrawingSurfaceView gives SurfaceView a holder that draws
 * into a bitmap, so tests can read what the layer's surface shows beside its cache bitmap.
 */
package com.soldevan.uboardmate.browser

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import com.guaner.uboardmate.R
import com.soldevan.annotation.view.DrawView
import com.soldevan.uboardmate.click
import com.soldevan.uboardmate.clickToolsItem
import com.soldevan.uboardmate.config.AppPrefs
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.cropButton
import com.soldevan.uboardmate.grantScreenCapture
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.sizedStroke
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.widget.CheckButton
import com.soldevan.uboardmate.view.widget.CheckGroup
import com.soldevan.uboardmate.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurfaceView
import java.io.File

/** Robolectric's SurfaceView hands out no canvas; this one gives a bitmap of the view's size, as the display's surface would. */
@Implements(SurfaceView::class)
class ShadowDrawingSurfaceView : ShadowSurfaceView() {
    /**
     * Stays null until the view first locks a canvas; after that, every lock draws into this same
     * bitmap, so it holds all that was drawn.
     */
    var shown: Bitmap? = null
    private val drawingHolder = object : FakeSurfaceHolder() {
        override fun lockCanvas(): Canvas {
            // Sized from the view's width and height at the first lock, so the view must be laid
            // out by then; a later resize keeps the old bitmap.
            if (shown == null) shown = Bitmap.createBitmap(realView.width, realView.height, Bitmap.Config.ARGB_8888)
            return Canvas(shown!!)
        }
        override fun lockCanvas(dirty: Rect?): Canvas = lockCanvas()
    }

    /**
     * Each SurfaceView in these tests returns its own shadow's drawing holder instead of
     * Robolectric's, which yields no canvas.
     */
    @Implementation
    override fun getHolder(): SurfaceHolder = drawingHolder
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-mdpi", shadows = [ShadowDrawingSurfaceView::class])
class WebBrowserJobTest {

    private fun openBrowser(activity: MainActivity): ViewGroup {
        activity.clickToolsItem(R.id.tv_util_web)
        return activity.findViewById(R.id.rl_web_parsent)
    }

    /**
     * The WebView sits two levels down: the first child of the first child of web_container.
     */
    private fun webView(browser: ViewGroup) =
        (browser.findViewById<FrameLayout>(R.id.web_container).getChildAt(0) as ViewGroup).getChildAt(0) as WebView

    /** A finger on the browser's pen button, where the screen shows it, brings up the annotation layer over the page. */
    private fun pressPen(activity: MainActivity, browser: ViewGroup): DrawView {
        val pen = browser.findViewById<View>(R.id.paint)
        val at = IntArray(2).also { pen.getLocationInWindow(it) }
        // A stroke of a single point is a tap, down and up at the pen button's centre in window
        // coordinates, sent through the decor view as a finger on the screen would be.
        stroke(activity.window.decorView, at[0] + pen.width / 2f, at[1] + pen.height / 2f)
        return browser.findViewById<FrameLayout>(R.id.activity_framelayout).getChildAt(0) as DrawView
    }

    @Test
    fun browserLoadsTheTypedAddressIsDrawnOverAndCloses() {
        val activity = startMainActivity().get()
        val browser = openBrowser(activity)
        val address = browser.findViewById<EditText>(R.id.activity_edit)
        address.setText("example.com")
        address.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val web = webView(browser)
        assertEquals("http://example.com", web.url)

        val layer = pressPen(activity, browser)
        // drawn with a finger on the screen, across the page's left edge
        stroke(activity.window.decorView, 10f, 100f, 100f, 100f, 150f, 100f)
        // The shadow's bitmap is what the surface shows; it is non-null only because drawing the
        // stroke locked the layer's canvas.
        val shown = Shadow.extract<ShadowDrawingSurfaceView>(layer).shown!!
        val pen = PrefsManager.getInstance().getInt("color", 0)
        // Both the layer's cache and its surface must show the pen colour from prefs at (100,
        // 100), a point on the stroke's path.
        assertEquals(pen, layer.drawManager.cacheBitmap.getPixel(100, 100))
        assertEquals(pen, shown.getPixel(100, 100))
        // A palm wipes the stroke away.
        sizedStroke(layer, 0.5f, 80f, 90f, 100f, 100f, 120f, 110f)
        assertEquals(Color.TRANSPARENT, layer.drawManager.cacheBitmap.getPixel(100, 100))
        assertEquals(Color.TRANSPARENT, shown.getPixel(100, 100))
        // With a stylus board known, a thin tip writes with the fine pen, in the colour and width set on its palette.
        val finePalette = browser.findViewById<CheckGroup>(R.id.pop_fine_color_rg)
        finePalette.getRadioButton(2).performClick()
        stroke(browser.findViewById(R.id.pop_fine_color_view), 10f, 10f, 20f, 10f, 30f, 10f, 40f, 10f)
        // The finally resets the stylus state so later tests never inherit a known stylus board,
        // even if the stroke throws.
        AppPrefs.StylusStateHolder.stylusMac = "00:11:22:33:44:55"
        try {
            // A contact size of 0.001 is below the 0.0035 thin-tip threshold, so the stroke counts
            // as a stylus tip.
            sizedStroke(layer, 0.001f, 50f, 200f, 100f, 200f, 150f, 200f)
        } finally {
            AppPrefs.StylusStateHolder.reset()
        }
        assertEquals((finePalette.getRadioButton(2) as CheckButton).color, layer.drawManager.cacheBitmap.getPixel(100, 201))
        // its + button widens the fine pen by one
        val fineWidth = PrefsManager.getInstance().getInt("finePaintWidth", 0)
        click(browser.findViewById(R.id.pop_fine_color_increase))
        assertEquals(fineWidth + 1, PrefsManager.getInstance().getInt("finePaintWidth", 0))

        click(browser.findViewById(R.id.close))
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.rl_web_parsent).childCount)
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    @Test
    fun browserScreenshotIsCroppedIntoTheBoard() {
        val activity = startMainActivity().get()
        val browser = openBrowser(activity)
        // Counted before the screenshot, so the check below wants exactly one new photo, whatever
        // the board already held.
        val photos = BoardPresenter.getInstance().shapesAndPhotos.size
        click(browser.findViewById(R.id.screenshot))
        val root = activity.window.decorView
        // An all-gray frame of the decor view's size: gray has equal red and blue, so the hardware
        // canvas's swapped channels leave it unchanged.
        grantScreenCapture(activity, Bitmap.createBitmap(IntArray(root.width * root.height) { Color.GRAY }, root.width, root.height, Bitmap.Config.ARGB_8888))
        startNextActivity()
        val shot = activity.findViewById<ViewGroup>(R.id.rl_shot)
        click(cropButton(shot, R.string.cutScreen_button_save))

        // The photo and its file arrive from background work, so both are polled with waitUntil
        // rather than read at once.
        assertTrue(waitUntil { BoardPresenter.getInstance().shapesAndPhotos.size == photos + 1 })
        val photo = BoardPresenter.getInstance().shapesAndPhotos.last as UPhoto
        val file = File(PathConfig.AppPaths.getTempDir(), photo.mImageName)
        assertTrue(waitUntil { file.length() > 0 })
        val png = BitmapFactory.decodeByteArray(file.readBytes(), 0, file.length().toInt())
        // 150 is half the expected 300-pixel width, so the centre pixel must show the gray frame.
        assertEquals(300, png.width)
        assertEquals(Color.GRAY, png.getPixel(150, 150))
    }

    @Test
    fun browserButtonsAndKeysNavigateAndSwitchThePen() {
        val activity = startMainActivity().get()
        val browser = openBrowser(activity)
        val address = browser.findViewById<EditText>(R.id.activity_edit)
        val web = webView(browser)
        for (page in listOf("https://first.org", "second.org")) {
            address.setText(page)
            address.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            // Robolectric's WebView loads nothing; its history gets each page as a load would add it.
            shadowOf(web).pushEntryToHistory(web.url)
        }
        click(browser.findViewById(R.id.back))
        assertEquals("https://first.org", web.url)
        click(browser.findViewById(R.id.forward))
        assertEquals("http://second.org", web.url)
        click(browser.findViewById(R.id.reload))
        assertEquals(1, shadowOf(web).reloadInvocations)

        // B takes the pen, then each B moves to the next colour; F5 then switches the pen to the eraser.
        Thread.sleep(510)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B))
        // Idling after the first B lets the layer be added before it is looked up; the second B
        // changes the colour pref with no idle in between.
        shadowOf(Looper.getMainLooper()).idle()
        val layer = browser.findViewById<FrameLayout>(R.id.activity_framelayout).getChildAt(0) as DrawView
        val first = PrefsManager.getInstance().getInt("color", 0)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B))
        val second = PrefsManager.getInstance().getInt("color", 0)
        assertNotEquals(first, second)
        stroke(layer, 50f, 100f, 150f, 100f)
        // The stroke runs along y 100 from x 50 to 150, so (100, 100) is on it.
        assertEquals(second, layer.drawManager.cacheBitmap.getPixel(100, 100))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5))
        shadowOf(Looper.getMainLooper()).idle()
        stroke(layer, 50f, 100f, 150f, 100f)
        // The same stroke after F5 must leave (100, 100) transparent.
        assertEquals(Color.TRANSPARENT, layer.drawManager.cacheBitmap.getPixel(100, 100))
    }
}
