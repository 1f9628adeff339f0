/*
 * Holds a model rotation's angle and centre point, tagged as ROTATE when built.
 */
package com.soldevan.uboardmate.model.operation

import com.soldevan.uboardmate.model.DataType

/**
 * Description：
 * 模型旋转
 */
data class Rotate(var mAndle: Float, var mCenterX: Float, var mCenterY: Float) : Operation() {
    init {
        mDataType = DataType.Type.ROTATE
    }
}
