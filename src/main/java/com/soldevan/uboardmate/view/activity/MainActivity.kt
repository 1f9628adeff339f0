/*
 * Runs the main whiteboard screen: it turns toolbar clicks, key presses and bus events into calls
 * on the shared BoardPresenter, which holds the pages and the current page. It keeps the page
 * counter nb_page, the thumbnail strip and the page buttons in step with that presenter. Page
 * changes first store the outgoing page's thumbnail through savePreview and only then attach a
 * PageAnimationView, so most page handlers chain on its result. The activity also hosts a floating
 * USB camera window driven by USB monitor callbacks, and a screen capture path that mirrors the
 * display into an ImageReader and hands one frame to a magnifier or a crop view. onCreate must
 * build the views before initData and the update check, which use them, and onDestroy tears down
 * the camera, the capture objects, the shared board and every stored subscription.
 */
package com.soldevan.uboardmate.view.activity

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.hardware.usb.UsbDevice
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.guaner.uboardmate.R.id
import com.logger.core.LogManager
import com.soldevan.base.BaseObserverPresenter
import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.ActiveEvent
import com.soldevan.base.bus.event.BitmapEvent
import com.soldevan.base.bus.event.CameraWindowEvent
import com.soldevan.base.bus.event.EnabledEvent
import com.soldevan.base.bus.event.EmptyEvent
import com.soldevan.base.bus.event.FilePathEvent
import com.soldevan.base.bus.event.SaveEvent
import com.soldevan.base.bus.event.SavePathEvent
import com.soldevan.base.bus.event.VisibleEvent
import com.soldevan.permissionlib.apt.Permission
import com.soldevan.permissionlib.aspectj.PermissionAspectj
import com.soldevan.util.BitmapSaver
import com.soldevan.util.ClickGuard
import com.soldevan.util.DimenUtils
import com.soldevan.util.DisplayConfig
import com.soldevan.util.DrawFilterFactory
import com.soldevan.util.FileNameGenerator
import com.soldevan.util.StringUtils
import com.soldevan.util.SwipeAnimator
import com.soldevan.util.ToastUtils
import com.soldevan.uboardmate.PageRenderer
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.api.NetworkManager
import com.soldevan.uboardmate.api.bean.UpdateAppResult
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.config.AppPrefs
import com.soldevan.uboardmate.config.Channel
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.config.PathConfig.AppPaths
import com.soldevan.uboardmate.video2.VideoController
import com.soldevan.uboardmate.editor.task.FileCopyThread
import com.soldevan.uboardmate.micro_server.enyity.FileInfo
import com.soldevan.uboardmate.model.DataType
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.model.operation.OperationType
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.paint.PenSettings
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.presenter.PointerTracker
import com.soldevan.uboardmate.presenter.SelectPresenter
import com.soldevan.uboardmate.savefile.ProjectLoader
import com.soldevan.uboardmate.savefile.iwb.IWBFileUtils
import com.soldevan.uboardmate.savefile.ubm.UBMFileUtils
import com.soldevan.uboardmate.storage.FileUtils
import com.soldevan.uboardmate.storage.ModifyStateUtil
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.adapter.BaseViewHolder
import com.soldevan.uboardmate.view.adapter.PagePreviewAdapter
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.PaintColorFragment
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.popupwindow.BackgroundPopup
import com.soldevan.uboardmate.view.popupwindow.BasePopup
import com.soldevan.uboardmate.view.popupwindow.MenuPopup
import com.soldevan.uboardmate.view.popupwindow.UtilPopup
import com.soldevan.uboardmate.view.widget.CameraToolsView
import com.soldevan.uboardmate.view.widget.DrawRootView
import com.soldevan.uboardmate.view.widget.EraseWidthView
import com.soldevan.uboardmate.view.widget.GridSpacingItemDecoration
import com.soldevan.uboardmate.view.widget.PageAnimationView
import com.soldevan.uboardmate.view.widget.UpdateAppDialog
import com.soldevan.uboardmate.view.widget.crop.CropScreenController
import com.soldevan.uboardmate.view.widget.dialog.ExitDialog
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.soldevan.uboardmate.view.widget.drag.ItemDragCallback
import com.soldevan.uboardmate.view.widget.drag.ItemDragHelper
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierImp
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierShape
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierView
import com.serenegiant.common.BaseActivity
import com.serenegiant.usb.Size
import com.serenegiant.usb.USBMonitor
import com.serenegiant.usbcameracommon.UVCCameraHandler
import com.serenegiant.widget.CameraViewInterface
import com.serenegiant.widget.UVCCameraTextureView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_main.*
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * onAttached, onConnected, onDetached and onDisconnected react to USB camera devices. The
 * positioning overrides and setShapeIcon act on the tool content frame and the shape button, and
 * the two tool fragments get this activity as their listener in initFragments. hideUtilsPanel
 * toggles the side palette, the bottom bar and the content frame in and out.
 */
class MainActivity : BaseActivity(), UsbDeviceWatcher.DeviceListener, ActionContracts.ActionCallback, FragmentCallback {

    companion object {

        /**
         * Request codes of the pickers and the screen capture this activity starts. Other classes
         * read them here, and onActivityResult routes each code to its import.
         */
        fun pickBackgroundRequestCode(): Int = REQUEST_PICK_BACKGROUND

        val pictureRequestCode: Int get() = REQUEST_PICK_IMAGE

        val videoRequestCode: Int get() = REQUEST_PICK_VIDEO

        fun screenCaptureRequestCode(): Int = REQUEST_SCREEN_CAPTURE

        private val REQUEST_PICK_BACKGROUND = 0x1

        private val REQUEST_PICK_IMAGE = 0x2

        private val REQUEST_PICK_VIDEO = 0x3

        private val REQUEST_PICK_OVERLAY = 0x4

        private val REQUEST_SCREEN_CAPTURE = 0x5

        /**
         * scheduleEraserDismiss cancels any pending dismissEraserTask and posts it again this many
         * milliseconds later, so the eraser width popup closes 3000 ms after the latest show or
         * schedule call.
         */
        private const val DISMISS_ERASER_DELAY = 3000//ms

        // join point through which the permission aspect wraps addScreenShotView
        private val addScreenShotViewJoinPoint: JoinPoint.StaticPart = Factory("MainActivity.kt", MainActivity::class.java).run {
            // Created once when the companion is initialised and reused by every addScreenShotView
            // call, which combines it with the live receiver and bitmap through Factory.makeJP.
            makeSJP("method-execution", makeMethodSig("12", "addScreenShotView", "com.soldevan.uboardmate.view.activity.MainActivity",
                    "android.graphics.Bitmap", "bitmap", "", "void"), 187)
        }

        /**
         * Real body of addScreenShotView, reached only through MainActivityClosure after the
         * permission aspect lets the call proceed.
         */
        @JvmStatic
        fun showShotPreview(activity: MainActivity, bitmap: Bitmap, joinPoint: JoinPoint) = activity.showShotPreview(bitmap)

    }

    /**
     * Created in initViews. onConfigurationChanged keeps this instance and only calls refreshTexts
     * on it, while utilPopup and menuPopup are rebuilt there.
     */
    lateinit var bgPopup: BackgroundPopup
    /**
     * Created in setupPreview. savePreview uses it to render thumbnails through generateThumbnail,
     * and duplicatePage uses it to copy a page through copyPageData.
     */
    lateinit var presenter: PagePresenter

    /**
     * Holds which side the tool palette is on. toggleUtils flips it, and the popups, the eraser
     * popup, alignToolsView and the hide and show animations all read it. The same AtomicBoolean
     * is handed to showAnchoredPopup, so every popup reads the current side at click time, not the
     * side at binding time.
     */
    val animateLeft = AtomicBoolean(true)

    /**
     * Counts repeat taps on the already selected paint button. activatePaintTool uses pageIndex %
     * 3 both for the icon in paintIcons and for the pen kind. It starts at 0, the normal pen, and
     * the second tap makes it 1, the marker icon with selectMarkerPath.
     */
    private var pageIndex: Int = 0
    /**
     * Indexed by displayOffset % 2 in activateEraserTool, so index 0 goes with the object eraser
     * and index 1 with the point eraser.
     */
    private val eraserIcons = arrayOf(
        R.drawable.selector_main_objecteraser,
        R.drawable.selector_main_pointeraser
    )
    /**
     * Counts repeat taps on the already selected eraser button. An even value sets
     * OperationType.ERASER and closes the width popup, and an odd value sets
     * OperationType.POINTERASER and opens it.
     */
    private var displayOffset: Int = 0

    private lateinit var utilPopup: UtilPopup
    private lateinit var menuPopup: MenuPopup

    var paintFragment: PaintColorFragment? = null
        private set
    /**
     * The layout params object of the shape content frame, captured once in initViews.
     * setFloatingPosition, clampFloatingPosition and keepShapeInBounds change its margins in place
     * and then set it back on the frame.
     */
    private var contentLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Filled by the global layout listener in initViews with the content frame's top edge the
     * first time that edge is non-zero. The floating-position methods use it as the smallest
     * allowed y, and alignToolsView uses it as the top margin.
     */
    private var drawX: Int = 0
    /**
     * Holds the content frame's left edge, captured the same way. It is the smallest allowed x,
     * and the left margin when alignToolsView places the frame at the start.
     */
    private var drawY: Int = 0
    private var drawWidth: Int = 0

    /**
     * Holds the content frame's right edge, captured by the same listener. maxWidth - cameraState
     * is the largest left margin the clamps allow: with a screen 1920 wide and a right edge of
     * 300, the left margin stops at 1620.
     */
    private var cameraState = 0


    private var filePath: String? = null

    /**
     * Written by importPicture's worker step and read back by its main-thread handler as the name
     * passed to insertImage.
     */
    private var fileName: String? = null

    /**
     * Created near the end of initViews. onStart registers its monitor, and onDestroy unregisters
     * and destroys it, so both rely on initViews having run first.
     */
    private var cameraHelper: UsbDeviceWatcher? = null
    /**
     * Opened in onConnected while the floating camera window exists. It is closed on stop,
     * dismiss, disconnect and position change, and released and set to null in onDestroy.
     */
    var cameraHandler: UVCCameraHandler? = null
        private set
    /**
     * A texture view drawn at alpha 0.8 and handed to CameraToolsView in setupCameraView.
     * cameraView is the same object seen through CameraViewInterface.
     */
    private var cameraTexture: UVCCameraTextureView? = null
    private var cameraView: CameraViewInterface? = null
    /**
     * Non-null only while the floating camera window set up by setupCameraView is open.
     * onAttached, onConnected, onDetached and onDisconnected do nothing without it.
     */
    private var drawView: CameraToolsView? = null
    /**
     * Set from CameraWindowEvent and from onConnected. It is cleared by onDetached for the same
     * device id and by the window's dismiss callback, and onResume asks for permission on it
     * again.
     */
    var usbDevice: UsbDevice? = null
    var previewSize: Size? = null
    /**
     * setupCameraView does not touch this; startPreview releases the previous surface before
     * wrapping the texture in a new one.
     */
    private var previewSurface: Surface? = null
    /**
     * Created on the first video import and reused afterwards. A screen capture pauses it, closing
     * the magnifier resumes it, and the UBMX and IWB saves are given it.
     */
    var fileSaver: VideoController? = null
    var saveHelper: FileCopyThread? = null

    /**
     * The capture chain: mediaProjection mirrors the screen into virtualDisplay, which renders
     * into this reader's surface. onActivityResult replaces the reader and the display for each
     * capture but reuses the projection, and onDestroy releases all three.
     */
    private var imageReader: ImageReader? = null
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    var isCapturing: Boolean = false
        private set
    var colorIndex = 0
    var isFirstLaunch = true
    /**
     * Set when a capture result arrives and by showMagnifier, and cleared only by the magnifier's
     * close button. While it is set, switchToolContent commits the fragment switch but leaves the
     * content frame hidden.
     */
    var isShotOverlayShown = false
    var isDrawingEnabled = true

    /**
     * The magnifier's control popup. The MagnifierListener callbacks in showMagnifier dismiss it
     * when a gesture starts, show it again on move and update its position on place.
     */
    var popupWindow: PopupWindow? = null
        private set
    var drawPanel: MagnifierView? = null
        private set
    /**
     * The language value read from the launch intent in checkForUpdate and passed on to the update
     * request.
     */
    var currentText = ""
    /**
     * Filled in initViews in the order select, paint, shape, eraser, tools, menu. selectToolButton
     * marks exactly the list entry equal to the given view as selected and clears the rest.
     */
    private val toolButtons: MutableList<ImageButton> = ArrayList()

    /**
     * currentTool decides which activate method initViews replays and which button
     * restoreToolSelection selects again after a resume.
     */
    enum class ToolMode { SELECT, PAINT, SHAPE, ERASER }

    private var currentTool: ToolMode = ToolMode.PAINT

    /**
     * With eraserIndex, records a long press in the thumbnail strip: selectedIndex is the pressed
     * item's 1-based number and eraserIndex is the page shown at that moment. onItemMove treats
     * them as equal when the pressed item is the shown page.
     */
    private var selectedIndex = 0

    /**
     * Tracks the page count. initData sets it to the number of pages, countNewPage raises it by
     * one up to 15, a delete sets it to the new count, and addPage and duplicatePage show it as
     * the counter's total.
     */
    var brushIndex = 1
    private var currentPage: Int = 1

    /**
     * Shared scratch bitmap and canvas for the IMAGE save. showPageItem draws each page into this
     * canvas, and both are dropped and recycled when the save completes or fails.
     */
    private var screenShot: Bitmap? = null

    private var canvas: Canvas? = null

    /**
     * Three pen colours cycled by the B key. drawables holds the matching toast backgrounds in the
     * same order, so one index picks both.
     */
    private var colorValues: List<Int>? = null

    /**
     * Index of the colour the next B press applies, kept between 0 and 2.
     */
    private var counter: Int = 0

    private var pagePos2: Int=0
    private var pos1:Int=0
    /**
     * Passed to the UBMX and IWB file savers, which report the result of the save through it.
     */
    val saveCallback = SaveFileCallback()
    lateinit var mLoadingDialog: LoadingDialog
    private var drawables: List<Drawable>? = null
    /**
     * Built by initEraserPopup during initData. The click handlers subscribed earlier in initViews
     * call dismissEraserPopup only on user input, after onCreate has finished.
     */
    private lateinit var mEraserPopup: PopupWindow
    private lateinit var mEraserDismissHandler: Handler
    /**
     * Holds the page shown at the last long press; see selectedIndex.
     */
    var eraserIndex: Int = 0
    lateinit var mPreviewAdapter: PagePreviewAdapter
    private var screenDensity = 0
    private var isFirstFocus = true
    /**
     * The shape panel fragment. activateShapeTool asks it for the selected group and index, and
     * alignToolsView checks isPanelShown on it.
     */
    var contentFragment: ShapeSelectFragment? = null
    private var mode: Int = 0
    /**
     * Holds the content frame's bottom edge, captured like drawX. maxHeight - lastZ is the largest
     * top margin the clamps allow.
     */
    private var lastZ: Int = 0
    /**
     * Read from DisplayConfig when the activity object is built. They size the capture reader, the
     * virtual display and the QR export bitmaps, and they bound the floating frame.
     */
    private val maxWidth = DisplayConfig.screenWidth
    private val maxHeight = DisplayConfig.screenHeight
    /**
     * Loaded by loadAnimations at the end of onCreate and shared by hideUtilsPanel and
     * showUtilsIn.
     */
    lateinit var mAnimRightIn: Animation
    lateinit var mAnimRightOut: Animation
    lateinit var mAnimLeftIn: Animation
    lateinit var mAnimLeftOut: Animation
    lateinit var mAnimBottomIn: Animation
    lateinit var mAnimBottomOut: Animation
    private var workAreaX = 0
    private var workAreaY = 0
    private var bottomSelected = 0
    private var toolType = 1
    private var shapeType = 1

    /**
     * Indexed by pageIndex % 3, in the same order as the pen kinds chosen in activatePaintTool.
     */
    private val paintIcons = arrayOf(
        R.drawable.selector_main_normalpen,
        R.drawable.selector_main_markpen,
        R.drawable.selector_main_brushpen
    )

    /**
     * A single Runnable instance, so removeCallbacks in dismissEraserPopup and
     * scheduleEraserDismiss can cancel the pending dismiss.
     */
    private val dismissEraserTask = object : Runnable {
        override fun run() {
            mEraserPopup.dismiss()
        }
    }
    /**
     * Written by importBackground's worker step and read in its main-thread handler to build the
     * path in the temp folder.
     */
    private var backgroundFileName: String? = null

    /**
     * Decides how a capture is shown: false opens the magnifier and true opens the crop view
     * through addScreenShotView. It is changed only through setMenuVisible.
     */
    var isMenuVisible = false
        private set
    var isToolsVisible = false
        private set
    fun setMenuVisible(visible: Boolean) { isMenuVisible = visible }
    fun setToolsVisible(visible: Boolean) { isToolsVisible = visible }
    fun setCapturing(capturing: Boolean) { isCapturing = capturing }

    /**
     * Answers UsbFileManager's permission broadcast. It initialises the device only when
     * UsbFileManager has a device and the grant flag is true; otherwise it reports false to
     * UsbFileManager's callback, if there is one.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action == UsbFileManager.permissionAction) {
                findViewById<DrawRootView>(R.id.rv_draw_root).requestFocus()
                // The grant flag is read under the extra key "permission" and counts as refused
                // when the extra is missing.
                if (UsbFileManager.instance.usbDevice != null && intent.getBooleanExtra("permission", false)) {
                    UsbFileManager.instance.initDevice()
                } else {
                    UsbFileManager.instance.callback?.onResult(false)
                }
            }
        }
    }

    /**
     * Order matters here: the content view must be set before initViews finds its views, and
     * initViews creates the presenter, popups and camera helper that initData, checkForUpdate and
     * onStart rely on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        initData()
        checkForUpdate()
        initFromIntent()
        registerUsbReceiver()
        // Animations are loaded here on the main thread; event subscriptions run on a background
        // thread.
        loadAnimations()
        // The thread only does the subscribing. Where each consumer later runs is set by the
        // schedulers inside subscribeEvents and by the bus itself.
        Thread(Runnable {
            // 后台初始化
            subscribeEvents()
        }).start()
    }

    /**
     * A project is loaded only when the intent asks to open a file and gives a non-empty path.
     * Otherwise the item count is refreshed on the same ModifyStateUtil instance whose
     * isItemCountChanged onBackPressed checks.
     */
    private fun initFromIntent() {
        val openFile = intent.getBooleanExtra(OpenFileHelper.OPEN_FILE, false)
        val path = intent.getStringExtra(OpenFileHelper.FILE_PATH)
        when {
            openFile && !StringUtils.isEmpty(path) -> ProjectLoader(this).loadFile(path)
            else -> ModifyStateUtil.INSTANCE.instance.refreshItemCount()
        }
    }

    /**
     * The monitor is registered before super.onStart, and cameraHelper must already exist, which
     * initViews ensures.
     */
    override fun onStart() {
        cameraHelper!!.monitor.register()
        cameraView?.onResume()
        super.onStart()
    }

    /**
     * pausedFlag is true only after a pause that was not followed by a stop, so permission for the
     * camera device is requested again only after onStop, which closed the camera. The request
     * runs 300 ms later through the base class's delayed runOnUiThread.
     */
    override fun onResume() {
        super.onResume()
        if (usbDevice != null && !pausedFlag) {
            runOnUiThread({
                usbMonitor!!.requestPermission(usbDevice)
            }, 300)
        }

        // Selects the current tool's button again and, for paint and shape, shows the matching
        // panel again.
        restoreToolSelection()

        pausedFlag = false
    }

    /**
     * Set in onPause and cleared in onStop and at the end of onResume.
     */
    private var pausedFlag = false
    override fun onPause() {
        super.onPause()
        pausedFlag = true
    }


    override fun onStop() {

        // The camera is closed through the base class's queueEvent with no delay, not directly on
        // this thread.
        queueEvent({
            if (cameraHandler != null) {
                cameraHandler?.close()
            }
        }, 0)


        if (cameraView != null)
            cameraView!!.onPause()

        super.onStop()

        // Cleared so that the next onResume requests the camera permission again.
        pausedFlag = false
    }


    /**
     * Unregisters the USB receiver under the same API check registerUsbReceiver used, so
     * registration and removal stay paired.
     */
    override fun onDestroy() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            unregisterReceiver(usbReceiver)
        }
        cameraHelper!!.monitor.unregister()
        if (cameraHandler != null) {
            cameraHandler!!.release()
            cameraHandler = null
        }


        if (cameraHelper!!.monitor != null) {
            cameraHelper!!.monitor.destroy()
        }

        // 清理
        AppPrefs.StylusStateHolder.reset()

        BitmapCache.getInstance().clearInstance()
        virtualDisplay?.release()
        virtualDisplay = null
        imageReader?.close()
        imageReader = null
        mediaProjection?.stop()
        mediaProjection = null
        super.onDestroy()

        // BoardPresenter is a shared instance reached through getInstance, so its pages are
        // cleared here and not dropped with the activity.
        BoardPresenter.getInstance().clearBoard()
        // CompositeDisposable.clear disposes every stored subscription but leaves the container
        // usable.
        disposeAll()

        RxBus.instance.clearDisposables()
    }

    /**
     * utilPopup and menuPopup are rebuilt and bound again to their anchor buttons so they are
     * inflated under the new configuration. bgPopup keeps its instance and only refreshes its
     * texts.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        createConfigurationContext(newConfig)
        utilPopup = UtilPopup((R.layout.main_popup_util), this)
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(R.id.ib_main_tools), utilPopup)
        menuPopup = MenuPopup((R.layout.main_popup_menu), this)
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(R.id.ib_main_menu), menuPopup)
        bgPopup.refreshTexts()
    }

    /**
     * 按键事件处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val webParsent = findViewById<RelativeLayout>(R.id.rl_web_parsent)

        // Children in rl_web_parsent mean the web overlay is open. In that case B and F5 go to the
        // overlay's paint view and the page keys fall through to the default handling.
        if (webParsent.childCount != 0) {
            val webPaintView = utilPopup.webPaintView!!
            when (keyCode) {
                KeyEvent.KEYCODE_B -> {
                    return webPaintView.selectNextColor()
                }

                KeyEvent.KEYCODE_F5 -> {
                    return webPaintView.togglePaint()
                }

                else -> {
                    return super.onKeyDown(keyCode, event)
                }
            }
        } else {
            when (keyCode) {
                KeyEvent.KEYCODE_F5 -> {
                    // F5 switches between pen and eraser, as handleToolKey shows.
                    return handleToolKey()
                }

                KeyEvent.KEYCODE_B -> {
                    // B cycles the pen colours, as handlePaintKey shows.
                    return handlePaintKey(keyCode, event)
                }

                // Page Up goes to the previous page (false) and Page Down to the next (true).
                KeyEvent.KEYCODE_PAGE_UP -> {
                    return onSwitchPage(false)
                }

                KeyEvent.KEYCODE_PAGE_DOWN -> {
                    return onSwitchPage(true)
                }

                else -> {
                    return super.onKeyDown(keyCode, event)
                }
            }
        }
    }

    /**
     * 处理工具快捷键
     */
    private fun handleToolKey(): Boolean {
        // A selected tools or menu button means its popup is open, so the popup is closed before
        // the tool changes.
        if (findViewById<ImageButton>(R.id.ib_main_tools).isSelected) {
            utilPopup.dismissPopup()
        }
        if (findViewById<ImageButton>(R.id.ib_main_menu).isSelected) {
            menuPopup.dismissPopup()
        }

        releaseResources()

        // Pressing F5 while the pen is active switches to the eraser. From any other tool it
        // switches to the pen. activateEraserTool on an unselected eraser keeps the last eraser
        // kind, because displayOffset does not change.
        if (currentTool == ToolMode.PAINT && findViewById<ImageButton>(R.id.ib_main_paint).isSelected) {
            activateEraserTool()
        } else {
            activatePaintTool()
        }
        return true
    }

    /**
     * 处理画笔选择快捷键
     */
    private fun handlePaintKey(keyCode: Int, event: KeyEvent?): Boolean {
        // Pressing B does nothing special unless the stylus state is enabled, and fast repeats are
        // passed to the default handling.
        if (!AppPrefs.StylusStateHolder.isEnabled()) {
            return super.onKeyDown(keyCode, event)
        }
        if (ClickGuard.isFastClick()) {
            return super.onKeyDown(keyCode, event)
        }


        if (findViewById<ImageButton>(R.id.ib_main_tools).isSelected) {
            utilPopup.dismissPopup()
        }
        if (findViewById<ImageButton>(R.id.ib_main_menu).isSelected) {
            menuPopup.dismissPopup()
        }

        releaseResources()

        // While the pen is active each press applies the colour at counter and then advances it,
        // wrapping after index 2: presses give 0, 1, 2, 0. Coming from another tool, the pen is
        // activated with colour 0 and counter stays 0, so the next press applies colour 0 again
        // before moving on.
        if (currentTool == ToolMode.PAINT && findViewById<ImageButton>(R.id.ib_main_paint).isSelected) {
            showColorToast(counter)
            PenSettings.getInstance().fineColor = colorValues!![counter]
            counter++
            if (counter == 3) {
                counter = 0
            }
        } else {
            activatePaintTool()
            counter = 0
            showColorToast(counter)
            PenSettings.getInstance().fineColor = colorValues!![counter]
        }

        return true
    }

    private fun onSwitchPage(flag: Boolean): Boolean {
        // The stream is synchronous on the caller's thread. The filter drops the key while a page
        // animation view is attached, and the map swaps the flag in for the direction.
        Observable.just((findViewById<View>(R.id.rv_draw_root) as DrawRootView).animateViewAdded.get())
                .filter(Predicate<Boolean> { aBoolean -> !aBoolean })
                .map(Function<Boolean, Boolean> { flag })
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        //false 为上一页 true为下一页
                        if (!aBoolean) {//上一页
                            BoardPresenter.getInstance().commitSelection()
                            dismissEraserPopup()
                            hidePreview()
                            // On page 1 only a toast is shown. Otherwise the thumbnail is saved
                            // first, then an animation view for the current 0-based index is
                            // attached, and the page turn is posted 150 ms later if the view could
                            // be attached.
                            if ((findViewById<View>(R.id.nb_page) as NumberButton).page == 1) {
                                ToastUtils.show(R.string.last_page)
                            } else {
                                savePreview().subscribe(object : Consumer<Boolean> {
                                    override fun accept(faved: Boolean) {
                                        val animation = PageAnimationView(this@MainActivity, (findViewById<View>(R.id.nb_page) as NumberButton).page - 1)
                                        val view = findViewById<View>(R.id.rv_draw_root) as DrawRootView
                                        if (animation.addTo(view)) {
                                            Handler().postDelayed(PreviousPageRunnable(animation), 150)
                                        }
                                    }
                                })
                            }
                        } else {//下一页
                            BoardPresenter.getInstance().commitSelection()
                            dismissEraserPopup()
                            hidePreview()
                            // The last page is when page equals number, the page count. The rest
                            // mirrors the previous-page branch with NextPageRunnable.
                            if ((findViewById<View>(R.id.nb_page) as NumberButton).page == (findViewById<View>(R.id.nb_page) as NumberButton).number) {
                                ToastUtils.show(R.string.next_page)
                            } else {
                                savePreview().subscribe(object : Consumer<Boolean> {
                                    override fun accept(faved: Boolean) {
                                        val animation = PageAnimationView(this@MainActivity, (findViewById<View>(R.id.nb_page) as NumberButton).page - 1)
                                        val view = findViewById<View>(R.id.rv_draw_root) as DrawRootView
                                        if (animation.addTo(view)) {
                                            Handler().postDelayed(NextPageRunnable(animation), 150)
                                        }
                                    }
                                })
                            }
                        }
                    }
                })
        // The key is always reported as handled, even when the filter drops it or a toast is
        // shown.
        return true
    }

    private fun showColorToast(index: Int) {
        val view = LayoutInflater.from(this@MainActivity).inflate(R.layout.toust_color_layout, null)
        view.background = drawables!![index]
        ToastUtils.showView(view)
        SaveCountdownTimer(750, 250).start()
    }

    /**
     * Sets up every bus subscription and the presenter's page-begin listener. It runs on the plain
     * thread started in onCreate.
     */
    private fun subscribeEvents() {
        // region 导出图片
        val shotImg = RxBus.instance.toObservable(BitmapEvent::class.java)
                .subscribeOn(Schedulers.newThread())
                .filter(BitmapNonEmptyFilter)
                .map(BitmapSaveMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExportResultConsumer)
        addDisposable(shotImg)
        // endregion

        // region 打开摄像机页面
        addDisposable(RxBus.instance.toObservable(CameraWindowEvent::class.java).subscribe(Consumer<CameraWindowEvent> { event ->
            previewSize = event.size
            usbDevice = event.usbDevice
            // The floating camera window is set up 500 ms after its size and device are stored rather
            // than at once.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    setupCameraView()
                }
            }, 500)
        }))
        // endregion

        // region 设置粘贴按钮可见性
        RxBus.instance.toObservable(EnabledEvent::class.java).subscribe(Consumer<EnabledEvent> { enabledEvent -> (findViewById<View>(R.id.ibMainPaste) as ImageButton).setVisibility(if (enabledEvent.isEnabled) View.VISIBLE else View.GONE) })
        // endregion

        // region 动画前事件处理
        BoardPresenter.getInstance().setPageBeginListener(object : BoardPresenter.PageBeginListener {
            override fun onPageBegin() {
                savePreview().subscribe(object : Consumer<Boolean> {
                    override fun accept(faved: Boolean) {
                        if (!(findViewById<View>(R.id.rv_draw_root) as DrawRootView).animateViewAdded.get()) {
                            val animation = PageAnimationView(this@MainActivity, (findViewById<View>(R.id.nb_page) as NumberButton).page - 1)
                            val view = findViewById<View>(R.id.rv_draw_root) as DrawRootView
                            animation.addTo(view)
                        }
                    }
                })
            }
        })
        // endregion

        // region 撤销按钮可用性
        val undoEnableDis = RxBus.instance.toObservable(ActiveEvent::class.java)
                .subscribe(Consumer<ActiveEvent> { activeEvent -> (findViewById<View>(R.id.ib_main_undo) as ImageButton).setEnabled(activeEvent.isActive) })
        addDisposable(undoEnableDis)
        // endregion

        // region 重做按钮可用性
        val redoEnableDis = RxBus.instance.toObservable(VisibleEvent::class.java)
                .subscribe(Consumer<VisibleEvent> { visibleEvent -> (findViewById<View>(R.id.ib_main_redo) as ImageButton).setEnabled(visibleEvent.isVisible) })
        addDisposable(redoEnableDis)
        // endregion

        // region 关闭Activity
        val finishDis = RxBus.instance.toObservable(EmptyEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<EmptyEvent> { finish() })
        addDisposable(finishDis)
        // endregion

        // region 插入文件
        val insertDis = RxBus.instance.toObservable(FilePathEvent::class.java)
                .subscribe(Consumer<FilePathEvent> { pathEvent ->
                    if (pathEvent.isFlag) {
                        importPicture(pathEvent.path)
                    } else {
                        importVideo(pathEvent.path)
                    }
                })
        addDisposable(insertDis)
        // endregion

        // region 存储文件
        val saveFileDis = RxBus.instance.toObservable(SaveEvent::class.java)
                .subscribe(Consumer<SaveEvent> { saveEvent ->
                    when (saveEvent.saveType) {
                        PathConfig.SaveFormat.UBMX -> UBMFileUtils.getUBMFileUtils(this@MainActivity)
                                .addSaveCallBack(saveCallback)
                                .save(AppPaths.getSaveDir() + File.separator,
                                        BoardPresenter.getInstance().pages,
                                        fileSaver,
                                        AppPaths.getSavePath(PathConfig.SaveFormat.UBMX, false), false, saveEvent.saveName)
                        PathConfig.SaveFormat.IWB -> IWBFileUtils.getIWBFileUtils(this@MainActivity)
                                .addSaveCallBack(saveCallback)
                                .save(AppPaths.getSaveDir() + File.separator + AppPaths.getInfoFileName(),
                                        BoardPresenter.getInstance().pages,
                                        fileSaver,
                                        AppPaths.getSavePath(PathConfig.SaveFormat.IWB, false), false, saveEvent.saveName)
                        PathConfig.SaveFormat.IMAGE -> {
                            // An opaque, screen-sized RGB_565 bitmap is created fresh for each
                            // IMAGE save, because both end paths below recycle it.
                            screenShot = Bitmap.createBitmap(DisplayConfig.screenWidth, DisplayConfig.screenHeight, Bitmap.Config.RGB_565)
                            canvas = Canvas(screenShot)
                            val path = AppPaths.getSavePath(PathConfig.SaveFormat.IMAGE, false) + File.separator + saveEvent.saveName
                            // Each save gets its own folder named after the event's save name, and
                            // every page's image is written into it.
                            com.soldevan.util.FileUtils.createDir(path)
                            // Pages are rendered on the scheduler from Schedulers.newThread(). The mapper
                            // returns the same screenShot instance each time, so each page must be
                            // saved by TimestampedBitmapSaver before the next page is drawn over it.
                            Observable.fromIterable(BoardPresenter.getInstance().pages)
                                    .subscribeOn(Schedulers.newThread())
                                    .concatMap(ItemPageMaybeMapper)
                                    .map(Function<ItemPageData, Bitmap> {
                                        showPageItem(it)
                                        screenShot!!
                                    })
                                    .map(TimestampedBitmapSaver(Ref.ObjectRef<String>().apply { element = path }))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(IgnoreBooleanConsumer, object : Consumer<Throwable> {
                                        override fun accept(throwable: Throwable) {
                                            canvas = null
                                            screenShot!!.recycle()
                                            RxBus.instance.post(SavePathEvent(false, ""))
                                        }
                                    }
                                            ,
                                            object : Action {
                                                override fun run() {
                                                    canvas = null
                                                    screenShot!!.recycle()
                                                    RxBus.instance.post(SavePathEvent(true, path))
                                                }
                                            })
                        }
                        else -> {}
                    }
                })
        addDisposable(saveFileDis)
        // endregion
    }

    // Draws a stored page onto the canvas: background colour and image, then every added or pasted item
    private fun showPageItem(data: ItemPageData) {
        // The same canvas is reused for every page of a save, so it is cleared first, then filled
        // with the page colour and, when a background image name is set, the cached background
        // drawn unscaled at the origin.
        DrawFilterFactory.clearCanvas(canvas!!)
        canvas!!.drawColor(data.mBgColor)
        if (!StringUtils.isEmpty(data.mBgImgName)) {
            val bitmap = BitmapCache.getInstance().getBitmap(data.mBgCacheKey)
            canvas!!.drawBitmap(bitmap, 0.0f, 0.0f, null)
        }
        val mAllDatas = data.mAllDatas
        val mAllPaths = data.mAllPaths
        val mShapeAndPhoto = data.mShapeAndPhoto
        // Only ADD and PASTE entries are drawn, in list order, so later items paint over earlier
        // ones. Curves are looked up by position in mAllPaths and other items in mShapeAndPhoto.
        val addedDatas = mAllDatas.filter { it.mDataType == DataType.Type.ADD || it.mDataType == DataType.Type.PASTE }
        for (type in addedDatas) {
            when (type) {
                is AddOperation -> {
                    when (type.addType) {
                        AddOperation.AddType.CURVE -> {
                            val curve = mAllPaths[type.position]
                            // A curve is drawn when it is neither erased, selected nor deleted. An
                            // erased and deleted curve that is not selected goes to
                            // drawErasedCurve instead, and selected items are skipped.
                            if (!curve.isErase and !curve.isSelect and !curve.isDelete) {
                                curve.onDraw(canvas!!)
                            } else if (curve.isErase and !curve.isSelect and curve.isDelete) {
                                drawErasedCurve(curve, data)
                            }
                        }
                        else -> {
                            val drawData = mShapeAndPhoto[type.position]
                            if (!drawData.isErase and !drawData.isSelect and !drawData.isDelete) {
                                drawData.onDraw(canvas!!)
                            }
                        }
                    }
                }
                is Paste -> {
                    // A paste contributes several items, each drawn under the same rules as a
                    // single added item.
                    for (item in type.pasteDatas) {
                        when (item.addType) {
                            AddOperation.AddType.CURVE -> {
                                val curve = mAllPaths[item.position]
                                if (!curve.isErase and !curve.isSelect and !curve.isDelete) {
                                    curve.onDraw(canvas!!)
                                } else if (curve.isErase and !curve.isSelect and curve.isDelete) {
                                    drawErasedCurve(curve, data)
                                }
                            }
                            else -> {
                                val drawData = mShapeAndPhoto[item.position]
                                if (!drawData.isErase and !drawData.isSelect and !drawData.isDelete) {
                                    drawData.onDraw(canvas!!)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Draws the curves covered by an erased curve, following erasures of erasures
    private fun drawErasedCurve(curve: Curve, data: ItemPageData) {
        val mAllPaths = data.mAllPaths
        // mEraserPaths holds indices into mAllPaths. For a curve with eraser entries [2, 5], path
        // 2 is drawn if it is plain, and if path 5 is erased and deleted its own entries are
        // walked in the same way.
        val mEraserPaths = curve.mEraserPaths
        if (mEraserPaths.size > 0) {
            for (index in mEraserPaths) {
                val curve = mAllPaths[index]
                if (!curve.isErase and !curve.isDelete and !curve.isSelect) {
                    curve.onDraw(canvas!!)
                    continue
                }
                if (curve.isErase and curve.isDelete and !curve.isSelect) {
                    drawErasedCurve(curve, data)
                }
            }
        } else if (!curve.isDelete and !curve.isErase and !curve.isSelect) {
            curve.onDraw(canvas!!)
        }
    }

    /**
     * Builds the toolbar: it collects the tool buttons, binds every click stream through
     * RxViewThrottle, builds the fragments and the floating frame bounds, replays the current tool
     * and creates the camera objects.
     */
    private fun initViews() {
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog.setDialogCancelable(false)
        bgPopup = BackgroundPopup(this)
        with(toolButtons){
            val selectButton = findViewById<ImageButton>(id.ib_main_select)
            add(selectButton)
            val paintButton = findViewById<ImageButton>(id.ib_main_paint)
            add(paintButton)
            val shapeButton = findViewById<ImageButton>(id.ib_main_shape)
            add(shapeButton)
            val eraserButton = findViewById<ImageButton>(id.ib_main_eraser)
            add(eraserButton)
            val toolsButton = findViewById<ImageButton>(id.ib_main_tools)
            add(toolsButton)
            val menuButton = findViewById<ImageButton>(id.ib_main_menu)
            add(menuButton)
            // Page and history buttons start disabled until updatePageButtons or the ActiveEvent
            // and VisibleEvent subscriptions enable them.
            findViewById<ImageButton>(id.ib_main_next).isEnabled = false
            findViewById<ImageButton>(id.ib_main_last).isEnabled = false
            findViewById<ImageButton>(id.ib_main_redo).isEnabled = false
            findViewById<ImageButton>(id.ib_main_undo).isEnabled = false
        }
        // setupPreview creates presenter and mPreviewAdapter, which savePreview and the page
        // handlers below depend on.
        setupPreview()
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_changeright))!!
                .subscribe { _ ->
                    BoardPresenter.getInstance().commitSelection()
                    hidePreview()
                    dismissEraserPopup()
                    // Flips animateLeft and slides the palette across.
                    toggleUtils(animateLeft)
                    // The shape content frame then moves to the side that the flag names, once it
                    // has been flipped.
                    alignToolsView(animateLeft.get(), findViewById<FrameLayout>(id.activity_paint_shape_contant))
                })
        // Each popup is bound to its anchor button; showAnchoredPopup subscribes that button's
        // clicks.
        utilPopup = UtilPopup(R.layout.main_popup_util, this)
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(id.ib_main_tools), utilPopup)
        menuPopup = MenuPopup(R.layout.main_popup_menu, this)
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(id.ib_main_menu), menuPopup)
        // Each tool button first commits the selection, hides the thumbnail strip and closes the
        // eraser popup through releaseResources, then switches the tool.
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_paint))!!
                .subscribe { _ ->
                    releaseResources()
                    activatePaintTool()
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_eraser))!!
                .subscribe { _ ->
                    releaseResources()
                    activateEraserTool()
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_select))!!
                .subscribe { _ ->
                    releaseResources()
                    activateSelectTool()
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_shape))!!
                .subscribe { _ ->
                    releaseResources()
                    activateShapeTool()
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_undo))!!
                .subscribe { _ ->
                    BoardPresenter.getInstance().commitSelection()
                    hidePreview()
                    dismissEraserPopup()
                    BoardPresenter.getInstance().undo()
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_redo))!!
                .subscribe { _ ->
                    BoardPresenter.getInstance().commitSelection()
                    hidePreview()
                    dismissEraserPopup()
                    BoardPresenter.getInstance().redo()
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_clean))!!
                .subscribe(ClearDialogConsumer(this)))
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_preview))!!
                .subscribe { _ ->
                    BoardPresenter.getInstance().commitSelection()
                    // The preview button toggles. If the strip is visible, it is closed. Otherwise
                    // the scroll arrows and the selected thumbnail are set, the page is saved, and
                    // then the strip is shown.
                    if (findViewById<View>(id.rl_main_preview).getVisibility() == View.VISIBLE) {
                        hidePreview()
                        dismissEraserPopup()
                    } else {
                        setCurrentPage(findViewById<NumberButton>(id.nb_page).page)
                        mPreviewAdapter.setSelectedPosition(findViewById<NumberButton>(id.nb_page).page - 1)
                        savePreview().subscribe(Consumer<Boolean> { showPreview() })
                    }
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.iv_scroll_left))!!
                .subscribe { _ ->
                    findViewById<RecyclerView>(id.rv_page_preview).scrollToPosition(0)
                    findViewById<ImageView>(id.iv_scroll_left).setVisibility(View.INVISIBLE)
                    findViewById<ImageView>(id.iv_scroll_right).setVisibility(View.VISIBLE)
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.iv_scroll_right))!!
                .subscribe { _ ->
                    findViewById<RecyclerView>(id.rv_page_preview).scrollToPosition(findViewById<NumberButton>(id.nb_page).number - 1)
                    findViewById<ImageView>(id.iv_scroll_left).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(id.iv_scroll_right).setVisibility(View.INVISIBLE)
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_next))!!
                .filter { !findViewById<DrawRootView>(id.rv_draw_root).animateViewAdded.get() }
                .subscribe { _ ->
                    BoardPresenter.getInstance().commitSelection()
                    dismissEraserPopup()
                    hidePreview()
                    if (findViewById<NumberButton>(id.nb_page).page == findViewById<NumberButton>(id.nb_page).number) {
                        ToastUtils.show(R.string.next_page)
                    } else {
                        savePreview().subscribe(Consumer<Boolean> {
                            val pageView = PageAnimationView(this, findViewById<NumberButton>(id.nb_page).page - 1)
                            if (pageView.addTo(findViewById<DrawRootView>(id.rv_draw_root))) {
                                Handler().postDelayed(NextPageRunnable(pageView), 150)
                            }
                        })
                    }
                })
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_last))!!
                .filter { !findViewById<DrawRootView>(id.rv_draw_root).animateViewAdded.get() }
                .subscribe { _ ->
                    BoardPresenter.getInstance().commitSelection()
                    dismissEraserPopup()
                    hidePreview()
                    if (findViewById<NumberButton>(id.nb_page).page == 1) {
                        ToastUtils.show(R.string.last_page)
                    } else {
                        savePreview().subscribe(Consumer<Boolean> {
                            val pageView = PageAnimationView(this, findViewById<NumberButton>(id.nb_page).page - 1)
                            if (pageView.addTo(findViewById<DrawRootView>(id.rv_draw_root))) {
                                Handler().postDelayed(PreviousPageRunnable(pageView), 150)
                            }
                        })
                    }
                })
        // Both filters must pass before the thumbnail is saved. countNewPage already raises
        // brushIndex here, so the count shown for the new page includes it.
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_increase))!!
                .filter { !findViewById<DrawRootView>(id.rv_draw_root).animateViewAdded.get() }
                .filter { countNewPage() }
                .flatMap(Function<Any, Observable<Boolean>> { savePreview() })
                .subscribe { _ ->
                    BoardPresenter.getInstance().commitSelection()
                    dismissEraserPopup()
                    hidePreview()
                    // TYPE_PRIMARY is the type also used by the strip's add button, while the copy
                    // button uses TYPE_SECONDARY.
                    val pageView = PageAnimationView(this, findViewById<NumberButton>(id.nb_page).page - 1,
                            PageAnimationView.TYPE_PRIMARY)
                    if (pageView.addTo(findViewById<DrawRootView>(id.rv_draw_root))) {
                        Handler().postDelayed(NextPageRunnable(pageView), 150)
                    }
                })
        (findViewById<ImageView>(id.iv_qr)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick()) return
                // Every page is rendered on a new thread into its own white ARGB_4444 bitmap of
                // screen size. concatMap keeps page order, so each page lands at the row matching
                // its index.
                Observable.fromIterable(BoardPresenter.getInstance().pages)
                        .observeOn(Schedulers.newThread())
                        .concatMap(ItemPageMaybeMapper)
                        .map(object : Function<ItemPageData, Bitmap> {
                            override fun apply(itemPageData: ItemPageData): Bitmap {
                                val bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_4444)
                                val canvas = Canvas(bitmap)
                                canvas.drawFilter = DrawFilterFactory.getDrawFilter()
                                canvas.drawColor(Color.WHITE)
                                PageRenderer.drawPage(BoardPresenter.getInstance().drawPresenter!!, itemPageData, canvas)
                                return bitmap
                            }
                        })
                        .subscribe(object : BaseObserverPresenter<Bitmap>(this@MainActivity, false) {
                            private var index = 0
                            // The target is one tall bitmap, with its height set from the page
                            // count when the observer is built: three pages on a 1920 by 1080
                            // screen give 1920 by 3240, and page index 1 is drawn at y 1080.
                            private val bitmap = Bitmap.createBitmap(maxWidth, maxHeight * BoardPresenter.getInstance().pages.size, Bitmap.Config.ARGB_8888)
                            private val canvas = Canvas(bitmap)

                            // pages are stacked vertically into one image
                            override fun handleData(t: Bitmap) {
                                canvas.drawBitmap(t, 0.toFloat(), maxHeight.toFloat() * index, null)
                                index++
                            }

                            override fun onComplete() {
                                // The stacked image is written as a PNG with a generated name in
                                // the download folder, then WebTransferActivity is started on the
                                // UI thread with that file's path and length.
                                val path = AppPaths.getDownloadDir() + File.separator + FileNameGenerator.generate() + ".png"
                                BitmapSaver.saveAsPng(bitmap, path)
                                runOnUiThread {
                                    val file = File(path)
                                    val intent = Intent(this@MainActivity, WebTransferActivity::class.java)
                                    intent.putExtra(WebTransferActivity.extraPathsKey, FileInfo(file.getPath(), file.length()))
                                    startActivity(intent)
                                }
                                super.onComplete()
                            }

                            // Errors during the export are ignored and show no message.
                            override fun showError(message: String) {}
                        })
            }
        })
        (findViewById<ImageButton>(id.ibMainPaste)).setOnClickListener(HideViewClickListener)
        addDisposable(RxViewThrottle.getInstance().throttleClicks(findViewById(id.ib_main_showUtil))!!
                .subscribe { hideUtilsPanel() })
        initFragments()
        // The same params object is later changed in place by the floating-position methods.
        contentLayoutParams = findViewById<FrameLayout>(id.activity_paint_shape_contant).layoutParams as FrameLayout.LayoutParams?
        findViewById<FrameLayout>(id.activity_paint_shape_contant).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (drawX == 0) {
                    drawX = findViewById<FrameLayout>(id.activity_paint_shape_contant).top
                }
                if (drawY == 0) {
                    drawY = findViewById<FrameLayout>(id.activity_paint_shape_contant).left
                }
                if (cameraState == 0) {
                    cameraState = findViewById<FrameLayout>(id.activity_paint_shape_contant).right
                }
                if (lastZ == 0) {
                    lastZ = findViewById<FrameLayout>(id.activity_paint_shape_contant).bottom
                }
            }
        })
        // currentTool is still PAINT at this point, so this activates the pen and selects its
        // button.
        when (currentTool) {
            ToolMode.PAINT -> activatePaintTool()
            ToolMode.SHAPE -> activateShapeTool()
            ToolMode.SELECT -> activateSelectTool()
            ToolMode.ERASER -> activateEraserTool()
        }
        cameraHelper = UsbDeviceWatcher(this, this)
        cameraTexture = UVCCameraTextureView(this)
        cameraTexture!!.alpha = 0.8f
        cameraView = cameraTexture as CameraViewInterface
        // The handler is tied to cameraView, the same texture that setupCameraView later places in
        // the floating window.
        cameraHandler = UVCCameraHandler.createHandler(this, cameraView, 2, 640, 480, 1)
    }

    private fun initData() {
        BoardPresenter.getInstance().finishDrawing()
        BoardPresenter.getInstance().setUtilPresenter(PointerTracker(this))
        // The counter starts on page 1 with the total set to the current number of pages.
        brushIndex = BoardPresenter.getInstance().pages.size
        currentPage = 1
        nb_page.setPageText(currentPage.toString())
        nb_page.setNumberText(brushIndex.toString())
        mEraserDismissHandler = Handler()
        initEraserPopup()
        // Index 0, 1 and 2 here pair with the toast backgrounds below, and handlePaintKey uses the
        // same index for both.
        val colors = arrayOf(
                resources.getColor(R.color.PaintColor6),
                resources.getColor(R.color.PaintColor8),
                resources.getColor(R.color.PaintColor1)
        )
        colorValues = listOf(*colors)
        drawables = listOf(
                resources.getDrawable(R.drawable.toast_color_6),
                resources.getDrawable(R.drawable.toast_color_8),
                resources.getDrawable(R.drawable.toast_color_1)
        )
    }

    /**
     * The shared reset run before every tool switch and before popups open.
     */
    private fun releaseResources() {
        BoardPresenter.getInstance().commitSelection()
        hidePreview()
        dismissEraserPopup()
    }

    private fun loadAnimations() {
        mAnimLeftIn = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        mAnimLeftOut = AnimationUtils.loadAnimation(this, R.anim.anim_left_out)
        mAnimRightIn = AnimationUtils.loadAnimation(this, R.anim.anim_right_in)
        mAnimRightOut = AnimationUtils.loadAnimation(this, R.anim.anim_right_out)
        mAnimBottomIn = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
        mAnimBottomOut = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out)
    }

    private fun initEraserPopup() {
        val eraserContent = LayoutInflater.from(applicationContext).inflate(R.layout.main_popup_eraser, null)
        val btnIncrease = eraserContent.findViewById<Button>(R.id.btn_eraser_increase)
        val btnDecrease = eraserContent.findViewById<Button>(R.id.btn_eraser_decrease)
        val viewEraserWidth = eraserContent.findViewById<EraseWidthView>(R.id.ew_eraser_width)
        // The width view gets this activity, and the plus and minus buttons widen or narrow its
        // stroke.
        viewEraserWidth.setMainPresenter(this)
        btnIncrease.setOnClickListener(View.OnClickListener { viewEraserWidth.widenStroke() })
        btnDecrease.setOnClickListener(View.OnClickListener { viewEraserWidth.narrowStroke() })
        mEraserPopup = PopupWindow(eraserContent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mEraserPopup.setOutsideTouchable(true)
        // A long press on the eraser button opens the eraser width popup
        ib_main_eraser.setOnLongClickListener(View.OnLongClickListener {
            showEraserPopup()
            true
        })
    }

    private fun showEraserPopup() {
        // The popup sits at the same side as the palette, 120 px in from that edge and 20 px above
        // the vertical centre.
        if (animateLeft.get()) {
            mEraserPopup.showAtLocation(cl_container, Gravity.START or Gravity.CENTER_VERTICAL, 120, -20)
        } else {
            mEraserPopup.showAtLocation(cl_container, Gravity.END or Gravity.CENTER_VERTICAL, 120, -20)
        }
        mEraserPopup.isOutsideTouchable = true
        // The popup is not focusable, so it does not take focus from the board. It is touchable
        // outside and is updated after these flags change.
        mEraserPopup.isFocusable = false
        mEraserPopup.update()
        // Each opening starts the 3000 ms auto-dismiss.
        scheduleEraserDismiss()
    }

    fun dismissEraserPopup() {
        // The pending dismiss is removed first so it cannot fire after an explicit dismiss.
        mEraserDismissHandler.removeCallbacks(dismissEraserTask)
        mEraserPopup.dismiss()
    }

    fun scheduleEraserDismiss() {
        mEraserDismissHandler.removeCallbacks(dismissEraserTask)
        mEraserDismissHandler.postDelayed(dismissEraserTask, DISMISS_ERASER_DELAY.toLong())
    }

    private fun setupPreview() {
        // Builds the horizontal thumbnail strip over BoardPresenter's pages, adds drag reordering,
        // fades the strip in, and keeps the scroll arrows in step with the scroll position and
        // page count. The strip ends hidden.
        presenter = PagePresenter(this)
        rv_page_preview.visibility = View.VISIBLE
        val myLayoutManager = LinearLayoutManager(this)
        myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        rv_page_preview.layoutManager = myLayoutManager
        rv_page_preview.itemAnimator = DefaultItemAnimator()
        rv_page_preview.addItemDecoration(GridSpacingItemDecoration(4, 0, 4, 0))
        mPreviewAdapter = PagePreviewAdapter(this, BoardPresenter.getInstance().pages)
        rv_page_preview.adapter = mPreviewAdapter
        val helper = ItemDragHelper(object : ItemDragCallback.Listener {
            private var draggedImage: ImageView? = null

            override fun onSelectedChanged(holder: BaseViewHolder?, actionState: Int) {
                when (actionState) {
                    // In state 2 the arrows are disabled and the held thumbnail is raised to
                    // translationZ 40. In state 0 it is lowered to 0 dp, the list is redrawn and
                    // the arrows are enabled again.
                    0 -> {
                        if (null != draggedImage) {
                            draggedImage?.translationZ = DisplayConfig.dpToPx(this@MainActivity, 0f).toFloat()
                        }
                        mPreviewAdapter.notifyDataSetChanged()
                        iv_scroll_left.isEnabled = true
                        iv_scroll_right.isEnabled = true
                        val visiblePosition = myLayoutManager.findLastVisibleItemPosition()
                        // With two pages or fewer both arrows hide. The last visible position 1
                        // counts as the start and number - 1 as the end, and anywhere else both
                        // arrows show.
                        if (nb_page.number <= 2) {
                            iv_scroll_left.visibility = View.INVISIBLE
                            iv_scroll_right.visibility = View.INVISIBLE
                        } else {
                            if (visiblePosition == 1) {
                                iv_scroll_left.visibility = View.INVISIBLE
                                iv_scroll_right.visibility = View.VISIBLE
                            } else if (visiblePosition == nb_page.number - 1) {
                                iv_scroll_left.visibility = View.VISIBLE
                                iv_scroll_right.visibility =  View.INVISIBLE
                            } else {
                                iv_scroll_left.visibility = View.VISIBLE
                                iv_scroll_right.visibility = View.VISIBLE
                            }
                        }
                    }
                    2 -> {
                        iv_scroll_left.isEnabled = false
                        iv_scroll_right.isEnabled = false
                        draggedImage = holder!!.findView<ImageView>(R.id.iv_page_content)
                        draggedImage!!.translationZ = 40f
                    }
                }
            }

            override fun onItemMove(from: Int, target: Int): Boolean {
                // Swaps two neighbouring items under a lock on the class, then renumbers the shown
                // page, refreshes the page buttons and stores a new thumbnail. It returns false
                // after a move.
                synchronized(MainActivity::class.java) {
                    if (null != mPreviewAdapter.datas) {
                        Collections.swap(mPreviewAdapter.datas, from, target)
                        // keep the shown page number in step with the moved preview item
                        if (selectedIndex == eraserIndex) {
                            // The shown page was the long-pressed item, so the counter follows it
                            // to its new 1-based number.
                            nb_page.setPageText((target + 1).toString())
                            mPreviewAdapter.setSelectedPosition(target)
                        } else {
                            val currentPage = nb_page.page
                            // Page numbers are 1-based and adapter positions are 0-based, hence
                            // the +1. An item before the shown page that moves to or past it
                            // shifts the shown page down one. With page 3 shown, moving index 0 to
                            // index 3 makes it page 2.
                            if (from + 1 < currentPage && target + 1 >= currentPage) {
                                nb_page.setPageText((currentPage - 1).toString())
                                mPreviewAdapter.setSelectedPosition(if(currentPage - 2 < 0) 0 else currentPage - 2)
                            } else if (from + 1 >= currentPage && target + 1 <= currentPage) {
                                // An item from the shown page or later that moves to or before it
                                // shifts the shown page up one. With page 2 shown, moving index 3
                                // to index 1 makes it page 3, with selection index 2.
                                nb_page.setPageText((currentPage + 1).toString())
                                mPreviewAdapter.setSelectedPosition(currentPage)
                            }
                        }
                        mPreviewAdapter.notifyItemMoved(from, target)
                        updatePageButtons()
                        // The current page's thumbnail is stored again under its new position.
                        savePreview().subscribe()
                    }
                }
                return false
            }

            override fun onItemSwiped(position: Int) {}
        })
        helper.attachToRecyclerView(rv_page_preview)
        helper.setDragEnabled(true)
        rv_page_preview.itemAnimator = DefaultItemAnimator()
        val animator = AnimatorSet()
        animator.play(ObjectAnimator.ofFloat(rv_page_preview, "alpha", 0f, 1f))
        animator.duration = 500L
        animator.start()
        // When scrolling stops (state 0, RecyclerView's idle state), the arrows follow the visible
        // range: both hide when all pages fit, only the left shows at the end, and only the right
        // shows at the start.
        rv_page_preview.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    if (myLayoutManager.findFirstVisibleItemPosition() == 0 && myLayoutManager.findLastVisibleItemPosition() == nb_page.number - 1) {
                        iv_scroll_left.visibility = View.INVISIBLE
                        iv_scroll_right.visibility = View.INVISIBLE
                    } else if (myLayoutManager.findLastVisibleItemPosition() == nb_page.number - 1) {
                        iv_scroll_left.visibility = View.VISIBLE
                        iv_scroll_right.visibility = View.INVISIBLE
                    } else if (myLayoutManager.findFirstVisibleItemPosition() == 0) {
                        iv_scroll_left.visibility = View.INVISIBLE
                        iv_scroll_right.visibility = View.VISIBLE
                    } else {
                        iv_scroll_left.visibility = View.VISIBLE
                        iv_scroll_right.visibility = View.VISIBLE
                    }
                }
            }
        })
        mPreviewAdapter.setListener(object: PagePreviewAdapter.Companion.ActionListener {
            override fun onButtonClickWithData(view: View, position: Int, data: ItemPageData) {
                when (view.id) {
                    R.id.ib_add -> {
                        // Adding from the strip uses the same guards as the plus button: no
                        // running page animation and a free slot under the 15-page limit. The new
                        // page comes after position, and showNextPage runs 150 ms after the view
                        // is attached.
                        if (rv_draw_root.animateViewAdded.get()) return
                        if (!countNewPage()) return
                        savePreview().subscribe(object : Consumer<Boolean>{
                            override fun accept(t: Boolean) {
                                val pageAnimationView = PageAnimationView(this@MainActivity, position, PageAnimationView.TYPE_PRIMARY)
                                if (pageAnimationView.addTo(rv_draw_root)) {
                                    Handler().postDelayed({ pageAnimationView.showNextPage() }, 150)
                                }
                            }
                        })
                    }
                    R.id.ib_copy -> {
                        if (rv_draw_root.animateViewAdded.get()) return
                        if (!countNewPage()) return
                        savePreview().subscribe(object : Consumer<Boolean>{
                            override fun accept(t: Boolean) {
                                val pageAnimationView = PageAnimationView(this@MainActivity, position, PageAnimationView.TYPE_SECONDARY)
                                if (pageAnimationView.addTo(rv_draw_root)) {
                                    Handler().postDelayed({ pageAnimationView.showNextPage() }, 150)
                                }
                            }
                        })
                    }
                    R.id.iv_page_content -> {
                        // Tapping a thumbnail jumps to that page: both the old and the new
                        // thumbnails are refreshed, the board shows the data, and the strip and
                        // eraser popup close.
                        val currentPageNum = position + 1
                        if (currentPageNum == nb_page.page) return
                        mPreviewAdapter.selectAndRefresh(position)
                        mPreviewAdapter.notifyChanged(nb_page.page - 1)
                        nb_page.setPageText(currentPageNum.toString())
                        showPage(data)
                        mPreviewAdapter.notifyChanged(currentPageNum - 1)
                        hidePreview()
                        dismissEraserPopup()
                    }
                }
            }

            override fun onButtonClick(view: View, position: Int) {
                val tempPageNum = nb_page.page
                // The last page cannot be deleted. Otherwise the total drops by one and brushIndex
                // follows it, and the shown page moves up one when the deleted item was at or
                // before it.
                if (nb_page.number == 1) {
                    ToastUtils.show(DimenUtils.getString(R.string.toast_deleted_undeleted))
                    return
                } else {
                    nb_page.setNumberText(if (nb_page.number - 1 < 1) 1.toString() else (nb_page.number - 1).toString())
                    brushIndex = nb_page.number
                    if (position + 1 <= nb_page.page)
                        nb_page.setPageText(if (nb_page.page - 1 < 1) 1.toString() else (nb_page.page - 1).toString())
                    // These lookups run before removeItem, so indices refer to the old list. With
                    // page 3 of 4 shown, deleting it shows old index 1, the previous page. With
                    // page 1 shown, deleting it shows old index 1, which becomes the new page 1.
                    if (position + 1 == tempPageNum) {
                        showPage(mPreviewAdapter.getItem(if (tempPageNum == 1) 1 else nb_page.page - 1))
                        mPreviewAdapter.selectAndRefresh(nb_page.page - 1)
                    } else if (position + 1 < tempPageNum)
                        mPreviewAdapter.selectAndRefresh(nb_page.page - 1)
                    updatePageButtons()
                    savePreview().subscribe()
                }
                val list = mPreviewAdapter.datas!!
                // The size is read before removal, so two or fewer items here leave one page, and
                // the arrows are removed.
                if (list.size <= 2) {
                    iv_scroll_left.visibility = View.GONE
                    iv_scroll_right.visibility = View.GONE
                }
                mPreviewAdapter.removeItem(position)
                ToastUtils.show(DimenUtils.getString(R.string.toast_deleted_deleted_1) + "\t" + (position + 1).toString() + "\t" + DimenUtils.getString(R.string.toast_deleted_deleted_2))
            }

            override fun onItemLongClick(position: Int) {
                // Records the long-pressed item's 1-based number and the shown page for
                // onItemMove.
                selectedIndex = position + 1
                eraserIndex = nb_page.page
            }
            })
        hidePreview()
    }

    //展示需要访问的page，要更新的item等
    fun showPage(showData: ItemPageData) {
        // The page becomes BoardPresenter's current page and the board redraws from it.
        BoardPresenter.getInstance().currentPage = showData
        BoardPresenter.getInstance().redrawAll()

        updatePageButtons()
    }

    private fun updatePageButtons() {
        // ib_main_next is the next-page button and ib_main_last the previous-page button. Both are
        // off with one page, and each is off at its own end. Redo is enabled by a non-empty redo
        // list and undo by any recorded data.
        if (nb_page.number == 1) {
            ib_main_next.setEnabled(false)
            ib_main_last.setEnabled(false)
        } else if (nb_page.page == 1) {
            ib_main_next.setEnabled(true)
            ib_main_last.setEnabled(false)
        } else if (nb_page.page == nb_page.number) {
            ib_main_next.setEnabled(false)
            ib_main_last.setEnabled(true)
        } else {
            ib_main_next.setEnabled(true)
            ib_main_last.setEnabled(true)
        }

        val page = BoardPresenter.getInstance().currentPage
        ib_main_redo.setEnabled(page.mRedoList.size > 0)
        ib_main_undo.setEnabled(!(page.mAllDatas.size==0))

    }


    fun showPreviousPage() {
        // Steps back one page: the counter, the strip scroll, the selection and the board follow
        // the 1-based number through the 0-based pages list. Below 1 the counter is pinned to 1.
        val currentPageIndex = nb_page.page
        val pages = BoardPresenter.getInstance().pages
        val previousPageIndex = currentPageIndex - 1
        // 上一步
        if (previousPageIndex > 0) {
            nb_page.setPageText(previousPageIndex.toString())

            rv_page_preview.scrollToPosition(previousPageIndex - 1)
            mPreviewAdapter.selectAndRefresh(previousPageIndex - 1)
            showPage(pages[previousPageIndex - 1])
        } else {
            nb_page.setPageText(1.toString())
            ToastUtils.show(R.string.next_page)
        }
    }

    fun nextPage() {
        // Steps forward while the new number stays within 1 and the page count; past the end the
        // counter is pinned to the last page.
        val page = findViewById<NumberButton>(R.id.nb_page).page + 1
        val pages = BoardPresenter.getInstance().pages
        if (page > 0 && page <= pages.size) {
            findViewById<NumberButton>(R.id.nb_page).setPageText(page.toString())
            findViewById<RecyclerView>(R.id.rv_page_preview).scrollToPosition(page - 1)
            mPreviewAdapter.selectAndRefresh(page - 1)
            showPage(pages[page - 1])
        } else {
            findViewById<NumberButton>(R.id.nb_page).setPageText(pages.size.toString())
            ToastUtils.show(R.string.next_page)
        }
    }


    private fun countNewPage(): Boolean {
        // The count is raised before the check. With 14 pages it becomes 15 and passes; with 15 it
        // would be 16, so a toast is shown, it goes back to 15 and false is returned.
        if (++brushIndex > 15) {
            ToastUtils.show(R.string.toast_addPage_nocan)
            brushIndex--
            return false
        }
        return true
    }

    /**
     * pageId is the 0-based index the new page follows. The counter shows the new page's 1-based
     * number, pageId + 2, and the total from brushIndex, so pageId 2 inserts at index 3 shown as
     * page 4.
     */
    fun addPage(pageId: Int) {
        findViewById<NumberButton>(R.id.nb_page).setPageAndNumber(
            (pageId + 2).toString(),
            brushIndex.toString()
        )
        val pageIndex = pageId + 1
        val pageState = ItemPageData()
        // The new page becomes the current page, so the redraw and the preview below are of it.
        BoardPresenter.getInstance().currentPage = pageState
        BoardPresenter.getInstance().insertPage(pageIndex, pageState)
        BoardPresenter.getInstance().redrawAll()
        // The counter already names the new page, so savePreview stores its thumbnail, and the
        // strip then selects and scrolls to it.
        savePreview().subscribe(object : Consumer<Boolean> {

            override fun accept(value: Boolean) {
                mPreviewAdapter.selectAndRefresh(pageIndex)
                findViewById<RecyclerView>(R.id.rv_page_preview)
                    .scrollToPosition(pageIndex)

            }

        })
        mPreviewAdapter.notifyDataSetChanged()
        updatePageButtons()

    }

    fun duplicatePage(pageId: Int) {
        findViewById<NumberButton>(R.id.nb_page).setPageAndNumber(
            (pageId + 2).toString(),
            brushIndex.toString()
        )
        val pageIndex = pageId + 1
        // If there is no page at pageId, nothing is copied or inserted.
        val selected = BoardPresenter.getInstance().getPage(pageId) ?: return

        // The copy becomes the current page, is inserted after the original and is drawn, as in
        // addPage.
        val duplicated = presenter.copyPageData(selected)
        BoardPresenter.getInstance().currentPage = duplicated
        BoardPresenter.getInstance().insertPage(pageIndex, duplicated)
        BoardPresenter.getInstance().redrawAll()
        savePreview().subscribe(object : Consumer<Boolean> {
            override fun accept(value: Boolean) {
                mPreviewAdapter.selectAndRefresh(pageIndex)
                findViewById<RecyclerView>(R.id.rv_page_preview)
                    .scrollToPosition(pageIndex)

            }

        })
        mPreviewAdapter.notifyDataSetChanged()
        updatePageButtons()
    }

    fun hidePreview() {
        // Only acts while the strip is visible, and also clears the preview button's selected
        // state.
        if (findViewById<View>(R.id.rl_main_preview).visibility == View.VISIBLE) {
            findViewById<View>(R.id.rl_main_preview).visibility = View.GONE
            findViewById<ImageButton>(R.id.ib_main_preview).isSelected = false
        }
    }

    private fun showPreview() {
        findViewById<View>(R.id.rl_main_preview).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_page_preview)
            .scrollToPosition(findViewById<NumberButton>(R.id.nb_page).page - 1)
        findViewById<ImageButton>(R.id.ib_main_preview).isSelected = true
    }

    private fun setCurrentPage(pageId: Int) {
        // Only adjusts the scroll arrows. With fewer than three pages both hide, and on page 1 or
        // page 2 only the right one shows.
        if (findViewById<NumberButton>(R.id.nb_page).number < 3) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.INVISIBLE
        } else if (pageId == 1) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.VISIBLE
        } else if (pageId == findViewById<NumberButton>(R.id.nb_page).number) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.INVISIBLE
        } else if (findViewById<NumberButton>(R.id.nb_page).page - 1 == 1) {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_scroll_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_scroll_right).visibility = View.VISIBLE
        }
    }

    /**
     * Renders the board's cache bitmap as the thumbnail of the page the counter shows, then
     * refreshes that adapter item and emits true. Callers chain page changes after it, so the
     * outgoing page is stored before the board switches.
     */
    fun savePreview(): Observable<Boolean> {
        return presenter
            .generateThumbnail(
                BoardPresenter.getInstance().drawPresenter!!.cacheBitmap,
                findViewById<NumberButton>(R.id.nb_page).page - 1
            )
            .map<Boolean>(object : Function<String, Boolean> {
                override fun apply(pagePreviewKey: String): Boolean {
                    mPreviewAdapter.notifyChanged(findViewById<NumberButton>(R.id.nb_page).page - 1)
                    return true
                }
            })
    }


    private fun checkForUpdate() {
        currentText = intent.getStringExtra(SplashActivity.getLanguageKey())
        // The Google Play flavour never asks for updates.
        if (getString(R.string.flavorType) == Channel.GOOGLEPLAY.value) {
            return
        }
        NetworkManager.getInstance().checkUpdate(currentText)
            .subscribe(object : Consumer<UpdateAppResult> {

                override fun accept(resultBean: UpdateAppResult) {

                    // A result marks appUpdate in preferences and puts a new-version icon, x38 on
                    // each side, before the menu's about entry.
                    PrefsManager.getInstance().putBoolean("appUpdate", true)
                    val drawable =
                        resources
                            .getDrawable(R.drawable.mainactivity_more_about_new)
                    drawable.setBounds(
                        0, 0,
                        resources.getDimension(R.dimen.x38).toInt(),
                        resources.getDimension(R.dimen.x38).toInt()
                    )
                    menuPopup.tvMenuAbout
                        .setCompoundDrawables(drawable, null, null, null)
                    // The dialog is skipped when the stored noShowUpdate value equals this version
                    // name. Request errors are only printed.
                    if (PrefsManager.getInstance().getString("noShowUpdate", "") != resultBean
                            .versionName
                    ) {
                        UpdateAppDialog(this@MainActivity, resultBean)
                            .show()
                    }
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun selectToolButton(view: View) {
        toolButtons.forEach { it.isSelected = view == it }
    }

    private fun activateSelectTool() {
        // Repeat taps on the selected select button only set currentTool again; the first tap
        // selects it, hides the tool panel and sets the SELECT operation.
        currentTool = ToolMode.SELECT
        if (!findViewById<ImageButton>(R.id.ib_main_select).isSelected) {
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_select))
            switchToolContent(0)
            BoardPresenter.getInstance().setCurrentOperation(OperationType.SELECT)
        }
    }

    private fun activatePaintTool() {
        currentTool = ToolMode.PAINT
        // The DRAW operation is set on every tap. A first tap selects the button and shows the
        // paint panel; a repeat tap advances pageIndex, swaps the icon and slides the button in
        // from one width to 0 over 200 ms.
        BoardPresenter.getInstance().setCurrentOperation(OperationType.DRAW)
        if (!findViewById<ImageButton>(R.id.ib_main_paint).isSelected) {
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_paint))
            switchToolContent(1)

        } else {
            val selectedResId = paintIcons[++pageIndex % paintIcons.size]
            findViewById<ImageButton>(R.id.ib_main_paint).background =
                resources.getDrawable(selectedResId)
            ObjectAnimator.ofFloat(
                findViewById<ImageButton>(R.id.ib_main_paint),
                "translationX",
                findViewById<ImageButton>(R.id.ib_main_paint).width.toFloat(),
                0f
            )
                .setDuration(200L)
                .start()
        }

        // Sets the pen kind from the counter even on a first tap, so the pen last cycled to stays
        // in use.
        when (pageIndex % 3) {
            0 -> PenSettings.getInstance().selectPathShape()
            1 -> PenSettings.getInstance().selectMarkerPath()
            2 -> PenSettings.getInstance().selectBrushPath()
        }

    }


    private fun activateShapeTool() {
        currentTool = ToolMode.SHAPE
        // A first tap sets DRAW, shows the shape panel and applies the fragment's remembered group
        // and index; a repeat tap only shows the fragment's panels.
        if (!findViewById<ImageButton>(R.id.ib_main_shape).isSelected) {
            BoardPresenter.getInstance().setCurrentOperation(OperationType.DRAW)
            switchToolContent(2)
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_shape))
            contentFragment!!.selectShape(
                contentFragment!!.getSelectedGroup(),
                contentFragment!!.getSelectedIndex()
            )
        } else {
            contentFragment!!.showPanels()
        }
    }

    private fun activateEraserTool() {
        currentTool = ToolMode.ERASER
        // A first tap selects the eraser and hides the panel, keeping the last eraser kind. A
        // repeat tap advances displayOffset and animates the new icon in: from 0 it goes to 1, the
        // point eraser with its popup, and the next repeat goes to 2, back to the object eraser.
        if (!findViewById<ImageButton>(R.id.ib_main_eraser).isSelected) {
            selectToolButton(findViewById<ImageButton>(R.id.ib_main_eraser))
            switchToolContent(0)
        } else {
            displayOffset++
            val i = eraserIcons[displayOffset % eraserIcons.size]
            findViewById<ImageButton>(R.id.ib_main_eraser).background =
                resources.getDrawable(i)
            ObjectAnimator.ofFloat(
                findViewById<ImageButton>(R.id.ib_main_eraser),
                "translationX",
                findViewById<ImageButton>(R.id.ib_main_eraser).width.toFloat(),
                0f
            )
                .setDuration(200L).start()
        }
        when (displayOffset % 2) {
            0 -> {
                BoardPresenter.getInstance().setCurrentOperation(OperationType.ERASER)
                dismissEraserPopup()
            }

            1 -> {
                BoardPresenter.getInstance().setCurrentOperation(OperationType.POINTERASER)
                showEraserPopup()
            }
        }
    }

    /**
     * 0 hides the tool panel, 1 shows the paint fragment and 2 shows the shape fragment. While
     * isShotOverlayShown is set, the panel stays hidden even though the fragment switch is still
     * committed.
     */
    private fun switchToolContent(toolIndex: Int) {
        when (toolIndex) {
            0 -> {
                findViewById<FrameLayout>(R.id.activity_paint_shape_contant).visibility = View.GONE
            }

            1 -> {
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved, unlike the plain commit in initFragments.
                fragmentManager.beginTransaction().hide(contentFragment)
                    .show(paintFragment)
                    .commitAllowingStateLoss()
                if (!isShotOverlayShown) {
                    findViewById<FrameLayout>(R.id.activity_paint_shape_contant).visibility = View.VISIBLE
                }
            }

            2 -> {
                fragmentManager.beginTransaction().hide(paintFragment)
                    .show(contentFragment)
                    .commitAllowingStateLoss()
                if (!isShotOverlayShown) {
                    findViewById<FrameLayout>(R.id.activity_paint_shape_contant).visibility = View.VISIBLE
                }
            }
        }
    }

    fun restoreToolSelection() {
        // Select and eraser only get their button back; the panel visibility is left as it is.
        when (currentTool) {
            ToolMode.SELECT -> selectToolButton(findViewById<ImageButton>(R.id.ib_main_select))
            ToolMode.PAINT -> {
                selectToolButton(findViewById<ImageButton>(R.id.ib_main_paint))
                switchToolContent(1)
            }

            ToolMode.SHAPE -> {
                selectToolButton(findViewById<ImageButton>(R.id.ib_main_shape))
                switchToolContent(2)
            }

            ToolMode.ERASER -> selectToolButton(findViewById<ImageButton>(R.id.ib_main_eraser))
        }
    }


    private fun toggleUtils(expanded: AtomicBoolean) {
        // The flag is flipped before the slide, and the arrow then points one way (rotation 0)
        // when the flag is true and the other way (180) when it is false.
        expanded.set(expanded.get().not())
        val expandTools = expanded.get()
        val toggleButton: View = findViewById<ImageButton>(R.id.ib_main_changeright)
        val toolPalette = findViewById<View>(R.id.ll_main_utils)
        SwipeAnimator.INSTANCE.animate(expandTools, toggleButton, toolPalette, DisplayConfig.screenWidth)
        if (expanded.get()) {
            findViewById<ImageButton>(R.id.ib_main_changeright).rotation = 0f
        } else {
            findViewById<ImageButton>(R.id.ib_main_changeright).rotation = 180f
        }
    }

    private fun showAnchoredPopup(
        anchorOnRight: AtomicBoolean,
        anchor: ImageButton,
        popup: BasePopup
    ) {
        // Each click commits the selection, selects the anchor so the tool buttons lose their
        // mark, hides the tool panel, and shows the popup once ready. A true flag puts it at the
        // start edge and false at the end edge, 120 px in and 100 px below the centre.
        addDisposable(
            RxViewThrottle.getInstance().throttleClicks(anchor)!!
                .subscribe(object : Consumer<Any> {
                    override fun accept(`object`: Any?) {

                        BoardPresenter.getInstance().commitSelection()
                        hidePreview()
                        dismissEraserPopup()
                        selectToolButton(anchor)
                        switchToolContent(0)
                        popup
                            .setFlipDirection(anchorOnRight.get()).whenReady(object : BasePopup.PopupCallback {
                                override fun onReady(popupWindow: PopupWindow) {
                                    if (anchorOnRight.get()) {
                                        popupWindow.showAtLocation(
                                            findViewById<ConstraintLayout>(R.id.cl_container),
                                            Gravity.START or Gravity.CENTER_VERTICAL,
                                            120,
                                            100
                                        )
                                    } else {
                                        popupWindow.showAtLocation(
                                            findViewById<ConstraintLayout>(R.id.cl_container),
                                            Gravity.END or Gravity.CENTER_VERTICAL,
                                            120,
                                            100
                                        )
                                    }
                                }
                            })

                    }
                })
        )
    }

    private fun initFragments() {
        // Both fragments are added to the same frame, emptied first, with the paint fragment shown
        // and the shape fragment hidden, matching the initial PAINT tool.
        paintFragment = PaintColorFragment()
        paintFragment!!.listener = this
        contentFragment = ShapeSelectFragment()
        contentFragment!!.setListener(this)
        findViewById<FrameLayout>(R.id.activity_paint_shape_contant).removeAllViews()
        fragmentManager.beginTransaction()
            .add(R.id.activity_paint_shape_contant, contentFragment)
            .add(R.id.activity_paint_shape_contant, paintFragment)
            .hide(contentFragment)
            .show(paintFragment)
            .commit()
    }

    override fun setFloatingPosition(x: Float, y: Float) {
        var x = x
        var y = y
        // drawY holds the frame's left edge and drawX its top, so these are the lower bounds. The
        // upper bounds keep the frame's right and bottom on screen: with a left edge of 0 and a
        // right edge of 300 on a 1920-wide screen, x 1800 becomes 1620.
        if (x < drawY) x = drawY.toFloat()
        if (y < drawX) y = drawX.toFloat()

        val lp = contentLayoutParams!!
        lp.leftMargin = x.toInt()
        lp.topMargin = y.toInt()

        val safeX = if (lp.leftMargin > maxWidth - cameraState) maxWidth - cameraState else lp.leftMargin
        val safeY = if (lp.topMargin > maxHeight - lastZ) maxHeight - lastZ else lp.topMargin
        lp.leftMargin = safeX
        lp.topMargin = safeY
        findViewById<FrameLayout>(R.id.activity_paint_shape_contant)
            .setLayoutParams(lp)
    }


    override fun clampFloatingPosition(
        x: Float,
        y: Float,
        deltaX: Float,
        deltaY: Float
    ) {
        var x = x
        var y = y
        if (x < drawY) x = drawY.toFloat()
        if (y < drawX) y = drawX.toFloat()

        val lp = contentLayoutParams!!
        lp.leftMargin = x.toInt()
        lp.topMargin = y.toInt()

        // The upper bounds here come from the side toggle button and the bottom bar, each with 1.5
        // times the delta kept free. With the button's left at 1800 and deltaX 100, the left
        // margin stops at 1650.
        val safeX = if (lp.leftMargin > findViewById<ImageButton>(R.id.ib_main_changeright).left -  deltaX * 1.5) (findViewById<ImageButton>(R.id.ib_main_changeright).left - deltaX * 1.5).toInt() else lp.leftMargin
        lp.leftMargin = safeX
        val safeY = if (lp.topMargin > findViewById<RelativeLayout>(R.id.rl_bottom_utils).top - deltaY * 1.5) (findViewById<RelativeLayout>(R.id.rl_bottom_utils).top - deltaY * 1.5).toInt() else lp.topMargin
        lp.topMargin = safeY

        findViewById<FrameLayout>(R.id.activity_paint_shape_contant)
            .setLayoutParams(lp)
    }

    override fun keepShapeInBounds() {
        // Only the upper screen bounds are applied, to the margins already stored.
        val lp = contentLayoutParams!!

        val safeX = if (lp.leftMargin > maxWidth - cameraState) maxWidth - cameraState else lp.leftMargin
        lp.leftMargin = safeX
        val safeY = if (lp.topMargin > maxHeight - lastZ) maxHeight - lastZ else lp.topMargin
        lp.topMargin = safeY

        findViewById<FrameLayout>(R.id.activity_paint_shape_contant)
            .setLayoutParams(lp)
    }

    override fun setShapeIcon(resId: Int) {
        findViewById<ImageButton>(R.id.ib_main_shape).setBackgroundResource(resId)
    }

    private fun alignToolsView(isStart: Boolean, v: View) {
        val lp = v.getLayoutParams() as FrameLayout.LayoutParams
        // At the start the frame takes its first left edge. At the end it sits at maxWidth -
        // cameraState when a panel is open, and also moves left by the palette's width otherwise.
        // The top margin is always the first top edge.
        if (isStart) {
            lp.leftMargin = drawY
        } else if (paintFragment!!.isPaletteShown || contentFragment!!.isPanelShown) lp.leftMargin =
            maxWidth - cameraState
        else lp.leftMargin = maxWidth - cameraState - findViewById<View>(R.id.ll_main_utils).width
        lp.topMargin = drawX

        v.setLayoutParams(lp)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without data only a screen capture needs handling, by showing the bottom tools again;
        // every other request returns silently.
        if (data == null) {
            if (requestCode == REQUEST_SCREEN_CAPTURE) {
                setBottomUtilsVisible(true)
            }
            return
        }
        // Image, video and background picks resolve the Uri to a file path, show a toast when it
        // is empty, and hand it to the matching import.
        if (requestCode == REQUEST_PICK_IMAGE) {
            val path = FileUtils.getPathFromUri(data.getData())
            if (StringUtils.isEmpty(path)) {
                ToastUtils.show(R.string.toast_addPicture_failed)
                return
            }
            importPicture(path!!)
        } else if (requestCode == REQUEST_PICK_VIDEO) {
            val path = FileUtils.getPathFromUri(data.getData())
            if (StringUtils.isEmpty(path)) {
                ToastUtils.show(R.string.toast_addPicture_failed)
                return
            }
            importVideo(path!!)
        } else if (requestCode == REQUEST_PICK_BACKGROUND) {
            val path = FileUtils.getPathFromUri(data.getData())
            if (StringUtils.isEmpty(path)) {
                ToastUtils.show(R.string.toast_addPicture_failed)
                return
            }
            importBackground(path!!)
        } else if (requestCode == REQUEST_PICK_OVERLAY) {
            val path = FileUtils.getPathFromUri(data.getData())
            if (StringUtils.isEmpty(path)) {
                ToastUtils.show(R.string.toast_addPicture_failed)
            }
        } else if (requestCode == REQUEST_SCREEN_CAPTURE) {
            // A capture pauses the video and replaces the display and the reader. The new reader
            // holds one image of screen size, and the frame is read 500 ms after the mirror
            // starts.
            isShotOverlayShown = true
            // 暂停视频播放
            if (fileSaver != null) fileSaver!!.pause()
            // 初始化screen mirror
            virtualDisplay?.release()
            imageReader?.close()
            imageReader = ImageReader.newInstance(maxWidth, maxHeight, PixelFormat.RGBA_8888, 1)
            // 初始化屏幕流
            startScreenMirror(data)
            runOnUiThread(Runnable {
                val image: Image = (imageReader ?: return@Runnable).acquireLatestImage()
                val planes: Array<out Image.Plane> = image.getPlanes()
                val buffer: ByteBuffer = planes[0].getBuffer()
                val pixelStride: Int = planes[0].getPixelStride()
                val rowStride: Int = planes[0].getRowStride()
                // Rows may be wider than the image. With width 1080, pixel stride 4 and row stride
                // 4352, the padding is 32 bytes, or 8 pixels, so the buffer is copied into a
                // bitmap 1088 wide and then cut back to 1080.
                val rowPadding = rowStride - pixelStride * maxWidth
                val bitmap: Bitmap = Bitmap.createBitmap(
                    maxWidth + rowPadding / pixelStride,
                    maxHeight,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(buffer)
                val saveBitmap: Bitmap = Bitmap.createBitmap(bitmap, 0, 0, maxWidth, maxHeight)
                image.close()
                // 确定截图方式
                if (!isMenuVisible) {
                    showMagnifier(saveBitmap)
                } else {
                    addScreenShotView(saveBitmap)
                }
            }, 500L)
        }
    }

    private fun startScreenMirror(data: Intent) {
        // The projection from the first capture is reused; a new one is requested only when none
        // is held.
        if (mediaProjection != null) {
            startVirtualDisplay()
        } else {
            requestMediaProjection(data)
            startVirtualDisplay()
        }
    }

    /**
     * Obtains the MediaProjection from MediaProjectionManager using the screen capture result.
     */
    private fun requestMediaProjection(data: Intent) {
        val projectionManager: MediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        mediaProjection = projectionManager.getMediaProjection(RESULT_OK, data)
    }

    private fun startVirtualDisplay() {
        // AUTO_MIRROR fills the virtual display with the default display's content, and it renders
        // into the reader's surface, so acquireLatestImage reads a screenshot.
        virtualDisplay = mediaProjection!!.createVirtualDisplay(
            "screen-mirror",
            maxWidth, maxHeight,
            1,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            imageReader!!.getSurface(), null, null
        )
    }

    private fun importPicture(path: String) {
        Observable.just(path)
            .subscribeOn(Schedulers.newThread())
            .map(object : Function<String, Bitmap?> {

                override fun apply(s: String): Bitmap? {
                    // The picture is copied into the temp folder under its file name. A file
                    // already there under that name is used as it is, without copying.
                    val parts = s.split(File.separator)
                    var bitmap: Bitmap? = null
                    fileName = parts[parts.size - 1]
                    var b = false
                    if (!File(AppPaths.getTempDir() + File.separator + fileName).exists()) {
                        b = com.soldevan.util.FileUtils.copyFile(
                            s,
                            AppPaths.getTempDir() + File.separator + fileName
                        )
                    } else {
                        b = true
                    }
                    if (b) {
                        try {
                            // Decoding is bounded by the screen size. A failed copy or decode
                            // leaves the result null, and the filter below drops it.
                            bitmap = BitmapSaver.decodeFile(
                                AppPaths.getTempDir() + File.separator + fileName,
                                DisplayConfig.screenWidth, DisplayConfig.screenHeight
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.show(R.string.toast_addPicture_failed)
                        }
                    } else {
                        ToastUtils.show(R.string.toast_addPicture_failed)
                    }
                    return bitmap
                }

            }).filter(Predicate<Bitmap?> { it != null })
            .map(Function<Bitmap?, String> { BitmapKeyCacher.apply(it!!) })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserverPresenter<String>(this, false) {
                override fun handleData(result: String) {
                    val bitmap = BitmapCache.getInstance().getBitmap(result)
                    BoardPresenter.getInstance()
                        .insertImage(
                            bitmap,
                            result,
                            fileName!!,
                            0,
                            SelectPresenter.SourceType.IMP
                        )
                }

                override fun showError(message: String) {
                    ToastUtils.show(R.string.toast_addPicture_failed)
                }
            })
    }


    fun importVideo(path: String) {
        LogManager.error(path)
        var fileName = ""
        Observable.just(path)
            .subscribeOn(Schedulers.newThread())
            .map(object : Function<String, String> {
                override fun apply(t: String): String {
                  // Takes the last non-empty segment after a slash: "/sdcard/Movies/a.mp4" gives
                  // "a.mp4", and a trailing slash is ignored.
                  fileName = t.split("/".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[t.split("/".toRegex())
                      .dropLastWhile { it.isEmpty() }
                      .toTypedArray().size - 1]
                    return fileName
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserverPresenter<String>(this, false) {
                override fun handleData(result: String) {
                    // On the main thread the controller is created once and plays the file, and
                    // the board records the source path. Any old temp copy is deleted before
                    // FileCopyThread starts copying the source there.
                    if (fileSaver == null) {
                        fileSaver =
                            VideoController(
                                this@MainActivity, findViewById<RelativeLayout>(
                                    R.id.rl_video_container
                                )
                            )
                    }
                    fileSaver!!.playVideo(path)
                    fileSaver!!.fileName = result
                    BoardPresenter.getInstance().setVideoName(path)

                    val savePath = AppPaths.getTempDir() + File.separator + result
                    val file = File(savePath)
                    if (file.exists()) {
                        file.delete()
                    }
                    saveHelper = FileCopyThread()
                    saveHelper!!.setPaths(path, savePath)
                    // The running flag is set before start, so the thread begins with it true.
                    saveHelper!!.getRunning().set(true)
                    saveHelper!!.start()
                }

                override fun showError(message: String) {
                    ToastUtils.show(R.string.toast_addPicture_failed)
                }
            })
    }


    private fun importBackground(path: String) {
        Observable.just(path )
            .subscribeOn(Schedulers.newThread())
            .map(object : Function<String, Boolean> {
                override fun apply(t: String): Boolean {
                    // Uses the same copy rule as importPicture. The result is true when the temp
                    // file already exists or the copy succeeds, and only then does the board get
                    // the temp path as its background.
                    val parts = t.split(File.separator)
                    backgroundFileName = parts[parts.size - 1]
                    if (!File(
                            AppPaths.getTempDir() + File.separator + backgroundFileName
                        ).exists()
                    ) {
                        return com.soldevan.util.FileUtils.copyFile(
                            t,
                            AppPaths.getTempDir() + File.separator + backgroundFileName
                        )
                    }
                    return true
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserverPresenter<Boolean>(this, false) {
                override fun handleData(result: Boolean) {
                    if (result) {
                        BoardPresenter.getInstance()
                            .setBackgroundImagePath(
                                AppPaths.getTempDir() + File.separator + backgroundFileName
                            )
                    } else {
                        ToastUtils.show(R.string.toast_addPicture_failed)
                    }
                }

                override fun showError(message: String) {
                    ToastUtils.show(R.string.toast_addPicture_failed)
                }
            })
    }


    private val disposables = CompositeDisposable()
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun disposeAll() {
        disposables.clear()
    }

    override fun onBackPressed() {
        // The selection is committed first, so the modified check counts it. The exit dialog
        // appears only when the item count has changed.
        BoardPresenter.getInstance().commitSelection()
        if (ModifyStateUtil.INSTANCE.instance.isItemCountChanged) {
            ExitDialog(this).show()
        } else {
            finish()
        }
    }

    /**
     * super is not called, so neither the view hierarchy nor the fragments' state is saved.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        // 不保存实例状态
    }


    override fun onAttached(device: UsbDevice) {
        // Permission is requested only while the camera window is open, for a device the watcher
        // lists, when no device is held yet and exactly one device is listed.
        if (drawView==null){
            return
        }
       if (!cameraHelper!!.devices!!.contains(device)){
           return
       }
        if (usbDevice == null&&cameraHelper!!.devices!!.size==1) {
            runOnUiThread { cameraHelper!!.monitor.requestPermission(device) }
        }
    }


    private fun setupCameraView() {

        // Closes any open camera, then builds the floating window in rl_camera_parsent around the
        // shared texture.
        cameraHandler?.close()
        drawView = CameraToolsView(this, rl_camera_parsent, cameraTexture!!)
        drawView!!.setCameraCallback(object : CameraToolsView.CameraToolsCallback {
            override fun onDismiss() {

                queueEvent(object : Runnable {
                    override fun run() {
                        // Dismissing closes the camera through queueEvent and pauses the texture
                        // view.
                        cameraHandler!!.close()
                    }
                }, 0L)

                if (cameraView != null) {
                    cameraView!!.onPause()
                }
                // Clearing drawView and usbDevice makes the later USB callbacks (onAttached,
                // onConnected, onDetached, onDisconnected) no-ops until setupCameraView runs again.
                drawView = null
                usbDevice = null
            }

            override fun onPositionChanged() {

                // A move closes the camera and asks for permission again 300 ms later, which leads
                // back to onConnected reopening it.
                cameraHandler!!.close()
                runOnUiThread(object : Runnable {
                    override fun run() {
                        usbMonitor?.requestPermission(usbDevice)
                    }
                }, 300L)

            }

        }).show()
    }

    override fun onDetached(device: UsbDevice) {
        // Only a detach of the held device clears it, matched by device id.
        if (drawView != null && usbDevice != null && usbDevice!!.deviceId == device.deviceId) {
            usbDevice = null
        }
    }

    override fun onConnected(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock, createNew: Boolean) {
        if (drawView != null) {
            // The connected device becomes the held one, and the camera opens and starts its
            // preview.
            usbDevice = device
            cameraHandler!!.open(ctrlBlock)
            startPreview()
        }
    }

    override fun onDisconnected(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock) {
        if (drawView != null && cameraHandler != null) {
            cameraHandler?.close()
        }
    }

    private fun startPreview() {
        // Each preview start wraps the texture in a new Surface and releases the previous one.
        val st = cameraView!!.surfaceTexture
        previewSurface?.release()
        previewSurface = Surface(st)
        cameraHandler!!.startPreview(previewSurface)
    }

    /**
     * Null until initViews creates cameraHelper.
     */
    val usbMonitor: USBMonitor?
        get() = cameraHelper?.monitor


    @Permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private fun addScreenShotView(bitmap: Bitmap) {
        // The join point carries this activity as both this and target, plus the bitmap as the
        // argument.
        val point = Factory.makeJP(addScreenShotViewJoinPoint, this, this, bitmap)
        // The aspect decides whether to run the closure; on refusal no crop view is shown.
        PermissionAspectj.aspectOf().arroundMethod(MainActivityClosure(arrayOf(this, bitmap, point)).linkClosureAndJoinPoint(69648))
    }

    private fun showShotPreview(bitmap: Bitmap) {
        // The crop view is laid over rl_shot, and its ShotListener gets the controller through an
        // ObjectRef.
        var controller = CropScreenController(this, bitmap, rl_shot)
        //截图监听
        controller.show().setCallback(ShotListener(this, Ref.ObjectRef<CropScreenController>().apply { element = controller }))
    }


    private fun showMagnifier(bitmap: Bitmap) {
        // Lays a full-size magnifier over rl_shot with a control popup at the panel's location
        // point. Closing removes both, clears the overlay flag, shows the bottom tools and resumes
        // any video. The light and shape buttons toggle their selected state and pass it on.
        isShotOverlayShown = true
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        drawPanel = MagnifierView(this, bitmap, object : MagnifierImp.MagnifierListener {
            override fun onPanelMove(x: Int, y: Int) {
                if (popupWindow != null) {
                    popupWindow!!.showAtLocation(rl_shot, Gravity.NO_GRAVITY, x, y)
                }
            }

            override fun onPanelPlace(x: Int, y: Int) {
                if (popupWindow != null) {
                    popupWindow!!.update(x, y, popupWindow!!.width, popupWindow!!.height)
                }
            }

            override fun onGestureStart() {
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
            }
        })
        rl_shot.addView(drawPanel, params)
        val view = View.inflate(this, R.layout.popup_magnifier, null)
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.contentView = view
        popupWindow!!.showAtLocation(rl_shot, Gravity.NO_GRAVITY, drawPanel!!.locationPoint!!.x.toInt(), drawPanel!!.locationPoint!!.y.toInt())
        val ib_magnifier_closed = view.findViewById<ImageButton>(R.id.ib_magnifier_closed)
        ib_magnifier_closed.setOnClickListener { v ->
            popupWindow!!.dismiss()
            rl_shot.removeView(drawPanel)
            isShotOverlayShown = false
            setToolsVisible(false)
            setBottomUtilsVisible(true)
            if (fileSaver != null) {
                fileSaver!!.resume()
            }
        }
        val ibLight = view.findViewById<ImageButton>(R.id.ib_magnifier_selectLight)
        ibLight.setOnClickListener { v ->
            ibLight.isSelected = !ibLight.isSelected
            drawPanel!!.setLight(ibLight.isSelected)
        }
        val ibShape = view.findViewById<ImageButton>(R.id.ib_magnifier_selectShape)
        ibShape.setOnClickListener { v ->
            ibShape.isSelected = !ibShape.isSelected
            if (ibShape.isSelected) {
                drawPanel!!.setShapeMode(MagnifierShape.ShapeMode.SQUARE)
            } else {
                // When the shape button is deselected the magnifier goes back to a circle.
                drawPanel!!.setShapeMode(MagnifierShape.ShapeMode.CIRCULAR)
            }
        }
    }


    /**
     * 设置底部快捷工具的可见性
     */
    fun setBottomUtilsVisible(visible: Boolean) {
        // INVISIBLE keeps the views' space in the layout, unlike the GONE used by hideUtilsPanel.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        rl_bottom_utils.visibility=visibility
        activity_paint_shape_contant.visibility=visibility
        ll_main_utils.visibility=visibility
        ib_main_changeright.visibility=visibility
    }

    override fun hideUtilsPanel() {
        // While the show button is visible the tools are hidden, so this call shows them again.
        if (ib_main_showUtil.visibility==View.VISIBLE) {
            showUtilsIn()
            return
        }
        activity_paint_shape_contant.visibility = View.GONE
        // The palette slides out towards its own side and the side button towards the other, and
        // each view is set to GONE when its animation ends, while the content frame goes at once.
        val toolsOut = if (animateLeft.get()) mAnimLeftOut else mAnimRightOut
        toolsOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                ll_main_utils.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        ll_main_utils.startAnimation(toolsOut)
        val sideButtonOut = if (!animateLeft.get()) mAnimLeftOut else mAnimRightOut
        sideButtonOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                ib_main_changeright.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        ib_main_changeright.startAnimation(sideButtonOut)
        // mAnimBottomOut is shared with showUtilsIn, and each sets its own listener before
        // starting it, so the listener belongs to the latest call.
        mAnimBottomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                rl_bottom_utils.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        rl_bottom_utils.startAnimation(mAnimBottomOut)
        ib_main_showUtil.visibility = View.VISIBLE
        ib_main_showUtil.startAnimation(mAnimBottomIn)
    }


    private fun showUtilsIn() {

        activity_paint_shape_contant.visibility = View.VISIBLE
        ll_main_utils.visibility = View.VISIBLE
        // Each view slides in from the side it slid out to in hideUtilsPanel, and the show button
        // leaves with the shared bottom-out animation.
        ll_main_utils.startAnimation(if (animateLeft.get()) mAnimRightIn else mAnimLeftIn)
        ib_main_changeright.visibility = View.VISIBLE
        ib_main_changeright.startAnimation(if (!animateLeft.get()) mAnimRightIn else mAnimLeftIn)
        rl_bottom_utils.visibility = View.VISIBLE
        rl_bottom_utils.startAnimation(mAnimBottomIn)

        mAnimBottomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                ib_main_showUtil.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        ib_main_showUtil.startAnimation(mAnimBottomOut)
    }


    private fun registerUsbReceiver() {
        // Registered only above API level 22, the same condition onDestroy checks before
        // unregistering.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val usbFilter = IntentFilter()
            usbFilter.addAction(UsbFileManager.permissionAction)
            registerReceiver(usbReceiver, usbFilter)
        }
    }
}
