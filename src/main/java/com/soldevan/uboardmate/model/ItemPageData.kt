/*
 * Holds one page's drawing state: the curves, the shapes and photos, the background colour or
 * image, and two stacks of operations for undo and redo. addOperation adds a new item to its list
 * and records an AddOperation holding its index. undo moves the newest record from mAllDatas to
 * mRedoList, and redo moves it back; each then reverses or reapplies the record's effect by
 * toggling isDelete/isErase flags or by applying inverse transforms. Within this class, items
 * leave mAllPaths and mShapeAndPhoto only in clearData, so the stored indexes keep pointing at the
 * same objects. RxBus events report when either stack changes between empty and non-empty.
 */
package com.soldevan.uboardmate.model

import android.graphics.Color
import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.ActiveEvent
import com.soldevan.base.bus.event.VisibleEvent
import com.soldevan.util.FileNameGenerator
import com.soldevan.util.FileUtils
import com.soldevan.util.StringUtils
import com.soldevan.uboardmate.addoperation.AddOperation
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.cache.BitmapUtil
import com.soldevan.uboardmate.model.operation.Cut
import com.soldevan.uboardmate.model.operation.Delete
import com.soldevan.uboardmate.model.operation.Erase
import com.soldevan.uboardmate.model.operation.Move
import com.soldevan.uboardmate.model.operation.MultipleOperation
import com.soldevan.uboardmate.model.operation.Paste
import com.soldevan.uboardmate.model.operation.Rotate
import com.soldevan.uboardmate.model.operation.Scale
import com.soldevan.uboardmate.model.shape.model.BaseShape
import com.soldevan.uboardmate.model.shape.model.Curve

import java.io.File
import java.util.LinkedList

/**
 * 每页的数据信息.
 */

class ItemPageData {
    //所有操作
    var mAllDatas: LinkedList<DataType> = LinkedList()

    //删除的操作
    var mRedoList: LinkedList<DataType> = LinkedList()

    //所有线条
    var mAllPaths: LinkedList<Curve> = LinkedList()

    //所有对象集合
    var mShapeAndPhoto: LinkedList<DrawData> = LinkedList()

    //背景颜色
    var mBgColor: Int = Color.WHITE
        set(paramInkJson) {
            // Choosing a plain colour drops any background image and its cache key. Assigning ""
            // to mBgImgName runs its setter, which does nothing more for an empty value, so the
            // two setters do not loop.
            if (mBgCacheKey != "") {
                mBgCacheKey = ""
            }

            if (mBgImgName != "") {
                mBgImgName = ""
            }
            if (mBgCacheKey != "") {
                mBgCacheKey = ""
            }
            field = paramInkJson
        }


    //当前图片的文件名
    var mBgImgName: String = ""
        set(paramInkJson) {
            // Setting an image resets the colour to white before storing the name. An empty name
            // keeps the previous colour and cache key unchanged.
            if (!StringUtils.isEmpty(paramInkJson)) {
                // The colour is reset first because the mBgColor setter clears mBgImgName and
                // mBgCacheKey. If this ran after the key was computed, that key would be wiped.
                if (mBgColor != Color.WHITE) {
                    mBgColor = Color.WHITE
                }
                // The key is the md5 of the name without its extension. For example, "page1.png"
                // hashes "page1". The code takes the text before the last dot.
                var str = paramInkJson.substring(0, paramInkJson.lastIndexOf("."))
                var md5 = BitmapUtil.md5(str)
                mBgCacheKey = md5
            }
            field = paramInkJson
        }

    //背景图片缓存key
    var mBgCacheKey: String = ""

    /**
     * 缩略图路径
     */
    var mThumbImg: String = FileUtils.getThumbDir()
        .absolutePath + File.separator + FileNameGenerator.generate() + "_thum.png"

    /**
     * 预览大图
     */
    var mFullImg : String = PathConfig.AppPaths.getTempDir()+ File.separator + FileNameGenerator.generate() + ".png"
    /**
     * 恢复上一步
     */
    fun undo() {
        // With no history there is nothing to undo.
        if (mAllDatas.size == 0) return

        // Removing the only entry leaves the history empty, so listeners are told it is inactive.
        if (mAllDatas.size == 1)

            RxBus.instance.post(ActiveEvent(false))

        var op = mAllDatas.removeLast()

        mRedoList.addLast(op)

        // The redo stack has just gone from empty to one entry, so redo becomes visible.
        if (mRedoList.size == 1)
            RxBus.instance.post(VisibleEvent(true))

        // Undoing an addition hides the item instead of removing it, which keeps the indexes held
        // by other records valid.
        if (op is AddOperation) {

            when (op.addType) {
                AddOperation.AddType.CURVE -> {
                    mAllPaths.get(op.position).isDelete = true
                }
            //添加照片和形状属于一个list
                AddOperation.AddType.SHAPE, AddOperation.AddType.UPHONO ->
                    mShapeAndPhoto.get(op.position).isDelete = true
            }
        } else if (op is Paste) {
            // A paste is undone by hiding every item it added, each in its own list according to
            // its type.
            op.pasteDatas.forEach {
                when (it.addType) {
                    AddOperation.AddType.CURVE -> {
                        mAllPaths.get(it.position).isDelete = true
                    }
                //添加照片和形状属于一个list
                    AddOperation.AddType.SHAPE, AddOperation.AddType.UPHONO -> {
                        mShapeAndPhoto.get(it.position).isDelete = true
                    }
                }
            }
        } else if (op is Cut) {
            // Cut and Delete only flagged the selected items, so undo clears those flags again.
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).isDelete = false
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).isDelete = false

            }
        } else if (op is Delete) {
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).isDelete = false
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).isDelete = false
            }

        } else if (op is Erase) {
            var mHashSet = op.mHashSet

            // addFirst reverses the set's iteration order, so undo walks the erased curves in the
            // opposite order to redo.
            var linked = LinkedList<Int>()
            mHashSet.forEach {
                linked.addFirst(it)
            }

            linked.forEach {
                // The erased curve is shown again. Its mEraserPaths entries are indexes into
                // mAllPaths; the inner `it` is that index, not the outer one.
                mAllPaths.get(it).isDelete = false
                mAllPaths.get(it).isErase = false
                mAllPaths.get(it).mEraserPaths.forEach {
                    // With the default true, curveIsUndo marks the curves reached through
                    // mEraserPaths as deleted and erased.
                    curveIsUndo(mAllPaths.get(it))
                }
            }


        } else if (op is Move) {
            // A move is undone by translating by the negated distance. For example, a move of (10,
            // -5) is reversed with (-10, 5).
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).translate(-op.mDistanceX, -op.mDistanceY)
            }

            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).translate(-op.mDistanceX, -op.mDistanceY)
            }
        } else if (op is Rotate) {
            // Rotation is undone by rotating by the negated angle around the same centre.
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData)
                        .unRedoRotate(-op.mAndle, op.mCenterX, op.mCenterY)
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it)
                        .unRedoRotate(-op.mAndle, op.mCenterX, op.mCenterY)
            }
        } else if (op is Scale) {
            // Scaling is undone with the reciprocal factor around the same centre. For example, a
            // factor of 2 is reversed with 0.5.
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).unRedoScale(1 / op.mScale, op.mCenterX, op.mCenterY)
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).unRedoScale(1 / op.mScale, op.mCenterX, op.mCenterY)
            }
        } else if (op is MultipleOperation) {
            // A rotation or scale of 0 is skipped, which also keeps 1 / 0 out of the scale call.
            op.mSelectedCurveId.forEach {
                // Undo reverses rotation then scale per item, the opposite of the order redo uses.
                if (op.mAndle != 0f) {
                    (mAllPaths.get(it) as DrawData)
                            .unRedoRotate(-op.mAndle, op.mRotateCenterX, op.mRotateCenterY)
                }
                if (op.mScale != 0f) {
                    (mAllPaths.get(it) as DrawData)
                            .unRedoScale(1 / op.mScale, op.mScaleCenterX, op.mScaleCenterY)
                }
            }
            op.mSelectedSPId.forEach {
                if (op.mAndle != 0f) {
                    mShapeAndPhoto.get(it)
                            .unRedoRotate(-op.mAndle, op.mRotateCenterX, op.mRotateCenterY)
                }
                if (op.mScale != 0f) {
                    mShapeAndPhoto.get(it)
                            .unRedoScale(1 / op.mScale, op.mScaleCenterX, op.mScaleCenterY)
                }
            }
        }
    }

    /**
     * 恢复下一步
     */
    fun redo() {
        // With an empty redo stack there is nothing to reapply.
        if (mRedoList.size == 0) return
        // Taking the last redo entry empties the stack, so redo is hidden.
        if (mRedoList.size == 1)
            RxBus.instance.post(VisibleEvent(false))
        var op = mRedoList.removeLast()

        mAllDatas.addLast(op)

        // The history has just become non-empty, so listeners are told it is active again.
        if (mAllDatas.size == 1)

            RxBus.instance.post(ActiveEvent(true))

        if (op is AddOperation) {


            when (op.addType) {
                AddOperation.AddType.CURVE -> {
                    // Redoing an addition clears the hide flag set by undo on the same index.
                    mAllPaths.get(op.position).isDelete = false
                }
            //添加照片和形状属于一个list
                AddOperation.AddType.SHAPE, AddOperation.AddType.UPHONO -> {
                    mShapeAndPhoto.get(op.position).isDelete = false

                }
            }
        } else if (op is Paste) {
            op.pasteDatas.forEach {
                when (it.addType) {
                    AddOperation.AddType.CURVE -> {
                        mAllPaths.get(it.position).isDelete = false
                    }
                //添加照片和形状属于一个list
                    AddOperation.AddType.SHAPE, AddOperation.AddType.UPHONO -> {
                        mShapeAndPhoto.get(it.position).isDelete = false
                    }
                }
            }
        } else if (op is Cut) {
            // Cut and Delete are reapplied by flagging the same selected items as deleted.
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).isDelete = true
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).isDelete = true
            }
        } else if (op is Delete) {
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).isDelete = true
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).isDelete = true
            }
        } else if (op is Erase) {
            // The erased curve is hidden again. Its eraser paths are walked with false, which
            // shows the curves they lead to.
            op.mHashSet.forEach {
                mAllPaths.get(it).isErase = true
                mAllPaths.get(it).isDelete = true
                mAllPaths.get(it).mEraserPaths.forEach {
                    curveIsUndo(mAllPaths.get(it), false)
                }
            }
        } else if (op is Move) {
            // The move is reapplied with the stored distance, with no sign change.
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).translate(op.mDistanceX, op.mDistanceY)
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).translate(op.mDistanceX, op.mDistanceY)
            }
        } else if (op is Rotate) {
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).unRedoRotate(op.mAndle, op.mCenterX, op.mCenterY)
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).unRedoRotate(op.mAndle, op.mCenterX, op.mCenterY)
            }
        } else if (op is Scale) {
            op.mSelectedCurveId.forEach {
                (mAllPaths.get(it) as DrawData).unRedoScale(op.mScale, op.mCenterX, op.mCenterY)
            }
            op.mSelectedSPId.forEach {
                mShapeAndPhoto.get(it).unRedoScale(op.mScale, op.mCenterX, op.mCenterY)
            }
        } else if (op is MultipleOperation) {
            // Redo applies scale and then rotation. Undo reverses rotation and then scale, so undo
            // after redo returns each item to its earlier geometry.
            op.mSelectedCurveId.forEach {
                if (op.mScale != 0f) {
                    (mAllPaths.get(it) as DrawData)
                            .unRedoScale(op.mScale, op.mScaleCenterX, op.mScaleCenterY)
                }
                if (op.mAndle != 0f) {
                    (mAllPaths.get(it) as DrawData)
                            .unRedoRotate(op.mAndle, op.mRotateCenterX, op.mRotateCenterY)
                }
            }
            op.mSelectedSPId.forEach {
                if (op.mScale != 0f) {
                    mShapeAndPhoto.get(it)
                            .unRedoScale(op.mScale, op.mScaleCenterX, op.mScaleCenterY)
                }
                if (op.mAndle != 0f) {
                    mShapeAndPhoto.get(it)
                            .unRedoRotate(op.mAndle, op.mRotateCenterX, op.mRotateCenterY)
                }
            }
        }
    }


    /**
     * 添加操作记录.
     */
    fun addOperation(dataType: DataType) {
        // A curve is stored in mAllPaths and recorded by its index there.
        if (dataType is Curve) {
            mAllPaths.addLast(dataType)
            mAllDatas.addLast(AddOperation(mAllPaths.indexOf(dataType), AddOperation.AddType.CURVE))
        } else if (dataType is BaseShape) {
            mShapeAndPhoto.addLast(dataType)
            mAllDatas.addLast(AddOperation(mShapeAndPhoto.indexOf(dataType), AddOperation.AddType.SHAPE))
        } else if (dataType is UPhoto) {
            mShapeAndPhoto.addLast(dataType)
            mAllDatas.addLast(AddOperation(mShapeAndPhoto.indexOf(dataType), AddOperation.AddType.UPHONO))
        } else {
            // Any other record, such as Move, Rotate or Cut, is stored as given. Its effect has
            // already been applied by the caller.
            mAllDatas.addLast(dataType)
        }
        // A new action discards the redo stack, so redo becomes hidden.
        if (mRedoList.size > 0) {
            mRedoList.clear()
            RxBus.instance.post(VisibleEvent(false))
        }
        // The first history entry activates listeners. ActiveEvent is built with its default
        // argument here.
        if (mAllDatas.size == 1)

            RxBus.instance.post(ActiveEvent())
    }

    /**
     * 递归处理被擦除线条的删除和擦除状态.
     */
    private fun curveIsUndo(curve: Curve, istrue: Boolean = true) {
        // A curve that has been erased and deleted and has eraser paths passes the flag on to
        // those paths instead of changing itself. Only curves at the end of that chain get both
        // flags. For example, if A was erased into B, and B into C, then a call on A sets the
        // flags on C.
        if (curve.mEraserPaths.size > 0 && curve.isErase && curve.isDelete) {
            curve.mEraserPaths.forEach {
                curveIsUndo(mAllPaths.get(it), istrue)
            }
        } else {
            curve.isDelete = istrue
            curve.isErase = istrue
        }
    }

    /**
     * 操作记录是否为空.
     */
    fun isOperationEmpty(): Boolean {
        return mAllDatas.size == 0
    }


    /**
     * 清空记录
     */
    fun clearData() {
        // Empties both stacks and both item lists. The background fields and the image paths are
        // kept, and no RxBus events are posted.
        mRedoList.clear()
        mAllDatas.clear()
        mAllPaths.clear()
        mShapeAndPhoto.clear()

    }

}
