/*
 * Holds three lookup tables, each indexed by OperationType ordinal, that turn the three eraser
 * operation types into small integers. All three tables are filled once in the static initializer,
 * and any type not assigned keeps the default 0. The first table numbers POINTERASER, ERASER and
 * GESTUREERASER as 1, 2 and 3, while the second and third number ERASER, POINTERASER and
 * GESTUREERASER as 1, 2 and 3, so a number only has meaning together with the table it came from.
 */
package com.soldevan.uboardmate.presenter;

import com.soldevan.uboardmate.model.operation.OperationType;

public final /* synthetic */ class OperationTypeSwitchMap {
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$$;

    static {
        // Sizing by values().length gives one slot per constant, so any OperationType can be
        // looked up without an index error.
        int[] map = new int[OperationType.values().length];
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType = map;
        map[OperationType.POINTERASER.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.ERASER.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType[OperationType.GESTUREERASER.ordinal()] = 3;
        // In this table ERASER and POINTERASER swap numbers compared with the first: ERASER reads
        // 1 here but 2 there.
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$ = new int[OperationType.values().length];
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$[OperationType.ERASER.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$[OperationType.POINTERASER.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$[OperationType.GESTUREERASER.ordinal()] = 3;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$$ = new int[OperationType.values().length];
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$$[OperationType.ERASER.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$$[OperationType.POINTERASER.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$model$operation$OperationType$$[OperationType.GESTUREERASER.ordinal()] = 3;
    }
}
