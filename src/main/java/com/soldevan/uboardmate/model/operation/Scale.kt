/*
 * Holds a model scale factor and its centre point, tagged as SCALE when built.
 */
package com.soldevan.uboardmate.model.operation

import com.soldevan.uboardmate.model.DataType

/**
 * Description：
 * 模型缩放
 */
data class Scale(var mScale: Float, var mCenterX: Float, var mCenterY: Float) : Operation() {
    init {
        mDataType = DataType.Type.SCALE
    }
}
