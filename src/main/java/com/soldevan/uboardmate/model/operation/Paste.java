/*
 * Records a paste step: the type is set to PASTE and the pasted items are kept as a list of
 * AddOperation that starts empty. The setter replaces the list and rejects null.
 */
package com.soldevan.uboardmate.model.operation;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.addoperation.AddOperation;

import java.util.LinkedList;

/**
 * Class:Paste
 * Description：粘贴
 * <p>
 */
public final class Paste extends Operation {

    private LinkedList<AddOperation> pasteDatas;

    public final LinkedList<AddOperation> getPasteDatas() {
        return this.pasteDatas;
    }

    public final void setPasteDatas(LinkedList<AddOperation> linkedList) {
        Intrinsics.checkParameterIsNotNull(linkedList, "<set-?>");
        this.pasteDatas = linkedList;
    }

    public Paste() {
        this.setMDataType(Type.PASTE);
        this.pasteDatas = new LinkedList<AddOperation>();
    }
}
