/*
 * Writes a whiteboard's pages out as UBM XML. save configures an XStream, writes a content index
 * of page ids, and then on a new thread copies the current video into the temp directory and turns
 * each ItemPageData into a UbmPage. Each page's elements are filled by replaying its recorded
 * operations in order through addData, which maps curves, photos and shapes to ink, image and
 * shape tags; drawNewPath handles erased strokes. Every page is written to Pages/<id>.xml under
 * the XML path. On completion a unique .ubmx path is reported, optionally copied to USB, and the
 * save callback hears of success or failure.
 */
package com.soldevan.uboardmate.savefile.ubm

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.SparseArray
import com.logger.core.LogManager
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.config.PathConfig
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
import com.soldevan.uboardmate.savefile.ubm.bean.ContentPageSet
import com.soldevan.uboardmate.savefile.ubm.bean.ContentXml
import com.soldevan.uboardmate.savefile.ubm.bean.PageBackGround
import com.soldevan.uboardmate.savefile.ubm.bean.UbmContentPages
import com.soldevan.uboardmate.savefile.ubm.bean.UbmElements
import com.soldevan.uboardmate.savefile.ubm.bean.UbmPage
import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmImage
import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmVideo
import com.soldevan.uboardmate.savefile.ubm.bean.shape.UbmInk
import com.soldevan.uboardmate.savefile.ubm.bean.shape.UbmShapeRootTag
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.video2.VideoController
import com.soldevan.util.DimenUtils
import com.soldevan.util.FileUtils
import com.soldevan.util.PathUtils
import com.soldevan.util.StringUtils
import com.soldevan.util.ToastUtils
import com.thoughtworks.xstream.XStream
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.LinkedList

/**
 * Saver for the UBM format, reachable only through getUBMFileUtils in the companion, so callers
 * share one instance.
 */
class UBMFileUtils private constructor(private val mActivity: Activity) : BaseSaveFile() {

    /**
     * Set at the start of every save; savePageInfo and onNext dereference it with !!, so it must
     * be configured before either runs.
     */
    private var mXstream: XStream? = null
    /**
     * One buffer shared by every point-list builder in this class; each use clears it with
     * setLength(0) and copies it out with toString before the next use overwrites it.
     */
    internal var stringBuffer: StringBuffer = StringBuffer()

    /**
     * The index file is written synchronously on the caller's thread, while page files are written
     * later on a background thread; the result reaches mSaveCallBack from onComplete or onError.
     */
    override fun save(xmlPath: String, previewDataList: List<ItemPageData>, uVideo: VideoController?, savePath: String, isUsb: Boolean, fileName: String) {
        // Must come before savePageInfo, which reads mXstream with !!; calling it in the other
        // order would throw.
        mXstream = XStreamManager.getInstance().configure(false).xStream
        // Lists page_0 to page_(n-1), the same ids that the map step below gives each page, so the
        // index and the page files agree.
        savePageInfo(previewDataList, xmlPath)

        // Emits the current video name once; the whole chain, including the page file writes in
        // onNext, runs on a newly created thread.
        Observable.just(BoardPresenter.getInstance().pageManager.mVideoName)
                .subscribeOn(Schedulers.newThread())
                .filter { videoPath ->
                    if (!"" .equals(videoPath)){
                        // Keeps only the last path segment: "/data/v/clip.mp4" splits into ["",
                        // "data", "v", "clip.mp4"], and dropLastWhile removes trailing empty
                        // parts, so the name is "clip.mp4".
                        val videoName = videoPath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val newPath = PathConfig.AppPaths.getTempDir() + File.separator + videoName[videoName.size - 1]
                        val file = File(newPath)
                        // Any earlier copy with the same name is removed first, so the copy below
                        // starts from a fresh file.
                        if (file.exists()) {
                            file.delete()
                        }
                        FileUtils.copyFile(videoPath, newPath)
                    }
                    // The filter returns true on every path, so it only serves as a side-effect
                    // step and the pages are emitted whether or not a video was copied.
                    true
                }
                .flatMap{
                    // Swaps the single video item for one emission per page; concatMap then keeps
                    // them in list order.
                    Observable.fromIterable(previewDataList)
                }.concatMap { itemPageData -> Observable.just(itemPageData) }
                .map { itemPageData ->
                    val sarray = SparseArray<Any>()
                    // Each page gets its own UbmPage and an empty UbmElements, which onNext later
                    // fills from the page's operations.
                    val page = UbmPage()
                    val ubmElements = UbmElements()
                    // width and height are not declared in this class; they are the size in scope
                    // here, written as strings, and every page gets the same values.
                    page.Width = "" + width.toString()
                    page.Height = "" + height.toString()
                    // The id comes from the page's position found by indexOf, so the third page
                    // becomes "page_2"; onNext also uses this id to pick the file name and to find
                    // the first page.
                    page.Id = "page_" + previewDataList.indexOf(itemPageData)
                    val pageBackGround = PageBackGround()

                    // A non-white colour wins over an image. For example, a grey page with an
                    // image saves only the grey brush, a white page with an image saves the image
                    // path, and a white page without one saves a white brush.
                    if (itemPageData.mBgColor != Color.WHITE) {
                        pageBackGround.mColorBrush = getHexColor(itemPageData.mBgColor)
                    } else if (!StringUtils.isEmpty(itemPageData.mBgImgName)) {
                        pageBackGround.setBgImagePath(itemPageData.mBgImgName)
                    } else {
                        pageBackGround.mColorBrush = BaseSaveFile.getHexColor(Color.WHITE)
                    }
                    page.mPageBackGround = pageBackGround
                    page.mUbmElements = ubmElements

                    // The SparseArray carries the built page at key 0 and its source data at key
                    // 1, so onNext gets both from one emission.
                    sarray.put(0, page)
                    sarray.put(1, itemPageData)
                    sarray
                }
                .subscribe(object : Observer<SparseArray<*>> {

                    // Assigned in onSubscribe, which Rx calls before any other callback, so it is
                    // set by the time onError or onComplete disposes it.
                    internal lateinit var mDisposable: Disposable

                    // Any exception from the video copy, the mapping or a page write ends up here.
                    // The error is logged, the callback hears of the failure, and no further pages
                    // are written.
                    override fun onError(e: Throwable) {
                        LogManager.error(e.message)
                        mSaveCallBack?.onFailure()
                        mDisposable.dispose()
                    }

                    override fun onComplete() {
                        try {
                            try {
                                // getUniqueFilePath builds the target in the save directory from
                                // savePath, fileName and the ".ubmx" extension; this is the path
                                // reported to the user and passed to onSuccess.
                                val filePath = PathUtils.getUniqueFilePath(PathConfig.AppPaths.getSaveDir(), savePath, ".ubmx", fileName)
                                if (isUsb) {
                                    // The USB copy is done only above API 22; on older versions,
                                    // or when not saving to USB, the toast shows the local path
                                    // instead.
                                    if (Build.VERSION.SDK_INT > 22) {
                                        try {
                                            // Exceptions from the copy, the toast, createDir and
                                            // release are caught just below, so control still
                                            // reaches createDir and onSuccess with the local path.
                                            val usbFilePath = UsbFileManager.instance.copyToUsb(File(filePath))
                                            ToastUtils.show(DimenUtils.getString(R.string.toast_save_success) + "\n" + usbFilePath)
                                            // Recreates the UBMX save directory for USB targets
                                            // after the copy, then releases the USB manager.
                                            FileUtils.createDir(PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.UBMX, true))
                                            UsbFileManager.instance.release()
                                        } catch (e: Exception) {
                                            ToastUtils.show(DimenUtils.getString(R.string.toast_save_failed))
                                        }

                                    } else {
                                        ToastUtils.show(DimenUtils.getString(R.string.toast_save_success) + "\n" + filePath)
                                    }
                                } else {
                                    ToastUtils.show(DimenUtils.getString(R.string.toast_save_success) + "\n" + filePath)
                                }
                                // Makes sure the save directory exists before success is reported.
                                FileUtils.createDir(PathConfig.AppPaths.getSaveDir())
                                mSaveCallBack?.onSuccess(filePath)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                mSaveCallBack?.onFailure()
                            }

                        } finally {
                            // Disposes the subscription once completion handling ends, whether it
                            // succeeded or failed.
                            mDisposable.dispose()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposable = d
                    }

                    // Replays the page's operation history to rebuild its elements, then
                    // serializes the page. This runs once per page, in order, on the background
                    // thread.
                    override fun onNext(sparseArray: SparseArray<*>) {
                        val ubmPage = sparseArray.get(0) as UbmPage
                        val itemPageData = sparseArray.get(1) as ItemPageData
                        val ubmElements = ubmPage.mUbmElements

                        val allCurvPaths = itemPageData.mAllPaths
                        val allDrawDatas = itemPageData.mShapeAndPhoto
                        for (`object` in itemPageData.mAllDatas) {
                            // An AddOperation's position indexes into mAllPaths for curves and
                            // into mShapeAndPhoto for everything else; addData picks which list to
                            // use from addType.
                            if (AddOperation::class.java.isAssignableFrom(`object`.javaClass)) {//非粘贴
                                val addOperation = `object` as AddOperation
                                addData(addOperation.addType, addOperation.position, allCurvPaths, ubmElements, itemPageData, ubmPage, allDrawDatas)
                            } else if (Paste::class.java.isAssignableFrom(`object`.javaClass)) {//粘贴操作
                                // A paste holds several AddOperations, and each is replayed in
                                // turn exactly like a direct add.
                                val paste = `object` as Paste
                                val pasteArrayList = paste.pasteDatas
                                for (addOperation in pasteArrayList) {
                                    addData(addOperation.addType, addOperation.position, allCurvPaths, ubmElements, itemPageData, ubmPage, allDrawDatas)
                                }
                            }
                        }
                        // The video is attached only to the first page, and only while it is
                        // playing.
                        if ("page_0".equals(ubmPage.Id, ignoreCase = true) && uVideo != null && uVideo.isPlaying) {
                            val video = UbmVideo()
                            video.mId = uVideo.fileName
                            val vX = uVideo.videoLocation
                            // videoLocation is read once for each coordinate: element 0 gives X
                            // and element 1 gives Y. A null array throws here, which ends the
                            // stream through onError.
                            video.X = vX!![0].toDouble()
                            val vY = uVideo.videoLocation
                            video.Y = vY!![1].toDouble()
                            video.Width = "" + uVideo.videoWidth.toString()
                            video.Height = "" + uVideo.videoHeight.toString()
                            video.setHref(uVideo.fileName)
                            ubmElements.mUbmVideo = video
                        }

                        // The whole page, with its elements, is turned into one XML string by the
                        // XStream that save configured.
                        val xmlValue = mXstream!!.toXML(ubmPage)
                        LogManager.debug(xmlValue)
                        // The file name is the page id, so with xmlPath "/tmp/b" the first page
                        // goes to "/tmp/b/Pages/page_0.xml"; the false argument is passed to
                        // writeFile for each page.
                        FileUtils.writeFile(xmlPath + File.separator + "Pages" + File.separator + ubmPage.Id + ".xml", xmlValue, false)
                    }
                })
    }


    /**
     * Turns one recorded add into XML elements on ubmElements. It returns true for a skipped photo
     * and for every shape, and false for curves and saved photos; the callers in this class ignore
     * the result.
     */
    private fun addData(addType: AddOperation.AddType, pos: Int, allCurvPaths: LinkedList<Curve>, ubmElements: UbmElements, itemPageData: ItemPageData, ubmPage: UbmPage, allDrawDatas: LinkedList<DrawData>): Boolean {
        when (addType) {
            AddOperation.AddType.CURVE -> {
                // pos is the index the AddOperation recorded into the page's curve list.
                val curve = allCurvPaths[pos]
                val mPaint = curve.mBaseDrawPaint
                // A curve that was deleted or erased is not written itself; drawNewPath writes the
                // strokes listed in its mEraserPaths instead.
                if (curve.isDelete || curve.isErase) {
                    drawNewPath(curve, itemPageData, ubmPage, ubmElements)
                } else {
                    val ubmInk = UbmInk()
                    val inkPageBackGround = PageBackGround()
                    inkPageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.color)
                    ubmInk.mPaintColor = inkPageBackGround

                    val points = curve.mPoints
                    val stringBuffer = stringBuffer
                    stringBuffer.setLength(0)
                    val size = points.size
                    // Each point is truncated to whole numbers and followed by a space, so (10.7,
                    // 20.2) and (30, 40) give "10,20 30,40 ".
                    for (i in 0 until size) {
                        val point = points[i]
                        stringBuffer.append(point.x.toInt().toString() + "," + point.y.toInt() + " ")
                    }
                    ubmInk.Points = stringBuffer.toString()
                    // The stroke width goes in as a float string, for example "4.0".
                    ubmInk.Thickness = "" + mPaint.strokeWidth.toString()
                    ubmElements.addShape(ubmInk)
                }
            }
            else -> {
                val imgClass = UPhoto::class.java
                val obj = allDrawDatas[pos]
                // Photos and shapes share mShapeAndPhoto, so the object's class decides which
                // branch runs: when isSonClazz accepts the object's class for UPhoto, it is
                // written as an image, and otherwise it is cast to BaseShape.
                if (isSonClazz(imgClass, obj.javaClass)) {
                    val image = obj as UPhoto
                    // Deleted or erased photos add nothing.
                    if (image.isDelete || image.isErase) {
                        return true
                    } else {
                        // Size and position come from the selection rectangle, so a rect from (5,
                        // 10) to (105, 60) gives X 5, Y 10, width 100 and height 50.
                        val srcRF = image.mSelectRectF
                        val ubmImage = UbmImage()
                        ubmImage.mId = image.mImageName
                        ubmImage.ImageName = image.mImageName
                        ubmImage.setImageResource(image.mImageName)
                        ubmImage.Width = "" + srcRF.width().toString()
                        ubmImage.Height = "" + srcRF.height().toString()
                        ubmImage.X = srcRF.left.toDouble()
                        ubmImage.Y = srcRF.top.toDouble()
                        // An angle of -1 leaves Rotation unset, and any other angle is written as
                        // is.
                        if (image.mAngle != -1f) {
                            ubmImage.Rotation = image.mAngle.toDouble()
                        }
                        ubmElements.addShape(ubmImage)
                    }
                } else {
                    val basePath = obj as BaseShape
                    val shapeType = basePath.mShapeType
                    val mPaint = basePath.mBaseDrawPaint

                    val ushapeRootTag = UbmShapeRootTag()
                    val pageBackGround = PageBackGround()
                    pageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.color)
                    // The fill starts with no brush; only the filled 2D cases below set one, so
                    // lines, arrows and solids carry an empty fill.
                    val fillpageBackGround = PageBackGround()

                    ushapeRootTag.mPaintColor = pageBackGround
                    ushapeRootTag.Thickness = "" + mPaint.strokeWidth.toString()

                    val points = basePath.mPoints
                    // The first two points set the start (X, Y) and the end (X1, Y1); a shape with
                    // fewer points leaves them unset.
                    if (points.size >= 2) {
                        ushapeRootTag.X = points[0].x.toDouble()
                        ushapeRootTag.Y = points[0].y.toDouble()
                        ushapeRootTag.X1 = points[1].x.toDouble()
                        ushapeRootTag.Y1 = points[1].y.toDouble()
                    }
                    // A shape with no type still gets its stroke, points and empty fill, but no
                    // geometry type.
                    if (shapeType != null) {
                        when (shapeType) {
                            ShapeType.TYPE_LINE -> {
                                ushapeRootTag.setGeometryType("Line")
                            }
                            ShapeType.TYPE_DOTTEDLINE -> {
                                ushapeRootTag.setGeometryType("Dotted")
                            }
                            ShapeType.TYPE_WAYLINE -> {
                                ushapeRootTag.setGeometryType("Wave")
                            }
                            ShapeType.TYPE_ARROWSTRAIGHT -> {
                                ushapeRootTag.setGeometryType("Arrow")
                            }
                            ShapeType.TYPE_ARROWDOTTED -> {
                                ushapeRootTag.setGeometryType("ARROWDOTTED")
                            }
                            ShapeType.TYPE_DOUBLEARROW -> {
                                ushapeRootTag.setGeometryType("DOUBLEARROW")
                            }
                            ShapeType.TYPE_DOUBLEDARROW -> {
                                ushapeRootTag.setGeometryType("DOUBLEDARROW")
                            }
                            ShapeType.TYPE_ARROWCUSTOM -> {
                                // Free-form arrows store every point, in the same "x,y " format as
                                // ink strokes, as well as the two-point start and end above.
                                val arrayList = basePath.mPoints
                                val stringBuffer = stringBuffer
                                stringBuffer.setLength(0)
                                var i = 0
                                val isize = arrayList.size
                                while (i < isize) {
                                    stringBuffer.append(arrayList[i].x.toInt().toString() + "," + arrayList[i].y.toInt() + " ")
                                    i++
                                }
                                ushapeRootTag.Points = stringBuffer.toString()
                                ushapeRootTag.setGeometryType("ARROWCUSTOM")
                            }
                            ShapeType.TYPE_CUSTOMDOTTED -> {
                                val arrayList = basePath.mPoints
                                val stringBuffer = stringBuffer
                                stringBuffer.setLength(0)
                                var i = 0
                                val isize = arrayList.size
                                while (i < isize) {
                                    stringBuffer.append(arrayList[i].x.toInt().toString() + "," + arrayList[i].y.toInt() + " ")
                                    i++
                                }
                                ushapeRootTag.Points = stringBuffer.toString()
                                ushapeRootTag.setGeometryType("CUSTOMDOTTED")
                            }
                            ShapeType.TYPE_RECT -> {
                                ushapeRootTag.setGeometryType("Rectangle")
                                // Filled shapes take their fill brush from the paint's opacity
                                // value through getHexColor.
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_CIRCLE -> {
                                val circleCurve = basePath as CircleCurve
                                // A circle's width and height are both twice its radius, so a
                                // radius of 50 gives 100 for each.
                                ushapeRootTag.Width = (circleCurve.mRadius * 2).toString() + ""
                                ushapeRootTag.Height = "" + (circleCurve.mRadius * 2).toString()
                                ushapeRootTag.setGeometryType("Circle")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_ISOSCELESRIANGLE -> {
                                ushapeRootTag.setGeometryType("IsoscelesTriangle")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_FIVE_START -> {
                                ushapeRootTag.setGeometryType("Star")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_TRIANGLE -> {
                                ushapeRootTag.setGeometryType("TRIANGLE")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_HEXAGON -> {
                                ushapeRootTag.setGeometryType("Hexagon")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_PENTAGON -> {
                                ushapeRootTag.setGeometryType("Pentagon")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_OVAL -> {
                                // An ellipse takes its size from the selection rectangle instead
                                // of from its points.
                                ushapeRootTag.Width = "" + basePath.mSelectRectF.width().toString()
                                ushapeRootTag.Height = "" + basePath.mSelectRectF.height().toString()
                                ushapeRootTag.setGeometryType("Ellipse")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_PARALLEROFRAM -> {
                                ushapeRootTag.setGeometryType("Parallelogram")
                                fillpageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.opacity)
                            }
                            ShapeType.TYPE_CUBOID -> {
                                // Solid figures such as this one get a geometry type but keep the
                                // empty fill.
                                ushapeRootTag.setGeometryType("Cube")
                            }
                            ShapeType.TYPE_SPHERE -> {
                                ushapeRootTag.setGeometryType("Sphere")
                            }
                            ShapeType.TYPE_CONE -> {
                                ushapeRootTag.setGeometryType("Cone")
                            }
                            ShapeType.TYPE_CYLINDER -> {
                                ushapeRootTag.setGeometryType("Cylinder")
                            }
                            ShapeType.TYPE_DIHEDRAL -> {
                                ushapeRootTag.setGeometryType("Dihedral")
                            }
                            ShapeType.TYPE_HEMISPHERE -> {
                                ushapeRootTag.setGeometryType("Hemisphere")
                            }
                            ShapeType.TYPE_ROUNDTABLE -> {
                                ushapeRootTag.setGeometryType("RoundTable")
                            }
                            ShapeType.TYPE_TETRAHEDRON -> {
                                ushapeRootTag.setGeometryType("FourPyramid")
                            }
                            ShapeType.TYPE_TRIHEDRAL -> {
                                ushapeRootTag.setGeometryType("ThreePyramid")
                            }
                            else -> {}
                        }
                    }
                    // Attached for every shape, even when no case above set a brush on it.
                    ushapeRootTag.mFillColor = fillpageBackGround
                    ubmElements.addShape(ushapeRootTag)
                    return true
                }
            }
        }
        // Reached by curves and by photos that were written.
        return false
    }

    /**
     * Writes the content index. For three pages it lists page_0, page_1 and page_2; for an empty
     * list the file is still written, with no page entries. It needs mXstream to be set first.
     */
    fun savePageInfo(previewDataList: List<ItemPageData>, xmlPath: String) {
        val content = ContentXml()
        val contentPageSet = ContentPageSet()
        val pagecfgs = UbmContentPages()
        val pageSize = previewDataList.size
        for (i in 0 until pageSize) {
            pagecfgs.addPage("page_" + i)
        }
        contentPageSet.mUbmContentPages = pagecfgs
        content.mContentPageSet = contentPageSet

        val contentValue = mXstream!!.toXML(content)
        // The info file name is appended to xmlPath directly, with no separator added here.
        FileUtils.writeFile(xmlPath + PathConfig.AppPaths.getInfoFileName(), contentValue, false)
    }


    /**
     * Writes the strokes that an erased or deleted curve points to. Each index in mEraserPaths
     * selects a curve in the same page's mAllPaths.
     */
    private fun drawNewPath(curve: Curve, itemPageData: ItemPageData, ubmPage: UbmPage, ubmElements: UbmElements) {
        val allCurvPaths = itemPageData.mAllPaths
        val eratorList = curve.mEraserPaths
        val size = eratorList.size
        // For example, if a curve's mEraserPaths is [3, 4], curve 3 is written if it is intact,
        // and curve 4 is followed further if it was itself deleted and erased.
        if (size > 0) {
            for (index in eratorList) {
                val currCurve = allCurvPaths[index]
                val mPaint = currCurve.mBaseDrawPaint
                // Only curves that are not deleted, not erased and not selected are written as
                // ink.
                if (!(currCurve.isDelete or currCurve.isErase or currCurve.isSelect)) {
                    val ubmInk = UbmInk()
                    val inkPageBackGround = PageBackGround()
                    inkPageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.color)
                    ubmInk.mPaintColor = inkPageBackGround

                    val points = currCurve.mPoints
                    val stringBuffer = stringBuffer
                    stringBuffer.setLength(0)
                    val size1 = points.size
                    for (i in 0 until size1) {
                        val point = points[i]
                        stringBuffer.append(point.x.toInt().toString() + "," + point.y.toInt() + " ")
                    }
                    ubmInk.Points = stringBuffer.toString()
                    ubmInk.Thickness = "" + mPaint.strokeWidth.toString()
                    ubmElements.addShape(ubmInk)
                } else if (currCurve.isDelete and currCurve.isErase and !currCurve.isSelect) {
                    // A curve that is both deleted and erased, and not selected, is expanded
                    // through its own eraser list; a curve with only one of those flags is
                    // dropped.
                    drawNewPath(currCurve, itemPageData, ubmPage, ubmElements)
                }
            }
        } else if (!(curve.isDelete or curve.isErase or curve.isSelect)) {
            // With an empty eraser list, the curve itself is written if none of its delete, erase
            // or select flags are set.
            val mPaint = curve.mBaseDrawPaint
            val ubmInk = UbmInk()
            val inkPageBackGround = PageBackGround()
            inkPageBackGround.mColorBrush = BaseSaveFile.getHexColor(mPaint.color)
            ubmInk.mPaintColor = inkPageBackGround

            val points = curve.mPoints
            val stringBuffer = stringBuffer
            stringBuffer.setLength(0)
            val size2 = points.size
            for (i in 0 until size2) {
                val point = points[i]
                stringBuffer.append(point.x.toInt().toString() + "," + point.y.toInt() + " ")
            }
            ubmInk.Points = stringBuffer.toString()
            ubmInk.Thickness = "" + mPaint.strokeWidth.toString()
            ubmElements.addShape(ubmInk)
        }
    }

    companion object {

        /**
         * Holds the single instance, created on first use.
         */
        private var sIWBFileUtils: UBMFileUtils? = null

        /**
         * The first Activity passed creates and keeps the instance; later calls return it and
         * ignore their activity argument.
         */
        fun getUBMFileUtils(activity: Activity): UBMFileUtils {
            return if (sIWBFileUtils == null) {
                UBMFileUtils(activity).also { sIWBFileUtils = it }
            } else sIWBFileUtils as UBMFileUtils
        }
    }

}
