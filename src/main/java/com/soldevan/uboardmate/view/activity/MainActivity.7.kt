package com.soldevan.uboardmate.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.guaner.uboardmate.R
import com.soldevan.base.BaseObserverPresenter
import com.soldevan.utils.BitmapSaver
import com.soldevan.utils.DisplayConfig
import com.soldevan.utils.StringUtils
import com.soldevan.utils.ToastUtils
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.camera.pen.UsbDeviceWatcher
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.helper.FileUtils
import com.soldevan.uboardmate.presenter.ActionContracts
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.presenter.CanvasPresenter
import com.soldevan.uboardmate.presenter.PagePresenter
import com.soldevan.uboardmate.video2.VideoController
import com.soldevan.uboardmate.editor.task.FileCopyThread
import com.soldevan.uboardmate.view.fagement.FragmentCallback
import com.soldevan.uboardmate.view.fagement.PaintColorFragment
import com.soldevan.uboardmate.view.fagement.ShapeSelectFragment
import com.soldevan.uboardmate.view.popupwindow.BackgroundPopup
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.serenegiant.common.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.ByteBuffer

class MainActivity : BaseActivity(), UsbDeviceWatcher.DeviceListener,
    ActionContracts.ActionCallback, FragmentCallback {


    lateinit var presenter: PagePresenter

    lateinit var dialog: LoadingDialog

    lateinit var backgroundPopup: BackgroundPopup

    lateinit var showAnimation: Animation
    lateinit var hideAnimation: Animation

    // 正在录屏
    private var capturing2: Boolean = false

    // 屏幕录制
    private var mediaProjection: MediaProjection? = null
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null

    var fileSaver: VideoController? = null


    var paintFragment: PaintColorFragment? = null
    var contentFragment: ShapeSelectFragment? = null
    private var cameraState:Int = 0
    private var contentLayoutParams: FrameLayout.LayoutParams? = null
    private var mode: Int = 0

    // toolbar
    private val toolButtons = mutableListOf<ImageButton>()
    private var currentTool: ToolMode = ToolMode.PAINT
    private var lastZ: Int = 0
    private var drawX: Int = 0
    private var drawY: Int = 0
    private val maxWidth = DisplayConfig.screenWidth()
    private val maxHeight = DisplayConfig.screenHeight()

    companion object {
        private val REQUEST_PICK_IMAGE: Int
        private val REQUEST_PICK_VIDEO: Int
        private val REQUEST_SCREEN_CAPTURE: Int
        private val REQUEST_PICK_DOCUMENT: Int
        private val REQUEST_PICK_OVERLAY: Int
        val selectMode: Int
        val paintMode: Int
        val shapeMode: Int
        val eraserMode: Int

    }

    /**
     * These are the tool choices for the toolbar. PAINT is the initial tool.
     */
    enum class ToolMode {
        SELECT,
        PAINT,
        SHAPE,
        ERASER
    }

    override fun setFloatingPosition(x: Float, y: Float) {
        var x = x
        var y = y
        // This is the lower bound. x is held at or above drawY and y at or above drawX, then both
        // are stored as margins.
        if (x < drawY) x = drawY.toFloat()
        if (y < drawX) y = drawX.toFloat()

        val lp = contentLayoutParams!!
        lp.leftMargin = x.toInt()
        lp.topMargin = y.toInt()

        // This is the upper bound. The left margin is capped at maxWidth - cameraState and the top
        // at maxHeight - lastZ, so the panel stays on screen.
        val safeX = if (lp.leftMargin > maxWidth - cameraState) maxWidth - cameraState else lp.leftMargin
        val safeY = if (lp.topMargin > maxHeight - lastZ) maxHeight - lastZ else lp.topMargin
        lp.leftMargin = safeX
        lp.topMargin = safeY
        findViewById<FrameLayout>(com.soldevan.uboardmate.R.id.activity_paint_shape_contant)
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

        // The right limit is the left edge of the change-right button minus 1.5 times deltaX. For
        // example, with left 1800 and deltaX 100, leftMargin is capped at 1650.
        val safeX = if (lp.leftMargin > findViewById<ImageButton>(com.soldevan.uboardmate.R.id.ib_main_changeright).left -  deltaX * 1.5) (findViewById<ImageButton>(com.soldevan.uboardmate.R.id.ib_main_changeright).left - deltaX * 1.5).toInt() else lp.leftMargin
        lp.leftMargin = safeX
        // The bottom limit is the top of the bottom utilities bar minus 1.5 times deltaY, so the
        // panel stays above the bar.
        val safeY = if (lp.topMargin > findViewById<RelativeLayout>(com.soldevan.uboardmate.R.id.rl_bottom_utils).top - deltaY * 1.5) (findViewById<RelativeLayout>(com.soldevan.uboardmate.R.id.rl_bottom_utils).top - deltaY * 1.5).toInt() else lp.topMargin
        lp.topMargin = safeY

        findViewById<FrameLayout>(com.soldevan.uboardmate.R.id.activity_paint_shape_contant)
            .setLayoutParams(lp)
    }

    /**
     * This re-applies only the screen-size caps to the current margins, without moving the panel
     * anywhere new.
     */
    override fun keepShapeInBounds() {
        val lp = contentLayoutParams!!

        val safeX = if (lp.leftMargin > maxWidth - cameraState) maxWidth - cameraState else lp.leftMargin
        lp.leftMargin = safeX
        val safeY = if (lp.topMargin > maxHeight - lastZ) maxHeight - lastZ else lp.topMargin
        lp.topMargin = safeY

        findViewById<FrameLayout>(com.soldevan.uboardmate.R.id.activity_paint_shape_contant)
            .setLayoutParams(lp)
    }

    override fun setShapeIcon(resId: Int) {
        findViewById<ImageButton>(com.soldevan.uboardmate.R.id.ib_main_shape).setBackgroundResource(resId)
    }

    /**
     * At the start side, the view sits at drawY. Otherwise it goes to the right edge, and the
     * utilities width is subtracted only while neither palette nor shape panel is shown.
     */
    private fun alignToolsView(isStart: Boolean, v: View) {
        val lp = v.getLayoutParams() as FrameLayout.LayoutParams
        if (isStart) {
            lp.leftMargin = drawY
        } else if (paintFragment!!.isPaletteShown || contentFragment!!.isPanelShown) lp.leftMargin =
            maxWidth - cameraState
        else lp.leftMargin = maxWidth - cameraState - findViewById<View>(com.soldevan.uboardmate.R.id.ll_main_utils).width
        lp.topMargin = drawX

        v.setLayoutParams(lp)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result also arrives when the screen capture request is cancelled. The bottom
        // utilities hidden for capture are shown again before returning.
        if (data == null) {
            if (requestCode == REQUEST_SCREEN_CAPTURE) {
                setBottomUtilsVisible(true)
            }
            return
        }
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
        } else if (requestCode == REQUEST_PICK_DOCUMENT) {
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
            // The capture flag is set first, and any playing video is paused so it does not keep
            // changing under the capture.
            capturing2 = true
            // 暂停视频播放
            if (fileSaver != null) fileSaver!!.pause()
            // 初始化screen mirror
            imageReader = ImageReader.newInstance(maxWidth, maxHeight, PixelFormat.RGBA_8888, 1)
            // 初始化屏幕流
            startScreenMirror(data)
            // The reader is read after a 500 ms delay, so the virtual display has time to deliver
            // a frame first.
            runOnUiThread(Runnable {
                val image: Image = imageReader!!.acquireLatestImage()
                val planes: Array<out Image.Plane> = image.getPlanes()
                val buffer: ByteBuffer = planes[0].getBuffer()
                val pixelStride: Int = planes[0].getPixelStride()
                val rowStride: Int = planes[0].getRowStride()
                // Each buffer row can be longer than the visible width. For example, with a width
                // of 1920, pixelStride 4 and rowStride 7744, rowPadding is 64 bytes, so the
                // temporary bitmap is 1920 + 16 = 1936 pixels wide. copyPixelsFromBuffer then
                // lines up with the rows.
                val rowPadding = rowStride - pixelStride * maxWidth
                val bitmap: Bitmap = Bitmap.createBitmap(
                    maxWidth + rowPadding / pixelStride,
                    maxHeight,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(buffer)
                // This crops off the padding columns so the saved bitmap is exactly maxWidth by
                // maxHeight.
                val saveBitmap: Bitmap = Bitmap.createBitmap(bitmap, 0, 0, maxWidth, maxHeight)
                // The image is closed once its pixels are copied, which frees the reader's single
                // slot for the next frame.
                image.close()
                // 确定截图方式
                if (!isMenuVisible) {
                    processScreenShot(saveBitmap)
                } else {
                    appendScreenShot(saveBitmap)
                }
            }, 500L)
        }
    }

    private fun startScreenMirror(data: Intent) {
        // An existing projection is reused, so the permission result is only turned into a
        // projection the first time.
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

        // The result code is passed as RESULT_OK instead of the code received here. The data
        // intent is the capture grant returned by the system.
        mediaProjection = projectionManager.getMediaProjection(RESULT_OK, data)
    }

    private fun startVirtualDisplay() {
        // The virtual display mirrors the screen at density 1 into the reader's surface. It uses
        // no callback or handler.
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
            .b(Schedulers.c())
            .c(object : Function<String, Bitmap?> {

                override fun apply(s: String): Bitmap? {
                    val parts = s.split(File.separator)
                    var bitmap: Bitmap? = null
                    fileName = parts[parts.size - 1]
                    var b = false
                    // A copy is only made when no file with the same name is in the image folder.
                    // An existing file of that name is reused as it is.
                    if (!File(PathConfig.imagePath() + File.separator + fileName).exists()) {
                        b = com.soldevan.utils.FileUtils.copyFile(
                            s,
                            PathConfig.imagePath() + File.separator + fileName
                        )
                    } else {
                        b = true
                    }
                    if (b) {
                        try {
                            // The bitmap is loaded scaled to the screen size. Load failures leave
                            // it null.
                            bitmap = BitmapSaver.loadBitmap(
                                PathConfig.imagePath() + File.separator + fileName,
                                DisplayConfig.screenWidth(), DisplayConfig.screenHeight()
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.toast(R.string.toast_addPicture_failed)
                        }
                    } else {
                        ToastUtils.toast(R.string.toast_addPicture_failed)
                    }
                    return bitmap
                }

            }).a(Predicate<Bitmap?> { it != null })
            .c(Function<Bitmap?, String> { BitmapCache.getInstance().putBitmap(it!!) })
            .a(AndroidSchedulers.mainThread())
            .c(object : BaseObserverPresenter<String>(this, false) {
                override fun handleData(result: String) {
                    val bitmap = BitmapCache.getInstance().getBitmap(result)
                    BoardPresenter.getInstance()
                        .insertImage(
                            bitmap,
                            result,
                            fileName!!,
                            0,
                            CanvasPresenter.SourceType.IMP
                        )
                }

                override fun showError(message: String) {
                    ToastUtils.toast(R.string.toast_addPicture_failed)
                }
            })
    }


    fun importVideo(path: String) {
        com.c.a.f.a(path)
        var fileName = ""
        Observable.just(path)
            .b(Schedulers.c())
            .c(object : Function<String, String> {
                override fun apply(t: String): String {
                  // The name is the last path segment after trailing empty segments are dropped,
                  // so "/a/b.mp4/" gives "b.mp4".
                  fileName = t.split("/".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[t.split("/".toRegex())
                      .dropLastWhile { it.isEmpty() }
                      .toTypedArray().size - 1]
                    return fileName
                }
            })
            .a(AndroidSchedulers.mainThread())
            .c(object : BaseObserverPresenter<String>(this, false) {
                override fun handleData(result: String) {
                    if (fileSaver == null) {
                        fileSaver =
                            VideoController(
                                this@MainActivity, findViewById<RelativeLayout>(
                                    com.soldevan.uboardmate.R.id.rl_video_container
                                )
                            )
                    }
                    // The player reads the picked path directly. The copy made below runs on its
                    // own thread and does not block playback.
                    fileSaver!!.playVideo(path)
                    fileSaver!!.setFileName(result)
                    BoardPresenter.getInstance().setVideoName(path)

                    val savePath = PathConfig.videoPath() + File.separator + result
                    val file = File(savePath)
                    // Any older file of the same name is removed before the copy writes to that
                    // path.
                    if (file.exists()) {
                        file.delete()
                    }
                    saveHelper = FileCopyThread()
                    saveHelper!!.setPaths(path, savePath)
                    // The running flag is set before start, so the thread begins in the running
                    // state.
                    saveHelper!!.getRunning().set(true)
                    saveHelper!!.start()
                }

                override fun showError(message: String) {
                    ToastUtils.toast(R.string.toast_addPicture_failed)
                }
            })
    }


    private fun importBackground(path: String) {
        Observable.just(path )
            .b(Schedulers.c())
            .c(object : Function<String, Boolean> {
                override fun apply(t: String): Boolean {
                    val parts = t.split(File.separator)
                    backgroundFileName = parts[parts.size - 1]
                    // As with pictures, an existing file with this name counts as success without
                    // copying.
                    if (!File(
                            PathConfig.imagePath() + File.separator + backgroundFileName
                        ).exists()
                    ) {
                        return com.soldevan.utils.FileUtils.copyFile(
                            t,
                            PathConfig.imagePath() + File.separator + backgroundFileName
                        )
                    }
                    return true
                }
            })
            .a(AndroidSchedulers.mainThread())
            .c(object : BaseObserverPresenter<Boolean>(this, false) {
                // The background is switched only when the copy succeeded or the file was already
                // present.
                override fun handleData(result: Boolean) {
                    if (result) {
                        BoardPresenter.getInstance()
                            .setBackgroundImagePath(
                                PathConfig.imagePath() + File.separator + backgroundFileName
                            )
                    } else {
                        ToastUtils.toast(R.string.toast_addPicture_failed)
                    }
                }

                override fun showError(message: String) {
                    ToastUtils.toast(R.string.toast_addPicture_failed)
                }
            })
    }


    /**
     * This collects subscriptions added by callers so they can all be released together.
     */
    private val disposables = CompositeDisposable()
    fun addDisposable(disposable: Disposable) {
        disposables.a(disposable)
    }

    private fun disposeAll() {
        disposables.c()
    }

}
