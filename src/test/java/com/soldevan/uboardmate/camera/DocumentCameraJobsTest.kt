/*
 * Robolectric tests drive the document camera screen from the board. Each test registers a
 * simulated USB video device with the shadowed UsbManager, opens CameraActivity from the board's
 * tools popup, then clicks controls and moves the main looper's clock so that frames, timers and
 * broadcasts run. Results are read from the centre pixel of the TextureView's bitmap, from the
 * board presenter's photos and from the PNG files those photos were saved as. Controllers started
 * by openCamera are recorded in screens, and closeScreens destroys any still alive after each
 * test.
 */
package com.soldevan.uboardmate.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.browser.ShadowDrawingSurfaceView
import com.soldevan.uboardmate.camera.adapter.CameraCompareAdapter
import com.soldevan.uboardmate.click
import com.soldevan.uboardmate.clickToolsItem
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.idleMain
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.startMainActivity
import com.soldevan.uboardmate.startNextActivity
import com.soldevan.uboardmate.stroke
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.widget.PenDrawView
import com.soldevan.util.DisplayConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentCameraJobsTest {

    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled in start order by openCamera, so reversing it in closeScreens destroys CameraActivity
     * before the MainActivity that launched it; controllers a test has already destroyed are
     * skipped by the filter.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    /** The screens go, as when the app is left: their subscriptions and USB watchers with them. */
    @After
    fun closeScreens() = screens.reversed().filter { !it.get().isDestroyed }.forEach { it.destroy() }

    /** Plugs a USB video camera in, with the user's permission to use it. */
    private fun attachCamera(name: String = "/dev/bus/usb/001/002"): UsbDevice {
        // The device name is its only parameter, so a second call with another path, as in
        // aCameraPulledOutLeavesTheIdListWithTheOthers, gives a second distinct device.
        val device = UsbDevice.Builder(name, 0x1234, 0x5678, 239, 2, 1, "Maker", "Document camera",
            "1.0", arrayOf<UsbConfiguration>(), "1", false, false, false, false, true).build(IUsbSerialReader.Default())
        // The true argument grants the app permission for the device; this only registers it, so a
        // test that needs the app to notice a plug-in after the screen is open sends
        // ACTION_USB_DEVICE_ATTACHED itself.
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(device, true)
        return device
    }

    /**
     * Moves the main looper's clock forward by millis and runs each task that falls due, which is
     * how the camera's delayed work and frame updates happen in these tests.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** UtilPopup's camera entry, through the permission screen, opens CameraActivity; its first page opens the camera. */
    private fun openCamera(main: ActivityController<MainActivity>): ActivityController<CameraActivity> {
        // Granted before the click so that the permission screen started next passes straight on
        // to CameraActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.get().clickToolsItem(R.id.tv_util_camera)
        startNextActivity()
        val intent = shadowOf(main.get()).nextStartedActivity
        // Fails early if the tools item started any screen other than CameraActivity.
        assertEquals(CameraActivity::class.java.name, intent.component!!.className)
        // The board is paused and stopped as when a new screen covers it;
        // theWindowButtonShowsTheCameraFloatingOverTheBoard later restarts it.
        main.pause().stop()
        val camera = Robolectric.buildActivity(CameraActivity::class.java, intent).setup()
        screens += listOf(main, camera)
        click(camera.get().findViewById(R.id.tv_open_camera))
        // 1500 ms of looper time lets the camera open and show frames before a test reads them.
        advance(1500)
        return camera
    }

    /**
     * getBitmap copies the frame currently shown; the !! fails the test if the view has no frame
     * yet.
     */
    private fun frame(camera: Activity): Bitmap = camera.findViewById<TextureView>(R.id.camera_view).bitmap!!

    /**
     * Only the photos from the board's shapes and photos, so tests can compare the lists before
     * and after an action.
     */
    private fun boardPhotos() = BoardPresenter.getInstance().shapesAndPhotos.filterIsInstance<UPhoto>()

    /** The PNG that the board's photo was saved as. */
    private fun savedPicture(photo: UPhoto): Bitmap =
        File(PathConfig.AppPaths.getTempDir(), photo.mImageName).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * The centre colour as one ARGB int stands for a whole frame: two frames whose centres match
     * count as the same picture.
     */
    private fun Bitmap.centre() = getPixel(width / 2, height / 2)

    /** The pictures (centre colours) the camera view shows during the next [millis], looked at after each task. */
    private fun watch(camera: Activity, millis: Long): Set<Int> {
        // The end is fixed once, on the looper's uptime; the loop stops when the tasks it runs
        // bring uptime to that point.
        val end = SystemClock.uptimeMillis() + millis
        val seen = HashSet<Int>()
        while (SystemClock.uptimeMillis() < end) {
            // One task at a time, with a sample after each, so a frame shown only briefly between
            // two tasks is still caught.
            shadowOf(Looper.getMainLooper()).runOneTask()
            seen += frame(camera).centre()
        }
        return seen
    }

    /** The photos put on the board since [before]. */
    private fun newPhotos(before: List<UPhoto>) = boardPhotos() - before

    /**
     * Two shots with a watch between them: the saved pictures must differ, and each centre must be
     * one the live view actually showed, so each shot is taken from a live frame.
     */
    @Test
    fun shotsOfTheLiveCameraGoOnTheBoard() {
        attachCamera()
        val camera = openCamera(startMainActivity()).get()
        val before = boardPhotos()
        val shown = HashSet<Int>()
        repeat(2) {
            click(camera.findViewById(R.id.shoot))
            shown += watch(camera, 600)
            // Lets the work the shot posted run before the next shot or the check of the board.
            idleMain()
        }
        val shots = newPhotos(before).map { savedPicture(it) }
        assertEquals(2, shots.size)
        // Only the first shot's width is checked.
        assertEquals(640, shots[0].width)
        // Different centres show that the second shot caught a later frame than the first.
        assertNotEquals(shots[0].centre(), shots[1].centre())
        assertTrue(shown.containsAll(shots.map { it.centre() }))
    }

    @Test
    @Config(shadows = [ShadowDrawingSurfaceView::class])
    fun theLiveViewFreezesZoomsTakesAnotherSizeAndIsDrawnOn() {
        attachCamera()
        val camera = openCamera(startMainActivity()).get()
        // freeze: the picture stands still, then moves again
        click(camera.findViewById(R.id.freeze))
        // The centre when freeze is pressed; 500 ms later it must be the same, and after freeze is
        // pressed again it must have changed.
        val frozen = frame(camera).centre()
        advance(500)
        assertEquals(frozen, frame(camera).centre())
        click(camera.findViewById(R.id.freeze))
        advance(500)
        assertNotEquals(frozen, frame(camera).centre())
        // zoom: 30 to 100 percent of the screen, one step a click, no further than the ends
        val parent = camera.findViewById<View>(R.id.camera_parent)
        click(camera.findViewById(R.id.self_adaption))
        click(camera.findViewById(R.id.increase))
        advance(100)
        // self_adaption then increase ends at the full screen width.
        assertEquals(DisplayConfig.screenWidth, parent.layoutParams.width)
        click(camera.findViewById(R.id.reset))
        click(camera.findViewById(R.id.decrease))
        advance(100)
        // reset then decrease gives 39 percent of the width: for a 1920 pixel screen, 1920 * 39 /
        // 100 = 748.
        assertEquals(DisplayConfig.screenWidth * 39 / 100, parent.layoutParams.width)
        click(camera.findViewById(R.id.rotate_left))
        // rotate_left turns the parent to 270 degrees.
        assertEquals(270f, parent.rotation)
        // resolution: the largest offered (under 1920x1080) gives frames of that size
        click(camera.findViewById(R.id.text_size))
        // The size list is in the popup window opened last; item 0 is the size expected to give
        // 1280 wide frames.
        val sizes = shadowOf(app).latestPopupWindow.contentView.findViewById<ListView>(R.id.listView)
        sizes.performItemClick(null, 0, 0)
        advance(500)
        assertEquals(1280, frame(camera).width)
        // the pen draws over the picture; F5 switches to the eraser
        click(camera.findViewById(R.id.paint))
        advance(100)
        val pen = camera.findViewById<ViewGroup>(R.id.activity_paint_layout).getChildAt(0) as PenDrawView
        // The stroke runs from (20,20) to (120,60), and its midpoint (70,40) is the pixel checked
        // on the pen's cache bitmap.
        stroke(pen, 20f, 20f, 120f, 60f)
        assertNotEquals(Color.TRANSPARENT, pen.cacheBitmap.getPixel(70, 40))
        // A real 510 ms of wall-clock time passes here, which advance would not give, before F5 is
        // sent.
        Thread.sleep(510)
        camera.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5))
        // Runs the tasks posted by the key event before the eraser's state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(camera.findViewById<View>(R.id.eraser).isSelected)
    }

    @Test
    fun comparedStillsGoOnTheBoardSideBySideAndBackLeavesTheComparePage() {
        attachCamera()
        val screen = openCamera(startMainActivity())
        val camera = screen.get()
        click(camera.findViewById(R.id.compare))
        advance(1500)
        val grid = camera.findViewById<RecyclerView>(R.id.camera_recycle)
        // The compare page's live camera view, taken from its adapter.
        val live = (grid.adapter as CameraCompareAdapter).cameraView as TextureView
        // The frame on screen when the still is captured from the first tool of the live cell.
        val still = live.bitmap!!.centre()
        val liveCell = grid.findViewHolderForAdapterPosition(0) as CameraCompareAdapter.SurfaceViewHolder
        click((liveCell.tools as ViewGroup).getChildAt(0))
        advance(1500)
        val before = boardPhotos()
        click(camera.findViewById(R.id.camera_compare_output))
        val now = live.bitmap!!.centre()
        // The live view has moved on from the captured still by the time the output is pressed.
        assertNotEquals(still, now)
        advance(500)
        idleMain()
        val picture = savedPicture(newPhotos(before).single())
        // Compares the four channels at shifts 0, 8, 16 and 24 and allows a difference up to 23 in
        // each, because the saved picture is scaled: 0xFF102030 and 0xFF182838 differ by 8 per
        // channel and count as near.
        fun near(expected: Int, actual: Int) = (0..24 step 8).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) < 24 }
        // The left quarter must match the still and the right quarter the live frame, so the two
        // are saved side by side.
        assertTrue(near(still, picture.getPixel(picture.width / 4, picture.height / 2)))
        assertTrue(near(now, picture.getPixel(picture.width * 3 / 4, picture.height / 2)))

        // the page's own Back returns to the live camera, which still gives frames; Android's Back closes the screen
        click(camera.findViewById(R.id.camera_compare_back))
        advance(1500)
        assertTrue(camera.fragmentManager.findFragmentById(R.id.camera_contant) is com.soldevan.uboardmate.camera.view.CameraView)
        // More than one distinct centre in 500 ms shows the live camera still delivers frames
        // after leaving the compare page.
        assertTrue(watch(camera, 500).size > 1)
        click(camera.findViewById(R.id.compare))
        advance(1500)
        camera.onBackPressed()
        assertTrue(camera.isFinishing)
        // Destroyed here after finishing; closeScreens then skips it as already destroyed.
        screen.pause().stop().destroy()
        idleMain()
    }

    @Test
    fun theWindowButtonShowsTheCameraFloatingOverTheBoard() {
        attachCamera()
        val main = startMainActivity()
        val camera = openCamera(main)
        click(camera.get().findViewById(R.id.window))
        assertTrue(camera.get().isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        camera.pause().stop().destroy()
        // The board comes back to the front as it does when the camera screen closes, and the
        // floating camera is looked for on it.
        main.restart().start().resume()
        advance(1500)
        val floating = main.get().findViewById<ViewGroup>(R.id.rl_camera_parsent).getChildAt(0)
        val preview = floating.findViewById<ViewGroup>(R.id.scale_camera_parent).getChildAt(0) as TextureView
        val first = preview.bitmap!!.centre()
        advance(300)
        // A changed centre after 300 ms shows the floating preview is live.
        assertNotEquals(first, preview.bitmap!!.centre())
        // 30 percent of the board to start with (16:9 for the 1280x720 camera), dragged down, then 50 percent
        val width = DisplayConfig.screenHeight * 16 / 9
        assertEquals((width * 0.3f).toInt(), floating.layoutParams.width)
        val top = floating.top
        stroke(floating, 100f, 47f, 100f, 97f) // on the picture, below the window's buttons
        // The drag from y 47 to y 97 is 50 pixels, so the top margin ends 50 below where the
        // window started.
        assertEquals(top + 50, (floating.layoutParams as RelativeLayout.LayoutParams).topMargin)
        click(floating.findViewById(R.id.value_id))
        // Item 1 of the size list is the 50 percent choice.
        shadowOf(app).latestPopupWindow.contentView.findViewById<ListView>(R.id.listView).performItemClick(null, 1, 1)
        advance(100)
        assertEquals((width * 0.5f).toInt(), floating.layoutParams.width)
        click(floating.findViewById(R.id.rotate_right))
        assertEquals(90f, preview.rotation)
    }

    @Test
    fun aCameraPulledOutLeavesTheIdListWithTheOthers() {
        attachCamera()
        val second = attachCamera("/dev/bus/usb/001/003")
        val camera = openCamera(startMainActivity()).get()
        // Only the second device is removed; the broadcast tells the app, which must then list
        // just the first.
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).removeUsbDevice(second)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, second))
        advance(100)
        click(camera.findViewById(R.id.text_id))
        // One entry remains in the id list popup.
        assertEquals(1, shadowOf(app).latestPopupWindow.contentView.findViewById<ListView>(R.id.listView).adapter.count)
    }

    @Test
    fun theCameraScreenSaysWhenNoCameraIsThere() {
        // No device is attached, so the screen opens with no camera.
        val camera = openCamera(startMainActivity()).get()
        val noCamera = camera.findViewById<View>(R.id.camera_loading)
        assertTrue(noCamera.isShown)
        val before = boardPhotos()
        click(camera.findViewById(R.id.shoot))
        advance(600)
        idleMain()
        // A shot with no camera adds nothing to the board.
        assertTrue(newPhotos(before).isEmpty())
        // a camera plugged in is taken up; pulled out, the screen says so again
        val device = attachCamera()
        // The device is registered and then announced with the attach broadcast, since
        // registration alone does not notify the app.
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        advance(1000)
        assertTrue(!noCamera.isShown)
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).removeUsbDevice(device)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        advance(100)
        assertTrue(noCamera.isShown)
        // The last toast must be the pulled-out message.
        assertEquals(camera.getString(R.string.camera_pulledout), ShadowToast.getTextOfLatestToast())
    }
}
