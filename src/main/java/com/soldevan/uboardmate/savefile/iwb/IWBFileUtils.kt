/*
 * Converts the whiteboard's pages into an IWB document, serializes it to XML with XStream, writes
 * it out and reports the outcome through mSaveCallBack. In save, a single RxJava chain runs on the
 * io scheduler. It first copies the current video into the temp directory. It then turns each
 * ItemPageData into an IwbPage with a background, and onNext replays the page's recorded
 * operations through addData. addData maps curves, photos and shapes to IWB beans. Shapes with no
 * IWB form go to drawFlat as PNG images, and erased curves go to drawNewPath. One IWBFile, Svg and
 * IWBGroup collect everything for a single save, and onComplete writes them. sPageCount and
 * stringBuffer are instance state shared by these steps, and the companion keeps one instance.
 */
package com.soldevan.uboardmate.savefile.iwb

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.util.SparseArray
import com.logger.core.LogManager
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.model.DataType
import com.soldevan.uboardmate.model.DrawData
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.model.shape.model.BaseShape
import com.soldevan.uboardmate.model.shape.model.CircleCurve
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.model.shape.model.ShapeType
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.savefile.BaseSaveFile
import com.soldevan.uboardmate.savefile.XStreamManager
import com.soldevan.uboardmate.savefile.iwb.bean.Ellipse
import com.soldevan.uboardmate.savefile.iwb.bean.IWBCircle
import com.soldevan.uboardmate.savefile.iwb.bean.IWBElement
import com.soldevan.uboardmate.savefile.iwb.bean.IWBFile
import com.soldevan.uboardmate.savefile.iwb.bean.IWBGroup
import com.soldevan.uboardmate.savefile.iwb.bean.Image
import com.soldevan.uboardmate.savefile.iwb.bean.IwbPage
import com.soldevan.uboardmate.savefile.iwb.bean.Line
import com.soldevan.uboardmate.savefile.iwb.bean.Polyline
import com.soldevan.uboardmate.savefile.iwb.bean.Rect
import com.soldevan.uboardmate.savefile.iwb.bean.Svg
import com.soldevan.uboardmate.savefile.iwb.bean.Video
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.video2.VideoController
import com.soldevan.util.BitmapSaver
import com.soldevan.util.DimenUtils
import com.soldevan.util.FileNameGenerator
import com.soldevan.util.FileUtils
import com.soldevan.util.PathUtils
import com.soldevan.util.StringUtils
import com.soldevan.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.LinkedList
import java.util.Locale

class IWBFileUtils
private constructor(private val mActivity: Activity) : BaseSaveFile() {
    // Page counter for the current save, reset to 0 by save. The map step reads it to name a page
    // and its background ("page_0", "background0"), and onNext then increments it. Each page
    // passes through map and then onNext before the next page is mapped, so onNext sees 1 on the
    // first page, the only page that may receive the video.
    internal var sPageCount = 0
    // Reused builder for polyline point strings; each curve clears it with setLength(0) before
    // appending, so points from an earlier curve never leak into the next.
    private var stringBuffer = StringBuffer()
    // Format arguments are angle, centre x and centre y; callers pass Locale.US so decimals use
    // dots, e.g. angle 30 about (100, 50) gives "rotate(30.000000,100.000000,50.000000)".
    private var sRotate = "rotate(%f,%f,%f)"

    // Returns as soon as the chain is subscribed; the XML write, toasts and callback happen later
    // in onComplete, or onFailure is called from onError. The Svg takes the canvas width and
    // height, and the same Svg, IWBFile and IWBGroup receive the output of every page.
    override fun save(xmlPath: String, previewDataList: List<ItemPageData>, uVideo: VideoController?,
                      savePath: String, isUsb: Boolean, fileName: String) {
        // The instance is reused across saves, so the counter must restart here or page ids would
        // continue from the previous save.
        sPageCount = 0
        val xStreamManager = XStreamManager.getInstance().configure(true)
        val xstream = xStreamManager.xStream
        val iwbFile = IWBFile()
        val svg = Svg()
        svg.width = width
        svg.height = height
        svg.setWidthAndHeight(width, height)
        val iwbGroup = IWBGroup()
        // The filter always passes its value on; it exists only so the video copy runs on the io
        // thread before any page is emitted. An empty video name skips the copy.
        Observable.just(BoardPresenter.getInstance().pageManager.mVideoName).subscribeOn(Schedulers.io()).filter { path ->
            // copy the video file into the temp directory so it is packed with the file
            if ("" != path) {
                // Keeps the last path segment as the file name, e.g. "/a/b/clip.mp4" gives
                // "clip.mp4"; dropLastWhile discards trailing empty segments so a trailing
                // separator does not yield an empty name.
                val segments = path.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val videoName = segments[segments.size - 1]
                val tempVideoPath = PathConfig.AppPaths.getTempDir() + File.separator + videoName
                val file = File(tempVideoPath)
                // Any earlier copy with the same name is deleted first, so the temp directory
                // holds the current video.
                if (file.exists()) {
                    file.delete()
                }
                FileUtils.copyFile(path, tempVideoPath)
            }
            true
        }.flatMap { Observable.fromIterable(previewDataList) }.flatMap { dataType -> Observable.just(dataType) }.map { previewData ->
            val array = SparseArray<Any>()
            val page = IwbPage()
            page.id = "page_" + sPageCount
            val element = IWBElement()
            // One background element per page is added to the file's element list and points at
            // the page's background item via aRef.
            element.background = "true"
            // With a background image name, an Image covering the whole Svg references it;
            // otherwise a borderless Rect of the page colour is used.
            if (!StringUtils.isEmpty(previewData.mBgImgName)) {
                val image = Image()
                image.id = "background" + sPageCount
                image.x = 0f
                image.y = 0f
                image.height = svg.height.toFloat()
                image.width = svg.width.toFloat()
                image.isVisibilityFillColor = 1
                image.setHref(previewData.mBgImgName)
                element.aRef = image.id
                page.addItems(image)
            } else {
                val rect = Rect()
                rect.id = "background" + sPageCount
                rect.x = 0f
                rect.y = 0f
                rect.height = svg.height.toFloat()
                rect.width = svg.width.toFloat()
                // A colour of -1 falls back to Color.WHITE, and the mask drops the alpha byte,
                // e.g. 0xFF336699 becomes "336699" and the fill "#336699".
                val fillHex = String.format("%06X", 0xFFFFFF and if (previewData.mBgColor != -1) previewData.mBgColor else Color.WHITE)
                rect.fillColor = "#$fillHex"
                rect.isVisibilityFillColor = "1"
                rect.isVisibility = "0"
                rect.paintWidth = 0f
                element.aRef = rect.id
                page.addItems(rect)
            }
            iwbFile.addElement(element)
            array.put(0, page)
            array.put(1, previewData)
            array
        }.subscribe(object : Observer<SparseArray<*>> {
            internal lateinit var mDisposable: Disposable

            override fun onSubscribe(d: Disposable) {
                mDisposable = d
            }

            // Receives one page at a time, in the order previewDataList gives them.
            override fun onNext(sparseArray: SparseArray<*>) {
                val page = sparseArray.get(0) as IwbPage
                val data = sparseArray.get(1) as ItemPageData
                sPageCount++
                val allPaths = data.mAllPaths
                val addOperations = data.mShapeAndPhoto
                val dataAll = data.mAllDatas
                // Operations are replayed in recording order from mAllDatas. An AddOperation
                // yields one item. A Paste yields one item per pasted AddOperation, all named with
                // the Paste's own index in dataAll.
                if (!data.isOperationEmpty()) {
                    for (dataType in dataAll) {
                        if (dataType is AddOperation) {
                            val element = IWBElement()
                            // A fresh element is passed each time; addData attaches it to the
                            // group or the file only for ovals, circles, rects and arrow lines,
                            // and otherwise drops it.
                            addData(dataType.addType, dataType.position, allPaths, page, dataAll, dataType, data, addOperations, element, iwbFile, iwbGroup)
                        } else if (dataType is Paste) {
                            for (addOperation in dataType.pasteDatas) {
                                val element = IWBElement()
                                addData(addOperation.addType, addOperation.position, allPaths, page, dataAll, dataType, data, addOperations, element, iwbFile, iwbGroup)
                            }
                        }
                    }
                }
                // The video is written only on the first page and only while the controller is
                // playing; its position comes from videoLocation[0] and [1].
                if (sPageCount == 1 && uVideo != null && uVideo.isPlaying) {
                    val video = Video()
                    video.id = "video"
                    video.x = uVideo.videoLocation!![0]
                    video.y = uVideo.videoLocation!![1]
                    video.width = uVideo.videoWidth.toFloat()
                    video.height = uVideo.videoHeight.toFloat()
                    video.setHref(uVideo.fileName)
                    video.isShow = 1
                    page.addItems(video)
                }
                // The page joins the Svg after all its items, so the page order in the Svg matches
                // the input order.
                svg.addPage(page)
            }

            // Reports failure and disposes the subscription; nothing is written on this path.
            override fun onError(e: Throwable) {
                mSaveCallBack?.onFailure()
                LogManager.error("" + e.message)
                mDisposable.dispose()
            }

            // The group is attached only when some shape added an element to it, and the Svg is
            // attached last so it holds every page before serialization.
            override fun onComplete() {
                if (iwbGroup.mIWBElements.size > 0) {
                    iwbFile.addIWBGroup(iwbGroup)
                }
                iwbFile.mSvg = svg
                val xml = xstream.toXML(iwbFile)
                LogManager.debug(xml)
                try {
                    if (FileUtils.writeFile(xmlPath, xml, false)) {
                        // The target name comes from PathUtils.getUniqueFilePath, which is given
                        // the save directory, savePath, fileName and ".iwb".
                        val iwbPath = PathUtils.getUniqueFilePath(PathConfig.AppPaths.getSaveDir(), savePath, ".iwb", fileName)
                        if (isUsb) {
                            // For a USB target on API levels above LOLLIPOP_MR1, the file is
                            // copied through UsbFileManager and the toast shows the USB path; a
                            // copy error only shows the failure toast, and the flow still reaches
                            // onSuccess below.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                try {
                                    val usbPath = UsbFileManager.instance.copyToUsb(File(iwbPath))
                                    ToastUtils.show(DimenUtils.getString(R.string.toast_save_success) + "\n" + usbPath)
                                    FileUtils.scanMedia(PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.IWB, true))
                                    UsbFileManager.instance.release()
                                } catch (e: Exception) {
                                    ToastUtils.show(DimenUtils.getString(R.string.toast_save_failed))
                                }
                            } else {
                                ToastUtils.show(DimenUtils.getString(R.string.toast_save_success) + "\n" + iwbPath)
                            }
                        } else {
                            ToastUtils.show(DimenUtils.getString(R.string.toast_save_success) + "\n" + iwbPath)
                        }
                        // A media scan of the save directory runs for every successful write, USB
                        // or not.
                        FileUtils.scanMedia(PathConfig.AppPaths.getSaveDir())
                        mSaveCallBack?.onSuccess(iwbPath)
                    } else {
                        mSaveCallBack?.onFailure()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mSaveCallBack?.onFailure()
                } finally {
                    // The subscription is disposed whether the write succeeded, failed or threw.
                    mDisposable.dispose()
                }
            }
        })
    }

    // CURVE operations index allPaths by position, and every other type indexes addOperations.
    // Returns true when an item is skipped early (a deleted or erased photo, or a rect with no
    // area), false otherwise; the caller ignores the result.
    private fun addData(addType: AddOperation.AddType, position: Int, allPaths: LinkedList<Curve>,
                        page: IwbPage, dataAll: LinkedList<DataType>, dataType: DataType,
                        data: ItemPageData, addOperations: LinkedList<DrawData>,
                        element: IWBElement, iwbFile: IWBFile, iwbGroup: IWBGroup): Boolean {
        when (addType) {
            AddOperation.AddType.CURVE -> {
                val curve = allPaths[position]
                // A live curve becomes a polyline. A curve that is both deleted and erased is
                // rebuilt through drawNewPath. A curve with only one of those flags produces
                // nothing.
                if (!curve.isDelete && !curve.isErase) {
                    val polyline = Polyline()
                    // Ids join the page id and the operation's index in dataAll, e.g. "page_0_3".
                    polyline.id = page.id + "_" + dataAll.indexOf(dataType)
                    val mPoints = curve.mPoints
                    stringBuffer.setLength(0)
                    for (i in mPoints.indices) {
                        // Coordinates are truncated to ints and written as "x,y " pairs, e.g.
                        // (10.7, 20.2) and (30, 40) give "10,20 30,40 ".
                        stringBuffer.append(mPoints[i].x.toInt().toString() + "," + mPoints[i].y.toInt() + " ")
                    }
                    polyline.points = stringBuffer.toString()
                    // The mask drops alpha, so only the RGB of the pen colour is kept.
                    polyline.color = "#" + String.format("%06X", 0xFFFFFF and curve.mBaseDrawPaint.color)
                    polyline.paintWidth = curve.mBaseDrawPaint.strokeWidth.toInt()
                    polyline.isVisibility = "1"
                    page.addItems(polyline)
                } else if (curve.isDelete && curve.isErase) {
                    drawNewPath(curve, data, page)
                }
            }
            else -> {
               val type = addOperations[position]
               // When isSonClazz accepts the item's class against UPhoto, it is written as an
               // Image placed at the photo's selection rectangle.
               if (isSonClazz(UPhoto::class.java, type.javaClass)) {
                    val photo = type as UPhoto
                    if (photo.isDelete || photo.isErase) {
                        return true
                    }
                    val image = Image()
                    image.id = page.id + "_image_" + dataAll.indexOf(dataType)
                    image.width = photo.mSelectRectF.width()
                    image.height = photo.mSelectRectF.height()
                    image.setHref(photo.mImageName)
                    image.x = photo.mSelectRectF.left
                    image.y = photo.mSelectRectF.top
                    var transform: String? = null
                    // An angle of -1 means no rotation; any other angle rotates about the centre
                    // of the selection rectangle.
                    if (photo.mAngle != -1f) {
                        transform = String.format(Locale.US, sRotate, photo.mAngle, photo.mSelectRectF.centerX(), photo.mSelectRectF.centerY())
                    }
                    if (transform != null) {
                        image.transform = transform
                    }
                    page.addItems(image)
                } else {
                    // Every item that is not a photo is treated as a BaseShape; a null shape type
                    // goes straight to drawFlat.
                    val shape = type as BaseShape
                    val shapeType = shape.mShapeType
                    val mBaseDrawPaint = shape.mBaseDrawPaint
                    if (shapeType != null) {
                        when (shapeType) {
                            ShapeType.TYPE_OVAL -> {
                                // The ellipse comes from the bounding rectangle, e.g. left 0, top
                                // 0, right 100, bottom 50 gives cx 50, cy 25, rx 50, ry 25.
                                val mSelectRectF = shape.mSelectRectF
                                var transform: String? = null
                                val ellipse = Ellipse()
                                ellipse.id = page.id + "_oval_" + dataAll.indexOf(dataType)
                                ellipse.cx = mSelectRectF.centerX()
                                ellipse.cy = mSelectRectF.centerY()
                                ellipse.rx = mSelectRectF.width() / 2
                                ellipse.ry = mSelectRectF.height() / 2
                                ellipse.paintColor = getHexColor(mBaseDrawPaint.color)
                                // Fill colour and its visibility flag are written only when the
                                // paint's isEnabled is set; otherwise the ellipse is outline only.
                                if (mBaseDrawPaint.isEnabled) {
                                    ellipse.fillColor = getHexColor(mBaseDrawPaint.opacity)
                                    ellipse.isVisibilityFillColor = "1"
                                }
                                ellipse.paintWidth = mBaseDrawPaint.strokeWidth
                                ellipse.isVisibility = "1"
                                if (shape.mAngle != -1f) {
                                    transform = String.format(Locale.US, sRotate, shape.mAngle, mSelectRectF.centerX(), mSelectRectF.centerY())
                                }
                                if (transform != null) {
                                    ellipse.transform = transform
                                }
                                page.addItems(ellipse)
                                // Ovals, circles and rects register their element in the shared
                                // group, which onComplete adds to the file.
                                element.aRef = ellipse.id
                                iwbGroup.addGroup(element)
                            }
                            ShapeType.TYPE_CIRCLE -> {
                                val circle = IWBCircle()
                                circle.id = page.id + "_circle_" + dataAll.indexOf(dataType)
                                // TYPE_CIRCLE shapes are cast to CircleCurve to read the centre
                                // and radius directly.
                                val curve = shape as CircleCurve
                                circle.cy = curve.mCenterY
                                circle.cx = curve.mCenterX
                                circle.r = curve.mRadius
                                circle.paintColor = getHexColor(mBaseDrawPaint.color)
                                if (mBaseDrawPaint.isEnabled) {
                                    circle.fillColor = getHexColor(mBaseDrawPaint.opacity)
                                    circle.isVisibilityFillColor = "1"
                                }
                                circle.paintWidth = mBaseDrawPaint.strokeWidth
                                circle.isVisibility = "1"
                                page.addItems(circle)
                                element.aRef = circle.id
                                iwbGroup.addGroup(element)
                            }
                            ShapeType.TYPE_RECT -> {
                                // A rect with zero or negative width or height is skipped and
                                // nothing is added to the page.
                                if (shape.mSelectRectF.width() <= 0 || shape.mSelectRectF.height() <= 0) {
                                    return true
                                }
                                val rect = Rect()
                                rect.id = page.id + "_rect_" + dataAll.indexOf(dataType)
                                rect.x = shape.mSelectRectF.left
                                rect.y = shape.mSelectRectF.top
                                rect.width = shape.mSelectRectF.width()
                                rect.height = shape.mSelectRectF.height()
                                rect.paintWidth = mBaseDrawPaint.strokeWidth
                                rect.paintColor = getHexColor(mBaseDrawPaint.color)
                                if (mBaseDrawPaint.isEnabled) {
                                    rect.fillColor = getHexColor(mBaseDrawPaint.opacity)
                                    rect.isVisibilityFillColor = "1"
                                }
                                rect.isVisibility = "1"
                                page.addItems(rect)
                                element.aRef = rect.id
                                iwbGroup.addGroup(element)
                            }
                            // All four line styles share one Line; the when below decides arrows
                            // and dashes.
                            ShapeType.TYPE_ARROWSTRAIGHT, ShapeType.TYPE_LINE, ShapeType.TYPE_ARROWDOTTED, ShapeType.TYPE_DOTTEDLINE -> {
                                val line = Line()
                                line.id = page.id + "_line_" + dataAll.indexOf(dataType)
                                val mPoints = shape.mPoints
                                // With fewer than two points, the endpoints keep their default
                                // values.
                                if (mPoints.size >= 2) {
                                    line.x1 = mPoints[0].x
                                    line.y1 = mPoints[0].y
                                    line.x2 = mPoints[1].x
                                    line.y2 = mPoints[1].y
                                }
                                line.paintColor = getHexColor(mBaseDrawPaint.color)
                                line.paintWidth = mBaseDrawPaint.strokeWidth
                                line.isVisibility = "1"
                                // Arrow types add an element with an "arrow" line end to the
                                // file's element list; the dotted types also get dasharray "1"; a
                                // plain line gets neither.
                                when (shapeType) {
                                    ShapeType.TYPE_ARROWSTRAIGHT -> {
                                        element.aRef = line.id
                                        element.lineshape_end = "arrow"
                                        iwbFile.addElement(element)
                                    }
                                    ShapeType.TYPE_ARROWDOTTED -> {
                                        element.aRef = line.id
                                        element.lineshape_end = "arrow"
                                        iwbFile.addElement(element)
                                        line.dasharray = "1"
                                    }
                                    ShapeType.TYPE_DOTTEDLINE -> line.dasharray = "1"
                                    else -> {
                                    }
                                }
                                page.addItems(line)
                            }
                            else -> drawFlat(page, shape, FileNameGenerator.generate() + ".png")
                        }
                    } else {
                        drawFlat(page, shape, FileNameGenerator.generate() + ".png")
                    }
                }
            }
        }
        return false
    }

    // shapes without an IWB element are rendered into a PNG image
    private fun drawFlat(page: IwbPage, shape: BaseShape, id: String) {
        val mSelectRectF = shape.mSelectRectF
        val image = Image()
        image.id = id
        image.x = mSelectRectF.left
        image.y = mSelectRectF.top
        image.width = mSelectRectF.width()
        image.height = mSelectRectF.height()
        image.setHref(id)
        page.addItems(image)
        // The shape draws itself on a transparent bitmap the size of the whole canvas, which is
        // then cropped to the shape bounds.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        shape.onDraw(canvas)
        // The crop adds a 5 px margin on each side and is clamped to the canvas. For example, left
        // 2 and width 40 on a 1920-wide canvas give a crop at 0 with width 50, while left 1900 and
        // width 30 give a crop at 1895 with width 25.
        val cropLeft = if (mSelectRectF.left - 5 < 0) 0f else mSelectRectF.left - 5
        val cropTop = if (mSelectRectF.top - 5 < 0) 0f else mSelectRectF.top - 5
        val cropped = Bitmap.createBitmap(bitmap, cropLeft.toInt(), cropTop.toInt(), (if (mSelectRectF.width() + 10 + cropLeft > width) width - cropLeft else mSelectRectF.width() + 10).toInt(), (if (mSelectRectF.height() + 10 + cropTop > height) height - cropTop else mSelectRectF.height() + 10).toInt())
        // The PNG goes into the temp directory under the same name the Image's href uses.
        BitmapSaver.saveAsPng(cropped, PathConfig.AppPaths.getTempDir() + File.separator + id)
    }

    // Reached from addData for curves that are both deleted and erased. For each entry in
    // mEraserPaths, the given curve is written when it is live. When the entry curve is live but
    // the given curve is not, the method recurses into that entry curve instead.
    private fun drawNewPath(curve: Curve, data: ItemPageData, page: IwbPage) {
        val allPaths = data.mAllPaths
        val paths = curve.mEraserPaths
        if (paths.size > 0) {
            // mEraserPaths holds indices into mAllPaths, so each entry is resolved to its Curve
            // here.
            val eraserCurves = paths.map {index -> allPaths[index] }
            for (curve1 in eraserCurves) {
                if (!curve1.isErase && !curve1.isDelete && !curve1.isSelect) {
                    if (!curve.isDelete && !curve.isErase) {
                        val polyline = Polyline()
                        // Unlike addData, the id suffix here is the curve's index in mAllPaths,
                        // not in mAllDatas.
                        polyline.id = page.id + "_" + allPaths.indexOf(curve)
                        val mPoints = curve.mPoints
                        stringBuffer.setLength(0)
                        for (j in mPoints.indices) {
                            stringBuffer.append(mPoints[j].x.toInt().toString() + "," + mPoints[j].y.toInt() + " ")
                        }
                        polyline.points = stringBuffer.toString()
                        polyline.color = "#" + String.format("%06X", 0xFFFFFF and curve.mBaseDrawPaint.color)
                        polyline.paintWidth = curve.mBaseDrawPaint.strokeWidth.toInt()
                        polyline.isVisibility = "1"
                        page.addItems(polyline)
                    } else {
                        drawNewPath(curve1, data, page)
                    }
                } else if (!curve.isDelete && !curve.isErase) {
                    val polyline = Polyline()
                    polyline.id = page.id + "_" + allPaths.indexOf(curve)
                    val mPoints = curve.mPoints
                    stringBuffer.setLength(0)
                    for (j in mPoints.indices) {
                        stringBuffer.append(mPoints[j].x.toInt().toString() + "," + mPoints[j].y.toInt() + " ")
                    }
                    polyline.points = stringBuffer.toString()
                    polyline.color = "#" + String.format("%06X", 0xFFFFFF and curve.mBaseDrawPaint.color)
                    polyline.paintWidth = curve.mBaseDrawPaint.strokeWidth.toInt()
                    polyline.isVisibility = "1"
                    page.addItems(polyline)
                }
            }
        }
    }

    companion object {
        /**
         * Created on the first call; later calls return the same instance and ignore their
         * activity argument, so the first activity is the one kept.
         */
        private var sIWBFileUtils: IWBFileUtils? = null

        fun getIWBFileUtils(activity: Activity): IWBFileUtils {
            if (sIWBFileUtils == null) {
                sIWBFileUtils = IWBFileUtils(activity)
            }
            return sIWBFileUtils as IWBFileUtils
        }
    }
}
