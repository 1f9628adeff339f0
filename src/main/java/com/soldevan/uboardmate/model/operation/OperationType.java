/*
 * Board modes; GestureDetector classifies gestures only in DRAW and ignores every other mode.
 */
package com.soldevan.uboardmate.model.operation;

/**
 * EnumName:OperationType
 * Description：操作模式枚举
 * <p>
 */
public enum OperationType {
    DRAW,
    SELECT,
    ERASER,
    POINTERASER,
    GESTURESELECT,
    GESTUREERASER,
    HIDEUTIL;

    private OperationType(){

    }
}
