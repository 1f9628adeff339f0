package com.soldevan.uboardmate.view.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.hardware.display.VirtualDisplay
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageButton
import com.guaner.uboardmate.R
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
import com.soldevan.util.CanvasUtils
import com.soldevan.util.DisplayConfig
import com.soldevan.util.FileUtils
import com.soldevan.util.StringUtils
import com.soldevan.util.ToastUtils
import com.soldevan.uboardmate.ViewIds
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.model.DataType
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.savefile.iwb.IWBFileUtils
import com.soldevan.uboardmate.savefile.ubm.UBMFileUtils
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.popupwindow.BackgroundPopup
import com.soldevan.uboardmate.view.widget.CameraToolsView
import com.soldevan.uboardmate.view.widget.DrawRootView
import com.soldevan.uboardmate.view.widget.PageAnimationView
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.serenegiant.common.BaseActivity
import java.io.File

class MainActivity : BaseActivity(), UsbDeviceWatcher.DeviceListener, ActionContracts.ActionCallback, FragmentCallback {
    private var drawView: CameraToolsView?=null

    private var virtualDisplay: VirtualDisplay?=null
    lateinit var backgroundPopup: BackgroundPopup
    private var canvas: Canvas? = null
    private var drawables: MutableList<Drawable>? = null
    lateinit var pePresenter: PagePresenter
    lateinit var loadingDialog: LoadingDialog
    lateinit var animation1: Animation
    lateinit var animation2: Animation
    private var pagePos2: Int=0
    private lateinit var shapeSelectFragment: ShapeSelectFragment
    private var pos1:Int=0
    val saveCallback = SaveFileCallback()

    companion object {
        val selectModeValue = 0
        val paintModeValue = 1
        val shapeModeValue = 2
        val eraserModeValue = 3
    }

    private fun onSwitchPage(flag: Boolean): Boolean {
        // Page switching only proceeds when no page animation view is attached to the draw root,
        // since the filter passes only a false animateViewAdded. This keeps rapid taps from
        // stacking animations.
        a.a.h_2.a((findViewById<View>(ViewIds.Id.rv_draw_root) as DrawRootView).animateViewAdded.get())
                .a(a.a.d.g<Boolean> { aBoolean -> !aBoolean })
                .c(a.a.d.e_2<Boolean, Boolean> { flag })
                .a(object : a.a.d.d_2<Boolean> {
                    override fun a(aBoolean: Boolean) {
                        //false 为上一页 true为下一页
                        if (!aBoolean) {//上一页
                            BoardPresenter.getInstance().commitSelection()
                            dismissEraserPopup()
                            hidePreview()
                            // Page numbers on nb_page start at 1, so page 1 is the first page and
                            // a toast is shown instead of moving back.
                            if ((findViewById<View>(ViewIds.Id.nb_page) as NumberButton).page == 1) {
                                ToastUtils.ToastUtil.showText(R.string.last_page)
                            } else {
                                getResultSubject().a(object : a.a.d.d_2<Boolean> {
                                    override fun a(faved: Boolean) {
                                        // PageAnimationView takes a zero-based index, so page - 1
                                        // converts it. For example, page 3 becomes index 2, the
                                        // page currently shown, which is snapshotted before the
                                        // switch.
                                        val animation = PageAnimationView(this@MainActivity, (findViewById<View>(ViewIds.Id.nb_page) as NumberButton).page - 1)
                                        val view = findViewById<View>(ViewIds.Id.rv_draw_root) as DrawRootView
                                        if (animation.addTo(view)) {
                                            // The page change is posted 150 ms later, and only
                                            // when the animation view was actually attached, so
                                            // the snapshot covers the board before the content
                                            // changes.
                                            Handler().postDelayed(PreviousPageRunnable(animation), 150)
                                        }
                                    }
                                })
                            }
                        } else {//下一页
                            BoardPresenter.getInstance().commitSelection()
                            dismissEraserPopup()
                            hidePreview()
                            // When page equals number, the current page is the last one and no
                            // further page exists.
                            if ((findViewById<View>(ViewIds.Id.nb_page) as NumberButton).page == (findViewById<View>(ViewIds.Id.nb_page) as NumberButton).number) {
                                ToastUtils.ToastUtil.showText(R.string.next_page)
                            } else {
                                getResultSubject().a(object : a.a.d.d_2<Boolean> {
                                    override fun a(faved: Boolean) {
                                        val animation = PageAnimationView(this@MainActivity, (findViewById<View>(ViewIds.Id.nb_page) as NumberButton).page - 1)
                                        val view = findViewById<View>(ViewIds.Id.rv_draw_root) as DrawRootView
                                        if (animation.addTo(view)) {
                                            Handler().postDelayed(NextPageRunnable(animation), 150)
                                        }
                                    }
                                })
                            }
                        }
                    }
                })
        // This always returns true, whether or not the switch happens, because the Rx chain runs
        // after the call returns.
        return true
    }

    private fun showColorToast(index: Int) {
        val view = LayoutInflater.from(this@MainActivity).inflate(R.layout.toust_color_layout, null)
        // index selects from drawables. A null list or an index out of range throws here.
        view.background = drawables!![index]
        ToastUtils.ToastUtil.showView(view)
        // The timer is created with 750 and 250 as its constructor arguments.
        SaveCountdownTimer(750, 250).start()
    }

    private fun subscribeEvents() {
        // region 导出图片
        val shotImg = RxBus.instance.toObservable(BitmapEvent::class.java)
                .b(a.a.i.a_2.c())
                .a(BitmapNonEmptyFilter.instance)
                .a(BitmapSaveMapper.instance)
                .a(a.a.a.b.a_2.a())
                .a(ExportResultConsumer.instance)
        addDisposable(shotImg)
        // endregion

        // region 打开摄像机页面
        RxBus.instance.toObservable(CameraWindowEvent::class.java).a(a.a.d.d_2<CameraWindowEvent> { event ->
            setPreviewSize(event.size)
            setUsbDevice(event.usbDevice)
            // The selected index is reset 500 ms after the camera window is configured rather than
            // at once.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    resetSelectedIndex()
                }
            }, 500)
        })
        // endregion

        // region 设置粘贴按钮可见性
        RxBus.instance.toObservable(EnabledEvent::class.java).a(a.a.d.d_2<EnabledEvent> { enabledEvent -> (findViewById<View>(ViewIds.Id.ibMainPaste) as ImageButton).setVisibility(if (enabledEvent.isEnabled) View.VISIBLE else View.GONE) })
        // endregion

        // region 动画前事件处理
        BoardPresenter.getInstance().setPageBeginListener(object : BoardPresenter.PageBeginListener {
            override fun onPageBegin() {
                getResultSubject().a(object : a.a.d.d_2<Boolean> {
                    override fun a(faved: Boolean) {
                        // The animation view is attached only if none is present, so a page change
                        // started elsewhere does not add a second overlay.
                        if (!(findViewById<View>(ViewIds.Id.rv_draw_root) as DrawRootView).animateViewAdded.get()) {
                            val animation = PageAnimationView(this@MainActivity, (findViewById<View>(ViewIds.Id.nb_page) as NumberButton).page - 1)
                            val view = findViewById<View>(ViewIds.Id.rv_draw_root) as DrawRootView
                            animation.addTo(view)
                        }
                    }
                })
            }
        })
        // endregion

        // region 撤销按钮可用性
        val undoEnableDis = RxBus.instance.toObservable(ActiveEvent::class.java)
                .a(a.a.d.d_2<ActiveEvent> { activeEvent -> (findViewById<View>(ViewIds.Id.ib_main_undo) as ImageButton).setEnabled(activeEvent.isActive) })
        addDisposable(undoEnableDis)
        // endregion

        // region 重做按钮可用性
        val redoEnableDis = RxBus.instance.toObservable(VisibleEvent::class.java)
                .a(a.a.d.d_2<VisibleEvent> { visibleEvent -> (findViewById<View>(ViewIds.Id.ib_main_redo) as ImageButton).setEnabled(visibleEvent.isVisible) })
        addDisposable(redoEnableDis)
        // endregion

        // region 关闭Activity
        val finishDis = RxBus.instance.toObservable(EmptyEvent::class.java).a(a.a.a.b.a_2.a()).a(a.a.d.d_2<EmptyEvent> { finish() })
        addDisposable(finishDis)
        // endregion

        // region 插入文件
        val insertDis = RxBus.instance.toObservable(FilePathEvent::class.java)
                .a(a.a.d.d_2<FilePathEvent> { pathEvent ->
                    if (pathEvent.flag) {
                        applyStatusText(pathEvent.path)
                    } else {
                        importVideo(pathEvent.path)
                    }
                })
        addDisposable(insertDis)
        // endregion

        // region 存储文件
        val saveFileDis = RxBus.instance.toObservable(SaveEvent::class.java)
                .a(a.a.d.d_2<SaveEvent> { saveEvent ->
                    when (saveEvent.saveType) {
                        PathConfig.SaveFormat.UBMX -> UBMFileUtils.getUBMFileUtils(this@MainActivity)
                                .addSaveCallBack(saveCallback)
                                .save(PathConfig.saveDir() + File.separator,
                                        BoardPresenter.getInstance().pages,
                                        fileSaver,
                                        PathConfig.fileName(PathConfig.SaveFormat.UBMX, false), false, saveEvent.saveName)
                        PathConfig.SaveFormat.IWB -> IWBFileUtils.getIWBFileUtils(this@MainActivity)
                                .addSaveCallBack(saveCallback)
                                .save(PathConfig.saveDir() + File.separator + PathConfig.iwbFolder(),
                                        BoardPresenter.getInstance().pages,
                                        fileSaver,
                                        PathConfig.fileName(PathConfig.SaveFormat.IWB, false), false, saveEvent.saveName)
                        PathConfig.SaveFormat.IMAGE -> {
                            // One RGB_565 bitmap at full screen size is reused for every exported
                            // page. RGB_565 carries no alpha, so the exported images are opaque.
                            screenShot = Bitmap.createBitmap(DisplayConfig.Dimensions.screenWidth(), DisplayConfig.Dimensions.screenHeight(), Bitmap.Config.RGB_565)
                            canvas = Canvas(screenShot)
                            val path = PathConfig.imagePath(saveEvent.saveName)
                            FileUtils.preparePath(path)
                            // Pages are rendered on the scheduler from a.a.i.a_2.c(). The mapper
                            // returns the same screenShot instance each time, so each page must be
                            // saved by TimestampSaveMapper before the next page is drawn over it.
                            a.a.h_2.a(BoardPresenter.getInstance().pages)
                                    .b(a.a.i.a_2.c())
                                    .a(ToMaybeMapper.instance)
                                    .c(a.a.d.e_2<ItemPageData, Bitmap?> {
                                        showPageItem(it)
                                        screenShot
                                    })
                                    .c(TimestampSaveMapper(path))
                                    .a(a.a.a.b.a_2.a())
                                    .a(NoOpConsumer.instance, object : a.a.d.d_2<Throwable> {
                                        override fun a(throwable: Throwable) {
                                            // On error and on completion the canvas is dropped and
                                            // the shared bitmap recycled before the result is
                                            // posted. A later export allocates a fresh bitmap, so
                                            // the recycled one is never drawn to again.
                                            canvas = null
                                            screenShot!!.recycle()
                                            RxBus.instance.post(SavePathEvent(false))
                                        }
                                    }
                                            ,
                                            object : a.a.d.a_2 {
                                                override fun a() {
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
        // Every page is painted onto the same shared canvas and bitmap, so the canvas is prepared
        // again before each page and the previous page's pixels are covered by the background
        // colour.
        CanvasUtils.prepare(canvas!!)
        canvas!!.drawColor(data.mBgColor)
        // A background image is drawn only when an image name is set. The bitmap itself is looked
        // up by the cache key, not by the name, and is drawn at the origin unscaled.
        if (!StringUtils.isEmpty(data.mBgImgName)) {
            val bitmap = BitmapCache.getInstance().get(data.mBgCacheKey)
            canvas!!.drawBitmap(bitmap, 0.0f, 0.0f, null)
        }
        val mAllDatas = data.mAllDatas
        val mAllPaths = data.mAllPaths
        val mShapeAndPhoto = data.mShapeAndPhoto
        // Only ADD and PASTE records put content on the page, so other operation types are
        // skipped. Their order in mAllDatas is the order items are painted, so later items cover
        // earlier ones.
        val addedDatas = mAllDatas.filter { it.mDataType == DataType.Type.ADD || it.mDataType == DataType.Type.PASTE }
        for (type in addedDatas) {
            when (type) {
                is AddOperation -> {
                    when (type.kind) {
                        AddOperation.Kind.CURVE -> {
                            val curve = mAllPaths[type.index]
                            // Curves that are selected, or erased without being deleted, are left
                            // out. A curve that is erased, deleted and not selected stands for an
                            // eraser stroke, so the curves it covered are redrawn through
                            // drawErasedCurve instead of the stroke itself.
                            if (!curve.isErase and !curve.isSelect and !curve.isDelete) {
                                curve.onDraw(canvas!!)
                            } else if (curve.isErase and !curve.isSelect and curve.isDelete) {
                                drawErasedCurve(curve, data)
                            }
                        }
                        else -> {
                            val drawData = mShapeAndPhoto[type.index]
                            // Shapes and photos have no erase chain. Any erase, select or delete
                            // flag hides them outright.
                            if (!drawData.isErase and !drawData.isSelect and !drawData.isDelete) {
                                drawData.onDraw(canvas!!)
                            }
                        }
                    }
                }
                is Paste -> {
                    // A paste holds several items, and each one indexes into mAllPaths or
                    // mShapeAndPhoto by its kind, exactly like a single AddOperation.
                    for (item in type.pasteDatas) {
                        when (item.kind) {
                            AddOperation.Kind.CURVE -> {
                                val curve = mAllPaths[item.index]
                                if (!curve.isErase and !curve.isSelect and !curve.isDelete) {
                                    curve.onDraw(canvas!!)
                                } else if (curve.isErase and !curve.isSelect and curve.isDelete) {
                                    drawErasedCurve(curve, data)
                                }
                            }
                            else -> {
                                val drawData = mShapeAndPhoto[item.index]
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
        // Replays the erasure chain: each index in mEraserPaths names a curve in mAllPaths covered
        // by this erased curve. Plain curves are drawn, and erased-and-deleted ones are followed
        // recursively until plain curves are reached.
        val mAllPaths = data.mAllPaths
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

    enum class ToolMode private constructor() {
        SELECT, PAINT, SHAPE, ERASER
    }
}
