/*
 * Implements lasso selection and editing of the items on the board. Touch events draw a yellow
 * lasso curve. Each sampled point tests the board's curves and shapes/photos for crossing or
 * enclosure, and every match is flagged isSelect and collected in selectedItems together with its
 * list index. When the finger lifts, the selection is drawn into an off-screen cache bitmap with a
 * blue frame and copy, mark and delete icons, a preview bitmap is cut from that cache, and
 * transformMatrix is placed at the copy icon. Later calls move, rotate, scale, delete or clear the
 * collected items. pasteItems, addBitmap and selectPhotosByKey build a selection from code and
 * reuse updateSelectionBounds and then applySelection.
 */
package com.soldevan.uboardmate.presenter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.view.MotionEvent
import android.view.ViewGroup
import com.guaner.uboardmate.R
import com.soldevan.util.AppContext
import com.soldevan.util.BitmapSaver
import com.soldevan.util.DimenUtils
import com.soldevan.util.DisplayConfig
import com.soldevan.util.DrawFilterFactory
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.model.DataType
import com.soldevan.uboardmate.model.DrawData
import com.soldevan.uboardmate.model.PhotoRecord
import com.soldevan.uboardmate.model.UPhoto
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.model.shape.model.BaseShape
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.paint.PenSettings
import com.soldevan.uboardmate.selection.SelectionHitUtil
import com.soldevan.uboardmate.storage.BoundsHelper
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min

class SelectPresenter(private val view: PresenterCallbacks.Callback) {

    /**
     * touchX/touchY hold the current event's coordinates and lastTouchX/lastTouchY the previous
     * event's; onTouchEvent updates the last pair after every dispatch, so moveTouch still sees
     * the previous values.
     */
    private var touchX = 0F
    private var touchY = 0F
    private var lastTouchX = 0F
    private var lastTouchY = 0F
    /**
     * Offsets the icon positions in placeControlIcons and enlarges deleteBounds on both axes.
     */
    private val padding = 5F
    /**
     * Board size is read once at construction and is used to clamp the preview crop and to place
     * new photos.
     */
    private val boardHeight = DisplayConfig.screenHeight
    private val boardWidth = DisplayConfig.screenWidth
    private var anchorX = 0F
    private var anchorY = 0F
    /**
     * Grid position counter for camera photos, from 1 to 9, wrapping back to 0 after 9.
     */
    var photoSlot = 0
    private val selectRadius = 8F
    /**
     * A move is ignored unless it travels at least 4 px on one axis from the previous event.
     */
    private val touchSlop = 4F
    /**
     * Default pivot for rotateSelection and scaleSelection; updateSelectionBounds and
     * translateSelection refresh it.
     */
    private var selectionCenterX = 0F
    private var selectionCenterY = 0F
    private var hasSelection = false
    /**
     * Crop of cacheBitmap showing the selection, frame and icons; it is null whenever
     * resetSelectionData has run.
     */
    var previewBitmap: Bitmap? = null
        private set

    /**
     * Full-screen buffer that endTouch and applySelection render the selection into; canvas draws
     * onto it.
     */
    private val cacheBitmap: Bitmap = Bitmap.createBitmap(DisplayConfig.screenWidth, DisplayConfig.screenHeight, Bitmap.Config.ARGB_4444)

    private val canvas: Canvas = Canvas(cacheBitmap)

    /**
     * Hit rectangles of the three icons in board coordinates once placeControlIcons has run;
     * translateSelection moves them along with the items.
     */
    var deleteBounds = RectF()
        private set
    var copyBounds = RectF()
        private set
    var markBounds = RectF()
        private set

    private var deleteIcon: Bitmap? = null
    private var copyIcon: Bitmap? = null
    private var markIcon: Bitmap? = null
    /**
     * Each of endTouch, applySelection, rotateSelection and scaleSelection replaces this matrix
     * with a single translate, rotate or scale; none of them concatenates onto it.
     */
    val transformMatrix = Matrix()
    val isHasSelection get() = hasSelection
    /** True while the page holds nothing a lasso could select. */
    val isEmpty get() = BoardPresenter.instance.paths.isEmpty() && BoardPresenter.instance.shapesAndPhotos.isEmpty()
    val parentViewGroup get() = view.parentView as ViewGroup
    /**
     * Reused quick-reject box: a candidate's mSelectRectF grown by 50 px on every side.
     */
    private val hitRect = RectF()
    /**被选中的绘制数据 */
    val selectedItems = LinkedList<DrawData>()
    /**
     * Indices into BoardPresenter.paths of the selected curves; insertion order is kept and
     * duplicates are ignored.
     */
    val selectedCurveIndices = LinkedHashSet<Int>()
    /**
     * Indices into BoardPresenter.shapesAndPhotos of the selected shapes and photos.
     */
    val selectedPhotoIndices = LinkedHashSet<Int>()
    /**
     * Union of the selected items' bounds from BoundsHelper; it is null when nothing is selected.
     */
    var selectionBounds: RectF? = null
        private set
    private val scratchMatrix = Matrix()
    /**
     * Replaced with the current page's data list on every touch-down.
     */
    private var allDatas = LinkedList<DataType>()
    /**
     * Scratch region and box, rebuilt from the lasso path for each candidate's enclosure test.
     */
    private val clipRegion = Region()
    private val clipBounds = RectF()
    /**
     * The lasso the user draws; its mPath is filled into clipRegion for the enclosure test.
     */
    val curve = Curve(PenSettings.getInstance().createYellowPen())

    /**
     * Recorded lasso points; the last two recorded points form the segment tested for crossing.
     */
    private val touchPoints = LinkedList<PointF>()
    /**
     * Because the last position is updated for every event, the slop compares consecutive events
     * rather than distance from the last accepted point: a drag that advances 3 px per event never
     * reaches moveTouch.
     */
    fun onTouchEvent(event: MotionEvent) {
        touchX = event.x
        touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> beginTouch(touchX, touchY)

            MotionEvent.ACTION_MOVE -> {
                val dmx = Math.abs(touchX - lastTouchX)
                val dmy = Math.abs(touchY - lastTouchY)
                if (dmx >= touchSlop || dmy >= touchSlop) {
                    moveTouch(touchX, touchY)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                endTouch(touchX, touchY)
            }
        }
        lastTouchX = touchX
        lastTouchY = touchY
    }

    /**
     * A previous selection is first unflagged and the board redrawn, then the new gesture starts
     * with one point.
     */
    fun beginTouch(x: Float, y: Float) {
        if (hasSelection) {
            clearSelection()
        }
        // resetSelectionData also runs when nothing was selected, so a stale lasso path and points from the
        // last gesture never carry over.
        resetSelectionData()
        curve.onTouchDown(x, y)
        touchPoints.addFirst(PointF(x, y))
        allDatas = BoardPresenter.instance.currentPage.mAllDatas
    }

    /**
     * Returns the presenter to its no-selection state. It does not reset the items' isSelect
     * flags; clearSelection does that before calling here.
     */
    private fun resetSelectionData() {
        selectedItems.clear()
        selectedCurveIndices.clear()
        selectedPhotoIndices.clear()
        touchPoints.clear()
        curve.mPath.rewind()
        transformMatrix.reset()
        previewBitmap = null
        hasSelection = false
        selectionBounds = null
        scratchMatrix.reset()
        hasSelection = false
    }

    /**
     * The lasso path grows on every call. A point is recorded and hit-tested only on a step of 3
     * px or more, measured between the touchX and lastTouchX fields rather than x and y; when
     * called from onTouchEvent the 4 px slop already guarantees that.
     */
    fun moveTouch(x: Float, y: Float) {
        curve.onTouchMove(x, y)
        val distX = Math.abs(touchX - lastTouchX)
        val distY = Math.abs(touchY - lastTouchY)
        if (distX >= 3F || distY >= 3F) {
            touchPoints.addLast(PointF(x, y))
            //路径编辑的时候实时选中
            selectItemsAt(curve, touchX, touchY)
        }
        DrawFilterFactory.clearCanvas(canvas)
        view.refresh()
    }

    /**
     * 框选结束，结算应该被选中的图
     */
    fun endTouch(x: Float, y: Float) {
        // Items are found only while moving, so a lasso that selected nothing during the drag is
        // discarded without a final test at the lift point.
        if (selectedItems.size < 1) {
            resetSelectionData()
            view.refresh()
            return
        }
        // The lift point is recorded and tested once more before the lasso path is cleared.
        curve.onTouchUp(x, y)
        touchPoints.addLast(PointF(x, y))
        selectItemsAt(curve, x, y)
        curve.mPath.reset()
        updateSelectionBounds()
        // The cache ends up holding only the selected items, their frame and the icons.
        DrawFilterFactory.clearCanvas(canvas)
        for (data in selectedItems) {
            data.onDraw(canvas)
        }
        // Without bounds (calcBoundsOfItems returned null), the elvis operator falls through to
        // resetSelectionData so no half-built selection is left behind.
        selectionBounds?.let {
            canvas.drawRect(it, PenSettings.getInstance().createBluePen())
            // toPoints gives the frame's corners as x,y pairs; the first corner becomes the
            // anchor.
            val pts = BoundsHelper.INSTANCE.toPoints(it)
            anchorX = pts[0]
            anchorY = pts[1]
            placeControlIcons(pts)
            hasSelection = true
            previewBitmap = createPreviewBitmap()
            // The translation uses the same clamped origin as the preview crop, so the preview
            // sits where it was cut from; for example a copy icon at left -6 gives tx 0.
            val tx = if (copyBounds.left < 0) 0F else copyBounds.left
            val ty = if (copyBounds.top < 0) 0F else copyBounds.top
            transformMatrix.setTranslate(tx, ty)
            // The full board redraw is posted 50 ms later through refreshTask.
            view.parentView.postDelayed(refreshTask, 50)
        }?:resetSelectionData()
        view.refresh()
    }

    /**
     * A single shared Runnable, so every post sends the same instance; each run redraws the whole
     * board.
     */
    private object refreshTask : Runnable {
        override fun run() {
            BoardPresenter.instance.redrawAll()
        }
    }


    /**
     * Crops from the copy icon's top-left corner, clamped at 0. Width and height are the selection
     * size plus the icon size, cut back at the board edge. For example, with a board 1080 wide, x
     * 900 and width 230, the crop is 180 wide. selectionBounds must be non-null.
     */
    private fun createPreviewBitmap(): Bitmap {
        var bitmapX =
            if (copyBounds.left < 0) 0F else if (copyBounds.left > boardWidth) boardHeight.toFloat() else copyBounds.left
        val bitmapY =
            if (copyBounds.top < 0) 0F else if (copyBounds.top > boardHeight) boardHeight.toFloat() else copyBounds.top
        val bitmapW = selectionBounds!!.width() + copyBounds.width()
        val bitmapH = selectionBounds!!.height() + copyBounds.height()
        return Bitmap.createBitmap(
            cacheBitmap,
            bitmapX.toInt(),
            bitmapY.toInt(),
            if (bitmapX + bitmapW > boardWidth) Math.abs(boardWidth - bitmapX).toInt() else bitmapW.toInt(),
            if (bitmapY + bitmapH > boardHeight) Math.abs(boardHeight - bitmapY).toInt() else bitmapH.toInt()
        )
    }

    /**
     * Leaves selectionBounds null and returns early when BoundsHelper yields no bounds. The icons
     * are decoded at y30 size on first use or after being recycled. Their rectangles are reset to
     * the origin for placeControlIcons to move.
     */
    fun updateSelectionBounds() {
        selectionBounds = BoundsHelper.INSTANCE.calcBoundsOfItems(selectedItems)
        val bounds = selectionBounds ?: return
        selectionCenterX = bounds.centerX()
        selectionCenterY = bounds.centerY()
        if (deleteIcon == null || deleteIcon!!.isRecycled)
            deleteIcon = BitmapSaver.decodeResource(AppContext.app.resources, R.drawable.mark_delete, DimenUtils.getDimension(R.dimen.y30).toInt(), DimenUtils.getDimension(R.dimen.y30).toInt())
        if (copyIcon == null || copyIcon!!.isRecycled)
            copyIcon = BitmapSaver.decodeResource(AppContext.app.resources, R.drawable.mark_copy, DimenUtils.getDimension(R.dimen.y30).toInt(), DimenUtils.getDimension(R.dimen.y30).toInt())
        if (markIcon == null || markIcon!!.isRecycled)
            markIcon = BitmapSaver.decodeResource(AppContext.app.resources, R.drawable.mark_mark, DimenUtils.getDimension(R.dimen.y30).toInt(), DimenUtils.getDimension(R.dimen.y30).toInt())
        deleteBounds =
            RectF(0F, 0F, deleteIcon!!.width + padding, deleteIcon!!.height + padding)
        copyBounds = RectF(0F, 0F, copyIcon!!.width.toFloat(), copyIcon!!.height.toFloat())
        markBounds = RectF(0F, 0F, markIcon!!.width.toFloat(), markIcon!!.height.toFloat())
    }

    /**
     * Needs at least two recorded points. Curves are processed first, then shapes and photos.
     * Items already selected, deleted or erased are dropped from the candidates, so repeated calls
     * during one drag add each item at most once.
     */
    private fun selectItemsAt(curve: Curve, dx: Float, dy: Float) {
        val pointNum = touchPoints.size
        if (pointNum < 2) return

        val curveList = BoardPresenter.instance.paths
        val curveCandidates = LinkedList<DrawData>()
        curveCandidates.addAll(curveList)
        curveCandidates.removeIf { it.isSelect || it.isDelete || it.isErase }
        for (candidate in curveCandidates) {
            hitRect.set(
                candidate.mSelectRectF.left - 50,
                candidate.mSelectRectF.top - 50,
                candidate.mSelectRectF.right + 50,
                candidate.mSelectRectF.bottom + 50
            )
            // First test: the current point lies within 50 px of the item and the latest lasso
            // segment crosses it.
            if (hitRect.contains(dx, dy) && SelectionHitUtil.isCrossingSelection(
                    candidate,
                    touchPoints[pointNum - 2],
                    PointF(dx, dy)
                )
            ) {
                candidate.isSelect = true
                selectedItems.addLast(candidate)
                // indexOf does a linear search of paths for the item's position.
                selectedCurveIndices.add(curveList.indexOf(candidate))
                com.logger.core.LogManager.debug("选择")
            } else {
                clipRegion.setEmpty()
                clipBounds.setEmpty()
                val lasso = curve.mPath
                // The region is the lasso path's filled interior, clipped to its bounds truncated
                // to ints; a fill treats the open lasso as closed.
                lasso.computeBounds(clipBounds, true)
                clipRegion.setPath(lasso, Region(
                    clipBounds.left.toInt(),
                    clipBounds.top.toInt(),
                    clipBounds.right.toInt(),
                    clipBounds.bottom.toInt()
                ))
                // Second test: the item's whole box lies inside the lasso's box, and at least one
                // of its points lies inside the filled lasso.
                if (clipBounds.contains(candidate.mSelectRectF)) {
                    for (point in candidate.mPoints) {
                        if (clipRegion.contains(point.x.toInt(), point.y.toInt())) {
                            candidate.isSelect = true
                            selectedItems.addLast(candidate)
                            selectedCurveIndices.add(curveList.indexOf(candidate))
                            com.logger.core.LogManager.debug("圈选")
                            break
                        }
                    }
                }
            }
        }

        val shapeList = BoardPresenter.instance.shapesAndPhotos
        val shapeCandidates = LinkedList<DrawData>()
        shapeCandidates.addAll(shapeList)
        // Removes already selected, deleted or erased items in the same way the curve pass does
        // with removeIf.
        shapeCandidates.filter { it.isSelect || it.isDelete || it.isErase }
            .takeIf { it.isNotEmpty() }
            ?.let { shapeCandidates.removeAll(it) }


        val iterator = shapeCandidates.iterator()
        var parsePhoto = false
        // Photos and shapes whose paint isEnabled are picked by a point inside their selectPoint
        // polygon. Matches are removed from the candidates so the following pass cannot add them
        // again.
        while (iterator.hasNext()) {
            val candidate = iterator.next()
            // UPhoto图片时，实心选择，点中image选择
            if (candidate is UPhoto || (candidate as BaseShape).mBaseDrawPaint.isEnabled) {
                parsePhoto = isPointInPolygon(PointF(dx, dy), candidate.selectPoint)
                if(parsePhoto) {
                    candidate.isSelect = true
                    selectedItems.addLast(candidate)
                    selectedPhotoIndices.add(shapeList.indexOf(candidate))
                    com.logger.core.LogManager.debug("点击了内部")
                    iterator.remove()
                }
            }
        }
        // Shapes and photos not picked by the inside test get the same crossing and enclosure
        // tests as curves, with indices taken from shapeList.
        for (candidate in shapeCandidates) {
            hitRect.set(
                candidate.mSelectRectF.left - 50,
                candidate.mSelectRectF.top - 50,
                candidate.mSelectRectF.right + 50,
                candidate.mSelectRectF.bottom + 50
            )
            if (hitRect.contains(dx, dy) && SelectionHitUtil.isCrossingSelection(
                    candidate,
                    touchPoints[pointNum - 2],
                    PointF(dx, dy)
                )
            ) {
                candidate.isSelect = true
                selectedItems.addLast(candidate)
                selectedPhotoIndices.add(shapeList.indexOf(candidate))
                com.logger.core.LogManager.debug("选择 " + shapeList.indexOf(candidate))
            } else {
                clipRegion.setEmpty()
                clipBounds.setEmpty()
                val lasso = curve.mPath
                lasso.computeBounds(clipBounds, true)
                clipRegion.setPath(lasso, Region(
                    clipBounds.left.toInt(),
                    clipBounds.top.toInt(),
                    clipBounds.right.toInt(),
                    clipBounds.bottom.toInt()
                ))
                if (clipBounds.contains(candidate.mSelectRectF)) {
                    for (point in candidate.mPoints) {
                        if (clipRegion.contains(point.x.toInt(), point.y.toInt())) {
                            candidate.isSelect = true
                            selectedItems.addLast(candidate)
                            selectedPhotoIndices.add(shapeList.indexOf(candidate))
                            com.logger.core.LogManager.debug("圈选")
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Even-odd ray cast toward +x. The half-open y range counts a shared vertex once, and
     * horizontal edges are skipped, which keeps the division from hitting zero. For the square
     * (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge at x=10 lies to the right, so
     * there is 1 crossing and the point is inside. An empty list returns false.
     */
    private fun isPointInPolygon(testPoint: PointF, polygonPoints: List<PointF>): Boolean {
        var crossings = 0 // 交点数量
        for (i in polygonPoints.indices) {
            val p1 = polygonPoints[i]
            val p2 = polygonPoints[(i + 1) % polygonPoints.size]
            // 检查点是否在边的y范围内
            if (p1.y == p2.y) continue // 跳过水平边
            if (testPoint.y < min(p1.y, p2.y) || testPoint.y >= max(p1.y, p2.y)) continue
            // 计算交点x坐标
            val x = (testPoint.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x
            // 检查交点是否在射线右侧
            if (x > testPoint.x) crossings++
        }
        return crossings % 2 == 1 // 奇数个交点表示在内部
    }


    /**
     * Does nothing when nothing is selected. Items gathered by a lasso still in progress have no
     * bounds yet, so their isSelect flags are not reset here.
     */
    fun clearSelection() {
        if (this.selectedItems.size == 0) return
        if (selectionBounds != null) {
            selectedItems.forEach { it.isSelect = false }
            BoardPresenter.instance.redrawAll()
        }
        resetSelectionData()
        view.refresh()
    }

    /**
     * Items are flagged deleted but keep isSelect; the isDelete flag alone keeps them out of later
     * lasso passes.
     */
    fun deleteSelection() {
        selectedItems.forEach { it.isDelete = true }
        BoardPresenter.instance.redrawAll()
        resetSelectionData()
        view.refresh()
    }

    private fun placeControlIcons(pts: FloatArray) {
        // pts holds corner pairs from BoundsHelper.toPoints. The copy, mark and delete icons
        // are centred on pts[0..1], pts[6..7] and pts[2..3], nudged by padding.
        val copyX = pts[0] - copyBounds.width() / 2 + padding
        val copyY = pts[1] - copyBounds.height() / 2 + padding / 2
        copyBounds.offsetTo(copyX, copyY)
        canvas.drawBitmap(copyIcon!!, copyX, copyY, null)

        val markX = pts[6] - markBounds.width() / 2 + padding
        // Unlike the other two icons, the mark icon is shifted up by padding.
        val markY = pts[7] - markBounds.height() / 2 - padding
        markBounds.offsetTo(markX, markY)
        canvas.drawBitmap(markIcon!!, markX, markY, null)

        val deleteX = pts[2] - deleteBounds.width() / 2 + padding
        val deleteY = pts[3] - deleteBounds.height() / 2 + padding
        deleteBounds.offsetTo(deleteX, deleteY)
        canvas.drawBitmap(deleteIcon!!, deleteX, deleteY, null)
    }

    /**
     * Renders a selection built from code into the cache. It does not set hasSelection; its
     * callers do. Unlike endTouch, it redraws the board immediately.
     */
    fun applySelection() {
        DrawFilterFactory.clearCanvas(canvas)
        if (selectedItems.size > 0) {
            for (data in selectedItems) {
                data.onDraw(canvas)
            }
            updateSelectionBounds()
            canvas.drawRect(selectionBounds!!, PenSettings.getInstance().createBluePen())
            val pts = BoundsHelper.INSTANCE.toPoints(selectionBounds!!)
            anchorX = pts[0]
            anchorY = pts[1]
            placeControlIcons(pts)
            previewBitmap = createPreviewBitmap()
            val tx = if (copyBounds.left < 0) 0F else copyBounds.left
            val ty = if (copyBounds.top < 0) 0F else copyBounds.top
            transformMatrix.setTranslate(tx, ty)
        }
        curve.mPath.reset()
        view.refresh()
        BoardPresenter.instance.redrawAll()
    }

    /**
     * Items, frame and icon rectangles move together, so the icons stay hit-testable;
     * previewBitmap and transformMatrix are left as they are. selectionBounds must be non-null.
     */
    fun translateSelection(dx: Float, dy: Float) {
        for (data in selectedItems) {
            data.translate(dx, dy)
        }
        selectionBounds!!.offset(dx, dy)
        deleteBounds.offset(dx, dy)
        copyBounds.offset(dx, dy)
        markBounds.offset(dx, dy)
        selectionCenterX = selectionBounds!!.centerX()
        selectionCenterY = selectionBounds!!.centerY()
    }

    /**
     * Each item rotates about the pivot, and the matrix is replaced by this rotation alone.
     */
    fun rotateSelection(angle: Float, px: Float = selectionCenterX, py: Float = selectionCenterY) {
        for (data in selectedItems) {
            data.rotate(angle, px, py)
        }
        transformMatrix.setRotate(angle, px, py)
    }

    /**
     * Flags each item isUp, then rotates it by 0 about the selection centre.
     */
    fun uprightSelection() {
        for (data in selectedItems) {
            data.isUp = true
            data.rotate(0F, selectionCenterX, selectionCenterY)
        }
    }

    /**
     * A factor outside 0.3 to 2.5 is rejected before any item changes; for example 2.6 returns
     * false and changes nothing. An accepted scale clears isUp.
     */
    fun scaleSelection(factor: Float, px: Float = selectionCenterX, py: Float = selectionCenterY): Boolean {
        if (factor < 0.3f || factor > 2.5f) return false
        for (data in selectedItems) {
            data.scale(factor, px, py)
            data.isUp = false
        }
        transformMatrix.setScale(factor, factor, px, py)
        return true
    }


    /**
     * Only sets the flag; it neither redraws nor resets, unlike deleteSelection.
     */
    fun markDeleted() {
        for (data in selectedItems) {
            data.isDelete = true
        }
    }

    /**
     * True only if the frame lies within the board, edges included; selectionBounds must be
     * non-null.
     */
    fun isSelectionInBoard(): Boolean {
        val bounds = selectionBounds!!
        return !(bounds.top < 0 || bounds.left < 0 || bounds.bottom > boardHeight || bounds.right > boardWidth)
    }

    fun resetState() {
        clearSelection()
        resetSelectionData()
    }

    /**
     * Each position is an index into paths for CURVE entries and into shapesAndPhotos for all
     * other types. The pasted items are not flagged isSelect here.
     */
    fun pasteItems(paste: Paste) {
        clearSelection()
        val curveList = BoardPresenter.instance.paths
        val shapeList = BoardPresenter.instance.shapesAndPhotos
        for (pasteData in paste.pasteDatas) {
            when (pasteData.addType) {
                AddOperation.AddType.CURVE -> {
                    selectedCurveIndices.add(pasteData.position)
                    selectedItems.addLast(curveList[pasteData.position])
                }

                else -> {
                    selectedPhotoIndices.add(pasteData.position)
                    selectedItems.addLast(shapeList[pasteData.position])
                }

            }
        }
        updateSelectionBounds()
        applySelection()
        hasSelection = true
    }


    /**
     * Each helper appends the new photo to the board and to selectedItems, so its index is taken
     * as the last position in shapesAndPhotos. Only the camera helper clears the existing
     * selection first.
     */
    fun addBitmap(bitmap: Bitmap, bitmapKey: String, imageName: String, slot: Int, type: SourceType) {
        when (type) {
            SourceType.WEB -> addWebPhoto(bitmap, bitmapKey, slot, imageName)
            SourceType.CAMERA -> addCameraPhoto(bitmap, bitmapKey, true, imageName)
            SourceType.IMP -> addImportPhoto(bitmap, bitmapKey, imageName)
            SourceType.VDE -> addVideoPhoto(bitmap, bitmapKey, slot, imageName)
        }
        selectedPhotoIndices.add(BoardPresenter.instance.shapesAndPhotos.size - 1)
        updateSelectionBounds()
        applySelection()
        hasSelection = true
    }

    /**
     * The photo starts centred. Slots 1 to 4 shift it up-left by half its size and then back
     * down-right by 50 px per slot. For a 1920x1080 board and a 400x300 photo, slot 2 gives x
     * 760-100=660 and y 390-100=340. Slot 0 sets x to half the width and moves y up by half the
     * height. Any other slot stays centred.
     */
    private fun addVideoPhoto(bitmap: Bitmap, bitmapKey: String, slot: Int, imageName: String) {
        val record = PhotoRecord()
        record.bitmap = bitmap
        record.rectSrc = RectF(0f, 0f, record.bitmap.width.toFloat(), record.bitmap.height.toFloat())
        var x = (boardWidth - record.bitmap.width) / 2.0f
        var y = (boardHeight - record.bitmap.height) / 2.0f
        when (slot) {
            0 -> {
                x -= (x - record.bitmap.width / 2.0f)
                y -= (record.bitmap.height / 2).toFloat()
            }

            1 -> {
                x -= (record.bitmap.width / 2 - 50).toFloat()
                y -= (record.bitmap.height / 2 - 50).toFloat()
            }

            2 -> {
                x -= (record.bitmap.width / 2 - 100).toFloat()
                y -= (record.bitmap.height / 2 - 100).toFloat()
            }

            3 -> {
                x -= (record.bitmap.width / 2 - 150).toFloat()
                y -= (record.bitmap.height / 2 - 150).toFloat()
            }

            4 -> {
                x -= (record.bitmap.width / 2 - 200).toFloat()
                y -= (record.bitmap.height / 2 - 200).toFloat()
            }
        }
        record.postMatrix.postTranslate(x, y)
        record.setMatrix.mapRect(record.rectSrc)
        record.scaleMax = computeMaxScale(record.rectSrc)
        val webPictureData = UPhoto(bitmapKey, imageName)
        webPictureData.isSelect = true
        webPictureData.setseletRectF(record.rectSrc)
        webPictureData.translate(x, y)
        if (webPictureData.mSelectRectF.left > boardWidth || webPictureData.mSelectRectF.top > boardHeight) {
            webPictureData.translate(0f, 0f)
        }
        BoardPresenter.instance.addOperation(webPictureData)
        selectedItems.add(webPictureData)
    }

    private fun addWebPhoto(bitmap: Bitmap, bitmapKey: String, slot: Int, imageName: String) {
        val webPictureRecord = PhotoRecord()
        webPictureRecord.bitmap = bitmap
        webPictureRecord.rectSrc = RectF(
            0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()
        )
        // Five columns are used cyclically; for example slot 7 gives index 2, so x is 600 and y is
        // 60, while odd indices sit at y 120.
        val slotIndex = slot % 5
        val x = if (slotIndex == 0) 60f else (300 * slotIndex).toFloat()
        val y = if (slotIndex % 2 != 0) 120f else 60f
        webPictureRecord.postMatrix.postTranslate(x, y)
        webPictureRecord.setMatrix.mapRect(webPictureRecord.rectSrc)
        webPictureRecord.scaleMax = computeMaxScale(webPictureRecord.rectSrc)
        val webPictureData = UPhoto(bitmapKey, imageName)
        webPictureData.isSelect = true
        webPictureData.setseletRectF(webPictureRecord.rectSrc)
        webPictureData.translate(x, y)
        if (webPictureData.mSelectRectF.left > boardWidth || webPictureData.mSelectRectF.top > boardHeight) {
            webPictureData.translate(0f, 0f)
        }
        BoardPresenter.instance.addOperation(webPictureData)
        selectedItems.add(webPictureData)
    }

    /**
     * The size is clamped to the board and the photo centred; a 2500x800 image on a 1920x1080
     * board gives w 1920, tx 0 and ty 140.
     */
    private fun addImportPhoto(bitmap: Bitmap, bitmapKey: String, imageName: String) {
        val w = if (bitmap.width > boardWidth) boardWidth else bitmap.width
        val h = if (bitmap.height > boardHeight) boardHeight else bitmap.height
        val record = PhotoRecord()
        record.bitmap = bitmap
        record.rectSrc = RectF(0f, 0f, w.toFloat(), h.toFloat())
        val tx = (boardWidth - w) / 2.0f
        val ty = (boardHeight - h) / 2.0f
        record.postMatrix.postTranslate(tx, ty)
        record.setMatrix.mapRect(record.rectSrc)
        record.scaleMax = computeMaxScale(record.rectSrc)
        val data = UPhoto(bitmapKey, imageName)
        data.isSelect = true
        data.setseletRectF(record.rectSrc)
        data.translate(tx, ty)
        BoardPresenter.instance.addOperation(data)
        selectedItems.add(data)
    }


    /**
     * Board's longer side divided by the source's longer side, for example 1920/400 = 4.8; in
     * float division a zero-size source gives Infinity.
     */
    private fun computeMaxScale(src: RectF): Float {
        return Math.max(boardWidth, boardHeight) / Math.max(src.width(), src.height())
    }

    /**
     * With isDragPhotos set, which is how addBitmap calls it, successive photos fill a 3x3 grid
     * with equal gaps. With W=1920 and w=400, paddingX is (1920-1200)/4=180 and slot 5 places x at
     * 180*2+400=760. After slot 9 the counter returns to 0, so the tenth photo takes slot 1.
     */
    private fun addCameraPhoto(bitmap: Bitmap, bitmapKey: String, isDragPhotos: Boolean, imageName: String) {
        clearSelection()
        val cameraRecord = PhotoRecord()
        cameraRecord.bitmap = bitmap
        cameraRecord.rectSrc = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val x = (boardWidth - bitmap.width) / 2.0f
        val y = (boardHeight - bitmap.height) / 2.0f
        cameraRecord.postMatrix.postTranslate(x, y)
        cameraRecord.setMatrix.mapRect(cameraRecord.rectSrc)
        cameraRecord.scaleMax = computeMaxScale(cameraRecord.rectSrc)
        val cameraData = UPhoto(bitmapKey, imageName)
        cameraData.setseletRectF(cameraRecord.rectSrc)
        if (isDragPhotos) {
            ++photoSlot
            val paddingX = (boardWidth - cameraRecord.bitmap.width * 3) / 4.0f
            val paddingY = (boardHeight - cameraRecord.bitmap.height * 3) / 4.0f
            val bitmapW = cameraRecord.bitmap.width.toFloat()
            val bitmapH = cameraRecord.bitmap.height.toFloat()
            when (photoSlot) {
                1 -> {
                    cameraData.translate(paddingX, paddingY)
                }

                2 -> {
                    cameraData.translate(paddingX * 2 + bitmapW, paddingY)
                }

                3 -> {
                    cameraData.translate(paddingX * 3 + bitmapW * 2, paddingY)
                }

                4 -> {
                    cameraData.translate(paddingX, paddingY * 2 + bitmapH)
                }

                5 -> {
                    cameraData.translate(paddingX * 2 + bitmapW, paddingY * 2 + bitmapH)
                }

                6 -> {
                    cameraData.translate(paddingX * 3 + bitmapW * 2, paddingY * 2 + bitmapH)
                }

                7 -> {
                    cameraData.translate(paddingX, paddingY * 3 + bitmapH * 2)
                }

                8 -> {
                    cameraData.translate(paddingX * 2 + bitmapW, paddingY * 3 + bitmapH * 2)
                }

                9 -> {
                    cameraData.translate(paddingX * 3 + bitmapW * 2, paddingY * 3 + bitmapH * 2)
                }
            }
            if (photoSlot >= 9) photoSlot = 0
        } else {
            cameraData.translate(x, y)
        }
        if (cameraData.mSelectRectF.left > boardWidth || cameraData.mSelectRectF.top > boardHeight) {
            cameraData.translate(0f, 0f)
        }
        cameraData.mImageName = imageName
        cameraData.isSelect = true
        BoardPresenter.instance.addOperation(cameraData)
        selectedItems.add(cameraData)
    }

    /**
     * Selects every unselected, undeleted, unerased UPhoto with the given key. hasSelection is set
     * only when one matches, but bounds and applySelection run either way.
     */
    fun selectPhotosByKey(key: String) {

        clearSelection()

        val photoPool = BoardPresenter.instance.shapesAndPhotos
        val availablePhotos = photoPool.filter { !it.isSelect && !it.isErase && !it.isDelete && it is UPhoto }
        availablePhotos.filter { (it as UPhoto).bitmapKey == key }
            .forEach {
                val photo = it as UPhoto
                photo.isSelect = true
                hasSelection = true
                selectedItems.add(photo)
                selectedPhotoIndices.add(photoPool.indexOf(photo))
            }
        updateSelectionBounds()
        applySelection()
    }


    /**
     * Chooses which placement helper addBitmap uses.
     */
    enum class SourceType {
        WEB, CAMERA, IMP, VDE
    }
}
