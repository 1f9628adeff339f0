package com.soldevan.uboardmate.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.hardware.display.VirtualDisplay
import android.hardware.usb.UsbDevice
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Surface
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.base.bus.RxBus
import com.soldevan.util.ClickGuard
import com.soldevan.util.DisplayConfig
import com.soldevan.util.StringUtils
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.config.AppPrefs
import com.soldevan.uboardmate.video2.VideoController
import com.soldevan.uboardmate.editor.task.FileCopyThread
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.paint.PenSettings
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.savefile.BaseSaveFile
import com.soldevan.uboardmate.savefile.ProjectLoader
import com.soldevan.uboardmate.storage.ModifyStateUtil
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.view.adapter.PagePreviewAdapter
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.PaintColorFragment
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.popupwindow.BackgroundPopup
import com.soldevan.uboardmate.view.popupwindow.MenuPopup
import com.soldevan.uboardmate.view.popupwindow.UtilPopup
import com.soldevan.uboardmate.view.widget.CameraToolsView
import com.soldevan.uboardmate.view.widget.DrawRootView
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierView
import com.serenegiant.common.BaseActivity
import com.serenegiant.usb.Size
import com.serenegiant.usbcameracommon.UVCCameraHandler
import com.serenegiant.widget.CameraViewInterface
import com.serenegiant.widget.UVCCameraTextureView
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : BaseActivity(), UsbDeviceWatcher.DeviceListener, ActionContracts.ActionCallback, FragmentCallback {

    companion object {

        /**
         * The four tool mode ids reuse the request code constants, so selectMode through
         * eraserMode are 1, 2, 3 and 5.
         */
        val selectMode: Int get() = REQUEST_PICK_DOCUMENT

        val paintMode: Int get() = REQUEST_PICK_IMAGE

        val shapeMode: Int get() = REQUEST_PICK_VIDEO

        val eraserMode: Int get() = REQUEST_SCREEN_CAPTURE

        private val REQUEST_PICK_DOCUMENT = 0x1

        private val REQUEST_PICK_IMAGE = 0x2

        private val REQUEST_PICK_VIDEO = 0x3

        private val REQUEST_PICK_OVERLAY = 0x4

        private val REQUEST_SCREEN_CAPTURE = 0x5

    }

    lateinit var popupWindow2: BackgroundPopup
    lateinit var previewAdapter: PagePreviewAdapter
    lateinit var presenter: PagePresenter
    lateinit var dialog: LoadingDialog
    lateinit var leftInAnim: Animation
    lateinit var leftOutAnim: Animation
    lateinit var rightInAnim: Animation
    lateinit var rightOutAnim: Animation
    lateinit var bottomInAnim: Animation
    lateinit var bottomOutAnim: Animation

    /**
     * Shared with showAnchoredPopup as its first argument; an AtomicBoolean lets the popups read
     * and change one flag object.
     */
    val animateLeft = AtomicBoolean(true)

    private val penIcons = arrayOf(
        R.drawable.selector_main_normalpen,
        R.drawable.selector_main_markpen,
        R.drawable.selector_main_brushpen
    )
    private var pageIndex: Int = 0
    private val eraserIcons = arrayOf(
        R.drawable.selector_main_objecteraser,
        R.drawable.selector_main_pointeraser
    )
    private var displayOffset: Int = 0

    private lateinit var utilPopup: UtilPopup
    private lateinit var menuPopup: MenuPopup
    private lateinit var eraserPopup: PopupWindow
    private var mainHandler: Handler? = null

    var paintFragment: PaintColorFragment? = null
        private set
    var shapeFragment: ShapeSelectFragment? = null
        private set
    private var contentLayoutParams: FrameLayout.LayoutParams? = null

    private var drawX: Int = 0
    private var drawY: Int = 0
    private var drawWidth: Int = 0

    private var cameraState = 0

    private val maxWidth: Int = DisplayConfig.width
    private val displayType: Int = DisplayConfig.height

    private var filePath: String? = null

    private var fileName: String? = null

    private var cameraHelper: UsbDeviceWatcher? = null
    var cameraHandler: UVCCameraHandler? = null
        private set
    private var cameraTexture: UVCCameraTextureView? = null
    private var cameraView: CameraViewInterface? = null
    private var drawView: CameraToolsView? = null
    var usbDevice: UsbDevice? = null
    var previewSize: Size? = null
    private var previewSurface: Surface? = null
    var fileSaver: VideoController? = null
    var drawModel: FileCopyThread? = null

    private var imageReader: ImageReader? = null
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    var capturing: Boolean = false
    var colorIndex = 0
    var isFirstLaunch = true
    var capturing2 = false
    var isDrawingEnabled = true

    var popupWindow: PopupWindow? = null
        private set
    var drawPanel: MagnifierView? = null
        private set
    var currentText = ""
    private val toolButtons: MutableList<ImageButton> = ArrayList()

    enum class ToolMode { SELECT, PAINT, SHAPE, ERASER }

    private var currentTool: ToolMode = ToolMode.PAINT

    private var selectedIndex = 0

    var brushIndex = 1
    var currentPage = 1

    private var screenShotBitmap: Bitmap? = null

    private var canvas: Canvas? = null

    private var colorValues: List<Int>? = null
    private var colorDrawables: List<Drawable>? = null

    private var counter: Int = 0

    private val saveListener: BaseSaveFile.SaveListener = object : BaseSaveFile.SaveListener {
        override fun onSaveFinished() {
        }
    }

    /**
     * Kept as a single instance so the same runnable can be removed from a handler before it
     * fires.
     */
    private val dismissEraserRunnable = Runnable { eraserPopup.dismiss() }

    private var disposables = CompositeDisposable()

    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts with any other action are ignored. The device is opened only when
            // UsbFileManager already holds a device and the permission extra is true; a missing
            // extra counts as denied.
            if (intent!!.action == UsbFileManager.ACTION_USB_PERMISSION) {
                findViewById<DrawRootView>(R.id.rv_draw_root).requestFocus()
                if (UsbFileManager.instance.usbDevice != null && intent.getBooleanExtra("permission", false)) {
                    UsbFileManager.instance.openDevice()
                } else {
                    UsbFileManager.instance.permissionListener?.onPermissionResult(false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        initData()
        checkForUpdate()
        initFromIntent()
        registerUsbReceiver()
        // Event subscriptions and animation loading run on a background thread, so the lateinit
        // animation fields can still be unset for a short time after onCreate returns.
        Thread(Runnable {
            // 后台初始化
            subscribeEvents()
            loadAnimations()
        }).start()
    }

    private fun initFromIntent() {
        val openFile = intent.getBooleanExtra(OpenFileHelper.OPEN_FILE, false)
        val path = intent.getStringExtra(OpenFileHelper.FILE_PATH)
        when {
            // A project file is loaded only when the launching intent asks for it and supplies a
            // non-empty path; every other launch resets the item count instead.
            openFile && !StringUtils.isEmpty(path) -> ProjectLoader(this).loadFile(path)
            else -> ModifyStateUtil.refreshItemCount().commit()
        }
    }

    override fun onStart() {
        cameraHelper!!.monitor.register()
        cameraView?.onResume()
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // pausedFlag is set in onPause and cleared at the end of onResume and onStop, so
        // permission is re-requested only when resuming after a stop, not after a plain pause.
        if (usbDevice != null && !pausedFlag) {
            // The request is posted with a 300 ms delay rather than issued inside onResume.
            runOnUiThread({
                getUsbMonitor()!!.requestPermission(usbDevice)
            }, 300)
        }

        restoreToolSelection()

        pausedFlag = false
    }

    private var pausedFlag = false
    override fun onPause() {
        super.onPause()
        pausedFlag = true
    }


    override fun onStop() {

        // Closing the camera handler is queued instead of run inline, and the view's onPause
        // follows, before super.onStop.
        queueEvent({
            if (cameraHandler != null) {
                cameraHandler?.close()
            }
        }, 0)


        if (cameraView != null)
            cameraView!!.onPause()

        super.onStop()

        pausedFlag = false
    }


    override fun onDestroy() {
        // The USB receiver is unregistered only above API 22; registerUsbReceiver is expected to
        // register it under the same condition, otherwise unregisterReceiver throws.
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

        // The bitmap cache and stylus state are singletons that outlive the activity, so they are
        // reset here; otherwise the next launch would see stale state.
        BitmapCache.getInstance().clearInstance()
        super.onDestroy()

        // The board is cleared and subscriptions are disposed after super.onDestroy, so they stay
        // usable until the base class has finished tearing down.
        BoardPresenter.getInstance().clearBoard()
        disposeAll()

        RxBus.clearDisposables()
    }

    /**
     * Both popups are rebuilt after a configuration change so their layouts pick up the new
     * configuration, and are then shown again at their toolbar buttons.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        createConfigurationContext(newConfig)
        utilPopup = UtilPopup((R.layout.main_popup_util), this)
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(R.id.ib_main_tools), utilPopup)
        menuPopup = MenuPopup((R.layout.main_popup_menu), this)
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(R.id.ib_main_menu), menuPopup)
        popupWindow2.refreshTexts()
    }

    /**
     * 按键事件处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val webParsent = findViewById<RelativeLayout>(R.id.rl_web_parsent)

        // A non-empty web container means the web paint view holds focus, so B and F5 go to it and
        // page keys fall through to the default handling.
        if (webParsent.childCount != 0) {
            // This assumes getWebPaintView returns a view whenever the web container has children;
            // a null here throws.
            val webPaintView = utilPopup.getWebPaintView()!!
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
                    return handleToolKey()
                }

                KeyEvent.KEYCODE_B -> {
                    return handlePaintKey(keyCode, event)
                }

                // Page Up goes to the previous page (true) and Page Down to the next (false).
                KeyEvent.KEYCODE_PAGE_UP -> {
                    return changePage(true)
                }

                KeyEvent.KEYCODE_PAGE_DOWN -> {
                    return changePage(false)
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
        // Any open tools or menu popup is dismissed before the tool changes, so no popup stays
        // anchored to a button in the old state.
        if (findViewById<ImageButton>(R.id.ib_main_tools).isSelected) {
            utilPopup.dismissPopup()
        }
        if (findViewById<ImageButton>(R.id.ib_main_menu).isSelected) {
            menuPopup.dismissPopup()
        }

        releaseResources()

        // F5 toggles: paint mode with its button selected switches to the eraser, and every other
        // state switches to paint.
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
        // When the stylus is disabled or ClickGuard blocks the press, the key goes to default
        // handling and the color stays unchanged.
        if (!AppPrefs.StylusStateHolder.isEnabled()) {
            return super.onKeyDown(keyCode, event)
        }
        if (ClickGuard.isBlocked()) {
            return super.onKeyDown(keyCode, event)
        }


        if (findViewById<ImageButton>(R.id.ib_main_tools).isSelected) {
            utilPopup.dismissPopup()
        }
        if (findViewById<ImageButton>(R.id.ib_main_menu).isSelected) {
            menuPopup.dismissPopup()
        }

        releaseResources()

        if (currentTool == ToolMode.PAINT && findViewById<ImageButton>(R.id.ib_main_paint).isSelected) {
            // The first press while the paint tool is already active applies colorValues[0], then
            // counter advances 0→1→2 and wraps back to 0 on the third press, so repeated presses
            // cycle through three entries; colorValues must hold at least three colors.
            showColorToast(counter)
            PenSettings.getInstance().fineColor = colorValues!![counter]
            counter++
            if (counter == 3) {
                counter = 0
            }
        } else {
            // Switching from another tool to paint always restarts the cycle at the first color,
            // so the next press in paint mode moves on to the second.
            activatePaintTool()
            counter = 0
            showColorToast(counter)
            PenSettings.getInstance().fineColor = colorValues!![counter]
        }

        return true
    }
}
