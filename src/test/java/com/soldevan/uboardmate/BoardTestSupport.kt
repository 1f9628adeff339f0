package com.soldevan.uboardmate

import android.Manifest
import android.app.Activity
import android.compat.Compatibility
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.display.VirtualDisplay
import android.hardware.usb.UsbManager
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.activity.SplashActivity
import com.soldevan.uboardmate.view.widget.DrawRootView
import com.soldevan.uboardmate.view.widget.DrawView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import vendorserver.VendorServer
import java.io.File
import java.util.concurrent.TimeUnit

/** Grants the storage permissions the app asks for at run time. */
fun grantStoragePermissions() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}

/** Runs what waits on the main looper, then lets the background start-up work finish and runs what it posted. */
fun idleMain(backgroundMillis: Long = 300) {
    // The first idle runs what start-up posted. The sleep gives background threads real time,
    // since the looper does not wait for them. The second idle runs what they posted back
    // meanwhile.
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(backgroundMillis)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The update file the vendor server stand-in serves; missing at first (the server answers 404: no update known). */
val updateFile: File = File.createTempFile("update", ".json").apply { delete(); deleteOnExit() }

/**
 * The vendor server stand-in of stubs/ (activation always refused, update from [updateFile]), started once, with
 * the app pointed at it (system property uboardmate.serverUrl). Call it before anything makes NetworkManager
 * (startMainActivity does); [VendorServer.requests] lists what the app sent.
 */
val vendorServer: VendorServer by lazy {
    // Port 0 lets the system pick a free port. Being lazy, this runs once per test JVM, so every
    // later test shares this server and property. A NetworkManager made before this line keeps
    // whatever address it read then.
    VendorServer.start(0, updateFile).also { System.setProperty("uboardmate.serverUrl", it.baseUrl()) }
}

/** Serves [json] as the update file (null: none). */
fun serveUpdate(json: String?) {
    // Null removes the file, so the server answers 404 again, as for no update known.
    if (json == null) updateFile.delete() else updateFile.writeText(json)
}

/**
 * Runs the main looper until [condition] holds, at most [timeoutMillis]: background work and network answers
 * come in, and the looper's clock moves on as real time does (timers such as the splash's fire).
 */
fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // The condition is checked after each idle, so work already queued counts on the first
        // pass.
        if (condition()) return true
        // The deadline is checked after the condition, so a condition met on the last pass still
        // returns true.
        if (System.currentTimeMillis() > end) return false
        // Sleeping lets background threads and network answers run in real time. idleFor then
        // moves the looper's clock the same 20 ms, so delayed messages fire about when they would
        // on a device.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
    }
}

/** The intent of the next activity the app starts (from an activity or the application), waited for at most [timeoutMillis]. */
fun nextStartedIntent(timeoutMillis: Long = 5000): Intent? {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    var intent: Intent? = null
    // nextStartedActivity removes the intent it returns, so each call yields the next start. The
    // lambda keeps it in intent.
    waitUntil(timeoutMillis) { intent = application.nextStartedActivity; intent != null }
    return intent
}

/**
 * As Android does with the next activity the app starts: waits for it ([nextStartedIntent]), then creates,
 * starts and resumes it. Null when the app starts none.
 */
fun startNextActivity(): Activity? {
    val started = nextStartedIntent() ?: return null
    // !! throws when the intent names no component.
    val activityClass = Class.forName(started.component!!.className).asSubclass(Activity::class.java)
    // setup() runs create, start, postCreate, resume and visible in that order.
    return Robolectric.buildActivity(activityClass, started).setup().get()
}

/**
 * Preferences as on a fresh install: PrefsManager keeps the store it opened first (an earlier test's, with what
 * that test stored); this points it at this test's empty one. Call it first in a test that reads or writes prefs.
 */
fun freshPrefs() {
    // The field is static (set on null) and private, hence isAccessible. Each Robolectric test has
    // its own application, so its default store starts empty.
    PrefsManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }
        .set(null, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
}

/**
 * Kept so the next startMainActivity can destroy the board this one starts.
 */
private var lastBoard: ActivityController<MainActivity>? = null

/**
 * Starts MainActivity as SplashActivity/HelpActivity hand over to it (storage permissions granted, the extras
 * openFile/filePath/language), created, started, resumed and visible, with its start-up work done.
 * [filePath] opens that project file as a file handed to the app does.
 */
fun startMainActivity(filePath: String? = null): ActivityController<MainActivity> {
    // A board an earlier test left open would still take the bus's events and keep its pages.
    lastBoard?.let { if (!it.get().isDestroyed) runCatching { it.pause().stop().destroy() } }
    // Singletons are reset before MainActivity is built, so its onCreate sees a first start.
    freshBoard()
    // Touched only for its lazy start: the server URL property must be set before MainActivity
    // makes NetworkManager.
    vendorServer
    grantStoragePermissions()
    // Without a file, OPEN_FILE is false and FILE_PATH empty, not absent.
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra(OpenFileHelper.OPEN_FILE, filePath != null)
        .putExtra(OpenFileHelper.FILE_PATH, filePath ?: "")
        .putExtra(SplashActivity.getLanguageKey(), "US")
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    lastBoard = controller
    // Lets start-up work finish, so a test begins on a settled board.
    idleMain()
    return controller
}

/** The board's drawing surface (the DrawView inside rv_draw_root). */
fun Activity.drawView(): DrawView = findViewById<ViewGroup>(R.id.rv_draw_root).getChildAt(0) as DrawView

/** The colour the board shows at ([x], [y]) (its drawing's cache bitmap). */
fun boardPixel(x: Int, y: Int): Int = BoardPresenter.getInstance().drawPresenter!!.cacheBitmap.getPixel(x, y)

/** Whether the board shows ink (the dark default pen) at ([x], [y]). */
fun isInk(x: Int, y: Int) = Color.red(boardPixel(x, y)) < 100

/**
 * Waits until page [page] (of [count], when given) is on the board and its turn has finished (the page-turn view has
 * left the board); whether it came to that.
 */
fun Activity.showsPage(page: Int, count: Int? = null) = waitUntil {
    val pageButton = findViewById<NumberButton>(R.id.nb_page)
    // animateViewAdded stays true while the page-turn view is on the board. Checking the page
    // number alone would pass mid-turn.
    pageButton.page == page && (count == null || pageButton.number == count) &&
        !findViewById<DrawRootView>(R.id.rv_draw_root).animateViewAdded.get()
}

/** Presses and releases the key [code] on this activity. */
fun Activity.key(code: Int) {
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
}

/**
 * A click as a user gives it: after the app's guard against double clicks (its buttons ignore a click within half a
 * second of the one before), then the main looper turning.
 */
fun click(view: View) {
    // 510 rather than 500 leaves a margin past the double-click guard. It is measured from the
    // previous click, so every call costs half a second of real time.
    Thread.sleep(510)
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** [view] and every view inside it that is shown (depth first). */
fun shownViews(view: View): List<View> =
    if (!view.isShown) emptyList()
    else listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { shownViews(view.getChildAt(it)) } else emptyList()

/** Clicks the view [id] of the dialog shown last. */
fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

/**
 * A one-finger stroke through [points] (x0, y0, x1, y1, ...) sent to [view] as real MotionEvents:
 * down at the first point, a move to each further point, up at the last. A fingertip's: contact size 0.01.
 */
fun stroke(view: View, vararg points: Float) = sizedStroke(view, 0.01f, *points)

/**
 * Like [stroke], with the contact size of a given tip: below 0.0035 a thin stylus tip (PenSettings.isFineTouch),
 * above 0.02 a palm (the board's GestureDetector takes it as the eraser gesture). Pressure 1.
 */
fun sizedStroke(view: View, contactSize: Float, vararg points: Float) {
    // All events of one stroke share downTime, as one gesture's events do. eventTime grows 16 ms
    // per event, about one frame, so velocity sees time pass between points.
    val downTime = SystemClock.uptimeMillis()
    var time = downTime
    fun send(action: Int, x: Float, y: Float) {
        // After x and y come pressure 1 and contactSize as the size axis, which the tip checks
        // read.
        val event = MotionEvent.obtain(downTime, time, action, x, y, 1f, contactSize, 0, 1f, 1f, 0, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        time += 16
    }
    // Example: stroke(v, 60, 100, 100, 120, 140, 100) sends DOWN (60,100), MOVE (100,120), MOVE
    // (140,100), UP (140,100). The last point gets both a move and the up. With one point, down
    // and up land on it: a tap.
    send(MotionEvent.ACTION_DOWN, points[0], points[1])
    for (i in 2 until points.size step 2) send(MotionEvent.ACTION_MOVE, points[i], points[i + 1])
    send(MotionEvent.ACTION_UP, points[points.size - 2], points[points.size - 1])
    // Runs what the touches posted before the caller checks the board.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * A gesture of several fingers sent to [view] as real MotionEvents. Each of [steps] holds where every finger is
 * (x0, y0, x1, y1, ...; the same number of fingers at each step): the fingers go down one after another at the first
 * step, move through the others, and lift, the last one first, where the last step left them. [holdMillis] keeps them
 * still after their first move (the main looper's clock moves on, so a long-press timer fires).
 */
fun fingers(view: View, vararg steps: FloatArray, holdMillis: Long = 0) {
    val count = steps[0].size / 2
    val downTime = SystemClock.uptimeMillis()
    var time = downTime
    fun send(action: Int, fingers: Int, at: FloatArray) {
        // copyOf(2 * fingers) sends only the fingers down so far. With three fingers: DOWN carries
        // finger 0, POINTER_DOWN index 1 carries 0 and 1, index 2 carries all three.
        fingerEvent(view, action, downTime, time, *at.copyOf(2 * fingers))
        time += 16
    }
    send(MotionEvent.ACTION_DOWN, 1, steps[0])
    for (i in 1 until count) send(pointer(MotionEvent.ACTION_POINTER_DOWN, i), i + 1, steps[0])
    for ((n, step) in steps.withIndex()) {
        // Step 0's positions were already sent with the downs.
        if (n == 0) continue
        send(MotionEvent.ACTION_MOVE, count, step)
        if (n == 1 && holdMillis > 0) {
            // The hold comes only after the first move. time is taken again from uptime, since
            // idleFor moved the clock and later events must not predate it.
            shadowOf(Looper.getMainLooper()).idleFor(holdMillis, TimeUnit.MILLISECONDS)
            time = SystemClock.uptimeMillis()
        }
    }
    // Fingers lift in reverse, so each POINTER_UP's index is the last finger in the event it
    // carries. Example: three fingers send POINTER_UP index 2 with 3 fingers, then index 1 with 2,
    // then UP with 1.
    for (i in count - 1 downTo 1) send(pointer(MotionEvent.ACTION_POINTER_UP, i), i + 1, steps.last())
    send(MotionEvent.ACTION_UP, 1, steps.last())
    shadowOf(Looper.getMainLooper()).idle()
}

/** [action] (ACTION_POINTER_DOWN or ACTION_POINTER_UP) for the finger of [index], the index put in as Android does. */
fun pointer(action: Int, index: Int) = action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)

/** A lasso drawn with one finger around the rectangle [left], [top], [right], [bottom] (the select tool must be on). */
fun lasso(view: View, left: Float, top: Float, right: Float, bottom: Float) =
    stroke(view, left, top, right, top, right, bottom, left, bottom, left, top + 5)

/** Starts the board with two strokes on its empty page: an upper one (around y 100..120), a lower one (y 300..320). */
fun boardWithTwoStrokes(): ActivityController<MainActivity> {
    val controller = startMainActivity()
    val view = controller.get().drawView()
    // Each stroke spans x 60..140 and dips 20 px, so their boxes (y 100..120 and 300..320) lie far
    // enough apart for a lasso around one only.
    stroke(view, 60f, 100f, 100f, 120f, 140f, 100f)
    stroke(view, 60f, 300f, 100f, 320f, 140f, 300f)
    return controller
}

/** Opens the board's menu (ib_main_menu) and clicks its item [itemId] (tv_menu_save, tv_menu_share, ...). */
fun Activity.clickMenuItem(itemId: Int) = clickPopupItem(R.id.ib_main_menu, itemId)

/** Opens the board's tools popup (ib_main_tools) and clicks its item [itemId] (tv_util_shot, tv_util_web, ...). */
fun Activity.clickToolsItem(itemId: Int) = clickPopupItem(R.id.ib_main_tools, itemId)

/** Clicks the button [buttonId], then the item [itemId] of the popup window it opens. */
private fun Activity.clickPopupItem(buttonId: Int, itemId: Int) {
    findViewById<View>(buttonId).performClick()
    // Runs the click's posted work, the popup's showing among it, before latestPopupWindow is
    // read.
    shadowOf(Looper.getMainLooper()).idle()
    shadowOf(application).latestPopupWindow.contentView.findViewById<View>(itemId).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The button labelled [text] on the bar of the screenshot crop [shot] (rl_shot). */
fun cropButton(shot: ViewGroup, text: Int): Button {
    // The crop's button bar is its second child.
    val bar = shot.getChildAt(1) as ViewGroup
    // Buttons are matched by label, so their order on the bar does not matter. first() throws when
    // no button has the label.
    return (0 until bar.childCount).map { bar.getChildAt(it) as Button }.first { it.text == shot.context.getString(text) }
}

/**
 * Answers the screen-capture request [activity] made (the user consents to MediaProjection), then shows [frame] on the
 * virtual display the app mirrors the screen into, as the display would, and lets the app's 500 ms wait pass.
 * Robolectric's projections yield no frames, so the frame is drawn into the display's Surface (native graphics; a
 * software canvas posts nothing there, and the hardware one stores red and blue swapped: give a frame whose red and
 * blue are equal). The app targets SDK 23, for which Android does not ask for a projection callback; Robolectric asks
 * it of every app, so that compatibility change (MEDIA_PROJECTION_REQUIRES_CALLBACK) is off while the display is made.
 */
fun grantScreenCapture(activity: Activity, frame: Bitmap) {
    // The consent request the app made; receiveResult needs that same intent to route the answer
    // to its request code.
    val request = shadowOf(activity).nextStartedActivityForResult
    // A Binder carrying the projection interface, as the system's consent result holds.
    val projection = Binder().apply { attachInterface(IMediaProjection.Default(), "android.media.projection.IMediaProjection") }
    // The override lasts only while the result is handled, which is when the virtual display is
    // made. clearOverrides in finally keeps it from reaching later code even if handling throws.
    Compatibility.setOverrides(Compatibility.ChangeConfig(emptySet(), setOf(269849258L)))
    try {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection))
    } finally {
        Compatibility.clearOverrides()
    }
    // The app's own virtualDisplay field; its surface is where the frame must be drawn.
    val surface = ReflectionHelpers.getField<VirtualDisplay>(activity, "virtualDisplay").surface!!
    val canvas = surface.lockHardwareCanvas()
    canvas.drawBitmap(frame, 0f, 0f, null)
    surface.unlockCanvasAndPost(canvas)
    shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
}

/** Writes a [size]x[size] PNG of one [color] to [file] (a picture as a camera or the user would leave it). */
fun writePng(file: File, color: Int = android.graphics.Color.RED, size: Int = 8): File {
    // Lets the file sit in a folder not made yet.
    file.parentFile?.mkdirs()
    val bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    // PNG is lossless and ignores the quality, so every pixel decodes back to color.
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/**
 * Plugs in one USB stick (the libaums stand-in of stubs/: a folder named [name] inside the folder the system
 * property libaums.root names) and returns its folder; with [granted] the app may use it at once (UsbManager
 * permission), otherwise it asks and waits for the permission broadcast.
 */
fun plugUsbStick(name: String = "STICK", granted: Boolean = false): File {
    // A new root on each call, so only this stick is under the root the property names.
    val sticks = java.nio.file.Files.createTempDirectory("sticks").toFile().apply { deleteOnExit() }
    System.setProperty("libaums.root", sticks.path)
    val stick = File(sticks, name).apply { mkdirs() }
    if (granted) {
        val application = RuntimeEnvironment.getApplication()
        val device = com.github.mjdev.libaums.UsbMassStorageDevice.getMassStorageDevices(application)[0].usbDevice
        // The true flag records the permission as already granted for this device.
        shadowOf(application.getSystemService(android.hardware.usb.UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    }
    return stick
}

/**
 * The USB permission answer ([granted] or not) Android broadcasts to the app once the user has answered its request;
 * then [idleMain] with [backgroundMillis].
 */
fun answerUsbPermission(granted: Boolean, backgroundMillis: Long = 300) {
    // The broadcast reaches the app's registered receivers as the system's would.
    RuntimeEnvironment.getApplication()
        .sendBroadcast(Intent(UsbFileManager.permissionAction).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted))
    idleMain(backgroundMillis)
}

/**
 * Menu > Insert on [board], then the dialog's [button] (dialog_picture / dialog_video): the system picker gets the
 * request (GET_CONTENT of [type]) and answers with [file] as a file Uri, back through the board's onActivityResult.
 */
fun insertFromPicker(board: Activity, button: Int, type: String, file: File) {
    board.clickMenuItem(R.id.tv_menu_insert)
    startNextActivity() // the storage permission check, already granted
    dialogButton(button)
    // The picker is started for a result, so it is read from the for-result starts.
    val picker = shadowOf(board).nextStartedActivityForResult
    // Action and type are compared as one pair, so a failure message shows both.
    org.junit.Assert.assertEquals(Intent.ACTION_GET_CONTENT to type, picker.intent.action to picker.intent.type)
    shadowOf(board).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
}

/**
 * One MotionEvent of [action] sent to [view], with a fingertip (pressure 1, size 0.01) at each (x, y) of [at]: for
 * gestures whose fingers land, move and wait in an order of their own (a POINTER_DOWN's index goes in [action]: [pointer]).
 */
fun fingerEvent(view: View, action: Int, downTime: Long, eventTime: Long, vararg at: Float) {
    val count = at.size / 2
    // Pointer ids equal their index, so a finger keeps its id as more are added in order.
    val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(count) { MotionEvent.PointerCoords().apply { x = at[2 * it]; y = at[2 * it + 1]; pressure = 1f; size = 0.01f } }
    val event = MotionEvent.obtain(downTime, eventTime, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    view.dispatchTouchEvent(event)
    event.recycle()
}

/**
 * The board as on a first start: MainActivity's onDestroy resets BoardPresenter (pages, current page) and PenSettings,
 * but a board an earlier test left undestroyed (or one the app started itself) leaves them to the next one.
 */
private fun freshBoard() {
    // boards of earlier tests (also those the app started itself) stay subscribed to the one bus: a new bus leaves them behind
    com.soldevan.base.bus.RxBus::class.java.getDeclaredField("bus").apply { isAccessible = true }
        .set(null, io.reactivex.processors.PublishProcessor.create<Any>().toSerialized())
    // These singletons outlive an activity; this clears what onDestroy would have cleared.
    com.soldevan.uboardmate.presenter.BoardPresenter.getInstance().pages.clear()
    com.soldevan.uboardmate.presenter.BoardPresenter.getInstance().currentPage = com.soldevan.uboardmate.model.ItemPageData()
    com.soldevan.uboardmate.paint.PenSettings.getInstance().reset()
}
