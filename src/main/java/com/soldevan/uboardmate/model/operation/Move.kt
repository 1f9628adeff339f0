/*
 * Holds a model move's X and Y distance, tagged as MOVE when built.
 */
package com.soldevan.uboardmate.model.operation

import com.soldevan.uboardmate.model.DataType

/**
 * Description :
 *模型移动
 */

data class Move(var mDistanceX: Float, var mDistanceY: Float): Operation() {
    init {
        mDataType = DataType.Type.MOVE
    }
}
