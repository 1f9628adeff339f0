/*
 * Imports a saved board project into the running board from either an .iwb or a .ubmx package.
 * loadFile shows a loading dialog that cannot be cancelled and hands the path to a background
 * thread. That thread unzips the package into the unzip directory and runs one RxJava chain for
 * the format. Each chain turns the package's XML into pages, inserts blank pages into
 * BoardPresenter and fills them with backgrounds, shapes (through buildShapes) and photos.
 * Coordinates are scaled from file size to screen size through the shared scaleX and scaleY
 * fields, and a thumbnail is rendered for each page. On completion the chain selects page 0,
 * updates the page counter, dismisses the dialog and imports any video found; on error it
 * dismisses the dialog and shows a toast.
 */
package com.soldevan.uboardmate.savefile

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import com.logger.core.LogManager
import com.guaner.uboardmate.R
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.cache.BitmapCache
import com.soldevan.uboardmate.cache.BitmapUtil
import com.soldevan.uboardmate.ProjectPageBuilder.buildShapes
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.model.shape.model.ShapeType
import com.soldevan.uboardmate.presenter.BoardPresenter
import com.soldevan.uboardmate.ProjectPageBuilder.renderPage
import com.soldevan.uboardmate.savefile.iwb.bean.Ellipse
import com.soldevan.uboardmate.savefile.iwb.bean.IWBCircle
import com.soldevan.uboardmate.savefile.iwb.bean.IWBFile
import com.soldevan.uboardmate.savefile.iwb.bean.Image
import com.soldevan.uboardmate.savefile.iwb.bean.Line
import com.soldevan.uboardmate.savefile.iwb.bean.ParseData
import com.soldevan.uboardmate.savefile.iwb.bean.Polygon
import com.soldevan.uboardmate.savefile.iwb.bean.Polyline
import com.soldevan.uboardmate.savefile.iwb.bean.Rect
import com.soldevan.uboardmate.savefile.iwb.bean.Video
import com.soldevan.uboardmate.savefile.ubm.bean.UbmBaseDrawType
import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmImage
import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmVideo
import com.soldevan.uboardmate.savefile.ubm.bean.shape.UbmInk
import com.soldevan.uboardmate.storage.ModifyStateUtil
import com.soldevan.uboardmate.storage.RxTransformers
import com.soldevan.uboardmate.view.NumberButton
import com.soldevan.uboardmate.view.activity.MainActivity
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import com.soldevan.util.BitmapSaver
import com.soldevan.util.DisplayConfig
import com.soldevan.util.FileUtils
import com.soldevan.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList

/**
 * @Description 导入工程文件
 *
 */
class ProjectLoader(private val mActivity: Activity) {


	/**
	 * Screen size is read once when the loader is built; each parse divides it by the file's page
	 * size to get scaleX and scaleY.
	 */
	private val screenWidth = DisplayConfig.screenWidth
	private val screenHeight = DisplayConfig.screenHeight
	/**
	 * Shared between the chain steps of one parse: set once per page for .ubmx and once per file
	 * for .iwb, then read by every shape branch. Example: a screen 1920 wide and a page 960 wide
	 * give scaleX 2.
	 */
	private var scaleX = 0f
	private var scaleY = 0f
	/**
	 * Holds the last video item met while walking .iwb pages, imported after the load completes;
	 * it keeps its value from an earlier load until another video overwrites it.
	 */
	private var video: Video? = null
	/**
	 * Same role for .ubmx: the video of the last page that declares one.
	 */
	private var ubmVideo: UbmVideo? = null
	/**
	 * Created anew on each loadFile and dismissed by the completion or error handler of the chain.
	 */
	private var progressDialog: LoadingDialog? = null
	/**
	 * Shows the dialog on the caller's thread, then unzips and parses on a new thread; a path with
	 * any extension other than .iwb or .ubmx starts no parse.
	 */
	fun loadFile(path: String) {
		progressDialog = LoadingDialog(mActivity)
		progressDialog!!.setCancelable(false)
		progressDialog!!.show()

		Thread {
			// The unzip directory must exist before either unzip step writes into it.
			FileUtils.createDir(PathConfig.AppPaths.getUnzipDir())
			if (path.endsWith(".iwb")) {
				parseIwb(path)
			}else if(path.endsWith(".ubmx")){
				parseUbmx(path)
			}
		}.start()
	}

	/**
	 * Index of the page the .ubmx chain is filling; it is reset at the start of each parse and
	 * advanced once per page after that page's shapes are built.
	 */
	private var pageIndex = 0
	/**
	 * Reads a .ubmx package: every extracted entry under Pages/ becomes one board page, in the
	 * order the unzip step returns the entries.
	 */
	private fun parseUbmx(path: String) {
		pageIndex = 0
		// Takes the last non-empty path segment, e.g. /sdcard/a/b.ubmx gives b.ubmx; the file of
		// that name under the unzip directory is deleted on completion.
		var temp = path.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }
		val fileName = temp[temp.size - 1]
		val absoluteFilePath = PathConfig.AppPaths.getUnzipDir() + File.separator + fileName
		val file = File(absoluteFilePath)
		// Every step up to observeOn runs on the thread from the first subscribeOn, because RxJava
		// honours only the subscribeOn nearest the source and the later Schedulers.io() call does
		// not move them. The first filter passes because fileName was cut from path. The package
		// is kept only if its first extracted entry name contains .xml.
		Observable.just(absoluteFilePath)
				.subscribeOn(Schedulers.newThread())
				.filter(Predicate { target-> path.contains(fileName) })
				.map(Function { target->UnZipUtils.unZipFileArray(path,PathConfig.AppPaths.getUnzipDir() ) })
				.filter(Predicate { target->target.size>0 && target[0].contains(".xml") })
				.flatMapIterable { target -> target.filter { it.startsWith("Pages/") } }
				.map {target->
					UbmPageParser.apply(File(PathConfig.AppPaths.getUnzipDir(), target))
				}
				.filter(Predicate { target->true })
				.map { page ->
					scaleX  = screenWidth.toFloat() / page.Width.toFloat()
					// Scale is computed per page, so pages of different sizes each map onto the
					// full screen; e.g. a 960x540 page on a 1920x1080 screen gives 2 and 2.
					scaleY  = screenHeight.toFloat() / page.Height.toFloat()
					// Page n (n>0) is inserted at index n before the next map reads it back with
					// getPage(pageIndex), so both maps must see the same pageIndex; page 0 is
					// filled in place.
					if(pageIndex>0){//默认有第一页
						val itemPageData = ItemPageData()
						BoardPresenter.instance.insertPage(pageIndex,itemPageData)
					}
					page
				}
				.filter(Predicate { true })
				.subscribeOn(Schedulers.io())//耗时操作放在另一个线程执行
				.map {
					// One ParseData is reused for every shape on this page, so a field a branch
					// does not set keeps the previous shape's value; the outer points list is
					// likewise cleared and refilled by the two-point shapes.
					val parseData = ParseData()
					val points = ArrayList<PointF>()
					var itemPageData: ItemPageData? = null
					itemPageData =  BoardPresenter.instance.getPage(pageIndex)

					// A background image takes precedence; the brush colour is used only when no
					// image path is given.
					if (it.mPageBackGround.mBgImagePath != null) {
						// A path that resolves outside the unzip directory throws here, which ends
						// the whole load through the error handler.
						val oldPath = pathInRoot(it.mPageBackGround.mBgImagePath)
								?: throw IllegalArgumentException(it.mPageBackGround.mBgImagePath)
						//为了把图片保存到temp 在拷贝一份
						val filename = oldPath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
						val tempName = filename[filename.size - 1]
						// The temp copy keeps the last path segment as its name, and that is the
						// name mBgImgName records.
						FileUtils.copyFile(oldPath, PathConfig.AppPaths.getTempDir() + File.separator + tempName)

						var b: Bitmap? = null
						try {
							val f = File(oldPath)
							val inputStream = FileInputStream(f)
							// A missing file only prints the stack trace and leaves b null, so the
							// page gets no background image.
							b = BitmapUtil.decodeScaled(inputStream, mActivity)
						} catch (e: FileNotFoundException) {
							e.printStackTrace()
						}
						if(b != null){
							// The background is scaled to the page size given in the file, not to
							// the screen size.
							val bitmap = Bitmap.createScaledBitmap(b, it.Width.toFloat().toInt(), it.Height.toFloat().toInt(), true)
							itemPageData!!.mBgImgName = tempName
							// the board draws a background from the cache under the page's own key
							BitmapCache.getInstance().saveToDisk(itemPageData.mBgCacheKey, bitmap)
						}


					} else {
						// Color.parseColor throws IllegalArgumentException on an unknown colour
						// string, which ends the load through the error handler.
						itemPageData!!.mBgColor = Color.parseColor(it.mPageBackGround.mColorBrush)
					}

					val mShapeRootTags = it.mUbmElements.mShapeRootTags

					// Each page with a video overwrites ubmVideo, so only the last one is
					// imported.
					if(it.mUbmElements.mUbmVideo!=null){
						ubmVideo = it.mUbmElements.mUbmVideo
					}

					if(mShapeRootTags !=null){
						// Mapping indexes to elements walks mShapeRootTags in order, just as
						// iterating the list would. Each element is dispatched by runtime type:
						// ink first, then image, then every other type by its mId.
						mShapeRootTags!!.indices.asSequence().map (
								object : Function1<Int, UbmBaseDrawType> {
									override fun invoke(index: Int): UbmBaseDrawType {
										return mShapeRootTags!![index]
									}
								}).forEach { ubmBaseDrawType ->
							if(UbmInk::class.java.isAssignableFrom(ubmBaseDrawType.javaClass)){
								val points = ArrayList<PointF>()
								val ubmInk = ubmBaseDrawType as UbmInk
								// Points is a space-separated list of x,y pairs: "10,20 30,40"
								// with scales 2 and 1.5 gives (20,30) and (60,60).
								val pt = ubmInk.Points.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
								val xy = pt.map { it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()}
								xy.forEach { points.add(PointF(it[0].toFloat() * scaleX, it[1].toFloat() * scaleY)) }

								parseData.mBoardColor = Color.parseColor(ubmInk.mPaintColor.mColorBrush)
								parseData.mPointFArrayList= points
								// Thickness is kept as written in the file; only the coordinates
								// are scaled.
								parseData.mPaintWidth = ubmInk.Thickness.toFloat()
								parseData.operationSupplier = itemPageData
								buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_PATH)
							}else if(UbmImage::class.java.isAssignableFrom(ubmBaseDrawType.javaClass)){
								var image = ubmBaseDrawType as UbmImage
								// Same containment rule as for the background: a path that escapes
								// the unzip directory throws and ends the load.
								val oldPath = pathInRoot(image.ImageResource)
										?: throw IllegalArgumentException(image.ImageResource)
								//拷贝一份文件到temp
								val filename = oldPath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
								val tempName = filename[filename.size - 1]
								FileUtils.copyFile(oldPath, PathConfig.AppPaths.getTempDir() + File.separator + tempName)

								var b: Bitmap? = null
								try {
									val f = File(oldPath)
									val inputStream = FileInputStream(f)
									b = BitmapUtil.decodeScaled(inputStream, mActivity)
								} catch (e: FileNotFoundException) {
									e.printStackTrace()
								}
								// b!! throws when the image could not be opened or decoded, which
								// ends the load through the error handler. The bitmap is sized to
								// the element's Width and Height without screen scaling.
								val bitmap = Bitmap.createScaledBitmap(b!!, image.Width.toDouble().toInt(), image.Height.toDouble().toInt(), true)
								// The cache key is the md5 of the bitmap's string form; UPhoto
								// keeps this key together with the temp file name.
								val name = BitmapUtil.md5(bitmap.toString())
								BitmapCache.getInstance().saveToDisk(name, bitmap)
								val p = UPhoto(name!!, tempName)
								p.setseletRectF(RectF(0f, 0f, image.Width.toFloat(), image.Height.toFloat()))
								// The AddOperation records the photo's position in mShapeAndPhoto:
								// with 3 items already present, the photo goes to index 3 and the
								// operation stores 3.
								val shapeSize = itemPageData!!.mShapeAndPhoto.size
								itemPageData.mShapeAndPhoto.addLast(p)
								itemPageData.mAllDatas.addLast(AddOperation(shapeSize, AddOperation.AddType.UPHONO))
								// The photo is positioned at the file's X and Y as written,
								// whereas the shape branches multiply coordinates by scaleX and
								// scaleY.
								p.translate(image.X.toFloat(), image.Y.toFloat())
								// Rotation pivots on the centre of the selection rectangle; an
								// angle of exactly 0.0 skips the call.
								if(0.0 != image.Rotation){
									p.rotate(image.Rotation.toFloat(),p.mSelectRectF.centerX(),p.mSelectRectF.centerY())
								}

							}else{
								parseData.mBoardColor = Color.parseColor(ubmBaseDrawType.mPaintColor.mColorBrush)
								parseData.mPaintWidth = ubmBaseDrawType.Thickness.toFloat()
								// Generic shapes are defined by two corners, (X,Y) and (X1,Y1);
								// e.g. X=100, Y=50 with scales 2 and 1.5 gives the first point
								// (200,75).
								points.clear()

								var x =ubmBaseDrawType.X.toFloat() * scaleX
								var y =ubmBaseDrawType.Y.toFloat() * scaleY
								points.add(PointF(x, y))
								x =ubmBaseDrawType.X1.toFloat() * scaleX
								y =ubmBaseDrawType.Y1.toFloat() * scaleY
								points.add(PointF(x, y))

								// Fill is on only when both the fill element and its brush are
								// present, and the fill colour is parsed only in that case.
								parseData.isFill= (ubmBaseDrawType.mFillColor != null && ubmBaseDrawType.mFillColor.mColorBrush != null)
								parseData.mPointFArrayList= points

								if(parseData!!.isFill){
									parseData.mFillColor = Color.parseColor(ubmBaseDrawType.mFillColor.mColorBrush)
								}

								// A shape with no type name is skipped and the rest of the page
								// is still read.
								if(null == ubmBaseDrawType.mId )return@forEach
								parseData.operationSupplier= itemPageData

								// Type names are matched case-sensitively as written; names not
								// listed here, and names whose branch is empty, add nothing to the
								// page.
								when (ubmBaseDrawType.mId ?: return@forEach) {
								//直线
									"Line" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_LINE)
								//Segment
									"Segment" ->{}
								//虚线
									"Dotted" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_DOTTEDLINE)
								//自定义虚线
									"CUSTOMDOTTED" -> {
										// The custom types replace the two corner points with the
										// full Points list, parsed the same way as ink points.
										points.clear()
										val pointsCus = ubmBaseDrawType.Points
										val pt = pointsCus.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
										val xy = pt.map { it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() }
										xy.forEach {
											val x = it[0].toFloat() * scaleX
											val y = it[1].toFloat() * scaleY
											points.add(PointF(x, y))
										}
										parseData.mPointFArrayList= points
										buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_CUSTOMDOTTED)
									}
								//箭头  ARROW
									"Arrow" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_ARROWSTRAIGHT)
								//ARROWDOTTED
									"ARROWDOTTED" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_ARROWDOTTED)

								//ARROWCUSTOM
									"ARROWCUSTOM" -> {
										points.clear()
										val pt = ubmBaseDrawType.Points.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
										val xy = pt.map { it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() }
										xy.forEach {
											val x = it[0].toFloat() * scaleX
											val y = it[1].toFloat() * scaleY
											points.add(PointF(x, y))
										}
										parseData.mPointFArrayList= points
										buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_ARROWCUSTOM)
									}
								//DOUBLEARROW
									"DOUBLEARROW" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_DOUBLEARROW)
								//DOUBLEDARROW
									"DOUBLEDARROW" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_DOUBLEDARROW)
								//圆
									"Circle" -> {
										// Circle points are multiplied by scale like other
										// shapes, and the radius is half the width.
										var r = ubmBaseDrawType.Width.toFloat() / 2
										points.clear()
										var x =ubmBaseDrawType.X.toFloat() * scaleX
										var y =ubmBaseDrawType.Y.toFloat() * scaleY
										points.add(PointF(x, y))
										x =ubmBaseDrawType.X1.toFloat() * scaleX
										y =ubmBaseDrawType.Y1.toFloat() * scaleY
										points.add(PointF(x, y))
										parseData.mRadius= r
										parseData.mPointFArrayList = points
										buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_CIRCLE)

									}
									"Ellipse" ->{
										buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_OVAL)
									}

								//矩形
									"Rectangle" -> {
										buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_RECT)
									}
									"Wave" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_WAYLINE)
									"Arc" -> {}
								//三角形
									"TRIANGLE" ->{
										buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_TRIANGLE)
									}
								//Hexagon
									"Hexagon" ->{
										buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_HEXAGON)
									}

								//Star
									"Star" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_FIVE_START)

									"Trapezoid" ->{}
								//二面角
									"Dihedral" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_DIHEDRAL)
									"ThreePyramid" ->buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_TRIHEDRAL)

								//Cube 正方体
									"Cube" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_CUBOID)

								//棱锥
									"FourPyramid" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_TETRAHEDRON)
								//Sphere球体
									"Sphere" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_SPHERE)
									"Parallel"->{}
								//Cylinder 圆柱
									"Cylinder" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_CYLINDER)

								//Hemisphere 半球
									"Hemisphere" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_HEMISPHERE)
								//Cone 圆锥
									"Cone" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_CONE)

								//三角尺 "IsoscelesTriangle"
									"IsoscelesTriangle" ->  buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_ISOSCELESRIANGLE)

									"Pentagon"->buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_PENTAGON)


								//平行四边形 "Parallelogram"
									"Parallelogram" -> buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_PARALLEROFRAM)

								//"RoundTable"
									"RoundTable"->buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_ROUNDTABLE)
									else->{
									}
								}
							}

						}
					}

					// Advanced only after the page is complete, so the next page's insert and
					// getPage both use the following index.
					pageIndex++

					itemPageData
				}
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ data ->
					val b = renderPage(this@ProjectLoader, data!!)
					BitmapSaver.saveAsWebp(b, data.mThumbImg)
				}, { throwable ->
					progressDialog!!.dismiss()
					ToastUtils.show(R.string.ActivationCode_load_user_agreement)
					LogManager.error("error --------> " + throwable.message)
				}, {
					// Runs after the last page: the page counter shows 1 of the page count, and
					// the brush index is set to that count.
					mActivity.findViewById<NumberButton>(R.id.nb_page).setPageAndNumber("1", BoardPresenter.instance.pages.size.toString())
					(mActivity as MainActivity).eraserIndex = 1
					(mActivity as MainActivity).brushIndex = BoardPresenter.instance.pages.size

					(mActivity as MainActivity).runOnUiThread( {
						// The first page is selected and shown, then the dialog closes; the video
						// is imported only when its path stays inside the unzip directory.
						BoardPresenter.instance.selectPage(0)
						(mActivity as MainActivity).showPage(BoardPresenter.instance.currentPage)
						progressDialog!!.dismiss()

						if(ubmVideo != null){
							pathInRoot(ubmVideo!!.VideoResource)?.let { videoPath ->
								(mActivity as MainActivity).importVideo(videoPath)
							}
							LogManager.debug("mUbmVideo != null")
						}else{
							LogManager.debug("mUbmVideo == null")
						}
					}, 500)

					// Item counts are refreshed and the matching file of the same name in the
					// unzip directory is removed.
					ModifyStateUtil.INSTANCE.instance.refreshItemCount()
					if (file.exists()) {
						file.delete()
					}
				})

	}


	/**
	 * Reads an .iwb package: one XML file holding an SVG with pages, plus an element list that
	 * marks which items are backgrounds and which lines end in arrows.
	 */
	private fun parseIwb(path: String) {
		var temp = path.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }
		val fileName = temp[temp.size - 1]
		val absoluteFilePath = PathConfig.AppPaths.getUnzipDir() + File.separator + fileName
		val file = File(absoluteFilePath)
		// Uses the same threading and the same entry checks as the .ubmx chain, but only the first
		// extracted entry is parsed.
		Observable.just(absoluteFilePath)
				.subscribeOn(Schedulers.newThread())
				.filter(Predicate { path.contains(fileName) })
				.map(Function { UnZipUtils.unZipIwb(path, PathConfig.AppPaths.getUnzipDir()) })
				.filter(Predicate { target->target.size>0 && target[0].contains(".xml") })
				.map {target->
					IwbFileParser.apply(File(PathConfig.AppPaths.getUnzipDir(), target[0]))
				}
				.filter(Predicate { true })
				.map { iwbFile ->
					val zzCElement = iwbFile.zzCElement
					// Positions in backgroundIds map to page indexes, so the i-th background id
					// found belongs to page i; lineIds collects the items that will be drawn as
					// arrows.
					for (i in 0 until zzCElement.size) {
						val element = zzCElement[i]
						if (element.background != null) {
							backgroundIds.add(element.aRef)
						}
						if (element.lineshape_end != null) {
							lineIds.add(element.aRef)
						}
					}
					//按文件页数插入空白页（最多插入 14 页）
					val mPages = iwbFile.mSvg.mPages
					// The board already has one page: 3 file pages insert 2 (at 1 and 2), while 20
					// file pages insert 14, for 15 in total.
					val pageCount = (if (mPages.size <= 15) mPages.size else 15) - 1
					for (i in 0 until pageCount) {
						val itemPageData = ItemPageData()
						BoardPresenter.instance.insertPage(i + 1, itemPageData)
					}
					iwbFile.mSvg
				}
				.filter(Predicate { true })
				.map { svg ->
					scaleX = screenWidth.toFloat() / svg.width
					scaleY = screenHeight.toFloat() / svg.height
					svg.mPages
				}
				.filter(Predicate { it.isNotEmpty() })
				.flatMapIterable(Function { target->target })
				.filter(Predicate { it.mPageItems.isNotEmpty() })
				.map {
					// The page is the one its background item names, wherever that item stands.
					var itemPageData: ItemPageData? = it.mPageItems.map { backgroundIds.indexOf(it.id) }
							.firstOrNull { it != -1 }?.let { BoardPresenter.instance.getPage(it) }
					// itemPageData stays null when no item of the page is a background; a
					// background Rect or Image met in the loop reassigns it for the items after
					// it.
					it.mPageItems.forEach { pageItem ->
						val parseData = ParseData()
						// Line, circle, ellipse, polyline and polygon items whose isVisibility is
						// "0" (any case) are skipped; rects and images are skipped the same way
						// unless they are backgrounds, and video items are kept regardless.
						if (isAssignable(Line::class.java,pageItem.javaClass)) {
							val line = pageItem as Line
							if (line.isVisibility != null && "0".equals(line.isVisibility!!, ignoreCase = true)) {
								return@forEach
							}
							val points = ArrayList<PointF>()
							var x =line.x1 * scaleX
							var y =line.y1 * scaleY
							points.add(PointF(x,y))
							x =line.x2 * scaleX
							y =line.y2 * scaleY
							points.add(PointF(x, y))

							parseData.mPointFArrayList= points
							parseData.isFill = false
							parseData.mBoardColor = Color.parseColor(line.paintColor)
							parseData.mPaintWidth = line.paintWidth
							parseData.operationSupplier =itemPageData
							// Two flags give four line kinds: a dash array makes the line dashed,
							// and membership in lineIds adds an arrow head.
							if (line.dasharray != null) {
								if (lineIds.contains(pageItem.id)) {
									buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_ARROWDOTTED)
								} else {
									buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_DOTTEDLINE)
								}

							} else {
								if (lineIds.contains(pageItem.id)) {
									buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_ARROWSTRAIGHT)
								} else {
									buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_LINE)
								}
							}
						} else if (isAssignable(Rect::class.java,pageItem.javaClass)) {
							val rect = pageItem as Rect
							val position = backgroundIds!!.indexOf(rect.id)
							if (position != -1) {//背景
								// A background rect sets the page's colour from its fillColor and
								// draws no shape; its page also becomes the target for the items
								// that follow it.
								itemPageData = BoardPresenter.instance.getPage(position)
								itemPageData!!.mBgColor = Color.parseColor(rect.fillColor)
							} else if (rect.isVisibility != null && "0".equals(rect.isVisibility!!, true)) {
								// Only this hidden item is skipped; later items on the page are
								// still parsed.
								return@forEach
							} else {
								val points = ArrayList<PointF>()
								val width =rect.width * scaleX
								val height = rect.height * scaleY
								val x =rect.x * scaleX
								val y =rect.y * scaleY
								points.add(PointF(x, y))
								// Width and height are scaled like the corner position, so the
								// whole rectangle follows the screen scale.
								points.add(PointF(x+ width,y+ height))

								parseData.mPointFArrayList =points
								parseData.isFill = (("1" == rect.isVisibilityFillColor))
								// A missing fillColor gives 0, which is fully transparent; fill
								// itself is on only when isVisibilityFillColor is "1".
								parseData.mFillColor= if (rect.fillColor != null) Color.parseColor(rect.fillColor) else 0

								parseData.mBoardColor= Color.parseColor(rect.paintColor)
								parseData.mPaintWidth= rect.paintWidth

								parseData.operationSupplier =itemPageData
								buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_RECT)

							}
						} else if (isAssignable(IWBCircle::class.java,pageItem.javaClass)) {

							val iwbCircle = pageItem as IWBCircle
							if (iwbCircle.isVisibility != null && "0".equals(iwbCircle.isVisibility!!, ignoreCase = true)) {
								return@forEach
							}
							val points = ArrayList<PointF>()
							val cx =iwbCircle.cx * scaleX
							val cy =iwbCircle.cy * scaleY
							// The radius is scaled by scaleY only, and the two points are the ends
							// of the horizontal diameter: cx=100, cy=50, r=20 with both scales at
							// 2 gives radius 40 and points (160,100) and (240,100).
							val radius = iwbCircle.r * scaleY
							points.add(PointF(cx-radius, cy))
							points.add(PointF(cx+radius,cy))

							parseData.isFill = ("1" == iwbCircle.isVisibilityFillColor)
							parseData.mPointFArrayList= points
							parseData.mFillColor = if (iwbCircle.fillColor != null) Color.parseColor(iwbCircle.fillColor) else 0

							parseData.mBoardColor = Color.parseColor(iwbCircle.paintColor)
							parseData.mPaintWidth = iwbCircle.paintWidth

							parseData.mRadius = radius
							parseData.operationSupplier = itemPageData
							buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_CIRCLE)

						} else if (isAssignable(Ellipse::class.java,pageItem.javaClass)) {
							val iwbEllipse = pageItem as Ellipse
							if (iwbEllipse.isVisibility != null && "0".equals(iwbEllipse.isVisibility!!, ignoreCase = true)) {
								return@forEach
							}
							val points = ArrayList<PointF>()
							val cx = iwbEllipse.cx * scaleX
							val cy = iwbEllipse.cy * scaleY
							val rx =iwbEllipse.rx * scaleX
							val ry =iwbEllipse.ry * scaleY
							// The two points are the corners of the bounding box, with each radius
							// scaled on its own axis.
							points.add(PointF(cx-rx,cy-ry))
							points.add(PointF(cx+rx,cy+ry))

							var rotate = floatArrayOf(0f, 0f, 0f)
							if (iwbEllipse.transform != null) {
								val transform = iwbEllipse.transform
								// A transform such as rotate(30 100 50) gives angle 30 and pivot
								// (100*scaleX, 50*scaleY). With only an angle the pivot is (0,0),
								// and with exactly two values the second is ignored. Any other
								// text left in the string makes parseFloat throw, which ends the
								// load.
								if (transform.contains("rotate")) {
									val euler = transform.replace("rotate(", "").replace(")", "")
									val rotates  = if(euler.contains(" ")){
										// Values separated by commas and/or spaces split on any
										// run of those characters.
										euler.split("[,\\s]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
									}else{
										euler.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
									}
									rotate = floatArrayOf(
											this.parseFloat(rotates[0]),
											if (rotates.size > 2) this.parseFloat(rotates[1]) * scaleX else 0f,
											if (rotates.size > 2) this.parseFloat(rotates[2]) * scaleY else 0f
									)
								}
							}
							parseData.rotate = rotate
							parseData.mPointFArrayList= points
							parseData.isFill = ("1" == iwbEllipse.isVisibilityFillColor)
							parseData.mFillColor = if (iwbEllipse.fillColor != null) Color.parseColor(iwbEllipse.fillColor) else 0
							parseData.mBoardColor = Color.parseColor(iwbEllipse.paintColor)
							parseData.mPaintWidth = iwbEllipse.paintWidth
							parseData.operationSupplier = itemPageData

							buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_OVAL)

						} else if (isAssignable(Image::class.java,pageItem.javaClass)) {
							val image = pageItem as Image
							// Background membership is checked first, so a background image is
							// applied even when it is marked hidden; an image whose path is
							// missing or leaves the unzip directory is skipped without error.
							val position = backgroundIds.indexOf(image.id)
							val oldPath = pathInRoot(image.href)
							if (oldPath != null && FileUtils.exists(oldPath)) {
								//拷贝一份文件到temp
								val filename = oldPath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
								val tempName = filename[filename.size - 1]
								FileUtils.copyFile(oldPath, PathConfig.AppPaths.getTempDir() + File.separator + tempName)

								var b: Bitmap? = null
								try {
									b = BitmapUtil.decodeScaled(FileInputStream(File(oldPath)),mActivity)
								} catch (e: FileNotFoundException) {
									e.printStackTrace()
								}

								// b!! throws when decoding failed, ending the load; the bitmap
								// uses the file's width and height unscaled.
								val bitmap = Bitmap.createScaledBitmap(b!!, image.width.toInt(), image.height.toInt(), true)

								if (position != -1) {
									BoardPresenter.instance.getPage(position)
									itemPageData = BoardPresenter.instance.getPage(position)
									itemPageData!!.mBgImgName = tempName
									// A background image goes to the cache under the page's own
									// key, and that page becomes the target for the items that
									// follow.
									BitmapCache.getInstance().saveToDisk(itemPageData!!.mBgCacheKey, bitmap)
								} else if (pageItem.isVisibility != null
										&& "0".equals(pageItem.isVisibility!!, ignoreCase = true)) {
									return@forEach
								} else {
									val name = BitmapUtil.md5(bitmap!!.toString())
									BitmapCache.getInstance().saveToDisk(name, bitmap)
									// itemPageData!! throws when the page has no background item,
									// since no page was chosen for it.
									val p = UPhoto(name!!, tempName)
									p.setseletRectF(RectF(0f, 0f, image.width, image.height))
									// Uses the same index bookkeeping as the .ubmx photo branch:
									// the operation stores the list size taken before the photo is
									// appended.
									val shapeSize = itemPageData!!.mShapeAndPhoto.size
									itemPageData!!.mShapeAndPhoto.addLast(p)
									itemPageData!!.mAllDatas.addLast(AddOperation(shapeSize, AddOperation.AddType.UPHONO))

									p.translate(image.x, image.y)
									// With translate only, the photo is moved a second time by the
									// scaled position, on top of the raw move above. With rotate
									// only, the angle and an optional pivot are read as for the
									// ellipse.
									if (pageItem.transform != null) {
										val transform = pageItem.transform
										if (transform.contains("translate") && transform.contains("rotate")) {
											// 同时包含 translate 和 rotate 时不做处理
										} else if (transform.contains("translate")) {
											val posx = image.x * scaleX
											val posy = image.y * scaleY
											p.translate(posx, posy)
										} else if (transform.contains("rotate")) {
											val euler = transform.replace("rotate(", "").replace(")", "")
											val rotate  = if(euler.contains(" ")){
												euler.split("[,\\s]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
											}else{
												euler.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
											}
											// With more than one value, the entries at 1 and 2
											// become the pivot, each scaled on its own axis; a
											// lone angle pivots at (0,0).
											if (rotate.size > 1) {
												p.rotate(this.parseFloat(rotate[0]),
														this.parseFloat(rotate[1]) * scaleX,
														this.parseFloat(rotate[2]) * scaleY)
											} else if (rotate.size == 1) {
												p.rotate(this.parseFloat(rotate[0]), 0f, 0f)
											}
										}
									}
								}
							}

						} else if (isAssignable(Polyline::class.java,pageItem.javaClass)) {
							val polyline = pageItem as Polyline
							if (polyline.isVisibility != null && "0".equals(polyline.isVisibility!!, ignoreCase = true)) {
								return@forEach
							}
							// Points are "x,y" pairs separated by spaces, each scaled on its own
							// axis.
							val points = polyline.points
							val pt = points.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
							val xy = pt.map { it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() }

							val ps = ArrayList<PointF>()
							xy.forEach{
								val x = it[0].toFloat() * scaleX
								val y = it[1].toFloat() * scaleY
								ps.add(PointF(x, y))
							}
							parseData.mBoardColor = Color.parseColor(polyline.color)
							parseData.mPointFArrayList = ps
							parseData.mPaintWidth = polyline.paintWidth.toFloat()
							parseData.operationSupplier = itemPageData
							buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_PATH)

						} else if (isAssignable(Video::class.java,pageItem.javaClass)) {
							// Only the last video item of the file is kept; it is imported after
							// loading completes.
							video = pageItem as Video
						} else if (isAssignable(Polygon::class.java,pageItem.javaClass)) {
							val polygon = pageItem as Polygon
							if (polygon.isVisibility != null && "0".equals(polygon.isVisibility!!, ignoreCase = true)) {
								return@forEach
							}
							val points = polygon.points
							val pt = points.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
							val xy = pt.map{it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()}
							val ps = ArrayList<PointF>()
							xy.forEach{
								// Polygon points are scaled like polyline points, so they
								// follow the screen scale.
								val x = it[0].toFloat() * scaleX
								val y = it[1].toFloat() * scaleY
								ps.add(PointF(x, y))
							}
							parseData.mBoardColor = Color.parseColor(polygon.color)
							parseData.mPointFArrayList = ps
							parseData.mPaintWidth = polygon.paintWidth.toFloat()
							parseData.operationSupplier = itemPageData
							parseData.isFill = ("1" == polygon.isVisibilityFillColor)
							parseData.mFillColor = if (polygon!!.fillColor != null) Color.parseColor(polygon.fillColor) else 0
							// Polygons are built as TYPE_IWBGROUP, with fill taken from
							// isVisibilityFillColor and a transparent 0 fill colour when none is
							// given.
							buildShapes(this@ProjectLoader, parseData, ShapeType.TYPE_IWBGROUP)

						}

					}
					// RxJava rejects a null returned from map, so a page without a background item
					// ends the load through the error handler.
					itemPageData
				}
				.filter(Predicate { true })
				.flatMap { previewData ->
					val bitmap = renderPage(this@ProjectLoader, previewData)
					saveBitmap(bitmap, previewData.mThumbImg)
				}
				.subscribe ({}, { throwable ->
					progressDialog!!.dismiss()
					ToastUtils.show(mActivity.getString(R.string.ActivationCode_load_user_agreement))
					LogManager.error("error --------> " + throwable.message)
					// Unlike the .ubmx chain, this chain also removes the matching file in the
					// unzip directory on error.
					if (file.exists()) {
						file.delete()
					}
				}, {
					ModifyStateUtil.INSTANCE.instance.refreshItemCount()
					mActivity.findViewById<NumberButton>(R.id.nb_page).setPageAndNumber("1", BoardPresenter.instance.pages.size.toString())
					(mActivity as MainActivity).eraserIndex = 1
					(mActivity as MainActivity).brushIndex = BoardPresenter.instance.pages.size
					// View.postDelayed runs the video import on the UI thread 1500 ms later, and
					// only when the video path stays inside the unzip directory.
					mActivity.findViewById<NumberButton>(R.id.nb_page).postDelayed({
						if (video != null) {
							pathInRoot(video!!.href)?.let { videoPath ->
								(mActivity as MainActivity).importVideo(videoPath)
							}
						}
					}, 1500)
					(mActivity as MainActivity).runOnUiThread({
						// Page 0 is selected before the dialog closes and the page is shown.
						BoardPresenter.instance.selectPage(0)
						progressDialog!!.dismiss()
						(mActivity as MainActivity).showPage(BoardPresenter.instance.currentPage)
					}, 500)

					if (file.exists()) {
						file.delete()
					}

				})

	}



	/**
	 * Float.valueOf accepts decimal and exponent forms and throws NumberFormatException on
	 * anything else, such as leftover transform text.
	 */
	fun parseFloat(s: String): Float {
		return java.lang.Float.valueOf(s)!!
	}

	/**
	 * Joins the relative path to the unzip directory and returns that joined path only when its
	 * canonical form lies inside the directory; e.g. img/a.png is returned, while ../../x gives
	 * null. The trailing separator on basePath stops a sibling directory such as unzip2 from
	 * matching unzip.
	 */
	private fun pathInRoot(relative: String?): String? {
		val path = PathConfig.AppPaths.getUnzipDir() + File.separator + relative
		var basePath = File(PathConfig.AppPaths.getUnzipDir() + File.separator).canonicalPath
		if (!basePath.endsWith(File.separator)) basePath += File.separator
		return if (File(path).canonicalPath.startsWith(basePath)) path else null
	}

	/**
	 * Counts thumbnails actually written through saveBitmap, for the log line only.
	 */
	var drawCount = 0
	/**
	 * 保存绘制的bitmap（已渲染过）
	 *
	 * @param bitmap 要保存的bitmap
	 * @param name   文件名
	 */
	private fun saveBitmap(bitmap: Bitmap?, name: String): Observable<Boolean> {
		// bitmap!! throws when rendering returned null. An existing file leaves the Observable
		// empty, so this path never overwrites a thumbnail; the Boolean emitted is the save
		// result.
		return Observable.just(bitmap!!)
				.filter(Predicate { !FileUtils.exists(name) })
				.map(object: Function<Bitmap, Boolean>{
					override fun apply(bitmap12: Bitmap): Boolean {
						drawCount++
						Log.i("pas", "draw-------------->$drawCount")
						return BitmapSaver.saveAsWebp(bitmap12, name)
					}})
				.compose(RxTransformers.INSTANCE.transformer())
	}

	/**
	 * True when persent is childClass itself or a subtype of it, so isAssignable(Line::class.java,
	 * x) asks whether x is a Line.
	 */
	fun isAssignable(childClass: Class<*>, persent: Class<*>): Boolean {
		return childClass.isAssignableFrom(persent)
	}

	/**
	 * Filled from the .iwb element list; the position of an id in this list is its page index.
	 */
	val backgroundIds = ArrayList<String>()
	/**
	 * Ids of line items whose element has a line end; the Line branch draws these as arrows.
	 */
	val lineIds = ArrayList<String>()


}
