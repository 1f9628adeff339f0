package com.soldevan.uboardmate.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.display.VirtualDisplay
import android.hardware.usb.UsbDevice
import android.media.projection.MediaProjection
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow

import com.guaner.uboardmate.R
import com.soldevan.base.BaseObserverPresenter
import com.soldevan.util.BitmapSaver
import com.soldevan.util.ClickGuard
import com.soldevan.util.DrawFilterFactory
import com.soldevan.util.FileNameGenerator
import com.soldevan.util.ToastUtil
import com.soldevan.uboardmate.PageRenderer
import com.soldevan.uboardmate.ViewIds.id
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher.DeviceListener
import com.soldevan.uboardmate.config.AppPaths
import com.soldevan.uboardmate.editor.task.FileCopyThread
import com.soldevan.uboardmate.micro_server.enyity.FileInfo
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.PointerTracker
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.popupwindow.BackgroundPopup
import com.soldevan.uboardmate.view.popupwindow.MenuPopup
import com.soldevan.uboardmate.view.popupwindow.UtilPopup
import com.soldevan.uboardmate.view.widget.DrawRootView
import com.soldevan.uboardmate.view.widget.PageAnimationView
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.soldevan.uboardmate.view.widget.magnifier.MagnifierView
import com.serenegiant.common.BaseActivity
import com.serenegiant.usbcameracommon.UVCCameraHandler
import com.serenegiant.widget.CameraViewInterface
import com.serenegiant.widget.UVCCameraTextureView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Main whiteboard screen. It wires the toolbar, the page navigation, the page preview strip, the
 * QR export and the USB camera preview, and it reacts to USB device events and to fragment
 * callbacks.
 */
class MainActivity : BaseActivity(), DeviceListener, ActionContracts.ActionCallback, FragmentCallback  {

    /**
     * These functions only forward to the mode-value getters, so callers can read the mode
     * constants without an instance of the activity.
     */
    companion object {

        fun getSelectMode(): Int {
            return getSelectModeValue()
        }

        fun getPaintMode(): Int {
            return getPaintModeValue()
        }

        fun getShapeMode(): Int {
            return getShapeModeValue()
        }

        fun getEraserMode(): Int {
            return getPointerEraserModeValue()
        }

    }

    /**
     * The tool that is active on the board. Only one tool is active at a time.
     */
    enum class ToolMode {
        SELECT,
        PAINT,
        SHAPE,
        ERASER
    }

    private lateinit var cameraHelper: UsbDeviceWatcher
    private lateinit var cameraHandler: UVCCameraHandler
    private var cameraTexture: UVCCameraTextureView? = null
    private var cameraView: CameraViewInterface? = null

    private var usbDevice: UsbDevice? = null
    private lateinit var drawModel: FileCopyThread
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Set only while a capture through the media projection is in progress.
     */
    private var capturing2 = false
    private var popupWindow: PopupWindow? = null
    private var drawPanel: MagnifierView? = null
    lateinit var popupWindow2: BackgroundPopup
    lateinit var presenter: PagePresenter
    lateinit var mLoadingDialog: LoadingDialog
    lateinit var inAnimation: Animation
    lateinit var outAnimation: Animation
    private var pageIndex = 0
    private lateinit var mUtilPopup: UtilPopup
    private lateinit var mMenuPopup: MenuPopup
    private var contentFragment: ShapeSelectFragment? = null
    private var contentLayoutParams: FrameLayout.LayoutParams? = null
    private var lastZ = 0
    /**
     * This flag is shared by the popups and is atomic so that they read and write the same
     * direction state.
     */
    private val animateLeft = AtomicBoolean(true)
    private var isDrawingEnabled = true
    private var currentText = ""
    private val toolButtons = mutableListOf<ImageButton>()
    private var currentTool = ToolMode.PAINT

    private fun initViews() {
        mLoadingDialog = LoadingDialog(this)
        // The loading dialog cannot be cancelled by the user.
        mLoadingDialog.setCanCancel(false)
        popupWindow2 = BackgroundPopup(this)
        // The order of toolButtons is select, paint, shape, eraser, tools, menu. Code that looks
        // up buttons by position depends on this order.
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
            // Navigation and history buttons start disabled and are expected to be enabled once
            // the page and history state allow it.
            findViewById<ImageButton>(id.ib_main_next).isEnabled = false
            findViewById<ImageButton>(id.ib_main_last).isEnabled = false
            findViewById<ImageButton>(id.ib_main_redo).isEnabled = false
            findViewById<ImageButton>(id.ib_main_undo).isEnabled = false
        }
        initPageState()
        setupPreview()
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_changeright))!!
                .subscribe { _ ->
                    PointerTracker.get().commitSelection()
                    hidePreview()
                    dismissEraserPopup()
                    updateRunningFlag(running)
                    // The shape content frame is enabled or disabled to follow the running flag
                    // after it has been updated.
                    setViewEnabled(running.get(), findViewById<FrameLayout>(id.activity_paint_shape_contant))
                })
        mUtilPopup = UtilPopup(R.layout.main_popup_util, this)
        // Both popups share the animateLeft flag, so their slide direction stays consistent.
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(id.ib_main_tools), mUtilPopup)
        mMenuPopup = MenuPopup(R.layout.main_popup_menu, this)
        showAnchoredPopup(animateLeft, findViewById<ImageButton>(id.ib_main_menu), mMenuPopup)
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_paint))!!
                .subscribe { _ ->
                    hideToolPopups()
                    resetDrawMode()
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_eraser))!!
                .subscribe { _ ->
                    hideToolPopups()
                    switchToEraser()
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_select))!!
                .subscribe { _ ->
                    hideToolPopups()
                    refreshTools()
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_shape))!!
                .subscribe { _ ->
                    hideToolPopups()
                    switchToolContent()
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_undo))!!
                .subscribe { _ ->
                    PointerTracker.get().commitSelection()
                    hidePreview()
                    dismissEraserPopup()
                    PointerTracker.get().undo()
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_redo))!!
                .subscribe { _ ->
                    PointerTracker.get().commitSelection()
                    hidePreview()
                    dismissEraserPopup()
                    PointerTracker.get().redo()
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_clean))!!
                .subscribe(ClearDialogConsumer(this)))
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_preview))!!
                .subscribe { _ ->
                    PointerTracker.get().commitSelection()
                    // The preview button toggles. If the strip is visible, it is closed. Otherwise
                    // the pen index and the selected thumbnail are set, the page is saved, and
                    // then the tools are cleared.
                    if (findViewById<View>(id.rl_main_preview).getVisibility() == View.VISIBLE) {
                        hidePreview()
                        dismissEraserPopup()
                    } else {
                        applyPenIndex(findViewById<NumberButton>(id.nb_page).page)
                        // The adapter position is 0-based, so page n maps to position n - 1.
                        previewAdapter.setSelectedPosition(findViewById<NumberButton>(id.nb_page).page - 1)
                        saveCurrentPage().subscribe(Consumer<Boolean> { clearTools() })
                    }
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.iv_scroll_left))!!
                .subscribe { _ ->
                    findViewById<RecyclerView>(id.rv_page_preview).a(0)
                    findViewById<ImageView>(id.iv_scroll_left).setVisibility(View.INVISIBLE)
                    findViewById<ImageView>(id.iv_scroll_right).setVisibility(View.VISIBLE)
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.iv_scroll_right))!!
                .subscribe { _ ->
                    findViewById<RecyclerView>(id.rv_page_preview).a(findViewById<NumberButton>(id.nb_page).number - 1)
                    findViewById<ImageView>(id.iv_scroll_left).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(id.iv_scroll_right).setVisibility(View.INVISIBLE)
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_next))!!
                .filter { !findViewById<DrawRootView>(id.rv_draw_root).animateViewAdded.get() }
                .subscribe { _ ->
                    PointerTracker.get().commitSelection()
                    dismissEraserPopup()
                    hidePreview()
                    // The current page equals the page count only on the last page, so there is no
                    // next page and only a toast is shown.
                    if (findViewById<NumberButton>(id.nb_page).page == findViewById<NumberButton>(id.nb_page).number) {
                        ToastUtil.show(R.string.next_page)
                    } else {
                        // The current page is saved first, and the page-turn animation starts only
                        // after the save emits. This way the page being left is stored before the
                        // view changes.
                        saveCurrentPage().subscribe(Consumer<Boolean> {
                            // NumberButton pages start at 1, while PageAnimationView takes a
                            // 0-based index, so page 3 becomes index 2.
                            val pageView = PageAnimationView(this, findViewById<NumberButton>(id.nb_page).page - 1)
                            if (pageView.addTo(findViewById<DrawRootView>(id.rv_draw_root))) {
                                // The 150 ms delay gives the animation view, just added to the
                                // draw root, time to be laid out before the page actually changes.
                                Handler().postDelayed(nextPageRunnable(pageView), 150)
                            }
                        })
                    }
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_last))!!
                .filter { !findViewById<DrawRootView>(id.rv_draw_root).animateViewAdded.get() }
                .subscribe { _ ->
                    PointerTracker.get().commitSelection()
                    dismissEraserPopup()
                    hidePreview()
                    // Page 1 is the first page, so there is nothing before it and only a toast is
                    // shown.
                    if (findViewById<NumberButton>(id.nb_page).page == 1) {
                        ToastUtil.show(R.string.last_page)
                    } else {
                        saveCurrentPage().subscribe(Consumer<Boolean> {
                            val pageView = PageAnimationView(this, findViewById<NumberButton>(id.nb_page).page - 1)
                            if (pageView.addTo(findViewById<DrawRootView>(id.rv_draw_root))) {
                                Handler().postDelayed(lastPageRunnable(pageView), 150)
                            }
                        })
                    }
                })
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_increase))!!
                .filter { !findViewById<DrawRootView>(id.rv_draw_root).animateViewAdded.get() }
                .filter {
                    // no more than 15 pages; undo the increment when over
                    addPage(getPageTotal() + 1)
                    if (getPageTotal() > 15) {
                        ToastUtil.show(R.string.toast_addPage_nocan)
                        addPage(getPageTotal() - 1)
                        return@filter false
                    }
                    return@filter true
                }
                .b(Function<Any, Observable<Boolean>> { saveCurrentPage() })
                .subscribe { _ ->
                    PointerTracker.get().commitSelection()
                    dismissEraserPopup()
                    hidePreview()
                    val pageView = PageAnimationView(this, findViewById<NumberButton>(id.nb_page).page - 1,
                            PageAnimationView.LEFT)
                    if (pageView.addTo(findViewById<DrawRootView>(id.rv_draw_root))) {
                        Handler().postDelayed(increaseRunnable(pageView), 150)
                    }
                })
        (findViewById<ImageView>(id.iv_qr)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Repeated taps are ignored, because each tap would render every page and write a
                // new file.
                if (ClickGuard.isFastClick()) return
                Observable.fromIterable(PointerTracker.get().pages)
                        .a(Schedulers.c())
                        .a(PageDataMapper.instance)
                        .map(object : Function<ItemPageData, Bitmap> {
                            override fun apply(itemPageData: ItemPageData): Bitmap {
                                // Each page is first drawn into its own bitmap on a white
                                // background. The canvas uses the shared draw filter before the
                                // page content is drawn.
                                val bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_4444)
                                val canvas = Canvas(bitmap)
                                canvas.drawFilter = DrawFilterFactory.create()
                                canvas.drawColor(Color.WHITE)
                                PageRenderer.drawPage(PointerTracker.get().drawPresenter!!, itemPageData, canvas)
                                return bitmap
                            }
                        })
                        .subscribe(object : BaseObserverPresenter<Bitmap>(this@MainActivity, false) {
                            private var index = 0
                            // A single ARGB_8888 image, maxHeight tall for each page. Example: 3
                            // pages at a maxHeight of 1080 give a 3240-pixel-tall image.
                            private val bitmap = Bitmap.createBitmap(maxWidth, maxHeight * PointerTracker.get().pages.size, Bitmap.Config.ARGB_8888)
                            private val canvas = Canvas(bitmap)

                            // pages are stacked vertically into one image
                            override fun handleData(t: Bitmap) {
                                // Each page is drawn one page height further down than the last.
                                // Example: with maxHeight 1080, the third page (index 2) starts at
                                // y = 2160.
                                canvas.drawBitmap(t, 0.toFloat(), maxHeight.toFloat() * index, null)
                                // index only advances after a draw, so it matches the arrival
                                // order of the mapped pages.
                                index++
                            }

                            override fun onComplete() {
                                // The PNG goes under AppPaths with a generated name. The file must
                                // exist before its length is read for the FileInfo.
                                val path = AppPaths.getPath() + File.separator + FileNameGenerator.generate() + ".png"
                                BitmapSaver.saveBitmap(bitmap, path)
                                // The stream is subscribed on a scheduler thread, so starting the
                                // transfer activity is posted back to the UI thread.
                                runOnUiThread {
                                    val file = File(path)
                                    val intent = Intent(this@MainActivity, WebTransferActivity::class.java)
                                    intent.putExtra(WebTransferActivity.getFileInfoKey(), FileInfo(file.getPath(), file.length()))
                                    startActivity(intent)
                                }
                                super.onComplete()
                            }

                            override fun handleError(message: String) {}
                        })
            }
        })
        (findViewById<ImageButton>(id.ibMainPaste)).setOnClickListener(HideViewClickListener.instance)
        addDisposable(RxViewThrottle.get().throttleClicks(findViewById(id.ib_main_showUtil))!!
                .subscribe { openUtil() })
        initFragments()
        // The content frame's layout params are kept as FrameLayout params. They are nullable
        // because the cast allows null.
        contentLayoutParams = findViewById<FrameLayout>(id.activity_paint_shape_contant).layoutParams as FrameLayout.LayoutParams?
        findViewById<FrameLayout>(id.activity_paint_shape_contant).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Each edge is captured only while it is still 0, so later layout passes do not
                // overwrite the first non-zero bounds of the content frame.
                if (contentTop == 0) {
                    contentTop = findViewById<FrameLayout>(id.activity_paint_shape_contant).top
                }
                if (contentLeft == 0) {
                    contentLeft = findViewById<FrameLayout>(id.activity_paint_shape_contant).left
                }
                if (contentRight == 0) {
                    contentRight = findViewById<FrameLayout>(id.activity_paint_shape_contant).right
                }
                if (contentBottom == 0) {
                    contentBottom = findViewById<FrameLayout>(id.activity_paint_shape_contant).bottom
                }
            }
        })
        // Apply the initial tool. currentTool defaults to PAINT, so a fresh start activates the
        // paint tool.
        when (currentTool) {
            ToolMode.PAINT -> activatePaintTool()
            ToolMode.SHAPE -> activateShapeTool()
            ToolMode.SELECT -> activateSelectTool()
            ToolMode.ERASER -> activateEraserTool()
        }
        // The watcher reports USB device events back to this activity through DeviceListener.
        cameraHelper = UsbDeviceWatcher(this, this)
        cameraTexture = UVCCameraTextureView(this)
        // The camera preview is slightly translucent, at alpha 0.8, so the board under it stays
        // visible.
        cameraTexture!!.alpha = 0.8f
        cameraView = cameraTexture as CameraViewInterface
        // The camera preview handler is created with a 640x480 frame size.
        cameraHandler = UVCCameraHandler.createHandler(this, cameraView, 2, 640, 480, 1)
    }



}
