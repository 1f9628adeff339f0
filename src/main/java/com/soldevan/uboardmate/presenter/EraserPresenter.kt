/*
 * Turns touch gestures into erase operations on the board held by BoardPresenter, in three modes
 * read from its currentOperation. onTouchEvent routes each event: a down, or the first move after
 * a reset, clears state through resetEraser and seeds the trail and eraser icon in startEraser.
 * Each later move shifts the icon and the eraser rectangle and runs checkErasedCurves, and the
 * lift calls finishErase. In ERASER mode, curves, shapes and photos hit by the trail are flagged
 * isDelete and committed together as one Delete operation on lift. In POINTERASER and
 * GESTUREERASER modes, crossed curves are cut at once through BoardPresenter.eraseCurves and
 * committed as an Erase operation on lift.
 */
package com.soldevan.uboardmate.presenter

import android.graphics.Bitmap
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.view.MotionEvent
import com.guaner.uboardmate.R
import com.soldevan.util.BitmapSaver
import com.soldevan.util.DimenUtils
import com.soldevan.util.AppContext
import com.soldevan.uboardmate.selection.LineIntersector
import com.soldevan.uboardmate.selection.SelectionHitUtil
import com.soldevan.uboardmate.model.DataType
import com.soldevan.uboardmate.model.DrawData
import com.soldevan.uboardmate.model.PhotoRecord
import com.soldevan.uboardmate.model.operation.Delete
import com.soldevan.uboardmate.model.operation.Erase
import com.soldevan.uboardmate.model.operation.OperationType
import com.soldevan.uboardmate.model.shape.model.BrushCurve
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.paint.PenSettings
import com.soldevan.uboardmate.storage.BoundsHelper
import java.util.LinkedList

/**
 * Keeps per-gesture state between touch events; mView is only asked to refresh after each move and
 * after the final commit.
 */
class EraserPresenter(private val mView: ViewContracts.ViewListener) {

    /**
     * Indices into BoardPresenter.paths of curves flagged isDelete by the ERASER mode; a
     * LinkedHashSet drops repeated indices and keeps hit order for the Delete operation.
     */
    private val selectedCurveIds = LinkedHashSet<Int>()
    /**
     * Indices into BoardPresenter.shapesAndPhotos flagged isDelete by the ERASER mode, committed
     * together with selectedCurveIds.
     */
    private val selectedSpIds = LinkedHashSet<Int>()
    /**
     * Indices into BoardPresenter.paths of curves that the point and gesture modes removed or cut;
     * finishErase wraps a copy of them in an Erase operation.
     */
    val erasedCurveIds = LinkedHashSet<Int>()

    /**
     * Trail of eraser positions for the current gesture; startEraser seeds it with three points,
     * so checkErasedCurves can read the third-to-last entry from the very first move.
     */
    private var mEraserPoints: LinkedList<PointF>

    //橡皮擦的范围
    private val eraserRect: RectF

    //路径边框
    private val pathBounds: RectF

    /**
     * Pixels added on every side of an object's select rectangle before testing whether the
     * current touch point is near it.
     */
    private val searchMargin: Int

    //橡皮擦移动轨迹曲线
    val currentCurve: Curve

    //普通橡皮擦图标
    var eraserBitmap: Bitmap? = null
        /**
         * Decoded on demand in startEraser and set back to null in resetEraser, so each new
         * gesture decodes the icon again.
         */
        private set

    //手势橡皮擦图标
    var gestureEraserBitmap: Bitmap? = null
        /**
         * Same life cycle as eraserBitmap; while this icon is in use, its width also sets the
         * eraser width.
         */
        private set

    /**
     * Carries the icon bitmap, its point and the matrices and rectangle that startEraser sets up
     * and moveEraser shifts with the finger.
     */
    val mPhoto: PhotoRecord
    /**
     * Replaced with the current page's data list on each touch down.
     */
    private var allDatas = LinkedList<DataType>()

    init {
        // The trail curve uses a yellow pen; its mPath is the area that the ERASER mode tests
        // objects against.
        currentCurve = Curve(PenSettings.getInstance().createYellowPen())
        mPhoto = PhotoRecord()
        mEraserPoints = LinkedList()
        eraserRect = RectF()
        pathBounds = RectF()
        // Twenty pixels of slack around each object's bounds; see selectRect in checkErasedCurves.
        searchMargin = 20
    }


    /**
     * -1 means no pointer is chosen yet; the gesture mode keeps the id of the largest contact
     * until resetEraser clears it.
     */
    private var pointerId = -1
    /**
     * Size of the chosen gesture pointer; -1 lets any real contact size win the first comparison.
     */
    private var pointerSize = 0f
    private var touchX = 0f
    private var touchY = 0f
    private var previousX = 0f
    private var previousY = 0f


    /**
     * Dispatches one MotionEvent; previousX/Y are updated after every action, so each move
     * measures its change from the prior event.
     */
    fun onTouchEvent(motionEvent: MotionEvent) {

        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchDown(motionEvent)
            MotionEvent.ACTION_MOVE -> {
                //如果从ACTION_DOWN开始就已经启动过一次检测
                //则这里不会执行，没必要再进行重置检测
                if (mEraserPoints.size == 0) {
                    // A move arriving with an empty trail, such as after a lift or without a down,
                    // starts the erase here; previous is then set to the touch point, so this
                    // move's offset is zero.
                    onTouchDown(motionEvent)
                    previousX = touchX
                    previousY = touchY
                }
                // Only the gesture mode tracks a specific pointer; the other modes follow the
                // event's raw position.
                if (BoardPresenter.getInstance().currentOperation == OperationType.GESTUREERASER) {
                    var index = motionEvent.findPointerIndex(pointerId)
                    // The stored pointer is missing from this event, so the largest contact is
                    // picked again.
                    if (index == -1) {
                        pointerSize = -1f
                        //依次选出面积更大的触点，最终取最大的一个
                        for (i in (0 until motionEvent.pointerCount).asSequence()
                            .filter { pointerSize < motionEvent.getSize(it) }) {
                            // The sequence is lazy, so each filter test sees the pointerSize set
                            // by the previous pick; sizes 0.2, 0.5, 0.3 give picks at 0 and then
                            // 1, and 0.3 loses to 0.5, leaving index 1.
                            index = i
                            pointerSize = motionEvent.getSize(index)
                            pointerId = motionEvent.getPointerId(index)
                        }
                    }
                    // Gesture mode converts the chosen pointer to raw screen coordinates, so it
                    // matches the other modes and ACTION_UP.
                    touchX = motionEvent.getX(index) + motionEvent.rawX - motionEvent.x
                    // For example, with getX(index) 300, rawX 500 and x 100, touchX becomes 700.
                    touchY = motionEvent.getY(index) + motionEvent.rawY - motionEvent.y
                } else {
                    touchX = motionEvent.rawX
                    touchY = motionEvent.rawY
                }

                //移动整个橡皮擦范围随着手指移动
                eraserRect.offset(touchX - previousX, touchY - previousY)
                // The rectangle is shifted before moveEraser runs, because the short-curve test in
                // checkErasedCurves reads eraserRect at the new position.
                moveEraser(touchX, touchY)
            }
            MotionEvent.ACTION_UP -> {
                // On lift, the raw coordinates of the event's first pointer are used in every
                // mode.
                touchX = motionEvent.rawX
                touchY = motionEvent.rawY
                eraserRect.offset(touchX - previousX, touchY - previousY)
                // finishErase commits and resets, and then the lines below store this lift point
                // as previous.
                finishErase(touchX, touchY)
            }
            else -> Unit
        }
        // Runs for every action, down included, so the first move's offset is measured from the
        // down point.
        previousX = touchX
        previousY = touchY
    }

    /**
     * Starts a gesture: it reads the raw touch point, clears all state and seeds the trail and
     * icon.
     */
    private fun onTouchDown(motionEvent: MotionEvent) {
        touchX = motionEvent.rawX
        touchY = motionEvent.rawY
        // The eraser keeps the current page's data list.
        allDatas = BoardPresenter.getInstance().currentPage.mAllDatas
        resetEraser()
        startEraser(touchX, touchY)
        //初始化橡皮擦的矩形边框大小
        eraserRect.set(0f, 0f, BoardPresenter.getInstance().activeWidth * 2f * 2f, BoardPresenter.getInstance().activeWidth * 2f * 2f)
        eraserRect.offsetTo(
            touchX - eraserRect.width() / 2,
            touchY - eraserRect.height() / 2
        )
    }

    /**
     * Seeds the trail, starts currentCurve at (x, y), picks the mode's icon and places it centred
     * on the touch point, scaled by activeWidth.
     */
    fun startEraser(x: Float, y: Float) {
        // Three identical points give checkErasedCurves valid indices size - 2 and size - 3 before
        // any move has been stored.
        mEraserPoints.add(PointF(touchX, touchY))
        mEraserPoints.add(PointF(touchX, touchY))
        mEraserPoints.add(PointF(touchX, touchY))
        currentCurve.onTouchDown(x, y)

        // moveEraser shifts this point only when it is set, so the icon follows the finger only
        // after this assignment.
        mPhoto.point = PointF(x, y)
        when (BoardPresenter.getInstance().currentOperation) {
            OperationType.ERASER, OperationType.POINTERASER -> {
                if (null == eraserBitmap) {
                    eraserBitmap = BitmapSaver.decodeResource(
                        AppContext.app.resources, R.drawable.eraser,
                        DimenUtils.getDimension(R.dimen.y64).toInt(),
                        DimenUtils.getDimension(R.dimen.y64).toInt()
                    )
                }
                // The point and plain eraser modes share the small icon; rectSrc starts as the
                // bitmap's full pixel bounds.
                mPhoto.bitmap = eraserBitmap
                mPhoto.rectSrc =
                    RectF(
                        0f,
                        0f,
                        eraserBitmap!!.width.toFloat(),
                        eraserBitmap!!.height.toFloat()
                    )
            }
            OperationType.GESTUREERASER -> {
                if (null == gestureEraserBitmap) {
                    gestureEraserBitmap = BitmapSaver.decodeResource(
                        AppContext.app.resources, R.drawable.eraser_qtr,
                        DimenUtils.getDimension(R.dimen.y170).toInt(),
                        DimenUtils.getDimension(R.dimen.y170).toInt()
                    )
                }
                mPhoto.bitmap = gestureEraserBitmap
                mPhoto.rectSrc =
                    RectF(
                        0f,
                        0f,
                        gestureEraserBitmap!!.width.toFloat(),
                        gestureEraserBitmap!!.height.toFloat()
                    )
                // A third of the icon width becomes the eraser width; for an icon 171 px wide,
                // that is 57.
                BoardPresenter.getInstance().setEraserWidth((mPhoto.rectSrc.width() / 3).toInt())
            }
            else -> Unit
        }

        // Runs only when a mode above assigned an icon; any other operation leaves mPhoto without
        // a bitmap and skips the placement.
        if ((null != eraserBitmap || null != gestureEraserBitmap) && null != mPhoto.bitmap) {
            var srcPoints = BoundsHelper.INSTANCE.toPoints(mPhoto.rectSrc)
            // The icon scales with the stroke width: activeWidth 20 gives a factor of 2, and 5
            // gives 0.5.
            mPhoto.scaleMatrix.setScale(
                BoardPresenter.getInstance().activeWidth / 10f,
                BoardPresenter.getInstance().activeWidth / 10f,
                srcPoints[8], srcPoints[9]
            )
            // mapRect rewrites rectSrc in place, so it now holds the scaled bounds.
            mPhoto.scaleMatrix.mapRect(mPhoto.rectSrc)
            // The bitmap's width and height are Ints, so the halves round down; a 64 px icon at x
            // = 300 is placed at 268.
            mPhoto.postMatrix.setTranslate(
                x - mPhoto.bitmap!!.width / 2,
                y - mPhoto.bitmap!!.height / 2
            )
            mPhoto.rectSrc.offset(
                x - mPhoto.bitmap!!.width / 2,
                y - mPhoto.bitmap!!.height / 2
            )
        }
    }

    /**
     * Follows the finger: it shifts the icon, extends the trail path, checks what the latest move
     * hits, stores the point and asks the view to redraw.
     */
    fun moveEraser(x: Float, y: Float) {
        when (BoardPresenter.getInstance().currentOperation) {
            OperationType.ERASER, OperationType.POINTERASER, OperationType.GESTUREERASER -> {
                if (null != mPhoto) {
                    // The change since the last event; onTouchEvent updates previousX/Y only after
                    // this call returns.
                    val dx = x - previousX
                    val dy = y - previousY
                    if (null != mPhoto.point) {
                        mPhoto.postMatrix.postTranslate(dx, dy)
                        mPhoto.point!!.set(mPhoto.point!!.x + dx, mPhoto.point!!.y + dy)
                        // rectSrc is mapped through setMatrix and then moved by the same change as
                        // the point and postMatrix.
                        mPhoto.setMatrix.mapRect(mPhoto.rectSrc)  //映射矩形区域并保存
                        mPhoto.rectSrc.offset(dx, dy)
                    }
                }
            }
            else -> Unit
        }

        // Moves under 4 px on both axes do not extend the trail path; for example, (100, 100) to
        // (102, 103) is skipped, though the point is still hit-tested and stored below.
        if (Math.abs(x - previousX) >= 4f
            || Math.abs(y - previousY) >= 4f
        ) {
            currentCurve.onTouchMove(x, y)
        }
        // The hit test runs before the point is appended, so mEraserPoints.last() is still the
        // previous position and the latest move is last() to (x, y).
        checkErasedCurves(currentCurve, x, y)
        mEraserPoints.add(PointF(x, y))
        mView.refresh()
    }

    /**
     * Commits the gesture as one undoable operation: Delete when the ERASER mode flagged anything,
     * otherwise Erase when curves were cut, and nothing when neither happened.
     */
    fun finishErase(x: Float, y: Float) {
        if (0 < selectedCurveIds.size || 0 < selectedSpIds.size) {  //有选择（删除）状态的曲线 图片
            val delete = Delete()
            // The sets are copied because resetEraser clears the originals straight after the operation
            // is added.
            delete.mSelectedCurveId = LinkedHashSet(selectedCurveIds)
            delete.mSelectedSPId = LinkedHashSet(selectedSpIds)
            BoardPresenter.getInstance().addOperation(delete)
            BoardPresenter.getInstance().redrawAll()
        } else if (0 < erasedCurveIds.size) {
            val ids = LinkedHashSet(erasedCurveIds)
            BoardPresenter.getInstance().addOperation(Erase(ids))
            BoardPresenter.getInstance().redrawAll()
        }
        // Reset runs after the copies above are made, so clearing the sets does not empty the
        // committed operations.
        resetEraser()
        mView.refresh()
    }

    /**
     * Returns every per-gesture field to idle: trail, id sets, pointer choice, icon placement and
     * trail path.
     */
    private fun resetEraser() {
        previousY = 0f
        // Both previous coordinates are zeroed; a move that starts the erase sets them to the
        // touch point before it measures its change.
        previousX = previousY
        pointerId = -1
        // -1 rather than 0, so the gesture mode's size comparison accepts the first contact.
        pointerSize = -1f
        erasedCurveIds.clear()
        selectedCurveIds.clear()
        selectedSpIds.clear()
        mEraserPoints.clear()
        mPhoto.reset()
        currentCurve.mPath.reset()
        // Both icons are released here, so the next startEraser decodes them again.
        eraserBitmap = null
        gestureEraserBitmap = null
    }

    //用橡皮擦路径求交，检查所有手绘曲线和形状
    private fun checkErasedCurves(eraserCurve: Curve, x: Float, y: Float) {
        //橡皮轨迹历史点数量
        val pointCount = mEraserPoints.size
        // With fewer than two stored points, there is no earlier trail point to test against; the
        // three seeded points normally pass this check.
        if (pointCount < 2) return

        // The ERASER mode flags whole objects for a later Delete, while the point and gesture
        // modes cut curves right away.
        when (BoardPresenter.getInstance().currentOperation) {
            OperationType.ERASER -> {
                //普通橡皮检查所有手绘曲线和形状

                //检查所有手绘曲线
                val paths = BoardPresenter.getInstance().paths
                // Curves already selected, flagged or erased by earlier moves are skipped, so each
                // index is added once per gesture.
                for (curve in paths.filter { !it.isSelect && !it.isDelete && !it.isErase }) {
                    val drawData = curve as DrawData
                    //当前点在曲线扩展边框内且轨迹与曲线相交时直接删除
                    selectRect.set(
                        drawData.mSelectRectF.left - searchMargin,
                        drawData.mSelectRectF.top - searchMargin,
                        drawData.mSelectRectF.right + searchMargin,
                        drawData.mSelectRectF.bottom + searchMargin
                    )
                    // pointCount - 2 is one point before the last stored one, so the tested
                    // segment covers the last two moves and catches lines that a single short move
                    // would step over.
                    if (selectRect.contains(x, y)
                        && SelectionHitUtil.isCrossingSelection(
                            drawData,
                            mEraserPoints[pointCount - 2],
                            PointF(x, y)
                        )
                    ) {
                        drawData.isDelete = true
                        // paths.indexOf finds the first equal entry, and that index is what the
                        // Delete operation receives.
                        selectedCurveIds.add(paths.indexOf(curve))
                        continue
                    }

                    //曲线在橡皮擦路径边框内时，检查曲线点是否落在橡皮擦路径区域中
                    eraserRegion.setEmpty()
                    pathBounds.setEmpty()

                    val curvePath = eraserCurve.mPath
                    curvePath.computeBounds(pathBounds, true)
                    eraserRegion.setPath(
                        curvePath,
                        Region(
                            pathBounds.left.toInt(),
                            pathBounds.top.toInt(),
                            pathBounds.right.toInt(),
                            pathBounds.bottom.toInt()
                        )
                    )
                    // Only curves lying wholly inside the trail's bounds are tested, and a single
                    // point inside the region flags the whole curve.
                    if (pathBounds.contains(curve.mSelectRectF)) {
                        //遍历曲线点是否在Region内部
                        for (point in drawData.mPoints) {
                            if (eraserRegion.contains(point.x.toInt(), point.y.toInt())) {
                                drawData.isDelete = true
                                selectedCurveIds.add(paths.indexOf(curve))
                                break
                            }
                        }
                    }
                }

                //检查所有形状
                val shapesAndPhotos = BoardPresenter.getInstance().shapesAndPhotos
                // Same two tests as for curves, but hits are recorded as indices into
                // shapesAndPhotos in selectedSpIds.
                for (drawData in shapesAndPhotos.filter { !it.isSelect && !it.isDelete && !it.isErase }) {
                    selectRect.set(
                        drawData.mSelectRectF.left - searchMargin,
                        drawData.mSelectRectF.top - searchMargin,
                        drawData.mSelectRectF.right + searchMargin,
                        drawData.mSelectRectF.bottom + searchMargin
                    )
                    if (selectRect.contains(x, y)
                        && SelectionHitUtil.isCrossingSelection(
                            drawData,
                            mEraserPoints[pointCount - 2],
                            PointF(x, y)
                        )
                    ) {
                        drawData.isDelete = true
                        selectedSpIds.add(shapesAndPhotos.indexOf(drawData))
                        continue
                    }

                    eraserRegion.setEmpty()
                    pathBounds.setEmpty()
                    val curvePath = eraserCurve.mPath
                    curvePath.computeBounds(pathBounds, true)
                    eraserRegion.setPath(
                        curvePath,
                        Region(
                            pathBounds.left.toInt(),
                            pathBounds.top.toInt(),
                            pathBounds.right.toInt(),
                            pathBounds.bottom.toInt()
                        )
                    )
                    // As with curves, a shape or photo must lie wholly within the trail bounds
                    // before its points are checked against the region.
                    if (pathBounds.contains(drawData.mSelectRectF)) {
                        for (point in drawData.mPoints) {
                            if (eraserRegion.contains(point.x.toInt(), point.y.toInt())) {
                                drawData.isDelete = true
                                selectedSpIds.add(shapesAndPhotos.indexOf(drawData))
                                break
                            }
                        }
                    }
                }
            }
            OperationType.POINTERASER, OperationType.GESTUREERASER -> {

                // The latest move runs from the last stored point to the current one; (x, y) is
                // appended by moveEraser only after this method returns.
                val pointA = mEraserPoints.last()
                val end = PointF(x, y)
                val paths = BoardPresenter.getInstance().paths
                val possibles = ArrayList<Curve>()
                // Keeps every curve whose bounds, grown by searchMargin, contain the current
                // point; a new RectF is assigned to selectRect for each curve.
                for (curve in paths) {

                    //过滤扩展边框不包含当前点的曲线
                    selectRect = RectF(
                        curve.mSelectRectF.left - searchMargin,
                        curve.mSelectRectF.top - searchMargin,
                        curve.mSelectRectF.right + searchMargin,
                        curve.mSelectRectF.bottom + searchMargin
                    )
                    if (selectRect.contains(x, y)) {
                        possibles.add(curve)
                    }
                }

                //遍历所有可能的曲线
                val remaining = possibles.filter { !it.isDelete && !it.isErase && !(it as DrawData).isSelect }
                    .filterNot { curve ->
                        //长度太短且与橡皮擦相交的曲线直接删除
                        pathMeasure.setPath(curve.mPath, false)
                        var deleted = false

                        // A curve shorter than 1.5 times activeWidth (15 px for width 10) is
                        // removed whole when its bounds touch eraserRect, rather than being cut.
                        if (pathMeasure.length < 1.5f * BoardPresenter.getInstance().activeWidth) {
                            val bound = RectF()
                            curve.mPath.computeBounds(bound, true)
                            if (eraserRect.intersects(
                                    bound.left,
                                    bound.top,
                                    bound.right,
                                    bound.bottom
                                )
                            ) {
                                curve.isDelete = true
                                curve.isErase = true
                                deleted = true
                                // Short curves are flagged both isDelete and isErase and recorded
                                // in erasedCurveIds, so the Erase operation covers them too.
                                erasedCurveIds.add(paths.indexOf(curve))
                            }
                        }
                        deleted
                    }

                for (curve in remaining) {
                    // tempPoints and curveLength are shared fields, so they are reset for each
                    // curve; tempPoints collects this curve's points up to the crossing.
                    tempPoints.clear()
                    curveLength = 0f
                    // The walk works on a copy of the point list, and the pieces built below are
                    // made from this copy.
                    val curvePoints = LinkedList(curve.mPoints)
                    val lastIndex = curvePoints.size - 1

                    // Walks each segment of the curve; the first segment that yields a crossing,
                    // or a trimmed end, replaces the curve, and the loop stops there.
                    for (j in 0..lastIndex - 1) {
                        //曲线线段
                        val tempP1 = curvePoints[j]
                        val tempP2 = curvePoints[j + 1]

                        //1.先检查当前平移的板擦线段与曲线线段是否有交点
                        var nodeQ = LineIntersector.instance.intersectByLineEquations(pointA, end, tempP1, tempP2)
                        //2.如果没有交点，用倒数第二个轨迹点到当前点的射线求交
                        if (null == nodeQ) {
                            // The next tests are tried in order and each runs only when the one
                            // before found nothing; they use the trail segments from
                            // second-to-last to current, second-to-last to last, and third-to-last
                            // to second-to-last.
                            nodeQ = LineIntersector.instance.intersectByAreas(
                                mEraserPoints[mEraserPoints.size - 2],
                                end,
                                tempP1,
                                tempP2
                            )
                        }

                        //3.如果没有交点，用倒数第二个轨迹点和最后一个轨迹点求交
                        if (null == nodeQ) {
                            val p1 = mEraserPoints[mEraserPoints.size - 2]
                            val p2 = pointA
                            nodeQ = LineIntersector.instance.intersectWithinBounds(
                                p1,
                                p2,
                                tempP1,
                                tempP2
                            )
                        }

                        //4.如果没有交点，用倒数第三个和倒数第二个轨迹点求交
                        if (null == nodeQ) {
                            val frontQ = mEraserPoints[mEraserPoints.size - 2]
                            // size - 3 is always a valid index here, because the trail began with
                            // three seeded points.
                            nodeQ = LineIntersector.instance.intersectSegmentPair(
                                mEraserPoints[mEraserPoints.size - 3],
                                frontQ,
                                tempP1,
                                tempP2
                            )
                        }

                        // Every segment's start point is collected, so at a crossing tempPoints
                        // holds the curve points before it.
                        tempPoints.addLast(tempP1)

                        //当前曲线片段中没有交点
                        if (null == nodeQ) {
                            // With no crossing, only the curve's ends are checked; an end inside
                            // eraserRect is trimmed away rather than split.
                            if (j == 0) {
                                //首端点在橡皮擦内，删除首部落在橡皮擦内的点
                                if (eraserRect.contains(tempP1.x, tempP1.y)) {
                                    // Drops the run of leading points inside eraserRect; with
                                    // points (0, 0), (5, 0), (30, 0), (60, 0) and a rectangle
                                    // spanning -20..20, the piece keeps (30, 0) and (60, 0).
                                    val intersectPoints = curvePoints.takeWhile {
                                        eraserRect.contains(
                                            it.x,
                                            it.y
                                        )
                                    }
                                    for (p in intersectPoints) {
                                        curvePoints.remove(p)
                                    }

                                    //生成与原曲线类型相同的片段
                                    val spliceCurve = if (curve is BrushCurve) {
                                        // The piece keeps the original's type, so brush strokes
                                        // stay BrushCurve.
                                        BrushCurve(curve, curvePoints)
                                    } else {
                                        Curve(curve, curvePoints)
                                    }
                                    erasedCurveIds.add(paths.indexOf(curve))
                                    // The original curve is passed with its single trimmed piece,
                                    // and the loop stops for this curve.
                                    BoardPresenter.getInstance().eraseCurves(
                                        curve,
                                        arrayListOf(spliceCurve)
                                    )
                                    break
                                }

                            } else if (j + 1 == lastIndex) {
                                val l = curvePoints[lastIndex]
                                if (eraserRect.contains(l.x, l.y)) {
                                    //末端处理
                                    val intersectPoints = curvePoints.takeLastWhile {
                                        eraserRect.contains(
                                            it.x,
                                            it.y
                                        )
                                    }
                                    for (p in intersectPoints) {
                                        curvePoints.remove(p)
                                    }
                                    val spliceCurve = if (curve is BrushCurve) {
                                        BrushCurve(curve, curvePoints)
                                    } else {
                                        Curve(curve, curvePoints)
                                    }
                                    erasedCurveIds.add(paths.indexOf(curve))
                                    BoardPresenter.getInstance().eraseCurves(
                                        curve,
                                        arrayListOf(spliceCurve)
                                    )
                                    break
                                }
                            }
                        } else {
                            //以交点结束的前半段，测量其长度
                            val tempCurve = Curve(curve, tempPoints + nodeQ)
                            pathMeasure.setPath(tempCurve.mPath, false)
                            curveLength = pathMeasure.length

                            //新建一个临时包围框
                            // It is centred where the measured front half ends, so the points
                            // between the two cut points taken below fall inside it.
                            pathMeasure.getPosTan(curveLength, position, tangent)
                            // The hit box spans 2.4 times activeWidth; the front cut and back cut
                            // below are taken at that same distance either side of the crossing.
                            val rect = createHitRect(PointF(position[0], position[1]))

                            //删除在包围框内的临时备份点
                            val intersectPoints =
                                tempPoints.takeLastWhile { rect.contains(it.x, it.y) }
                            for (p in intersectPoints) {
                                tempPoints.remove(p)
                            }
                            tempPoints.addLast(nodeQ)

                            //在原曲线上取交点前的位置，取不到则放弃
                            pathMeasure.setPath(curve.mPath, false)
                            // The position is taken one overlap length (activeWidth * 1.2) before
                            // the crossing, where the front piece ends; if curveLength is shorter
                            // than that, getPosTan clamps it to the start of the curve, the whole
                            // front half lies in the hit box and no front piece is made.
                            if (!pathMeasure.getPosTan(
                                    curveLength - BoardPresenter.getInstance().activeWidth * overlapRatio,
                                    position,
                                    tangent
                                )
                            ) {
                                // No front cut position could be read, so nothing is replaced for
                                // this curve in this move.
                                tempPoints.clear()
                                break
                            }

                            val mSpliceCurves = LinkedList<Curve>()
                            // A single remaining point, the crossing alone, makes no front piece.
                            if (tempPoints.size > 1) {
                                //用取到的位置替换末尾的交点
                                tempPoints.removeLast()
                                tempPoints.addLast(PointF(position[0], position[1]))
                                //新建一个前线段
                                val frontPiece = if (curve is BrushCurve) {
                                    BrushCurve(curve, tempPoints)
                                } else {
                                    Curve(curve, tempPoints)
                                }
                                mSpliceCurves.addLast(frontPiece)
                            }

                            // The back cut is taken one overlap length past the crossing; with
                            // activeWidth 10 and curveLength 50, the front piece ends at 38 and
                            // the back piece starts at 62.
                            if (pathMeasure.getPosTan(
                                    curveLength + BoardPresenter.getInstance().activeWidth * overlapRatio,
                                    position,
                                    tangent
                                )
                            ) {
                                // A crossing at length 0 lies at the curve's start, so no back
                                // piece is built.
                                if (curveLength > 0) {
                                    //原始曲线片段位置
                                    var currentIndex = j + 1
                                    //后半段去除开头落在包围框内的点，首部补上取到的位置
                                    val temp =
                                        curvePoints.subList(currentIndex, curvePoints.size)
                                    // Points at the start of the back half that fall inside the
                                    // hit box are removed as well; subList is a view, so these
                                    // removals change curvePoints itself.
                                    val leadingInside =
                                        temp.takeWhile { rect.contains(it.x, it.y) }
                                    for (p in leadingInside) {
                                        temp.remove(p)
                                    }
                                    // The back piece starts at the cut position, followed by the
                                    // curve's remaining points.
                                    temp.add(0, PointF(position[0], position[1]))
                                    // Needs at least one original point after the cut position to
                                    // form a segment.
                                    if (temp.size > 1) {
                                        //新建一个后线段
                                        val backPiece = if (curve is BrushCurve) {
                                            BrushCurve(curve, temp)
                                        } else {
                                            Curve(curve, temp)
                                        }
                                        mSpliceCurves.addLast(backPiece)
                                    }
                                }
                            }

                            //记录被擦除的曲线，并用新片段替换
                            erasedCurveIds.add(paths.indexOf(curve))
                            // The original curve is handed over with zero, one or two pieces; with
                            // an empty list, the curve is removed without any replacement.
                            BoardPresenter.getInstance().eraseCurves(curve, mSpliceCurves)
                            // Only the first crossing along the curve is handled in this move.
                            break
                        }
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * Returns a square two overlap lengths across, centred on the point; for activeWidth 10 at
     * (100, 50) that is left 88, top 38, right 112, bottom 62.
     */
    private fun createHitRect(pointF: PointF): RectF {
        val half = BoardPresenter.getInstance().activeWidth * overlapRatio
        val left = pointF.x - half
        val right = pointF.x + half
        val top = pointF.y - half
        val bottom = pointF.y + half
        return RectF(left, top, right, bottom)
    }

    //用于检测的区域
    private val eraserRegion = Region()
    /**
     * Shared with checkErasedCurves, which clears it for each curve it splits.
     */
    private var tempPoints: LinkedList<PointF> = LinkedList()

    //PathMeasure.getPosTan 取到的坐标和切线
    private val position = FloatArray(2)
    private val tangent = FloatArray(2)
    /**
     * Reused for every length and position lookup; each use first calls setPath on the curve it
     * needs.
     */
    private val pathMeasure = PathMeasure()
    /**
     * Multiplier of activeWidth giving the half-gap cut out on each side of a crossing and the
     * half-size of the hit box.
     */
    private val overlapRatio = 1.2f
    /**
     * Scratch rectangle for the searchMargin tests; the ERASER branch updates it in place.
     */
    private var selectRect = RectF()
    /**
     * Distance along the curve from its start to the latest crossing, measured for each split.
     */
    private var curveLength = 0f

}
