/*
 * Builds a lookup array, indexed by OperationType ordinal, that turns six of its constants into
 * the case numbers 1 to 6 for switch statements.
 */
package com.soldevan.uboardmate.view.widget;

import com.soldevan.uboardmate.model.operation.OperationType;

// Maps OperationType ordinals to switch case labels
public final class OperationTypeSwitchMap {
    public static final int[] $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType = new int[OperationType.values().length];

    static {
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.DRAW.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.SELECT.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.GESTURESELECT.ordinal()] = 3;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.ERASER.ordinal()] = 4;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.POINTERASER.ordinal()] = 5;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.GESTUREERASER.ordinal()] = 6;
    }
}
