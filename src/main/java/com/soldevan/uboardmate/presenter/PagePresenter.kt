/*
 * Saves a drawn page's bitmap as a thumbnail and deep-copies a page's data. generateThumbnail runs
 * in an Rx chain: it drops a null or recycled bitmap, looks up the page at the index from
 * BoardPresenter, writes the bitmap as WebP to that page's mThumbImg path, and emits the path.
 * copyPageData builds a new ItemPageData. It rebuilds the undo and redo lists with copyDataTypes.
 * It passes the curve and shape lists through the shared PasteManager and restores that manager's
 * previous paste data afterwards.
 */
package com.soldevan.uboardmate.presenter

import android.graphics.Bitmap
import com.soldevan.util.BitmapSaver
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.model.DataType
import com.soldevan.uboardmate.model.DrawData
import com.soldevan.uboardmate.model.ItemPageData
import com.soldevan.uboardmate.model.operation.Delete
import com.soldevan.uboardmate.model.operation.Erase
import com.soldevan.uboardmate.model.operation.Move
import com.soldevan.uboardmate.model.operation.MultipleOperation
import com.soldevan.uboardmate.model.operation.Operation
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.model.operation.Rotate
import com.soldevan.uboardmate.model.operation.Scale
import com.soldevan.uboardmate.model.shape.model.Curve
import com.soldevan.uboardmate.storage.RxTransformers
import com.soldevan.uboardmate.view.activity.MainActivity
import io.reactivex.Observable
import java.util.LinkedList

//页面相关的逻辑处理
class PagePresenter(private val mActivity: MainActivity) {

    //每个页面绘制完后会传入一个绘制的Bitmap,页面的下标
    fun generateThumbnail(bitmap: Bitmap?, index: Int): Observable<String> {
        return Observable.just(bitmap)
                .filter { bitmap != null && !bitmap.isRecycled }
                .map {
                    //保存缩略图,返回相应路径
                    val itemPageData = BoardPresenter.getInstance().getPage(index)
                    // getPage must return a page for this index; a null result throws
                    // NullPointerException inside map, and the subscriber gets it as an error.
                    val zoomPath = itemPageData!!.mThumbImg
                    // The filter above only lets a non-null, unrecycled bitmap reach this point,
                    // so the !! cannot fail here.
                    BitmapSaver.saveAsWebp(bitmap!!, zoomPath)
                    // The stream emits the thumbnail path, not the bitmap.
                    zoomPath
                }
                .compose(RxTransformers.INSTANCE.transformer())
    }

    //深拷贝一个pageData
    fun copyPageData(src: ItemPageData): ItemPageData {
        val dstPage = ItemPageData()
        dstPage.mAllDatas = copyDataTypes(src.mAllDatas)
        dstPage.mRedoList = copyDataTypes(src.mRedoList)
        // Keeps PasteManager's current paste data so it can be put back. If nothing was ever set,
        // getPasteDatas throws UninitializedPropertyAccessException, which is read as nothing to
        // restore.
        val savedPasteDatas = try { PasteManager.getPasteDatas() } catch (e: UninitializedPropertyAccessException) { null }
        // Each list is set into PasteManager and read back, which overwrites the manager's paste
        // data; hence the save above and the restore below. The result is cast back to
        // LinkedList<Curve>.
        dstPage.mAllPaths = PasteManager.setPasteDatas(src.mAllPaths as LinkedList<DrawData>).getPasteDatas() as LinkedList<Curve>
        dstPage.mShapeAndPhoto = PasteManager.setPasteDatas(src.mShapeAndPhoto).getPasteDatas()
        // Restores only when something was saved; otherwise PasteManager keeps the shape list set
        // on the line above.
        savedPasteDatas?.let { PasteManager.setPasteDatas(it) }
        dstPage.mBgColor = src.mBgColor
        dstPage.mBgImgName = src.mBgImgName
        return dstPage
    }

    /**
     * Builds a new list with a fresh object of the same concrete operation type for each entry,
     * copying its parameters, in the same order. For example, Move(3f, 4f) becomes a new Move(3f,
     * 4f).
     */
    private fun copyDataTypes(srcList: LinkedList<DataType>): LinkedList<DataType> {
        val dstList = LinkedList<DataType>()
        for (dataType in srcList) {
            // Every entry must be one of the types checked below; for any other type newOper stays
            // null and the cast to Operation below throws.
            var newOper: DataType? = null
            if (dataType is AddOperation) {
                newOper = AddOperation(dataType.position, dataType.addType)
            } else if (dataType is Paste) {
                newOper = Paste()
                newOper.mDataType = dataType.mDataType
                newOper.pasteDatas = dataType.pasteDatas
            } else if (dataType is Delete) {
                // Delete takes no parameters of its own; only the common fields set after the
                // branches are copied.
                newOper = Delete()
            } else if (dataType is Erase) {
                newOper = Erase(dataType.mHashSet)
            } else if (dataType is Move) {
                newOper = Move(dataType.mDistanceX, dataType.mDistanceY)
            } else if (dataType is Rotate) {
                newOper = Rotate(dataType.mAndle, dataType.mCenterX, dataType.mCenterY)
            } else if (dataType is Scale) {
                newOper = Scale(dataType.mScale, dataType.mCenterX, dataType.mCenterY)
            } else if (dataType is MultipleOperation) {
                val oldMul = dataType as MultipleOperation
                newOper = MultipleOperation()
                val newMul = newOper as MultipleOperation
                newMul.isOperationEd = oldMul.isOperationEd
                newMul.mAndle = oldMul.mAndle
                newMul.mRotateCenterX = oldMul.mRotateCenterX
                newMul.mRotateCenterY = oldMul.mRotateCenterY
                newMul.mScale = oldMul.mScale
                newMul.mScaleCenterX = oldMul.mScaleCenterX
                newMul.mScaleCenterY = oldMul.mScaleCenterY
                newMul.mDataType = oldMul.mDataType
            }
            (newOper as Operation).mDataType = (dataType as Operation).mDataType
            newOper.mSelectedSPId = dataType.mSelectedSPId
            newOper.mSelectedCurveId = dataType.mSelectedCurveId
            // addLast keeps the source order, so undo and redo replay in the same sequence on the
            // copy.
            dstList.addLast(newOper)
        }
        return dstList
    }

}
